// Stand-in for DataFixerUpper's com.mojang.serialization.MapCodec: the block codec Minecraft asks
// every block class for. Nothing here reads or writes blocks through codecs, so it only holds the
// value it stands for (DFU's unit codec).
package com.mojang.serialization;

import java.util.function.Supplier;

public final class MapCodec<A> {
    private final Supplier<A> factory;

    private MapCodec(Supplier<A> factory) {
        this.factory = factory;
    }

    public static <A> MapCodec<A> unit(Supplier<A> factory) {
        return new MapCodec<>(factory);
    }
}
