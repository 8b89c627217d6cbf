// Stand-in for Minecraft's net.minecraft.network.chat.ClickEvent: what clicking a piece of chat
// text does (run or suggest a command, open a URL, ...).
package net.minecraft.network.chat;

import java.util.Locale;
import java.util.Objects;

import net.minecraft.util.StringRepresentable;

/**
 * Minecraft's ClickEvent.Action also marks which actions a server may send; this stub has no such
 * flag.
 */
public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClickEvent other && action == other.action && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + action + ", value='" + value + "'}";
    }

    public enum Action implements StringRepresentable {
        OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
