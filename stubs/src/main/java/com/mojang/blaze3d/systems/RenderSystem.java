// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem: the GL state the mod sets while
// drawing. Nothing is rasterised, so blending does nothing; the shader colour is kept because its
// alpha fades what GuiGraphics records.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1f, 1f, 1f, 1f};

    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR.clone();
    }
}
