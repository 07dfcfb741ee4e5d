// Stand-in for Minecraft 1.21.1 (not served by any registry here): the players online and the operators.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public void op(GameProfile profile) {
        operators.add(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return operators.contains(profile.getId());
    }
}
