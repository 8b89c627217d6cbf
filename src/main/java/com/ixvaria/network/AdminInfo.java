package com.ixvaria.network;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Admin-mode metadata: the active economy, the available economies, the permission handler,
 * and whether banner logos and the admin bypass tool are available.
 */
public record AdminInfo(String activeEconomy, List<String> availableEconomies,
                        String permissionHandler, boolean logo, boolean bypass) {

    /**
     * Empty defaults: available() returns false for every name, and both flags are off.
     */
    public static final AdminInfo NONE = new AdminInfo("", List.of(), "", false, false);

    public boolean available(String economy) {
        return availableEconomies.contains(economy);
    }

    /**
     * The field order here is the wire format, and read() must consume the fields in the same
     * order.
     */
    void write(FriendlyByteBuf buf) {
        buf.writeUtf(activeEconomy);
        buf.writeCollection(availableEconomies, FriendlyByteBuf::writeUtf);
        buf.writeUtf(permissionHandler);
        buf.writeBoolean(logo);
        buf.writeBoolean(bypass);
    }

    /**
     * Java evaluates the arguments left to right, so the reads follow the write order exactly.
     */
    static AdminInfo read(FriendlyByteBuf buf) {
        return new AdminInfo(buf.readUtf(), buf.readList(FriendlyByteBuf::readUtf), buf.readUtf(),
                buf.readBoolean(), buf.readBoolean());
    }
}
