package com.ixvaria.network;

import com.ixvaria.IxvariaMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Menu state sent to the client; {@code open} also asks it to show the screen. */
public record MenuPayload(
        boolean open,
        Optional<CountryDetails> details,
        List<String> invites,
        boolean chatMode,
        boolean sidebar
) implements CustomPacketPayload {

    public static final Type<MenuPayload> TYPE =
            new Type<>(IxvariaMod.id("menu"));

    public static final StreamCodec<FriendlyByteBuf, MenuPayload> STREAM_CODEC =
            CustomPacketPayload.codec(MenuPayload::write, MenuPayload::read);

    /**
     * The field order must match read: open flag, optional details, invites, chat mode, sidebar.
     */
    private void write(FriendlyByteBuf buf) {
        buf.writeBoolean(open);
        buf.writeBoolean(details.isPresent());
        details.ifPresent(d -> d.write(buf));
        // The invite count goes first as a VarInt; read uses it to size the list and loop.
        buf.writeVarInt(invites.size());
        invites.forEach(buf::writeUtf);
        buf.writeBoolean(chatMode);
        buf.writeBoolean(sidebar);
    }

    private static MenuPayload read(FriendlyByteBuf buf) {
        boolean open = buf.readBoolean();
        Optional<CountryDetails> details = buf.readBoolean()
                ? Optional.of(CountryDetails.read(buf)) : Optional.empty();
        int count = buf.readVarInt();
        List<String> invites = new ArrayList<>(count);
        for (int i = 0; i < count; i++) invites.add(buf.readUtf());
        // Java evaluates arguments left to right, so chatMode is read before sidebar, in write
        // order.
        return new MenuPayload(open, details, invites, buf.readBoolean(), buf.readBoolean());
    }

    @Override
    public Type<MenuPayload> type() {
        return TYPE;
    }
}
