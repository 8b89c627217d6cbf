// Stand-in for Minecraft's net.minecraft.core.MappedRegistry: the host's registry implementation.
// Vanilla values register in their static initialisers, the mod's through NeoForge's DeferredRegister.
package net.minecraft.core;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Consumer<T> onAdd;
    @Nullable
    private Runnable bootstrap;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, value -> {}, null);
    }

    /**
     * Host side: {@code onAdd} runs for each value registered; {@code bootstrap} runs once before the
     * first read, so the vanilla values (registered in static initialisers) are in by then.
     */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Consumer<T> onAdd, @Nullable Runnable bootstrap) {
        this.key = key;
        this.onAdd = onAdd;
        this.bootstrap = bootstrap;
    }

    /**
     * This stub has no frozen state, so registering works at any time, whereas the game's registry
     * throws once it has been frozen.
     */
    public Holder.Reference<T> register(ResourceKey<T> key, T value) {
        if (byLocation.containsKey(key.location())) {
            throw new IllegalStateException("Adding duplicate key '" + key + "' to registry " + this.key);
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + this.key);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(key, value);
        byLocation.put(key.location(), holder);
        byValue.put(value, holder);
        onAdd.accept(value);
        return holder;
    }

    /** Host side: puts {@code values} into {@code tag} (the vanilla tag contents). */
    public void bindTag(TagKey<T> tag, Collection<? extends T> values) {
        for (T value : values) {
            Holder.Reference<T> holder = byValue.get(value);
            if (holder == null) {
                throw new IllegalStateException("Tag " + tag + " names an unregistered value " + value);
            }
            holder.bindTag(tag);
        }
    }

    private void ready() {
        Runnable run = bootstrap;
        if (run != null) {
            bootstrap = null;
            run.run();
        }
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    @Nullable
    public ResourceLocation getKey(T value) {
        ready();
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    @Override
    @Nullable
    public T get(@Nullable ResourceLocation id) {
        ready();
        Holder.Reference<T> holder = id == null ? null : byLocation.get(id);
        return holder == null ? null : holder.value();
    }

    @Override
    @Nullable
    public T get(@Nullable ResourceKey<T> key) {
        return key == null ? null : get(key.location());
    }

    @Override
    public Set<ResourceLocation> keySet() {
        ready();
        return Collections.unmodifiableSet(byLocation.keySet());
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        ready();
        return Optional.ofNullable(byLocation.get(key.location()));
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        ready();
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<>() {
            @Override
            public ResourceKey<? extends Registry<? extends T>> key() {
                return key;
            }

            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
                return getHolder(key);
            }
        };
    }

    @Override
    public Iterator<T> iterator() {
        ready();
        return byLocation.values().stream().map(Holder.Reference::value).toList().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key + "]";
    }
}
