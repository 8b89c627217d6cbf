package com.ixvaria.network;

import com.ixvaria.IxvariaMod;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * A button press, or a submitted text field, from the menu.
 *
 * <p>Actions carry a kind plus whatever arguments they need.
 */
public record MenuActionPayload(
        MenuAction action,
        String text,
        Optional<UUID> target,
        long value
) implements CustomPacketPayload {

    public static final Type<MenuActionPayload> TYPE =
            new Type<>(IxvariaMod.id("menu_action"));

    /** Upper bound on the length of the text field on the wire. */
    private static final int MAX_TEXT = 4096;

    public static final StreamCodec<FriendlyByteBuf, MenuActionPayload> STREAM_CODEC =
            CustomPacketPayload.codec(MenuActionPayload::write, MenuActionPayload::read);

    /**
     * The field order must match read exactly: action, text, presence flag, optional UUID, value.
     */
    private void write(FriendlyByteBuf buf) {
        buf.writeEnum(action);
        // Both sides use MAX_TEXT, and read rejects any longer string.
        buf.writeUtf(text, MAX_TEXT);
        buf.writeBoolean(target.isPresent());
        target.ifPresent(buf::writeUUID);
        buf.writeLong(value);
    }

    private static MenuActionPayload read(FriendlyByteBuf buf) {
        MenuAction action = buf.readEnum(MenuAction.class);
        String text = buf.readUtf(MAX_TEXT);
        // The presence flag comes before the UUID; with no target, no UUID bytes follow.
        Optional<UUID> target = buf.readBoolean() ? Optional.of(buf.readUUID()) : Optional.empty();
        return new MenuActionPayload(action, text, target, buf.readLong());
    }

    @Override
    public Type<MenuActionPayload> type() {
        return TYPE;
    }
}
