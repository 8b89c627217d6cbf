// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetScorePacket: one score of
// an objective, with the text shown in place of the owner's name and its number format if any.
package net.minecraft.network.protocol.game;

import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetScorePacket(String owner, String objectiveName, int score, Optional<Component> display,
        Optional<NumberFormat> numberFormat) implements Packet<ClientGamePacketListener> {
    @Override
    public String toString() {
        return "score " + objectiveName + " " + owner + " = " + score
                + display.map(text -> " \"" + text.getString() + "\"").orElse("");
    }
}
