/*
 * Holds every ServerSetting value as a validated string in one lazily created instance backed by a
 * JSON file in the config folder. load() reads each key on its own through validate(), keeps
 * defaults for absent or bad entries, then saves so the file always lists every setting. set() and
 * setAll() validate before storing and then save. Readers go through raw(), which falls back to
 * the enum default, and getInt(), which parses with a fallback.
 */
package com.ixvaria.admin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.ixvaria.country.CountryException;
import com.ixvaria.country.Permission;
import com.ixvaria.economy.Economies;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Every server rule, stored as strings in a JSON file in the config folder.
 * Values are validated before they are stored.
 */
public final class ServerSettingsData {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE = "ixvaria-server.json";
    private static final int TEXT_MAX = 256;

    private static ServerSettingsData instance;

    private final EnumMap<ServerSetting, String> values = new EnumMap<>(ServerSetting.class);

    private ServerSettingsData() {
    }

    public static ServerSettingsData get(MinecraftServer server) {
        return get();
    }

    public static ServerSettingsData get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /** Loads the settings file back from disk. */
    public static void reload() {
        instance = load();
    }

    public String raw(ServerSetting setting) {
        // Settings never stored or loaded fall back to their enum default.
        return values.getOrDefault(setting, setting.defaultValue());
    }

    /** All values in enum order. */
    public List<String> rawValues() {
        // List index equals the setting's ordinal.
        return Arrays.stream(ServerSetting.values()).map(this::raw).toList();
    }

    public int getInt(ServerSetting setting) {
        try {
            return Integer.parseInt(raw(setting));
        } catch (NumberFormatException e) {
            // Every INT setting has a numeric default, so this parse succeeds for them.
            return Integer.parseInt(setting.defaultValue());
        }
    }

    public boolean getBool(ServerSetting setting) {
        // Any nonzero value counts as true, not only 1.
        return getInt(setting) != 0;
    }

    /** A Permission mask setting, such as WAR_RULES, as a set. */
    public Set<Permission> rules(ServerSetting setting) {
        return Permission.fromMask(getInt(setting));
    }

    /** The configured currency. Falls back to the emerald if the item is unknown. */
    public Item currency() {
        return item(raw(ServerSetting.CURRENCY)).orElse(Items.EMERALD);
    }

    /**
     * Same checks as set(), but nothing is stored or saved.
     */
    public void check(ServerSetting setting, String value) throws CountryException {
        validate(setting, value);
    }

    /** Validates and stores several changes, then saves the file. */
    public void setAll(Map<ServerSetting, String> changes) throws CountryException {
        // If a later entry fails, earlier ones stay in memory but save() is never reached, so the
        // file is only written by a later save.
        for (Map.Entry<ServerSetting, String> change : changes.entrySet()) {
            values.put(change.getKey(), validate(change.getKey(), change.getValue()));
        }
        save();
    }

    public void set(ServerSetting setting, String value) throws CountryException {
        values.put(setting, validate(setting, value));
        save();
    }

    private static String validate(ServerSetting setting, String value) throws CountryException {
        String trimmed = value.trim();
        if (setting.kind() == ServerSetting.Kind.ITEM) {
            Item item = item(trimmed)
                    .orElseThrow(() -> new CountryException("ixvaria.admin.error.item", trimmed));
            // Stores the registry's full id, so "emerald" is kept as "minecraft:emerald".
            return BuiltInRegistries.ITEM.getKey(item).toString();
        }
        if (setting.kind() == ServerSetting.Kind.TEXT) {
            if (trimmed.length() > TEXT_MAX) {
                throw new CountryException("ixvaria.admin.error.text", TEXT_MAX);
            }
            // ECONOMY is the only text setting with a check beyond length.
            if (setting == ServerSetting.ECONOMY && !Economies.isKnown(trimmed)) {
                throw new CountryException("ixvaria.admin.error.economy", trimmed);
            }
            return trimmed;
        }
        // Any kind other than ITEM or TEXT is handled as INT.
        int number;
        try {
            number = Integer.parseInt(trimmed);
        } catch (NumberFormatException e) {
            // A non-number gets the same range error as an out-of-range number.
            throw new CountryException("ixvaria.admin.error.range", setting.min(), setting.max());
        }
        if (number < setting.min() || number > setting.max()) {
            throw new CountryException("ixvaria.admin.error.range", setting.min(), setting.max());
        }
        // Re-formatting normalizes the stored text, so "+05" is stored as "5".
        return String.valueOf(number);
    }

    private static Optional<Item> item(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        if (location == null) {
            return Optional.empty();
        }
        // Air counts as no item, so an id that resolves to air is rejected like an unknown one.
        return BuiltInRegistries.ITEM.getOptional(location).filter(item -> item != Items.AIR);
    }

    private static Path path() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE);
    }

    private static ServerSettingsData load() {
        ServerSettingsData data = new ServerSettingsData();
        Path path = path();
        if (Files.exists(path)) {
            try {
                JsonObject json = GSON.fromJson(Files.readString(path), JsonObject.class);
                for (ServerSetting setting : ServerSetting.values()) {
                    // Gson returns null for an empty file, which leaves every setting at its
                    // default.
                    if (json != null && json.has(setting.configKey())) {
                        try {
                            data.values.put(setting, validate(setting,
                                    json.get(setting.configKey()).getAsString()));
                        } catch (CountryException | RuntimeException e) {
                            LOGGER.warn("Invalid value for {} in {}, using the default",
                                    setting.configKey(), FILE);
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Could not read {}, using defaults", path, e);
            }
        }
        // Saving after every load rewrites the file with all keys, drops unknown keys and replaces
        // invalid values with defaults.
        data.save();
        return data;
    }

    private void save() {
        JsonObject json = new JsonObject();
        for (ServerSetting setting : ServerSetting.values()) {
            if (setting.kind() == ServerSetting.Kind.INT) {
                // INT settings are written as JSON numbers; getAsString reads them back as text on
                // the next load.
                json.addProperty(setting.configKey(), getInt(setting));
            } else {
                json.addProperty(setting.configKey(), raw(setting));
            }
        }
        try {
            Files.createDirectories(path().getParent());
            Files.writeString(path(), GSON.toJson(json));
        } catch (IOException e) {
            // A failed write is only logged; the in-memory values stay in effect.
            LOGGER.warn("Could not write {}", path(), e);
        }
    }
}
