/*
 * Stores the plot corners and dimension name last pushed by the server; either corner can be null
 * until it is set. clear resets all three values through apply, using an empty dimension.
 */
package com.ixvaria.client;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * Client mirror of the player's plot selection as sent by the server.
 */
public final class ClientPlotSelection {

    private static String dimension = "";
    @Nullable
    private static BlockPos first;
    @Nullable
    private static BlockPos second;

    private ClientPlotSelection() {
    }

    /**
     * Overwrites all three values together, with no checks on them.
     */
    public static void apply(String newDimension, @Nullable BlockPos newFirst, @Nullable BlockPos newSecond) {
        dimension = newDimension;
        first = newFirst;
        second = newSecond;
    }

    public static String dimension() {
        return dimension;
    }

    @Nullable
    public static BlockPos first() {
        return first;
    }

    @Nullable
    public static BlockPos second() {
        return second;
    }

    public static boolean complete() {
        return first != null && second != null;
    }

    /** The selection's dimensions as X×Y×Z block counts, e.g. {@code "4 × 3 × 4"}. */
    public static String size() {
        // An incomplete selection yields an empty string. Sizes are inclusive, so corners (0,64,0)
        // and (3,66,3) give "4 × 3 × 4".
        if (!complete()) {
            return "";
        }
        return (Math.abs(first.getX() - second.getX()) + 1) + " × "
                + (Math.abs(first.getY() - second.getY()) + 1) + " × "
                + (Math.abs(first.getZ() - second.getZ()) + 1);
    }

    public static void clear() {
        apply("", null, null);
    }
}
