// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateDefinition: the properties of a
// block and every combination of their values, each made once so states compare by identity.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;

public final class StateDefinition<O, S> {
    private final O owner;
    private final Map<String, Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, S> states;

    private StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = properties;
        List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(Map.of());
        for (Property<?> property : properties.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combination : combinations) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(combination);
                    values.put(property, value);
                    next.add(values);
                }
            }
            combinations = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> made = new LinkedHashMap<>();
        for (Map<Property<?>, Comparable<?>> values : combinations) {
            Map<Property<?>, Comparable<?>> fixed = Collections.unmodifiableMap(values);
            made.put(fixed, factory.create(owner, fixed, this));
        }
        this.states = made;
    }

    public S any() {
        return states.values().iterator().next();
    }

    @Nullable
    public Property<?> getProperty(String name) {
        return properties.get(name);
    }

    /** Host side: the state with exactly these values. */
    S state(Map<Property<?>, Comparable<?>> values) {
        S state = states.get(values);
        if (state == null) {
            throw new IllegalArgumentException("No state " + values + " for " + owner);
        }
        return state;
    }

    @FunctionalInterface
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> property : added) {
                // Only a repeated name is refused here. Minecraft also rejects a property with
                // fewer than two values, and names or value names outside lowercase letters,
                // digits and underscores.
                if (properties.containsKey(property.getName())) {
                    throw new IllegalArgumentException(owner + " has property " + property.getName() + " twice");
                }
                properties.put(property.getName(), property);
            }
            return this;
        }

        /** Block's constructor makes its definition with this. */
        public StateDefinition<O, S> create(Factory<O, S> factory) {
            // Properties keep the order they were added in, and that order sets the order in state
            // strings; Minecraft sorts them by name.
            return new StateDefinition<>(owner, new LinkedHashMap<>(properties), factory);
        }
    }
}
