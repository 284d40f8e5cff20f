// Stand-in for Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandDispatcher<S> {
    /** A quoted phrase (group 1) or a word. */
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|\\S+");
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = walk(input, context);
        if (node == null || node.command == null) {
            // Unknown or incomplete input throws IllegalArgumentException here, whereas Brigadier
            // throws CommandSyntaxException.
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.command.run(context);
    }

    @SuppressWarnings("unchecked")
    public List<String> complete(String input, S source) {
        String partial = input.substring(input.lastIndexOf(' ') + 1);
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = walk(input.substring(0, input.length() - partial.length()), context);
        List<String> result = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node == null ? List.<ArgumentBuilder<S, ?>>of() : node.arguments) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.literal.startsWith(partial)) {
                result.add(literal.literal);
            } else if (child instanceof RequiredArgumentBuilder<?, ?> argument && argument.suggestionsProvider != null) {
                SuggestionProvider<S> provider = (SuggestionProvider<S>) argument.suggestionsProvider;
                // The builder here carries no input or start position, unlike Brigadier's, so a
                // provider cannot narrow its suggestions to the typed prefix.
                result.addAll(provider.getSuggestions(context, new SuggestionsBuilder()).join());
            }
        }
        result.sort(null);
        return result;
    }

    /** Follows the words from the root, a literal before an argument; null where none matches. */
    private ArgumentBuilder<S, ?> walk(String input, CommandContext<S> context) {
        ArgumentBuilder<S, ?> node = root;
        Matcher word = WORD.matcher(input);
        while (node != null && word.find()) {
            String text = word.group(1) != null ? word.group(1) : word.group();
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : node.arguments) {
                if (child instanceof LiteralArgumentBuilder<?> literal ? literal.literal.equals(text) : next == null) {
                    next = child;
                }
            }
            if (next instanceof RequiredArgumentBuilder<?, ?> argument) {
                if (((StringArgumentType) argument.type).greedy()) {
                    text = input.substring(word.start());
                    word.region(input.length(), input.length());
                } else if (word.group(1) == null && !text.matches("[\\w.+-]+")) {
                    next = null;
                }
                context.arguments.put(argument.name, text);
            }
            node = next;
        }
        return node;
    }
}
