// Stand-in for Minecraft's net.minecraft.network.chat.ComponentContents: what one text node holds
// (plain text or a translation).
package net.minecraft.network.chat;

public interface ComponentContents {
    /** Stand-in: the plain text this node shows (a translation is resolved and filled in). */
    String plainText();
}
