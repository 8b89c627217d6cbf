// Stand-in for Mojang's com.mojang.blaze3d.platform.InputConstants: key codes (the real GLFW values from
// org.lwjgl.glfw.GLFW) and the key kinds a KeyMapping is bound to.
package com.mojang.blaze3d.platform;

import java.util.Locale;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final int KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;
    public static final int KEY_RETURN = GLFW.GLFW_KEY_ENTER;
    public static final int KEY_KP_ENTER = GLFW.GLFW_KEY_KP_ENTER;
    public static final int KEY_SPACE = GLFW.GLFW_KEY_SPACE;
    public static final int KEY_BACKSPACE = GLFW.GLFW_KEY_BACKSPACE;
    public static final int KEY_DELETE = GLFW.GLFW_KEY_DELETE;
    public static final int KEY_LEFT = GLFW.GLFW_KEY_LEFT;
    public static final int KEY_RIGHT = GLFW.GLFW_KEY_RIGHT;
    public static final int KEY_HOME = GLFW.GLFW_KEY_HOME;
    public static final int KEY_END = GLFW.GLFW_KEY_END;
    public static final Key UNKNOWN = new Key(Type.KEYSYM, GLFW.GLFW_KEY_UNKNOWN);

    private InputConstants() {
    }

    public enum Type {
        KEYSYM,
        SCANCODE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    /** A key or mouse button. */
    public record Key(Type type, int value) {
        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }
    }

    /** Named keys the host can press, by their GLFW names (compile-time GLFW constants: no native library loads). */
    private static final Map<String, Integer> NAMED = Map.ofEntries(
            Map.entry("ESCAPE", GLFW.GLFW_KEY_ESCAPE), Map.entry("ENTER", GLFW.GLFW_KEY_ENTER),
            Map.entry("TAB", GLFW.GLFW_KEY_TAB), Map.entry("BACKSPACE", GLFW.GLFW_KEY_BACKSPACE),
            Map.entry("DELETE", GLFW.GLFW_KEY_DELETE), Map.entry("LEFT", GLFW.GLFW_KEY_LEFT),
            Map.entry("RIGHT", GLFW.GLFW_KEY_RIGHT), Map.entry("UP", GLFW.GLFW_KEY_UP),
            Map.entry("DOWN", GLFW.GLFW_KEY_DOWN), Map.entry("HOME", GLFW.GLFW_KEY_HOME),
            Map.entry("END", GLFW.GLFW_KEY_END), Map.entry("SPACE", GLFW.GLFW_KEY_SPACE),
            Map.entry("KP_ENTER", GLFW.GLFW_KEY_KP_ENTER), Map.entry("F1", GLFW.GLFW_KEY_F1),
            Map.entry("F3", GLFW.GLFW_KEY_F3));

    /**
     * Host side: the GLFW key code for a key name as GLFW spells it after "GLFW_KEY_" (a letter or digit,
     * or ESCAPE, ENTER, TAB, BACKSPACE, DELETE, LEFT, RIGHT, UP, DOWN, HOME, END, SPACE, KP_ENTER, F1, F3;
     * any case), or GLFW_KEY_UNKNOWN.
     */
    public static int keyCode(String name) {
        String upper = name.toUpperCase(Locale.ROOT);
        if (upper.length() == 1) {
            int code = keyCode(upper.charAt(0));
            if (code != GLFW.GLFW_KEY_UNKNOWN) return code;
        }
        return NAMED.getOrDefault(upper, GLFW.GLFW_KEY_UNKNOWN);
    }

    /** Host side: the key code a typed character comes with (letters, digits, space), else unknown. */
    public static int keyCode(char typed) {
        char c = Character.toUpperCase(typed);
        if (c >= 'A' && c <= 'Z') return GLFW.GLFW_KEY_A + (c - 'A');
        if (c >= '0' && c <= '9') return GLFW.GLFW_KEY_0 + (c - '0');
        if (c == ' ') return GLFW.GLFW_KEY_SPACE;
        return GLFW.GLFW_KEY_UNKNOWN;
    }
}
