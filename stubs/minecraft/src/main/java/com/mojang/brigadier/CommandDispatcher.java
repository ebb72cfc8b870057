// Stand-in for Brigadier's CommandDispatcher: parses along the command tree and runs what was parsed.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source));
    }

    /** The deepest parse over the children that may be used; a full parse wins. */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, CommandContextBuilder<S> context) {
        ParseResults<S> best = null;
        int start = reader.getCursor(), failures = 0;
        // Every usable child is tried in insertion order and the deepest parse kept, while
        // Brigadier tries only the literal child matching the next word when there is one, else
        // the argument children.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            CommandContextBuilder<S> ctx = context.copy();
            StringReader r = new StringReader(reader.getString());
            r.setCursor(start);
            ParseResults<S> result;
            try {
                child.parse(r, ctx);
                if (r.canRead() && r.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                ctx.withNode(child);
                if (r.canRead()) {
                    r.skip();
                    result = parseNodes(child, r, ctx);
                } else {
                    result = new ParseResults<>(ctx, r, null);
                }
            } catch (CommandSyntaxException e) {
                r.setCursor(start);
                result = new ParseResults<>(context, r, e);
                // Two or more failures drop the error below, while Brigadier keeps each child's
                // error and execute throws it when exactly one exists.
                failures++;
            }
            if (best == null || result.getReader().getCursor() > best.getReader().getCursor()
                    || !result.getReader().canRead() && result.getException() == null) best = result;
            if (!best.getReader().canRead() && best.getException() == null) break;
        }
        // Where several children failed at once, no single error explains it.
        if (best == null || best.getException() != null && failures > 1) {
            StringReader r = new StringReader(reader.getString());
            r.setCursor(start);
            return new ParseResults<>(context, r, null);
        }
        return best;
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().canRead()) {
            if (parse.getException() != null) throw parse.getException();
            throw new CommandSyntaxException(parse.getContext().getNodes().isEmpty() ? "Unknown command" : "Incorrect argument for command");
        }
        Command<S> command = parse.getContext().getCommand();
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return command.run(parse.getContext().build(parse.getReader().getString()));
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }
}
