package net.elnerex.brassworksmissions.api.requirements;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;

/** Decides whether a mission may be offered to a player. */
public interface MissionAvailabilityRequirement {
    boolean test(ServerPlayer player, MissionRequirementContext context);

    /** An error message when the configured data can never be tested, else empty. */
    Optional<String> validate(MissionRequirementContext context);
}
