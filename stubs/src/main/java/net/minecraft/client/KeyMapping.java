// Stand-in for Minecraft's net.minecraft.client.KeyMapping: a named key binding. Presses the host
// sends (click/set) are counted per bound key and taken back with consumeClick, as in the game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        ALL.put(name, this);
    }

    /** Takes one queued press; false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return isDown;
    }

    public boolean matches(int keyCode, int scanCode) {
        if (keyCode == InputConstants.UNKNOWN.getValue()) {
            return key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode;
        }
        return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    /** Host side: a press of the key reaches every mapping bound to it. */
    public static void click(InputConstants.Key pressed) {
        for (KeyMapping mapping : bound(pressed)) {
            mapping.clickCount++;
        }
    }

    /** Host side: the key went down or up. */
    public static void set(InputConstants.Key pressed, boolean down) {
        for (KeyMapping mapping : bound(pressed)) {
            mapping.isDown = down;
        }
    }

    private static List<KeyMapping> bound(InputConstants.Key pressed) {
        List<KeyMapping> out = new ArrayList<>();
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key.equals(pressed)) {
                out.add(mapping);
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return name + "=" + key.getValue();
    }
}
