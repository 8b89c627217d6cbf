// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarrationElementOutput: where a widget
// describes itself for the screen reader. The stand-in client has no narrator, so it takes nothing.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
