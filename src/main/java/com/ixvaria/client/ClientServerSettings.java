/*
 * Caches server-pushed settings, admin rights, currency name and admin info in static fields;
 * apply overwrites them together and raises a version counter, and readers fetch individual
 * settings by their ServerSetting ordinal.
 */
package com.ixvaria.client;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.network.AdminInfo;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** The live server settings, info, and admin rights, pushed on change. */
public final class ClientServerSettings {

    private static boolean admin;
    private static List<String> values = List.of();
    private static String currencyName = "";
    private static AdminInfo info = AdminInfo.NONE;
    private static int version;

    private ClientServerSettings() {}

    public static void apply(
            boolean isAdmin,
            List<String> list,
            String currency,
            AdminInfo adminInfo) {
        // All four fields are replaced before version rises, so a reader that sees the new version
        // finds the new values.
        info = adminInfo;
        admin = isAdmin;
        values = list;
        currencyName = currency;
        version++;
    }

    public static AdminInfo info() {
        return info;
    }

    public static boolean isAdmin() {
        return admin;
    }

    public static int version() {
        return version;
    }

    /**
     * Values are laid out by enum ordinal; a setting past the end of the list, say ordinal 5 with
     * three values pushed, falls back to its default.
     */
    public static String raw(ServerSetting setting) {
        return setting.ordinal() < values.size()
                ? values.get(setting.ordinal())
                : setting.defaultValue();
    }

    /**
     * A pushed value that is not a whole number falls back to the parsed default, which then must
     * parse itself or this throws.
     */
    public static int getInt(ServerSetting setting) {
        try {
            return Integer.parseInt(raw(setting));
        } catch (NumberFormatException e) {
            return Integer.parseInt(setting.defaultValue());
        }
    }

    public static Item currency() {
        return item(raw(ServerSetting.CURRENCY));
    }

    /** The server's custom currency name when it has one, the currency item's name otherwise. */
    public static Component currencyName() {
        // An empty custom name means none was pushed, so the currency item's own description is
        // used.
        return currencyName.isEmpty()
                ? currency().getDescription()
                : Component.literal(currencyName);
    }

    /**
     * Both a malformed id, where tryParse gives null, and a well-formed id missing from the item
     * registry come back as AIR.
     */
    public static Item item(String id) {
        ResourceLocation key = ResourceLocation.tryParse(id.trim());
        return key == null
                ? Items.AIR
                : BuiltInRegistries.ITEM.getOptional(key).orElse(Items.AIR);
    }

    /**
     * Resets admin, values and the currency name to their starting state, leaving info as it was,
     * and raises the version.
     */
    public static void clear() {
        admin = false;
        values = List.of();
        currencyName = "";
        version++;
    }
}
