// Stand-in for Minecraft's net.minecraft.commands.CommandSource: who receives a command source's
// feedback (the server console or a player).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);

    boolean acceptsSuccess();

    boolean acceptsFailure();

    boolean shouldInformAdmins();
}
