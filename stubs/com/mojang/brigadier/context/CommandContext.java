// Stand-in for Mojang's brigadier (not served by any registry here): only what the mod and the stand-in host call.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = Map.copyOf(arguments);
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object argument = arguments.get(name);
        if (argument == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        return clazz.cast(argument);
    }
}
