// Stand-in for Minecraft's net.minecraft.client.gui.layouts.LayoutElement: an element with a place and
// a size on the screen.
package net.minecraft.client.gui.layouts;

public interface LayoutElement {
    int getX();

    int getY();

    int getWidth();

    int getHeight();
}
