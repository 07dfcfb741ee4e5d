/*
 * Maps requirement type strings to requirement instances in a concurrent map, so registration and
 * lookup may run on different threads; registering a type again replaces the earlier entry, and an
 * unknown type returns null.
 */
package net.elnerex.brassworksmissions.api.requirements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

public final class MissionRequirementRegistry {
    private static final Map<String, MissionAvailabilityRequirement> REQUIREMENTS = new ConcurrentHashMap<>();

    private MissionRequirementRegistry() {}

    public static void register(String type, MissionAvailabilityRequirement requirement) {
        REQUIREMENTS.put(type, requirement);
    }

    @Nullable
    public static MissionAvailabilityRequirement get(String type) {
        return REQUIREMENTS.get(type);
    }
}
