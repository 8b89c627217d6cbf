// Stand-in for Minecraft's net.minecraft.client.gui.narration.NarratableEntry: a screen element the
// narrator can describe.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
    void updateNarration(NarrationElementOutput output);
}
