// Stand-in for Minecraft 1.21.1 (not served by any registry here): a command's source: replies go to whoever runs the command.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
    private final CommandSource source;
    private final MinecraftServer server;
    private final int permissionLevel;

    public CommandSourceStack(CommandSource source, MinecraftServer server, int permissionLevel) {
        this.source = source;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /**
     * allowLogging is ignored here; in the game it also echoes the message to other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        source.sendSystemMessage(message);
    }
}
