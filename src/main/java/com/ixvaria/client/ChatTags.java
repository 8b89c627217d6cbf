/*
 * Decides whether "[Country] " chat prefixes are visible, and hides them by rebuilding the chat
 * component tree. The tag set is built from the client's known country names. Any sibling whose
 * whole content is one of those tags is dropped, and style, translation keys and fallbacks are
 * kept.
 */
package com.ixvaria.client;

import com.ixvaria.admin.ServerSetting;
import com.ixvaria.network.CountryInfo;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/** Strips {@code [Country]} chat tags when they are hidden. */
public final class ChatTags {
    private ChatTags() {}

    public static boolean shown() {
        // Tags show only when the server setting equals 1 and the client option is on. Either one
        // alone hides them.
        return ClientServerSettings.getInt(ServerSetting.CHAT_TAGS) == 1 && ClientSettings.showChatTags();
    }

    /** The message as it should be displayed; unchanged when tags are shown. */
    public static Component filter(Component message) {
        if (shown()) {
            return message;
        }
        Set<String> tags = new HashSet<>();
        for (CountryInfo country : ClientNations.countries()) {
            // For a country named "Aurel" this gives "[Aurel] ", trailing space included, so a
            // bare "[Aurel]" text node is not matched.
            tags.add("[" + country.name() + "] ");
        }
        // With no known countries there is nothing to strip, so the original object is returned.
        return tags.isEmpty() ? message : strip(message, tags);
    }

    /** Copies the component recursively, dropping siblings that are exactly a country tag. */
    private static Component strip(Component component, Set<String> tags) {
        MutableComponent copy;
        if (component.getContents() instanceof TranslatableContents translatable) {
            // The args array is cloned so that stripping nested components never changes the
            // original message.
            Object[] args = translatable.getArgs().clone();
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Component arg) {
                    args[i] = strip(arg, tags);
                }
            }
            copy = Component.translatableWithFallback(translatable.getKey(), translatable.getFallback(), args);
        } else {
            copy = MutableComponent.create(component.getContents());
        }
        copy.setStyle(component.getStyle());
        for (Component sibling : component.getSiblings()) {
            // Only siblings are tested, so a tag that is the root itself or a translation argument
            // stays in place.
            if (!isTag(sibling, tags)) {
                copy.append(strip(sibling, tags));
            }
        }
        return copy;
    }

    private static boolean isTag(Component component, Set<String> tags) {
        // A tag node with its own children is kept, so that those children are not lost along with
        // it.
        return component.getSiblings().isEmpty()
                && component.getContents() instanceof PlainTextContents text
                && tags.contains(text.text());
    }
}
