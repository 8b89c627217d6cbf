/*
 * Adds a "help" child under /country and /territoriaadmin that prints a translated title and then
 * one chat line per Entry, each showing the command text, a hover hint and a translated
 * description. Clicking a line puts a trimmed form of the command into the chat box. Registering a
 * literal that already exists makes Brigadier merge the children into the existing node and keep
 * that node's requirement, so the permission check on each root comes from whichever registration
 * ran first.
 */
package com.ixvaria.command;

import com.mojang.brigadier.CommandDispatcher;
import com.ixvaria.permission.IxvariaPermissions;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

/**
 * /country help and /territoriaadmin help — printable command references.
 * Each line is clickable: it suggests the command in the chat box.
 */
public final class HelpCommand {

    /**
     * key is a suffix. The description is the translation key "ixvaria.help." + key.
     */
    private record Entry(String command, String key) {
    }

    /**
     * Array order is display order; each key is resolved as "ixvaria.help." plus the key, so a key
     * without a matching translation shows up as the raw key.
     */
    private static final Entry[] PLAYER = {
            new Entry("/country", "menu"),
            new Entry("/country create <name>", "create"),
            new Entry("/country join <name>", "join"),
            new Entry("/country invite <player>", "invite"),
            new Entry("/country kick <player>", "kick"),
            new Entry("/country claim", "claim"),
            new Entry("/country unclaim", "unclaim"),
            new Entry("/country home", "home"),
            new Entry("/country info [name]", "info"),
            new Entry("/country list", "list"),
            new Entry("/cc <message>", "cc"),
            new Entry("/country chat", "chat"),
            new Entry("/country ally|enemy|neutral <name>", "diplomacy"),
            new Entry("/country war|peace|surrender <name>", "war"),
            new Entry("/country capture", "capture"),
            new Entry("/country trust|untrust <player>", "trust"),
            new Entry("/country tax <amount> [role]", "tax"),
            new Entry("/country plot wand", "plot_wand"),
            new Entry("/country plot create <price> <days> <name>", "plot_create"),
            new Entry("/country plot rent|leave", "plot"),
            new Entry("/country levelup", "levelup"),
            new Entry("/country banner", "banner"),
            new Entry("/country sidebar", "sidebar"),
            new Entry("/country leave", "leave"),
            new Entry("/country disband", "disband")
    };

    /**
     * Keys carry an "admin." prefix so they resolve under ixvaria.help.admin.*, separate from the
     * player entries.
     */
    private static final Entry[] ADMIN = {
            new Entry("/territoriaadmin bypass", "admin.bypass"),
            new Entry("/territoriaadmin logs [page]", "admin.logs"),
            new Entry("/territoriaadmin claim <country>", "admin.claim"),
            new Entry("/territoriaadmin unclaim", "admin.unclaim"),
            new Entry("/territoriaadmin tp <country>", "admin.tp"),
            new Entry("/territoriaadmin setbalance <country> <amount>", "admin.setbalance"),
            new Entry("/territoriaadmin setlevel <country> <level>", "admin.setlevel"),
            new Entry("/territoriaadmin endwar <country>", "admin.endwar"),
            new Entry("/territoriaadmin delete <country>", "admin.delete"),
            new Entry("/territoriaadmin reload", "admin.reload")
    };

    /**
     * Holds only static registration code, so it is never instantiated.
     */
    private HelpCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("country")
                .then(Commands.literal("help").executes(ctx -> show(ctx.getSource(), "ixvaria.help.title", PLAYER))));

        // The ADMIN requirement hides this help node from non-admins, unless another registration
        // of this literal ran first with a different requirement.
        dispatcher.register(Commands.literal("territoriaadmin")
                .requires(s -> IxvariaPermissions.source(s, IxvariaPermissions.ADMIN))
                .then(Commands.literal("help").executes(ctx -> show(ctx.getSource(), "ixvaria.help.admin_title", ADMIN))));
    }

    /**
     * Sends the title as a system message, then one message per entry, and always returns 1
     * because no step here can fail.
     */
    private static int show(CommandSourceStack source, String titleKey, Entry[] entries) {
        source.sendSystemMessage(Component.translatable(titleKey)
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        for (Entry entry : entries) {
            // Strip argument placeholders so the click suggests a clean "/command ".
            String suggestion = entry.command().replaceAll(" [<\\[].*", " ").replaceAll("\\|\\S*", "");
            // Trimming and then appending one space makes the cursor land right after the command.
            // For "/country ally|enemy|neutral <name>", the first regex drops " <name>", the
            // second drops "|enemy" and "|neutral", and the result is "/country ally ". "/country"
            // alone becomes "/country ".
            MutableComponent line = Component.literal(entry.command()).withStyle(style -> style
                    .withColor(ChatFormatting.AQUA)
                    .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, suggestion.trim() + " "))
                    .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                            Component.translatable("ixvaria.help.click"))));
            // The description is appended to the same component, so the click and hover style set
            // on the command text also covers the separator and description, unless they override
            // it.
            source.sendSystemMessage(line
                    .append(Component.literal(" — ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.translatable("ixvaria.help." + entry.key()).withStyle(ChatFormatting.GRAY)));
        }
        return 1;
    }
}
