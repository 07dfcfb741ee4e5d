/*
 * Reads an advancement id from the mission's "advancement" data entry. validate rejects an entry
 * that is missing, not a string or not parsable. test passes only when the server knows that
 * advancement and the player's progress on it is done.
 */
package net.elnerex.brassworksmissions.missions;

import com.google.gson.JsonElement;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.elnerex.brassworksmissions.api.requirements.MissionAvailabilityRequirement;
import net.elnerex.brassworksmissions.api.requirements.MissionRequirementContext;

/** Offers a mission only to players who have completed the advancement named in its data. */
public final class AdvancementRequirement implements MissionAvailabilityRequirement {
    /**
     * Key under which the mod constructor registers this requirement.
     */
    public static final String TYPE = "brassworksmissions:advancement";

    @Override
    public boolean test(ServerPlayer player, MissionRequirementContext context) {
        AdvancementHolder advancement = player.getServer().getAdvancements().get(advancementId(context));
        // An id the server has no advancement for gives false rather than an error.
        return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    @Override
    public Optional<String> validate(MissionRequirementContext context) {
        return advancementId(context) == null
                ? Optional.of("advancement requirement needs a valid 'advancement' id")
                : Optional.empty();
    }

    @Nullable
    private static ResourceLocation advancementId(MissionRequirementContext context) {
        JsonElement value = context.data().get("advancement");
        // Only a JSON string is read: "minecraft:story/mine_stone" parses, while the number 5 or a
        // malformed string such as "Bad Id" gives null.
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                ? ResourceLocation.tryParse(value.getAsString()) : null;
    }
}
