/*
 * Sends the client the server setting values as strings, together with the currency name, whether
 * the player is an admin, and an AdminInfo block. write and read handle the fields in the same
 * order.
 */
package com.ixvaria.network;

import com.ixvaria.IxvariaMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server setting values, the currency name and admin info, as sent to the client. */
public record ServerSettingsPayload(
        boolean admin,
        List<String> values,
        String currencyName,
        AdminInfo info
) implements CustomPacketPayload {

    public static final Type<ServerSettingsPayload> TYPE =
            new Type<>(IxvariaMod.id("server_settings"));

    public static final StreamCodec<FriendlyByteBuf, ServerSettingsPayload> STREAM_CODEC =
            CustomPacketPayload.codec(ServerSettingsPayload::write, ServerSettingsPayload::read);

    private void write(FriendlyByteBuf buf) {
        buf.writeBoolean(admin);
        // The count comes first so that read knows how many strings follow. read also uses it to
        // size its list.
        buf.writeVarInt(values.size());
        values.forEach(buf::writeUtf);
        buf.writeUtf(currencyName);
        info.write(buf);
    }

    private static ServerSettingsPayload read(FriendlyByteBuf buf) {
        boolean admin = buf.readBoolean();
        int count = buf.readVarInt();
        List<String> values = new ArrayList<>(count);
        for (int i = 0; i < count; i++) values.add(buf.readUtf());
        // Java evaluates the arguments left to right, so the currency name is read before
        // AdminInfo. This matches the order in write.
        return new ServerSettingsPayload(admin, values, buf.readUtf(), AdminInfo.read(buf));
    }

    @Override
    public Type<ServerSettingsPayload> type() {
        return TYPE;
    }
}
