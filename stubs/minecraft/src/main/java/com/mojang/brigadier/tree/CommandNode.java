// Stand-in for Brigadier's CommandNode: only what SkyWorlds and the stand-in call.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private final Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) { this.command = command; this.requirement = requirement; }

    public abstract String getName();

    public Command<S> getCommand() { return command; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public CommandNode<S> getChild(String name) { return children.get(name); }
    public boolean canUse(S source) { return requirement.test(source); }
    /**
     * Here a same-named child replaces the old subtree; Brigadier merges the new children and
     * command into the old node.
     */
    public void addChild(CommandNode<S> node) { children.put(node.getName(), node); }

    public abstract void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException;
}
