// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property: a named block
// state property with a fixed set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    public abstract Collection<T> getPossibleValues();

    /** The value as written in a block state string, e.g. "north". */
    public abstract String getName(T value);

    public Optional<T> getValue(String text) {
        return getPossibleValues().stream().filter(value -> getName(value).equals(text)).findFirst();
    }

    @Override
    public String toString() {
        return name;
    }
}
