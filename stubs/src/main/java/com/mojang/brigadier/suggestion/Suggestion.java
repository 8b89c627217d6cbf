// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestion: one completion text and the span
// of input it replaces.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public record Suggestion(StringRange range, String text) {
    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    /** The same completion over a wider span (the parts of the input it now also covers kept). */
    public Suggestion expand(String command, StringRange wider) {
        if (wider.equals(range)) {
            return this;
        }
        StringBuilder result = new StringBuilder();
        if (wider.getStart() < range.getStart()) {
            result.append(command, wider.getStart(), range.getStart());
        }
        result.append(text);
        if (wider.getEnd() > range.getEnd()) {
            result.append(command, range.getEnd(), wider.getEnd());
        }
        return new Suggestion(wider, result.toString());
    }
}
