// Replacement for Brigadier's CommandDispatcher: parses a typed line against the registered tree, runs it, suggests.
package com.mojang.brigadier;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    /**
     * Brigadier's register builds the node and returns a LiteralCommandNode; this one returns the
     * builder unbuilt.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(Arrays.asList(input.split(" ", -1)), arguments);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        Map<String, Object> arguments = new HashMap<>();
        try {
            List<String> typed = start == 0 ? List.of() : Arrays.asList(input.substring(0, start - 1).split(" ", -1));
            ArgumentBuilder<S, ?> node = walk(typed, arguments);
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                child.listSuggestions(new CommandContext<>(source, arguments), builder);
            }
        } catch (CommandSyntaxException e) {
            // what is typed before the last word is no command: nothing to suggest
        }
        return builder.buildFuture();
    }

    private ArgumentBuilder<S, ?> walk(List<String> tokens, Map<String, Object> arguments) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        for (String token : tokens) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command: " + String.join(" ", tokens));
            // Brigadier prefers a literal that matches over any argument and weighs every child
            // that parses; here the first child that parses wins, in registration order, and if
            // none does, the last exception thrown is rethrown.
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                try {
                    if (child.parse(token, arguments)) {
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) {
                throw error;
            }
            node = next;
        }
        return node;
    }
}
