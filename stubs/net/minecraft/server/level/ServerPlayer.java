// Stand-in for Minecraft 1.21.1 (not served by any registry here): a player on the server; what is sent to it goes to its connection.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.function.Consumer;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    private final Consumer<Component> connection;
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayer(MinecraftServer server, GameProfile gameProfile, Consumer<Component> connection) {
        super(gameProfile);
        this.server = server;
        this.connection = connection;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    @Override
    public void sendSystemMessage(Component message) {
        connection.accept(message);
    }

    /** Operators run commands at permission level 4, other players at 0. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server, server.getPlayerList().isOp(getGameProfile()) ? 4 : 0);
    }
}
