// Stand-in for Minecraft's net.minecraft.world.level.saveddata.SavedData: data a level keeps in
// its folder, written when it is dirty (see DimensionDataStorage).
package net.minecraft.world.level.saveddata;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

public abstract class SavedData {
    private boolean dirty;

    /**
     * How to make the data: fresh, or from its saved tag. The third part stands for Minecraft's
     * DataFixTypes; the stand-in does not upgrade old data, so it is only carried along.
     */
    public record Factory<T extends SavedData>(Supplier<T> constructor,
            BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer, @Nullable Object type) {
    }

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
