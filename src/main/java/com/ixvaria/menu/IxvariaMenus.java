package com.ixvaria.menu;

import com.ixvaria.platform.Services;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Menu types registered under the "ixvaria" namespace; COUNTRY_CHEST resolves only after MENUS
 * is registered on the mod event bus.
 */
public final class IxvariaMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "ixvaria");

    /**
     * IMenuTypeExtension.create lets the client-side constructor also receive the extra data the
     * server writes when it opens the menu.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CountryChestMenu>> COUNTRY_CHEST =
            MENUS.register("country_chest", () -> IMenuTypeExtension.create(CountryChestMenu::new));

    /** The client copy is built from the block position TreasuryService.open ships, same codec. */
    public static final DeferredHolder<MenuType<?>, MenuType<TreasuryMenu>> TREASURY =
            MENUS.register("treasury", () -> Services.CONTENT.menuType(TreasuryMenu::new, BlockPos.STREAM_CODEC));

    private IxvariaMenus() {}
}
