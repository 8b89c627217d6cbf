package com.ixvaria.network;

import com.ixvaria.IxvariaMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Menu state sent to the client; {@code open} also asks it to show the screen. {@code countries}
 * are the countries the player can switch to, {@code canAdd} whether another may be added.
 */
public record MenuPayload(
        boolean open,
        Optional<CountryDetails> details,
        List<String> invites,
        boolean chatMode,
        boolean sidebar,
        List<Choice> countries,
        boolean canAdd
) implements CustomPacketPayload {

    /** A country the player belongs to or manages. */
    public record Choice(UUID id, String name, int color, boolean managed) {}

    public static final Type<MenuPayload> TYPE =
            new Type<>(IxvariaMod.id("menu"));

    public static final StreamCodec<FriendlyByteBuf, MenuPayload> STREAM_CODEC =
            CustomPacketPayload.codec(MenuPayload::write, MenuPayload::read);

    /**
     * The field order must match read: open flag, optional details, invites, chat mode, sidebar,
     * countries, can add.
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
        buf.writeVarInt(countries.size());
        for (Choice choice : countries) {
            buf.writeUUID(choice.id());
            buf.writeUtf(choice.name());
            buf.writeInt(choice.color());
            buf.writeBoolean(choice.managed());
        }
        buf.writeBoolean(canAdd);
    }

    private static MenuPayload read(FriendlyByteBuf buf) {
        boolean open = buf.readBoolean();
        Optional<CountryDetails> details = buf.readBoolean()
                ? Optional.of(CountryDetails.read(buf)) : Optional.empty();
        int count = buf.readVarInt();
        List<String> invites = new ArrayList<>(count);
        for (int i = 0; i < count; i++) invites.add(buf.readUtf());
        boolean chatMode = buf.readBoolean();
        boolean sidebar = buf.readBoolean();
        int choices = buf.readVarInt();
        List<Choice> countries = new ArrayList<>(choices);
        // Java evaluates arguments left to right, so each field is read in write order.
        for (int i = 0; i < choices; i++) {
            countries.add(new Choice(buf.readUUID(), buf.readUtf(), buf.readInt(), buf.readBoolean()));
        }
        return new MenuPayload(open, details, invites, chatMode, sidebar, countries, buf.readBoolean());
    }

    @Override
    public Type<MenuPayload> type() {
        return TYPE;
    }
}
