// Stand-in for Minecraft's net.minecraft.locale.Language: the en_us translation table, read from
// assets/<namespace>/lang/en_us.json on the classpath ("minecraft" on first use, each mod id when
// the loader calls loadNamespace).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Language {
    private static final Language INSTANCE = new Language();
    private static final Set<String> LOADED = new HashSet<>();

    private final Map<String, String> table = new ConcurrentHashMap<>();

    public static Language getInstance() {
        loadNamespace("minecraft");
        return INSTANCE;
    }

    /** Adds every en_us.json of this namespace found on the classpath (once per namespace). */
    public static synchronized void loadNamespace(String namespace) {
        if (!LOADED.add(namespace)) {
            return;
        }
        String path = "assets/" + namespace + "/lang/en_us.json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        try {
            // Every en_us.json found at this path on the classpath is merged, and a later file
            // overwrites keys from earlier ones. Values that are objects or arrays are skipped
            // silently, whereas Minecraft's loader throws on them.
            Enumeration<URL> files = loader.getResources(path);
            while (files.hasMoreElements()) {
                URL file = files.nextElement();
                try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        if (entry.getValue().isJsonPrimitive()) {
                            INSTANCE.table.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + path, e);
        }
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return table.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }
}
