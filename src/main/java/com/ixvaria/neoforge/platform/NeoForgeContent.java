/*
 * Registers content on NeoForge by creating one DeferredRegister per registry key on first use.
 * The registers sit in a static map shared by every instance, and each is hooked to the mod event
 * bus. Registers made before attach are hooked when attach runs, and those made after are hooked
 * as they are created, so register calls may come before or after attach. Menu types and menu
 * opening wrap a StreamCodec around NeoForge's buffer of extra menu data.
 */
package com.ixvaria.neoforge.platform;

import com.ixvaria.IxvariaMod;
import com.ixvaria.platform.PlatformContent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jetbrains.annotations.Nullable;

/**
 * {@link PlatformContent} on NeoForge. Entries added through {@link #register} go into this class's
 * own deferred registers, one per registry; IxvariaMod attaches MENUS and the IxvariaBlocks
 * registers itself, so they are never attached here.
 */
public final class NeoForgeContent implements PlatformContent {

    /**
     * LinkedHashMap keeps first-use order, so attach hooks the registers in the order their
     * registries were first asked for.
     */
    private static final Map<ResourceKey<?>, DeferredRegister<Object>> REGISTERS = new LinkedHashMap<>();

    @Nullable
    private static IEventBus modBus;

    /** Attaches the registers made so far, and any made later, to the mod bus. */
    public static void attach(IEventBus bus) {
        modBus = bus;
        REGISTERS.values().forEach(register -> register.register(bus));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Supplier<T> register(ResourceKey<? extends Registry<? super T>> registry, String id,
            Supplier<T> value) {
        // The cast to Registry<Object> lets one map value type serve every registry, while the
        // method's signature ties the value's type to the registry key.
        DeferredRegister<Object> register = REGISTERS.computeIfAbsent(registry, key -> {
            DeferredRegister<Object> created = DeferredRegister.create(
                    (ResourceKey<Registry<Object>>) key, IxvariaMod.MODID);
            if (modBus != null) created.register(modBus);
            return created;
        });
        return register.register(id, value);
    }

    @Override
    public CreativeModeTab.Builder creativeTab() {
        return CreativeModeTab.builder();
    }

    @Override
    public <T extends AbstractContainerMenu, D> MenuType<T> menuType(MenuFactory<T, D> factory,
            StreamCodec<? super RegistryFriendlyByteBuf, D> codec) {
        // The client decodes the extra data with the same codec that openMenu used to encode it on
        // the server, so both sides must be given the same codec.
        return IMenuTypeExtension.create((id, inventory, buf) -> factory.create(id, inventory, codec.decode(buf)));
    }

    @Override
    public <D> void openMenu(ServerPlayer player, MenuProvider provider,
            StreamCodec<? super RegistryFriendlyByteBuf, D> codec, D data) {
        player.openMenu(provider, buf -> codec.encode(buf, data));
    }
}
