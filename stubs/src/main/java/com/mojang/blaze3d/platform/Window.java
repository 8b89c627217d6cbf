// Stand-in for Mojang's com.mojang.blaze3d.platform.Window: the game window, here only its size in GUI
// pixels (960 x 540: a 1920 x 1080 screen at GUI scale 2).
package com.mojang.blaze3d.platform;

public class Window {
    private int guiScaledWidth = 960;
    private int guiScaledHeight = 540;

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    /** Host side: the window was resized to this many GUI pixels. */
    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }
}
