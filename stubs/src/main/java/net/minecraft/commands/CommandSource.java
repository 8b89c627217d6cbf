// Stand-in for Minecraft's net.minecraft.commands.CommandSource: who receives a command source's
// feedback (the server console or a player).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);

    /** The console and players take success and failure feedback and admin broadcasts. */
    default boolean acceptsSuccess() {
        return true;
    }

    default boolean acceptsFailure() {
        return true;
    }

    default boolean shouldInformAdmins() {
        return true;
    }
}
