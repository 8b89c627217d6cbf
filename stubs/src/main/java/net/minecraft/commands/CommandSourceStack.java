// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command (the console or
// a player), with op level, place and feedback: success lines (optionally echoed to the other ops as
// "[NAME: text]"), red failure lines and plain system messages.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Collection;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    @Nullable
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel,
            String textName, Component displayName, MinecraftServer server, @Nullable Entity entity) {
        this(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel,
            String textName, Component displayName, MinecraftServer server, @Nullable Entity entity,
            boolean silent) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    public CommandSourceStack withSuppressedOutput() {
        return silent ? this : new CommandSourceStack(source, worldPosition, level, permissionLevel, textName,
                displayName, server, entity, true);
    }

    public CommandSourceStack withPermission(int permissionLevel) {
        return permissionLevel == this.permissionLevel ? this : new CommandSourceStack(source, worldPosition, level,
                permissionLevel, textName, displayName, server, entity, silent);
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public String getTextName() {
        return textName;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return worldPosition;
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw ERROR_NOT_PLAYER.create();
    }

    /** Feedback to the source; with broadcastToOps also "[NAME: text]" to the other ops and the log. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        boolean toSource = source.acceptsSuccess() && !silent;
        boolean toOps = broadcastToOps && source.shouldInformAdmins() && !silent;
        if (!toSource && !toOps) {
            return;
        }
        Component text = message.get();
        if (toSource) {
            source.sendSystemMessage(text);
        }
        if (toOps) {
            broadcastToAdmins(text);
        }
    }

    /**
     * Ignores game rules, unlike Minecraft, which sends this line to other ops only while
     * sendCommandFeedback is on and to the server log only while logAdminCommands is on; it also
     * builds literal text where Minecraft uses the translated chat.type.admin message.
     */
    private void broadcastToAdmins(Component message) {
        Component line = Component.literal("[").append(displayName).append(Component.literal(": "))
                .append(message).append(Component.literal("]"))
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player != source && server.getPlayerList().isOp(player.getGameProfile())) {
                player.sendSystemMessage(line);
            }
        }
        if (source != server) {
            server.sendSystemMessage(line);
        }
    }

    public void sendFailure(Component message) {
        if (source.acceptsFailure() && !silent) {
            source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
        }
    }

    public void sendSystemMessage(Component message) {
        ServerPlayer player = getPlayer();
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            source.sendSystemMessage(message);
        }
    }

    @Override
    public Collection<String> getOnlinePlayerNames() {
        return server.getPlayerList().getPlayers().stream().map(p -> p.getGameProfile().getName()).toList();
    }
}
