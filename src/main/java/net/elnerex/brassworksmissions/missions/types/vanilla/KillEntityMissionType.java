package net.elnerex.brassworksmissions.missions.types.vanilla;

import net.elnerex.brassworksmissions.missions.types.MissionType;

public class KillEntityMissionType extends MissionType {
    /**
     * Targets an entity, stored as its spawn egg.
     */
    private static final String ID = "brassworksmissions:kill_entity";
    @Override
    public String getId() {
        return ID;
    }
}
