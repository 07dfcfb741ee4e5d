/*
 * Press mission type with id brassworksmissions:press_item, which diagnostics check against loaded
 * recipe outputs.
 */
package net.elnerex.brassworksmissions.missions.types.create;

public class PressMissionType extends CreateMissionType<PressMissionType> {
    private static final String ID = "brassworksmissions:press_item";
    @Override
    public String getId() {
        return ID;
    }
}
