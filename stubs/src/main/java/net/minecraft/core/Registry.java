// Stand-in for Minecraft's net.minecraft.core.Registry: a lookup between ids and registered values.
package net.minecraft.core;

import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {

    ResourceKey<? extends Registry<T>> key();

    @Nullable
    ResourceLocation getKey(T value);

    @Nullable
    T get(@Nullable ResourceLocation id);

    @Nullable
    T get(@Nullable ResourceKey<T> key);

    default Optional<T> getOptional(@Nullable ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    Set<ResourceLocation> keySet();

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    /** The registered holder of {@code value}, or a direct holder if it is not registered. */
    Holder<T> wrapAsHolder(T value);

    HolderLookup.RegistryLookup<T> asLookup();

    default Stream<T> stream() {
        return StreamSupport.stream(spliterator(), false);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        writable(registry).register(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return writable(registry).register(ResourceKey.create(registry.key(), id), value);
    }

    private static <V> MappedRegistry<V> writable(Registry<V> registry) {
        if (registry instanceof MappedRegistry<V> mapped) {
            return mapped;
        }
        // A registry that is not a MappedRegistry is refused here with NoSuchElementException,
        // whereas the game's Registry.register casts to WritableRegistry, so there the failure is
        // a ClassCastException.
        throw new NoSuchElementException("Registry " + registry.key() + " cannot be written to");
    }
}
