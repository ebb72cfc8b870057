// Stand-in for Brigadier's CommandContextBuilder.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private final S source;
    private Command<S> command;

    public CommandContextBuilder(S source) { this.source = source; }

    public S getSource() { return source; }
    public Map<String, ParsedArgument<S, ?>> getArguments() { return arguments; }
    public List<ParsedCommandNode<S>> getNodes() { return nodes; }
    public Command<S> getCommand() { return command; }

    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) { arguments.put(name, argument); return this; }
    public CommandContextBuilder<S> withNode(CommandNode<S> node) {
        nodes.add(new ParsedCommandNode<>(node));
        command = node.getCommand();
        return this;
    }
    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        return copy;
    }
    /**
     * The context gets only the source, the input and a copy of the arguments, while Brigadier's
     * also gets the command, nodes, range and child context.
     */
    public CommandContext<S> build(String input) { return new CommandContext<>(source, input, Map.copyOf(arguments)); }
}
