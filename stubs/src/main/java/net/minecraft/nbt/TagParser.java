// Stand-in for Minecraft's net.minecraft.nbt.TagParser: reads SNBT (what Tag.toString() writes)
// back into tags. Typed numbers by suffix (1b 1s 1 1L 1.5f 1.5d, a bare decimal is a double,
// true/false are bytes), quoted or bare strings, lists, compounds and [B;..] [I;..] [L;..] arrays.
package net.minecraft.nbt;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern DOUBLE_NO_SUFFIX = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern NON_FINITE = Pattern.compile("(NaN|-?Infinity)([fd])");

    private final String input;
    private int cursor;

    private TagParser(String input) {
        this.input = input;
    }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        parser.skipWhitespace();
        CompoundTag tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.cursor < text.length()) {
            throw parser.error("Unexpected trailing data");
        }
        return tag;
    }

    private Tag readValue() throws CommandSyntaxException {
        skipWhitespace();
        if (cursor >= input.length()) {
            throw error("Expected value");
        }
        char c = input.charAt(cursor);
        if (c == '{') {
            return readCompound();
        }
        if (c == '[') {
            return readListOrArray();
        }
        if (c == '"' || c == '\'') {
            return StringTag.valueOf(readQuoted());
        }
        String token = readUnquoted();
        if (token.isEmpty()) {
            throw error("Expected value");
        }
        return typed(token);
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipWhitespace();
        if (peek() == '}') {
            cursor++;
            return tag;
        }
        while (true) {
            skipWhitespace();
            char c = peek();
            String key = c == '"' || c == '\'' ? readQuoted() : readUnquoted();
            // After a comma a key is required, so "{a:1,}" fails here with "Expected key";
            // Minecraft's parser stops at the closing brace and accepts it.
            if (key.isEmpty()) {
                throw error("Expected key");
            }
            skipWhitespace();
            expect(':');
            tag.put(key, readValue());
            skipWhitespace();
            if (peek() == ',') {
                cursor++;
                continue;
            }
            expect('}');
            return tag;
        }
    }

    private Tag readListOrArray() throws CommandSyntaxException {
        if (cursor + 2 < input.length() && input.charAt(cursor + 2) == ';'
                && "BIL".indexOf(input.charAt(cursor + 1)) >= 0) {
            return readArray();
        }
        expect('[');
        ListTag list = new ListTag();
        skipWhitespace();
        if (peek() == ']') {
            cursor++;
            return list;
        }
        while (true) {
            int start = cursor;
            Tag element = readValue();
            if (!list.isEmpty() && list.getElementType() != element.getId()) {
                cursor = start;
                throw error("Can't insert " + element.getId() + " into list of " + list.getElementType());
            }
            list.add(element);
            skipWhitespace();
            // A comma must be followed by a value, so "[1,]" fails here; Minecraft accepts the
            // trailing comma.
            if (peek() == ',') {
                cursor++;
                continue;
            }
            expect(']');
            return list;
        }
    }

    private Tag readArray() throws CommandSyntaxException {
        char kind = input.charAt(cursor + 1);
        cursor += 3;
        List<Tag> values = new ArrayList<>();
        skipWhitespace();
        if (peek() != ']') {
            while (true) {
                int start = cursor;
                Tag element = readValue();
                boolean fits = switch (kind) {
                    case 'B' -> element instanceof ByteTag;
                    case 'I' -> element instanceof IntTag;
                    default -> element instanceof LongTag;
                };
                if (!fits) {
                    cursor = start;
                    throw error("Can't insert " + element.getId() + " into " + kind + " array");
                }
                values.add(element);
                skipWhitespace();
                // As with lists, "[I;1,]" fails here, while Minecraft accepts it.
                if (peek() != ',') {
                    break;
                }
                cursor++;
            }
        }
        expect(']');
        return switch (kind) {
            case 'B' -> {
                byte[] data = new byte[values.size()];
                for (int i = 0; i < data.length; i++) data[i] = ((ByteTag) values.get(i)).getAsByte();
                yield new ByteArrayTag(data);
            }
            case 'I' -> new IntArrayTag(values.stream().mapToInt(t -> ((IntTag) t).getAsInt()).toArray());
            default -> new LongArrayTag(values.stream().mapToLong(t -> ((LongTag) t).getAsLong()).toArray());
        };
    }

    private static Tag typed(String token) {
        try {
            if (FLOAT.matcher(token).matches()) return FloatTag.valueOf(Float.parseFloat(cut(token)));
            if (BYTE.matcher(token).matches()) return ByteTag.valueOf(Byte.parseByte(cut(token)));
            if (LONG.matcher(token).matches()) return LongTag.valueOf(Long.parseLong(cut(token)));
            if (SHORT.matcher(token).matches()) return ShortTag.valueOf(Short.parseShort(cut(token)));
            if (INT.matcher(token).matches()) return IntTag.valueOf(Integer.parseInt(token));
            if (DOUBLE.matcher(token).matches()) return DoubleTag.valueOf(Double.parseDouble(cut(token)));
            if (DOUBLE_NO_SUFFIX.matcher(token).matches()) return DoubleTag.valueOf(Double.parseDouble(token));
        } catch (NumberFormatException e) {
            return StringTag.valueOf(token);
        }
        // Minecraft's TagParser has no such case and keeps NaNd or Infinityf as strings. Here they
        // become numbers, matching what DoubleTag and FloatTag write for non-finite values.
        var nonFinite = NON_FINITE.matcher(token);
        if (nonFinite.matches()) {
            double value = Double.parseDouble(nonFinite.group(1));
            return nonFinite.group(2).equals("f") ? FloatTag.valueOf((float) value) : DoubleTag.valueOf(value);
        }
        if (token.equalsIgnoreCase("true")) return ByteTag.valueOf(true);
        if (token.equalsIgnoreCase("false")) return ByteTag.valueOf(false);
        return StringTag.valueOf(token);
    }

    private static String cut(String token) {
        return token.substring(0, token.length() - 1);
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = input.charAt(cursor++);
        StringBuilder out = new StringBuilder();
        while (cursor < input.length()) {
            char c = input.charAt(cursor++);
            if (c == '\\') {
                if (cursor >= input.length()) {
                    break;
                }
                char escaped = input.charAt(cursor++);
                // Each of the three escapes is accepted whichever quote opened the string.
                // Brigadier's reader, used by Minecraft, allows only the backslash and the opening
                // quote, so 'a\"b' fails there.
                if (escaped != '\\' && escaped != '"' && escaped != '\'') {
                    cursor--;
                    throw error("Invalid escape sequence '\\" + escaped + "' in quoted string");
                }
                out.append(escaped);
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    private String readUnquoted() {
        int start = cursor;
        while (cursor < input.length() && isUnquotedChar(input.charAt(cursor))) {
            cursor++;
        }
        return input.substring(start, cursor);
    }

    private static boolean isUnquotedChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private char peek() {
        return cursor < input.length() ? input.charAt(cursor) : '\0';
    }

    private void expect(char c) throws CommandSyntaxException {
        skipWhitespace();
        if (peek() != c) {
            throw error("Expected '" + c + "'");
        }
        cursor++;
    }

    private void skipWhitespace() {
        while (cursor < input.length() && Character.isWhitespace(input.charAt(cursor))) {
            cursor++;
        }
    }

    /**
     * Plain-text messages; Minecraft reports translatable ones, so the message text differs.
     */
    private CommandSyntaxException error(String text) {
        Message message = new LiteralMessage(text);
        return new CommandSyntaxException(new SimpleCommandExceptionType(message), message, input, cursor);
    }
}
