package com.ixvaria.country;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

/**
 * A country flag: a {@link #WIDTH}x{@link #HEIGHT} grid of indices into
 * {@link #PALETTE}, row by row. As text, each pixel is one character: 'a'
 * plus its palette index.
 */
public final class Flag {
    /**
     * Pixels are stored row by row, so pixel (x, y) sits at index y * WIDTH + x.
     */
    public static final int WIDTH = 27;
    /** The flag width of older stored flags; used to re-map them. */
    private static final int OLD_WIDTH = 26;
    public static final int HEIGHT = 13;
    /**
     * 27 * 13 = 351 pixels, which is also the length of the text form.
     */
    public static final int SIZE = WIDTH * HEIGHT;

    /** Palette order is data: stored flags reference these indices directly. */
    public static final int[] PALETTE = {
            16114688, 16761095, 15962914, 15229983,
            14885924, 13177226, 7224213, 4147870,
            2978488, 957127, 756309, 9289515,
            16777215, 657930, 6043154, 10855845,
            10108434, 13935475, 14277081, 7039851,
            3815994, 9109504, 16747136, 16740277,
            16301017, 10250974, 4005724, 1780318,
            9357813, 46296, 35195, 8379338,
            1332013, 12051617, 7044894, 16774048,
            13214247, 16757637, 3875860, 9268810,
            15259056, 12088115, 6167086, 3100495,
            4878245, 10727818, 16731392, 8003420};

    /** The order in which the palette indices are displayed. */
    public static final int[] DISPLAY_ORDER = {
            12, 18, 15, 19, 20, 13, 22, 46, 4,
            21, 42, 23, 24, 5,
            47, 25, 6, 26,
            28, 29, 9,
            8, 7,
            27, 31, 30, 33, 11, 10,
            32, 45, 34, 35,
            0, 1, 36, 37,
            2, 3, 41,
            16, 44, 40, 17, 39, 14, 38, 43};

    private Flag() {}

    /**
     * Rejects null, any length other than SIZE, and bytes that are negative or not below
     * PALETTE.length (48), so indices 0 to 47 are accepted.
     */
    public static boolean valid(@Nullable byte[] pixels) {
        if (pixels == null || pixels.length != SIZE) return false;
        for (byte p : pixels) if (p < 0 || p >= PALETTE.length) return false;
        return true;
    }

    /**
     * A flag stored with the old {@link #OLD_WIDTH} is widened onto the
     * current grid by doubling its middle column; anything else is returned
     * unchanged.
     */
    public static byte[] upgrade(@Nullable byte[] pixels) {
        // Only arrays of exactly 13 * 26 = 338 bytes are widened. Null, current-size flags and any
        // other length are returned as they are.
        if (pixels == null || pixels.length != HEIGHT * OLD_WIDTH) return pixels;
        byte[] out = new byte[SIZE];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // the middle old column is used twice, the columns right of it shift by one
                int src = x <= OLD_WIDTH / 2 ? x : x - 1;
                out[y * WIDTH + x] = pixels[y * OLD_WIDTH + src];
            }
        }
        return out;
    }

    /** A uniform flag of one palette index. */
    public static byte[] filled(int paletteIndex) {
        byte[] pixels = new byte[SIZE];
        // The index is not checked here; the cast keeps only its low byte.
        Arrays.fill(pixels, (byte) paletteIndex);
        return pixels;
    }

    /** The flag as text: one character, 'a' plus the palette index, per pixel. */
    public static String encode(byte[] pixels) {
        StringBuilder code = new StringBuilder(SIZE);
        // Index 0 becomes 'a'. Indices above 25 give characters past 'z'.
        for (byte pixel : pixels) code.append((char) ('a' + pixel));
        return code.toString();
    }

    /** The text form back to pixels, or null if it is not a valid flag. */
    @Nullable
    public static byte[] decode(String code) {
        if (code.length() != SIZE) return null;
        byte[] pixels = new byte[SIZE];
        // Characters below 'a' give negative bytes, which valid() then rejects along with the
        // whole code.
        for (int i = 0; i < SIZE; i++) pixels[i] = (byte) (code.charAt(i) - 'a');
        return valid(pixels) ? pixels : null;
    }

    /** The palette index whose colour is closest to the RGB colour (no ARGB). */
    public static int nearest(int rgb) {
        int best = 0;
        // Starting at Long.MAX_VALUE makes the first entry win at once. The strict comparison
        // keeps the lowest index on ties.
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < PALETTE.length; i++) {
            // Only the low 24 bits of each value are read, so any alpha byte in rgb is ignored.
            int dr = ((PALETTE[i] >> 16) & 0xFF) - ((rgb >> 16) & 0xFF);
            int dg = ((PALETTE[i] >> 8) & 0xFF) - ((rgb >> 8) & 0xFF);
            int db = (PALETTE[i] & 0xFF) - (rgb & 0xFF);
            // Squared distance is enough for choosing the closest, so no square root is taken.
            long distance = (long) dr * dr + (long) dg * dg + (long) db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }
}
