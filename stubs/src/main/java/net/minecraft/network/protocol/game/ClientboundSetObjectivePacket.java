// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetObjectivePacket: adds,
// removes or changes a scoreboard objective on the client (name, title, render type, number format).
package net.minecraft.network.protocol.game;

import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public record ClientboundSetObjectivePacket(String objectiveName, Component displayName,
        ObjectiveCriteria.RenderType renderType, Optional<NumberFormat> numberFormat, int method)
        implements Packet<ClientGamePacketListener> {
    public static final int METHOD_ADD = 0;
    public static final int METHOD_REMOVE = 1;
    public static final int METHOD_CHANGE = 2;

    public ClientboundSetObjectivePacket(Objective objective, int method) {
        this(objective.getName(), objective.getDisplayName(), objective.getRenderType(),
                Optional.ofNullable(objective.getNumberFormat()), method);
    }

    @Override
    public String toString() {
        // Text for the printed packet log, which Minecraft's packet does not define; any method
        // other than add or remove, even an unknown one, prints as a change.
        return switch (method) {
            case METHOD_ADD -> "objective add " + objectiveName + " \"" + displayName.getString() + "\"";
            case METHOD_REMOVE -> "objective remove " + objectiveName;
            default -> "objective change " + objectiveName + " \"" + displayName.getString() + "\"";
        };
    }
}
