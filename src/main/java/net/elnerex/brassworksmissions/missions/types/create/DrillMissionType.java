/*
 * Drill mission type with id brassworksmissions:drill_block; all behaviour apart from the id comes
 * from CreateMissionType.
 */
package net.elnerex.brassworksmissions.missions.types.create;

public class DrillMissionType extends CreateMissionType<DrillMissionType> {
    private static final String ID = "brassworksmissions:drill_block";
    @Override
    public String getId() {
        return ID;
    }
}
