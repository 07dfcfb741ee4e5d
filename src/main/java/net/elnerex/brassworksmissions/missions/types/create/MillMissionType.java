/*
 * Mill mission type, id brassworksmissions:mill_item, which diagnostics check against loaded
 * recipe outputs.
 */
package net.elnerex.brassworksmissions.missions.types.create;

public class MillMissionType extends CreateMissionType<MillMissionType> {
    private static final String ID = "brassworksmissions:mill_item";
    @Override public String getId() { return ID; }
}
