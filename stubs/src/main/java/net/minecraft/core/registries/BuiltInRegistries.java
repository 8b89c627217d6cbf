// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: the host's registries.
// The first read of any of them loads the classes whose static initialisers register the vanilla
// values (the game does this in its bootstrap), so "minecraft:emerald" is found by id from the start.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    /** Classes that register vanilla values in their static initialisers. */
    private static final List<String> VANILLA = List.of(
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items",
            "net.minecraft.world.level.block.entity.BlockEntityType",
            "net.minecraft.world.level.block.entity.BannerPatterns",
            "net.minecraft.core.component.DataComponents",
            "net.minecraft.world.item.CreativeModeTabs",
            "net.minecraft.sounds.SoundEvents",
            "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.inventory.MenuType");
    private static boolean bootstrapped;

    private static final MappedRegistry<Registry<?>> WRITABLE_REGISTRY = new MappedRegistry<>(
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "root")),
            registry -> {}, BuiltInRegistries::bootstrap);
    public static final Registry<? extends Registry<?>> REGISTRY = WRITABLE_REGISTRY;

    public static final Registry<Block> BLOCK = registry(Registries.BLOCK);
    public static final Registry<Item> ITEM = add(new MappedRegistry<>(Registries.ITEM, item -> {
        if (item instanceof BlockItem blockItem) {
            blockItem.registerBlocks(Item.BY_BLOCK, item);
        }
    }, BuiltInRegistries::bootstrap));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = registry(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = registry(Registries.MENU);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = registry(Registries.CREATIVE_MODE_TAB);
    public static final Registry<SoundEvent> SOUND_EVENT = registry(Registries.SOUND_EVENT);
    public static final Registry<EntityType<?>> ENTITY_TYPE = registry(Registries.ENTITY_TYPE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = registry(Registries.DATA_COMPONENT_TYPE);
    /** In the game banner patterns come from data packs (registryAccess()); the host has them built in. */
    public static final Registry<BannerPattern> BANNER_PATTERN = registry(Registries.BANNER_PATTERN);

    private BuiltInRegistries() {}

    private static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return add(new MappedRegistry<>(key, value -> {}, BuiltInRegistries::bootstrap));
    }

    private static <T> Registry<T> add(MappedRegistry<T> registry) {
        WRITABLE_REGISTRY.register(ResourceKey.create(WRITABLE_REGISTRY.key(), registry.key().location()), registry);
        return registry;
    }

    private static void bootstrap() {
        if (bootstrapped) {
            return;
        }
        // Set before the classes load, so a bootstrap call made again while they initialise
        // returns at once; a listed class missing from the classpath is skipped and its values are
        // simply not registered.
        bootstrapped = true;
        for (String name : VANILLA) {
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // not part of this build
            }
        }
    }
}
