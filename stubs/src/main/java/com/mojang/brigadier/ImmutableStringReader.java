// Stand-in for Brigadier's com.mojang.brigadier.ImmutableStringReader: read-only view of a StringReader
// (what exceptions take their input and cursor from).
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();

    int getTotalLength();

    boolean canRead();
}
