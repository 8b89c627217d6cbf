// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector: a parsed player
// name, UUID or selector (@s, @p, @r, @a, @e without [options]) resolved against the online players.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public class EntitySelector {
    public static final SimpleCommandExceptionType ERROR_INVALID_NAME_OR_UUID =
            new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID"));
    public static final SimpleCommandExceptionType ERROR_MISSING_SELECTOR_TYPE =
            new SimpleCommandExceptionType(new LiteralMessage("Missing selector type"));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR_TYPE = new DynamicCommandExceptionType(
            type -> new LiteralMessage("Unknown selector type '" + type + "'"));

    /** 's', 'p', 'r', 'a', 'e', or 0 for a name or UUID. */
    private final char kind;
    @Nullable
    private final String playerName;
    @Nullable
    private final UUID uuid;

    private EntitySelector(char kind, @Nullable String playerName, @Nullable UUID uuid) {
        this.kind = kind;
        this.playerName = playerName;
        this.uuid = uuid;
    }

    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) {
                throw ERROR_MISSING_SELECTOR_TYPE.createWithContext(reader);
            }
            // Only the kind letter is read, so a bracketed option list like [limit=1] is left
            // unread in the reader, whereas the game parses selector options at this point.
            char kind = reader.read();
            if ("sprae".indexOf(kind) < 0) {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR_TYPE.createWithContext(reader, "@" + kind);
            }
            return new EntitySelector(kind, null, null);
        }
        String text = reader.readString();
        try {
            return new EntitySelector((char) 0, null, UUID.fromString(text));
        } catch (IllegalArgumentException notUuid) {
            if (text.isEmpty() || text.length() > 16) {
                reader.setCursor(start);
                throw ERROR_INVALID_NAME_OR_UUID.createWithContext(reader);
            }
            return new EntitySelector((char) 0, text, null);
        }
    }

    /** More than one result possible (@a, @e). */
    public boolean allowsMany() {
        return kind == 'a' || kind == 'e';
    }

    /** May select entities that are not players (@e). */
    public boolean includesEntities() {
        return kind == 'e';
    }

    /**
     * No permission check is made for @ selectors here, unlike the game, which rejects them from a
     * source without the needed permission level before searching.
     */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        var playerList = source.getServer().getPlayerList();
        if (playerName != null) {
            ServerPlayer player = playerList.getPlayerByName(playerName);
            return player == null ? List.of() : List.of(player);
        }
        if (uuid != null) {
            ServerPlayer player = playerList.getPlayer(uuid);
            return player == null ? List.of() : List.of(player);
        }
        List<ServerPlayer> all = new ArrayList<>(playerList.getPlayers());
        return switch (kind) {
            case 's' -> source.getEntity() instanceof ServerPlayer self ? List.of(self) : List.of();
            case 'p' -> all.stream()
                    .filter(p -> p.serverLevel() == source.getLevel())
                    .min(Comparator.comparingDouble(p -> p.position().distanceTo(source.getPosition())))
                    .map(List::of).orElse(List.of());
            case 'r' -> all.isEmpty() ? List.of() : List.of(all.get(ThreadLocalRandom.current().nextInt(all.size())));
            default -> all;
        };
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        if (players.size() != 1) {
            throw EntityArgument.NO_PLAYERS_FOUND.create();
        }
        return players.get(0);
    }
}
