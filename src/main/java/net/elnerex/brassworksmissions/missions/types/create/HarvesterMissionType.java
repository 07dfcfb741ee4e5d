/*
 * Harvest mission type with id brassworksmissions:harvest; it is not among the recipe types that
 * diagnostics check.
 */
package net.elnerex.brassworksmissions.missions.types.create;

public class HarvesterMissionType extends CreateMissionType<HarvesterMissionType> {
    private static final String ID = "brassworksmissions:harvest";
    @Override
    public String getId() {
        return ID;
    }
}
