// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.NetworkRegistry: the table of
// registered payload types (filled through PayloadRegistrar) that PacketDistributor and the host read.
package net.neoforged.neoforge.network.registration;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, PayloadRegistration<?>> REGISTRATIONS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    static synchronized void register(PayloadRegistration<?> registration) {
        ResourceLocation id = registration.type().id();
        if (REGISTRATIONS.containsKey(id)) {
            throw new UnsupportedOperationException("Cannot register payload " + id + " as it is already registered.");
        }
        REGISTRATIONS.put(id, registration);
    }

    /** The registration of a payload id, or null when nobody registered it. */
    @Nullable
    public static synchronized PayloadRegistration<?> get(ResourceLocation id) {
        return REGISTRATIONS.get(id);
    }

    /** Host side: every registration, in registration order (the channels a modded client has). */
    public static synchronized Collection<PayloadRegistration<?>> all() {
        return Collections.unmodifiableCollection(REGISTRATIONS.values());
    }
}
