// Stand-in for BlueMap's de.bluecolored.bluemap.api.math.Shape: a polygon of (x, z) points.
package de.bluecolored.bluemap.api.math;

public final class Shape {
    private final double[] xs;
    private final double[] zs;

    private Shape(double[] xs, double[] zs) {
        this.xs = xs;
        this.zs = zs;
    }

    /** The rectangle with corners (x1, z1) and (x2, z2). */
    public static Shape createRect(double x1, double z1, double x2, double z2) {
        return new Shape(new double[] {x1, x2, x2, x1}, new double[] {z1, z1, z2, z2});
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < xs.length; i++) {
            if (i > 0) {
                out.append(' ');
            }
            out.append('(').append(xs[i]).append(", ").append(zs[i]).append(')');
        }
        return out.append(']').toString();
    }
}
