package com.ixvaria.client.gui.admin;

import com.ixvaria.admin.ServerSetting;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Admin panel sections. Section labels are translation keys.
 */
public enum AdminSection {

    /**
     * The first argument is the icon name and the second the glyph. The list decides which
     * settings this section's panel shows.
     */
    ECONOMY("stat_bank", "◎", List.of(
            ServerSetting.ECONOMY, ServerSetting.CURRENCY, ServerSetting.CURRENCY_NAME,
            ServerSetting.WITHDRAW_COMMAND, ServerSetting.DEPOSIT_COMMAND)),
    COSTS("stat_power", "⚖", List.of(
            ServerSetting.CREATION_COST, ServerSetting.CLAIM_COST, ServerSetting.CLAIM_UPKEEP,
            ServerSetting.LEVEL_COST, ServerSetting.MAX_TAX)),
    COUNTRIES("country", "⚑", List.of(
            ServerSetting.MAX_MEMBERS, ServerSetting.MAX_CLAIMS, ServerSetting.CLAIM_DISTANCE,
            ServerSetting.MAX_MARKERS, ServerSetting.CHEST_ROWS, ServerSetting.PLOT_DAYS)),
    POWER("stat_members", "☻", List.of(
            ServerSetting.CLAIMS_PER_ACTIVE, ServerSetting.ACTIVE_DAYS, ServerSetting.LEVEL_CLAIMS)),
    WARS("marker_sword", "⚔", List.of(
            ServerSetting.WAR_HOURS, ServerSetting.WAR_GRIEF, ServerSetting.CAPTURE_SECONDS)),
    TELEPORT("marker_home", "⌂", List.of(
            ServerSetting.TELEPORT_WARMUP, ServerSetting.TELEPORT_COOLDOWN)),
    SERVER("settings", "⚙", List.of(ServerSetting.DISCORD_WEBHOOK)),
    /**
     * Sections without settings have empty lists, so AdminDrafts.anyDirty over them is always
     * false.
     */
    MODERATION("admin", "⚒", List.of()),
    LOGS("collapse", "≡", List.of());

    /** Icon name for the section. */
    public final String icon;

    /** Plain glyph for the section. */
    public final String glyph;
    /** The settings rendered by this section's panel; empty for sections without settings. */
    public final List<ServerSetting> settings;

    AdminSection(String icon, String glyph, List<ServerSetting> settings) {
        this.icon = icon;
        this.glyph = glyph;
        this.settings = settings;
    }

    public Component title() {
        // The key comes from the constant name, for example ECONOMY becomes
        // ixvaria.admin.section.economy. Renaming a constant changes its key. Locale.ROOT keeps
        // the lowercasing the same on every system locale.
        return Component.translatable("ixvaria.admin.section." + name().toLowerCase(Locale.ROOT));
    }

    public Component description() {
        return Component.translatable("ixvaria.admin.section." + name().toLowerCase(Locale.ROOT) + ".desc");
    }

    /** The unit behind a number (money or a plural), or {@code null} if the field needs none. */
    public static Component unit(ServerSetting s, Component money) {
        return switch (s) {
            // MAX_TAX is shown with the money unit, like the costs.
            case CREATION_COST, CLAIM_COST, CLAIM_UPKEEP, LEVEL_COST, MAX_TAX -> money;
            case MAX_MEMBERS -> Component.translatable("ixvaria.admin.unit.members");
            case MAX_CLAIMS, CLAIM_DISTANCE, CLAIMS_PER_ACTIVE, LEVEL_CLAIMS ->
                    Component.translatable("ixvaria.admin.unit.chunks");
            case MAX_MARKERS -> Component.translatable("ixvaria.admin.unit.markers");
            case CHEST_ROWS -> Component.translatable("ixvaria.admin.unit.rows");
            case PLOT_DAYS, ACTIVE_DAYS -> Component.translatable("ixvaria.admin.unit.days");
            case WAR_HOURS -> Component.translatable("ixvaria.admin.unit.hours");
            case CAPTURE_SECONDS, TELEPORT_WARMUP, TELEPORT_COOLDOWN ->
                    Component.translatable("ixvaria.admin.unit.seconds");
            // Text settings such as CURRENCY, the commands, WAR_GRIEF and DISCORD_WEBHOOK get no
            // unit.
            default -> null;
        };
    }

    /** Switches (shown as a flat toggle) instead of a number box: range 0..1. */
    public static boolean isToggle(ServerSetting s) {
        // Only an INT with exactly the range 0..1 becomes a toggle; 0..2 or a non-INT kind stays a
        // number box.
        return s.kind() == ServerSetting.Kind.INT && s.min() == 0 && s.max() == 1;
    }
}
