/*
 * Serializes the country browser list. For each CountryInfo it writes the identity, name, colour,
 * flag bytes, an optional capital marker, the stats block and the server flag, and read rebuilds
 * them in exactly that order.
 */
package com.ixvaria.network;

import com.ixvaria.IxvariaMod;
import com.ixvaria.country.CountryMarker;
import com.ixvaria.country.Flag;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Browser list of countries with their summary stats.
 */
public record CountriesPayload(List<CountryInfo> countries) implements CustomPacketPayload {
    public static final Type<CountriesPayload> TYPE = new Type<>(IxvariaMod.id("countries"));

    public static final StreamCodec<FriendlyByteBuf, CountriesPayload> STREAM_CODEC =
            CustomPacketPayload.codec(CountriesPayload::write, CountriesPayload::read);

    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(countries.size());
        for (CountryInfo country : countries) {
            buf.writeUUID(country.id());
            buf.writeUtf(country.name());
            buf.writeInt(country.color());
            buf.writeByteArray(country.flag());
            // The capital is nullable, so a boolean says whether CountryMarker's own encoding
            // follows; read passes null when it is false.
            buf.writeBoolean(country.capital() != null);
            if (country.capital() != null) country.capital().write(buf);

            buf.writeVarInt(country.stats().claims());
            buf.writeVarInt(country.stats().members());
            // Balance and worth go as VarLongs, which are short for small non-negative values; a
            // negative number still round-trips but takes the full ten bytes.
            buf.writeVarLong(country.stats().balance());
            buf.writeVarInt(country.stats().level());
            buf.writeVarLong(country.stats().worth());
            buf.writeVarInt(country.stats().power());
            buf.writeLong(country.stats().createdAt());
            buf.writeBoolean(country.stats().open());
            buf.writeBoolean(country.server());
        }
    }

    private static CountriesPayload read(FriendlyByteBuf buf) {
        int size = buf.readVarInt();
        List<CountryInfo> countries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Java evaluates constructor arguments left to right, which is what makes these nested
            // reads consume the fields in wire order. Reordering the arguments or the record
            // components would misread the stream. readByteArray rejects a flag longer than
            // Flag.SIZE bytes.
            countries.add(new CountryInfo(buf.readUUID(), buf.readUtf(), buf.readInt(),
                    buf.readByteArray(Flag.SIZE),
                    buf.readBoolean() ? CountryMarker.read(buf) : null,
                    new CountryInfo.Stats(buf.readVarInt(), buf.readVarInt(), buf.readVarLong(),
                            buf.readVarInt(), buf.readVarLong(), buf.readVarInt(),
                            buf.readLong(), buf.readBoolean()),
                    buf.readBoolean()));
        }
        return new CountriesPayload(countries);
    }

    @Override
    public Type<CountriesPayload> type() {
        return TYPE;
    }
}
