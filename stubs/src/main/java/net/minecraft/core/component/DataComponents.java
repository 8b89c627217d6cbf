// Stand-in for Minecraft's net.minecraft.core.component.DataComponents: the item data kinds the mod
// sets (custom name, lore, banner patterns), registered under "minecraft:<name>".
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            (name, registries) -> StringTag.valueOf(Component.Serializer.toJson(name, registries)),
            (tag, registries) -> Component.Serializer.fromJson(tag.getAsString(), registries));

    public static final DataComponentType<ItemLore> LORE = register("lore",
            (lore, registries) -> {
                ListTag lines = new ListTag();
                for (Component line : lore.lines()) {
                    lines.add(StringTag.valueOf(Component.Serializer.toJson(line, registries)));
                }
                return lines;
            },
            (tag, registries) -> {
                List<Component> lines = new ArrayList<>();
                for (Tag line : (ListTag) tag) {
                    lines.add(Component.Serializer.fromJson(line.getAsString(), registries));
                }
                return new ItemLore(lines);
            });

    public static final DataComponentType<BannerPatternLayers> BANNER_PATTERNS = register("banner_patterns",
            (layers, registries) -> {
                ListTag list = new ListTag();
                for (BannerPatternLayers.Layer layer : layers.layers()) {
                    CompoundTag entry = new CompoundTag();
                    // A pattern with no registry key (a direct holder) throws here, whereas the
                    // game's banner pattern codec writes such a pattern inline.
                    entry.putString("pattern", layer.pattern().unwrapKey()
                            .orElseThrow(() -> new IllegalStateException("Unregistered banner pattern " + layer.pattern()))
                            .location().toString());
                    entry.putString("color", layer.color().getName());
                    list.add(entry);
                }
                return list;
            },
            (tag, registries) -> {
                BannerPatternLayers.Builder builder = new BannerPatternLayers.Builder();
                for (Tag element : (ListTag) tag) {
                    CompoundTag entry = (CompoundTag) element;
                    ResourceLocation id = ResourceLocation.parse(entry.getString("pattern"));
                    // An unknown colour name falls back to white here, whereas the game's DyeColor
                    // codec rejects the name and decoding fails.
                    builder.add(registries.lookupOrThrow(Registries.BANNER_PATTERN)
                                    .getOrThrow(ResourceKey.create(Registries.BANNER_PATTERN, id)),
                            DyeColor.byName(entry.getString("color"), DyeColor.WHITE));
                }
                return builder.build();
            });

    private DataComponents() {}

    private static <T> DataComponentType<T> register(String name, BiFunction<T, HolderLookup.Provider, Tag> writer,
            BiFunction<Tag, HolderLookup.Provider, T> reader) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                ResourceLocation.fromNamespaceAndPath("minecraft", name), new DataComponentType<>(writer, reader));
    }
}
