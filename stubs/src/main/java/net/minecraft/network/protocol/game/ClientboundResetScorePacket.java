// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundResetScorePacket: removes an
// owner's score from one objective (or from all when the objective name is null).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import org.jetbrains.annotations.Nullable;

public record ClientboundResetScorePacket(String owner, @Nullable String objectiveName)
        implements Packet<ClientGamePacketListener> {
    @Override
    public String toString() {
        return "reset score " + owner + (objectiveName == null ? "" : " on " + objectiveName);
    }
}
