// Stand-in for BlueMap's de.bluecolored.bluemap.api.math.Color: an RGB colour with an alpha.
package de.bluecolored.bluemap.api.math;

/**
 * Has no constructors from separate channels or from a CSS string here, unlike BlueMap's Color.
 */
public final class Color {
    private final int rgb;
    private final float alpha;

    public Color(int rgb, float alpha) {
        this.rgb = rgb & 0xFFFFFF;
        this.alpha = alpha;
    }

    public int getRed() {
        return rgb >> 16 & 0xFF;
    }

    public int getGreen() {
        return rgb >> 8 & 0xFF;
    }

    public int getBlue() {
        return rgb & 0xFF;
    }

    public float getAlpha() {
        return alpha;
    }

    @Override
    public String toString() {
        return String.format("#%06X@%.2f", rgb, alpha);
    }
}
