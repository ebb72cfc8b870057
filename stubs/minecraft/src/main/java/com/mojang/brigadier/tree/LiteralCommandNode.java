// Stand-in for Brigadier's LiteralCommandNode.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) { super(command, requirement); this.literal = literal; }

    @Override public String getName() { return literal; }

    /**
     * Matches like Brigadier, but Brigadier also adds the node to the context with withNode here,
     * which this stub never does.
     */
    @Override public void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException {
        int end = reader.getCursor() + literal.length();
        if (!reader.canRead(literal.length()) || !reader.getString().startsWith(literal, reader.getCursor())
                || end < reader.getString().length() && reader.getString().charAt(end) != ' ') {
            throw new CommandSyntaxException("Expected literal " + literal);
        }
        reader.setCursor(end);
    }
}
