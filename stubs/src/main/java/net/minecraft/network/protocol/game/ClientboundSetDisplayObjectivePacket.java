// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetDisplayObjectivePacket:
// which objective a display slot (sidebar, list, below name) shows; "" clears the slot.
package net.minecraft.network.protocol.game;

import java.util.Locale;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import org.jetbrains.annotations.Nullable;

public record ClientboundSetDisplayObjectivePacket(DisplaySlot slot, String objectiveName)
        implements Packet<ClientGamePacketListener> {
    public ClientboundSetDisplayObjectivePacket(DisplaySlot slot, @Nullable Objective objective) {
        this(slot, objective == null ? "" : objective.getName());
    }

    @Override
    public String toString() {
        // Readable text for the printed packet log; Minecraft's packet class defines no such
        // toString.
        String where = slot.name().toLowerCase(Locale.ROOT);
        return objectiveName.isEmpty() ? "display " + where + " cleared" : "display " + where + " " + objectiveName;
    }
}
