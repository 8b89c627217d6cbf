/*
 * Converts one country map marker two ways: to and from an NBT compound for saving, and to and
 * from a network buffer for sending. The buffer carries no keys, so read must take the fields in
 * the same order write puts them: name, x, z, dimension, symbol.
 */
package com.ixvaria.country;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

/** A named map marker of a country: a position in a dimension and a symbol. */
public record CountryMarker(String name, int x, int z, String dimension, MarkerSymbol symbol) {

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("name", this.name);
        tag.putInt("x", this.x);
        tag.putInt("z", this.z);
        tag.putString("dimension", this.dimension);
        // The symbol is stored by its constant name, which load hands back to MarkerSymbol.byName.
        tag.putString("symbol", this.symbol.name());
        return tag;
    }

    public static CountryMarker load(CompoundTag tag) {
        return new CountryMarker(tag.getString("name"), tag.getInt("x"), tag.getInt("z"),
                tag.getString("dimension"), MarkerSymbol.byName(tag.getString("symbol")));
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeUtf(this.name);
        buf.writeInt(this.x);
        buf.writeInt(this.z);
        buf.writeUtf(this.dimension);
        // writeEnum sends the constant's ordinal, so both sides need the same MarkerSymbol order.
        buf.writeEnum(this.symbol);
    }

    public static CountryMarker read(FriendlyByteBuf buf) {
        return new CountryMarker(buf.readUtf(), buf.readInt(), buf.readInt(), buf.readUtf(), buf.readEnum(MarkerSymbol.class));
    }
}
