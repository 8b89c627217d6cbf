/*
 * Holds the server icon bytes in static state, with a version counter that apply and clear both
 * raise on every change.
 */
package com.ixvaria.client;

/** The server's icon as PNG bytes, empty until pushed. */
public final class ClientServerLogo {

    private static byte[] png = new byte[0];
    private static int version;

    private ClientServerLogo() {}

    public static void apply(byte[] bytes) {
        // The caller's array is stored itself, with no copy made.
        png = bytes;
        version++;
    }

    public static byte[] png() {
        return png;
    }

    public static int version() {
        return version;
    }

    public static void clear() {
        apply(new byte[0]);
    }
}
