/*
 * Gives the craft-item mission type its fixed id, the only member a MissionType subclass must
 * supply.
 */
package net.elnerex.brassworksmissions.missions.types.vanilla;

import net.elnerex.brassworksmissions.missions.types.MissionType;

public class CraftItemMissionType extends MissionType {
    /**
     * Static, so every instance reports this same id.
     */
    private static final String ID = "brassworksmissions:craft_item";
    @Override
    public String getId() {
        return ID;
    }
}
