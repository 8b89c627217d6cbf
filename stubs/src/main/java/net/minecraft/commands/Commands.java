// Stand-in for Minecraft's net.minecraft.commands.Commands: the server's command dispatcher, the
// literal/argument builders, and running a typed command with errors reported to the source as the
// game does (red message, then the input up to the error with "<--[HERE]").
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger(Commands.class);

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command typed with or without its leading "/". */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        performCommand(source, command.startsWith("/") ? command.substring(1) : command);
    }

    private void performCommand(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(dispatcher.parse(command, source));
        } catch (CommandSyntaxException e) {
            source.sendFailure(fromMessage(e));
            if (e.getInput() != null && e.getCursor() >= 0) {
                source.sendFailure(errorContext(e, command));
            }
        } catch (Exception e) {
            // Logs every unexpected failure at error level, while Minecraft logs it only when
            // debug logging is enabled; in both, the source gets the red failure line.
            LOGGER.error("Command exception: /{}", command, e);
            Component detail = Component.literal(e.getMessage() == null ? e.getClass().getName() : e.getMessage());
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command")
                    .withStyle(style -> style.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, detail))));
        }
    }

    private static Component fromMessage(CommandSyntaxException e) {
        return e.getRawMessage() instanceof Component component ? component
                : Component.literal(e.getRawMessage().getString());
    }

    /** "...<10 chars before the error>" + the rest of the input (red, underlined) + "<--[HERE]". */
    private static Component errorContext(CommandSyntaxException e, String command) {
        String input = e.getInput();
        int at = Math.min(input.length(), e.getCursor());
        MutableComponent line = Component.empty().withStyle(ChatFormatting.GRAY)
                .withStyle(style -> style.withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + command)));
        if (at > 10) {
            line.append(Component.literal("..."));
        }
        line.append(Component.literal(input.substring(Math.max(0, at - 10), at)));
        if (at < input.length()) {
            line.append(Component.literal(input.substring(at)).withStyle(ChatFormatting.RED, ChatFormatting.UNDERLINE));
        }
        line.append(Component.literal("<--[HERE]").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
        return line;
    }
}
