// Stand-in for Minecraft's net.minecraft.client.gui.components.DebugScreenOverlay: the F3 screen, which
// the stand-in client never shows.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    public boolean showDebugScreen() {
        return false;
    }
}
