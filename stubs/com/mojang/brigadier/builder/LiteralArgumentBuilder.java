// Replacement for Brigadier's LiteralArgumentBuilder: a node matched by its exact name.
package com.mojang.brigadier.builder;

import java.util.Map;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) { this.literal = literal; }

    @Override
    protected LiteralArgumentBuilder<S> getThis() { return this; }

    @Override
    public boolean parse(String word, Map<String, Object> parsed) { return literal.equals(word); }

    @Override
    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (literal.startsWith(builder.getRemaining().toLowerCase())) {
            builder.suggest(literal);
        }
    }
}
