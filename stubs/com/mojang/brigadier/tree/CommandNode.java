// Stand-in for Mojang's brigadier (not served by any registry here): only what the mod and the stand-in host call.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Command<S> command;
    private final Predicate<S> requirement;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** Literals come before arguments, as brigadier tries them. */
    public Collection<CommandNode<S>> getChildren() {
        Collection<CommandNode<S>> ordered = new ArrayList<>();
        children.values().stream().filter(child -> child instanceof LiteralCommandNode).forEach(ordered::add);
        children.values().stream().filter(child -> !(child instanceof LiteralCommandNode)).forEach(ordered::add);
        return ordered;
    }

    public void addChild(CommandNode<S> node) {
        children.put(node.getName(), node);
    }

    public abstract String getName();

    /** Reads this node's text at the reader's cursor, storing an argument's value under its name. */
    public abstract void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;
}
