// Stand-in for Minecraft's net.minecraft.util.FormattedCharSink: takes the code points of a
// FormattedCharSequence.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int index, Style style, int codePoint);
}
