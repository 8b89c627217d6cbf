// Stand-in for Minecraft's net.minecraft.commands.SharedSuggestionProvider: what a source offers for
// completion, and the filter that matches typed text against candidate names.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    Collection<String> getOnlinePlayerNames();

    /** Suggests each candidate that starts with the typed text, or has a word (after _ or .) that does. */
    static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String candidate : candidates) {
            if (matchesSubStr(remaining, candidate.toLowerCase(Locale.ROOT))) {
                builder.suggest(candidate);
            }
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
        return suggest(candidates::iterator, builder);
    }

    static boolean matchesSubStr(String input, String candidate) {
        int from = 0;
        while (!candidate.startsWith(input, from)) {
            int dot = candidate.indexOf('.', from);
            int underscore = candidate.indexOf('_', from);
            if (dot < 0 && underscore < 0) {
                return false;
            }
            from = (dot < 0 ? underscore : underscore < 0 ? dot : Math.min(dot, underscore)) + 1;
        }
        return true;
    }
}
