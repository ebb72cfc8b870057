// Stand-in for Brigadier's CommandContext.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, ParsedArgument<S, ?>> arguments;

    public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments) {
        this.source = source; this.arguments = arguments;
    }

    public S getSource() { return source; }

    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // A primitive class such as int.class always fails here; Brigadier maps it to its wrapper
        // first.
        if (!clazz.isInstance(argument.getResult())) throw new IllegalArgumentException("Argument '" + name + "' is defined as " + argument.getResult().getClass().getSimpleName() + ", not " + clazz);
        return clazz.cast(argument.getResult());
    }
}
