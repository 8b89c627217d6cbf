package com.ixvaria.platform;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;

/** Loader-level registry and GUI plumbing shared by the content layer. */
public interface PlatformContent {

    /** A menu opener: builds the menu from an open container id, player inventory and channel data. */
    @FunctionalInterface
    interface MenuFactory<T extends AbstractContainerMenu, D> {
        /**
         * The id, inventory and data come from the side that opens the menu. The data is decoded
         * with the codec given to menuType. openMenu ships it with its own codec argument, so both
         * codecs must describe the same wire format, or the client builds the menu from garbage. D
         * is whatever that codec yields.
         */
        T create(int id, Inventory inventory, D data);
    }

    /** Registers {@code value} under {@code id}; the returned supplier yields it once registration is complete. */
    <T> Supplier<T> register(ResourceKey<? extends Registry<? super T>> registry, String id, Supplier<T> value);

    /** A creative tab builder; the caller adds the display and calls {@code build()}. */
    CreativeModeTab.Builder creativeTab();

    /** Registers a menu type opened with channel data {@code D} through {@code factory}. */
    <T extends AbstractContainerMenu, D> MenuType<T> menuType(MenuFactory<T, D> factory,
            StreamCodec<? super RegistryFriendlyByteBuf, D> codec);

    /** Opens {@code provider}'s menu for {@code player}, shipping {@code data} to the client container. */
    <D> void openMenu(ServerPlayer player, MenuProvider provider,
            StreamCodec<? super RegistryFriendlyByteBuf, D> codec, D data);
}
