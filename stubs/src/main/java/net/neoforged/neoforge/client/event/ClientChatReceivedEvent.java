// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ClientChatReceivedEvent: a chat message reached
// the client; handlers may replace it (setMessage) or cancel it (not shown). System is a message from the
// server itself, shown in chat or, when isOverlay(), on the action bar.
package net.neoforged.neoforge.client.event;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ClientChatReceivedEvent extends Event implements ICancellableEvent {
    private Component message;
    private final UUID sender;

    public ClientChatReceivedEvent(Component message, UUID sender) {
        this.message = message;
        this.sender = sender;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public UUID getSender() {
        return sender;
    }

    public static class System extends ClientChatReceivedEvent {
        private static final UUID SYSTEM = new UUID(0L, 0L);

        private final boolean overlay;

        public System(Component message, boolean overlay) {
            super(message, SYSTEM);
            this.overlay = overlay;
        }

        public boolean isOverlay() {
            return overlay;
        }
    }
}
