package com.ixvaria.client.gui.admin;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.client.ClientServerSettings;

import java.util.EnumMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The one running set of admin-setting edits. Every settings panel reads and writes through this,
 * so two panels never hold two different states for the same value.
 *
 * <p>Writing the value the server already has removes the draft instead of storing it.
 */
public final class AdminDrafts {

    private static final EnumMap<ServerSetting, String> DRAFTS = new EnumMap<>(ServerSetting.class);

    private AdminDrafts() {}

    /** Current text of a setting: the draft if there is one, otherwise the server's value. */
    public static String get(ServerSetting s) {
        // The server value is read even when a draft exists, because getOrDefault evaluates its
        // argument first.
        return DRAFTS.getOrDefault(s, ClientServerSettings.raw(s));
    }

    /** Records an edit. Writing the server's own value removes any draft instead. */
    public static void set(ServerSetting s, String value) {
        // Only the comparison trims; the stored draft keeps its spaces, and lines() and prune()
        // trim again. A null value throws here, so DRAFTS never holds null, which keeps Map.copyOf
        // in view() from failing.
        if (value.trim().equals(ClientServerSettings.raw(s))) DRAFTS.remove(s);
        else DRAFTS.put(s, value);
    }

    public static boolean dirty(ServerSetting s) {
        return DRAFTS.containsKey(s);
    }

    public static int count() {
        return DRAFTS.size();
    }

    /**
     * The change set as {@code index=value} per line, in {@link ServerSetting#ordinal()} order.
     */
    public static String lines() {
        // EnumMap iterates in ordinal order. Keys go out as ordinals, not names, so reordering
        // ServerSetting constants changes what each index means. No drafts gives an empty string.
        return DRAFTS.entrySet().stream()
                .map(e -> e.getKey().ordinal() + "=" + e.getValue().trim())
                .collect(Collectors.joining("\n"));
    }

    /** Drops every draft so all settings show the server's values again. */
    public static void discard() {
        DRAFTS.clear();
    }

    /** Drops drafts that now match the server's values. */
    public static void prune() {
        // Call after new server values arrive, so edits that the server now holds stop counting as
        // dirty.
        DRAFTS.entrySet().removeIf(e -> e.getValue().trim().equals(ClientServerSettings.raw(e.getKey())));
    }

    /** Whether any of the given settings has unsaved changes. */
    public static boolean anyDirty(Iterable<ServerSetting> keys) {
        for (ServerSetting s : keys) if (DRAFTS.containsKey(s)) return true;
        return false;
    }

    /** Immutable copy of the current drafts. */
    static Map<ServerSetting, String> view() {
        return Map.copyOf(DRAFTS);
    }
}
