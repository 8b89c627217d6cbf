// Stand-in for Brigadier's com.mojang.brigadier.context.SuggestionContext: the node whose children
// complete the input at a cursor, and where the completed word starts.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public record SuggestionContext<S>(CommandNode<S> parent, int startPos) {
}
