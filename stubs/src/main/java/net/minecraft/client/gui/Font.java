// Stand-in for Minecraft's net.minecraft.client.gui.Font: measures text as every character 6 px wide and
// a line 9 px high (no glyphs are drawn; GuiGraphics records the strings). Wrapping breaks at spaces
// and newlines as Minecraft's splitter does, cutting a word only when it alone is too wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(plain(text));
    }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int fits = Math.max(0, maxWidth / CHAR_WIDTH);
        if (text.codePointCount(0, text.length()) <= fits) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, fits));
    }

    /** The text wrapped into lines no wider than maxWidth. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        Style style = text.getStyle();
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            for (String line : wrap(paragraph, perLine)) {
                lines.add(FormattedCharSequence.forward(line, style));
            }
        }
        return lines;
    }

    private static List<String> wrap(String paragraph, int perLine) {
        List<String> lines = new ArrayList<>();
        int[] cps = paragraph.codePoints().toArray();
        int start = 0;
        while (cps.length - start > perLine) {
            int cut = -1;
            for (int i = start + perLine; i > start; i--) {
                if (cps[i] == ' ') {
                    cut = i;
                    break;
                }
            }
            if (cut < 0) {
                lines.add(new String(cps, start, perLine));
                start += perLine;
            } else {
                lines.add(new String(cps, start, cut - start));
                start = cut + 1;
            }
        }
        lines.add(new String(cps, start, cps.length - start));
        return lines;
    }

    /** The characters of a formatted sequence as plain text. */
    public static String plain(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }
}
