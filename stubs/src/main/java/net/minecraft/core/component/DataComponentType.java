// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType: one kind of item data,
// with how it is written to and read from NBT when an ItemStack is saved.
package net.minecraft.core.component;

import java.util.function.BiFunction;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.Tag;

public final class DataComponentType<T> {
    private final BiFunction<T, HolderLookup.Provider, Tag> writer;
    private final BiFunction<Tag, HolderLookup.Provider, T> reader;

    DataComponentType(BiFunction<T, HolderLookup.Provider, Tag> writer, BiFunction<Tag, HolderLookup.Provider, T> reader) {
        this.writer = writer;
        this.reader = reader;
    }

    /** Host side: the value as NBT (ItemStack.save). */
    public Tag write(T value, HolderLookup.Provider registries) {
        return writer.apply(value, registries);
    }

    /** Host side: the value back from NBT (ItemStack.parse). */
    public T read(Tag tag, HolderLookup.Provider registries) {
        return reader.apply(tag, registries);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this));
    }
}
