/*
 * Pairs a mission id with its JSON data for requirement checks.
 */
package net.elnerex.brassworksmissions.api.requirements;

import com.google.gson.JsonElement;

import java.util.Map;

public record MissionRequirementContext(String missionId, Map<String, JsonElement> data) {
}
