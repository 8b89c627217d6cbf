// Stand-in for Minecraft's net.minecraft.network.chat.Component: a text tree (contents, style,
// siblings). getString() is the plain text: translation keys resolved through the lang files
// (net.minecraft.locale.Language) with their arguments filled in, siblings appended. Serializer
// gives the JSON text form (used on the wire and in item NBT).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends Message {
    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(getContents().plainText());
        for (Component sibling : getSiblings()) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    default MutableComponent plainCopy() {
        return MutableComponent.create(getContents());
    }

    default MutableComponent copy() {
        return new MutableComponent(getContents(), new ArrayList<>(getSiblings()), getStyle());
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(PlainTextContents.create(text));
    }

    static MutableComponent empty() {
        return MutableComponent.create(PlainTextContents.EMPTY);
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.create(new TranslatableContents(key, null, TranslatableContents.NO_ARGS));
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, null, args));
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return MutableComponent.create(new TranslatableContents(key, fallback, TranslatableContents.NO_ARGS));
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, fallback, args));
    }

    /**
     * The JSON text form of a component: text or translate/fallback/with, the style fields
     * (color, bold, italic, underlined, strikethrough, obfuscated, insertion, clickEvent,
     * hoverEvent show_text) and extra (the siblings). Reads back into an equal component.
     */
    final class Serializer {
        private Serializer() {}

        /**
         * Ignores registries, and always writes a JSON object, even for unstyled plain text with
         * no siblings, which Minecraft writes as a bare JSON string.
         */
        public static String toJson(Component component, HolderLookup.Provider registries) {
            return toJson(component).toString();
        }

        /**
         * Ignores registries and accepts only a JSON object: a bare string or an array throws
         * here, while Minecraft reads a string as literal text and an array as its first element
         * with the rest appended.
         */
        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            return fromJson(JsonParser.parseString(json));
        }

        private static JsonObject toJson(Component component) {
            JsonObject json = new JsonObject();
            ComponentContents contents = component.getContents();
            if (contents instanceof TranslatableContents translatable) {
                json.addProperty("translate", translatable.getKey());
                if (translatable.getFallback() != null) {
                    json.addProperty("fallback", translatable.getFallback());
                }
                if (translatable.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : translatable.getArgs()) {
                        with.add(argToJson(arg));
                    }
                    json.add("with", with);
                }
            } else if (contents instanceof PlainTextContents plain) {
                json.addProperty("text", plain.text());
            } else {
                json.addProperty("text", contents.plainText());
            }
            Style style = component.getStyle();
            if (style.color != null) json.addProperty("color", style.color.serialize());
            if (style.bold != null) json.addProperty("bold", style.bold);
            if (style.italic != null) json.addProperty("italic", style.italic);
            if (style.underlined != null) json.addProperty("underlined", style.underlined);
            if (style.strikethrough != null) json.addProperty("strikethrough", style.strikethrough);
            if (style.obfuscated != null) json.addProperty("obfuscated", style.obfuscated);
            if (style.insertion != null) json.addProperty("insertion", style.insertion);
            if (style.clickEvent != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", style.clickEvent.getAction().getSerializedName());
                click.addProperty("value", style.clickEvent.getValue());
                json.add("clickEvent", click);
            }
            if (style.hoverEvent != null) {
                Component text = style.hoverEvent.getValue(HoverEvent.Action.SHOW_TEXT);
                if (text != null) {
                    JsonObject hover = new JsonObject();
                    hover.addProperty("action", HoverEvent.Action.SHOW_TEXT.getName());
                    hover.add("contents", toJson(text));
                    json.add("hoverEvent", hover);
                }
            }
            if (!component.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : component.getSiblings()) {
                    extra.add(toJson(sibling));
                }
                json.add("extra", extra);
            }
            return json;
        }

        private static JsonElement argToJson(Object arg) {
            if (arg instanceof Component c) return toJson(c);
            if (arg instanceof Number n) return new JsonPrimitive(n);
            if (arg instanceof Boolean b) return new JsonPrimitive(b);
            return new JsonPrimitive(String.valueOf(arg));
        }

        private static MutableComponent fromJson(JsonElement element) {
            JsonObject json = element.getAsJsonObject();
            MutableComponent component;
            if (json.has("translate")) {
                String fallback = json.has("fallback") ? json.get("fallback").getAsString() : null;
                Object[] args = TranslatableContents.NO_ARGS;
                if (json.has("with")) {
                    JsonArray with = json.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = argFromJson(with.get(i));
                    }
                }
                component = MutableComponent.create(new TranslatableContents(json.get("translate").getAsString(), fallback, args));
            } else {
                // Every object without translate is taken as text, so a keybind, score, selector
                // or nbt component fails here, though Minecraft reads it.
                component = Component.literal(json.get("text").getAsString());
            }
            Style style = Style.EMPTY;
            if (json.has("color")) style = style.withColor(parseColor(json.get("color").getAsString()));
            if (json.has("bold")) style = style.withBold(json.get("bold").getAsBoolean());
            if (json.has("italic")) style = style.withItalic(json.get("italic").getAsBoolean());
            if (json.has("underlined")) style = style.withUnderlined(json.get("underlined").getAsBoolean());
            if (json.has("strikethrough")) style = style.withStrikethrough(json.get("strikethrough").getAsBoolean());
            if (json.has("obfuscated")) style = style.withObfuscated(json.get("obfuscated").getAsBoolean());
            if (json.has("insertion")) style = style.withInsertion(json.get("insertion").getAsString());
            if (json.has("clickEvent")) {
                JsonObject click = json.getAsJsonObject("clickEvent");
                ClickEvent.Action action = ClickEvent.Action.valueOf(click.get("action").getAsString().toUpperCase(Locale.ROOT));
                style = style.withClickEvent(new ClickEvent(action, click.get("value").getAsString()));
            }
            // The hover action field is never read, so any hover event comes back as show_text,
            // whereas Minecraft keeps show_item and show_entity as such.
            if (json.has("hoverEvent")) {
                JsonObject hover = json.getAsJsonObject("hoverEvent");
                style = style.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, fromJson(hover.get("contents"))));
            }
            component.setStyle(style);
            if (json.has("extra")) {
                List<Component> siblings = new ArrayList<>();
                for (JsonElement sibling : json.getAsJsonArray("extra")) {
                    siblings.add(fromJson(sibling));
                }
                siblings.forEach(component::append);
            }
            return component;
        }

        private static Object argFromJson(JsonElement element) {
            if (!element.isJsonPrimitive()) {
                return fromJson(element);
            }
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) return primitive.getAsBoolean();
            if (primitive.isString()) return primitive.getAsString();
            String number = primitive.getAsNumber().toString();
            if (number.contains(".") || number.contains("e") || number.contains("E")) {
                return Double.parseDouble(number);
            }
            long value = Long.parseLong(number);
            return value == (int) value ? (Object) (int) value : (Object) value;
        }

        private static TextColor parseColor(String text) {
            if (text.startsWith("#")) {
                // A hex value above FFFFFF is cut to its low 24 bits by TextColor in this stub,
                // where Minecraft rejects it as out of range.
                return TextColor.fromRgb(Integer.parseInt(text.substring(1), 16));
            }
            ChatFormatting format = ChatFormatting.getByName(text);
            if (format == null || !format.isColor()) {
                throw new IllegalArgumentException("Unknown colour " + text);
            }
            return TextColor.fromLegacyFormat(format);
        }
    }
}
