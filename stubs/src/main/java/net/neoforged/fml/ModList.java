// Stand-in for FML's net.neoforged.fml.ModList: which mod ids are loaded. The host adds the mods it
// loads and the other mods a run says are present (e.g. bluemap).
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new LinkedHashSet<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public synchronized boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Host side: marks a mod id as loaded. */
    public synchronized void add(String modId) {
        loaded.add(modId);
    }

    /** Host side: a mod the run had beside the loaded ones is gone again (its server stopped). */
    public synchronized void remove(String modId) {
        loaded.remove(modId);
    }
}
