/*
 * Saw mission type, id brassworksmissions:saw; diagnostics do not treat it as a recipe type.
 */
package net.elnerex.brassworksmissions.missions.types.create;

public class SawMissionType extends CreateMissionType<SawMissionType> {
    private static final String ID = "brassworksmissions:saw";
    @Override public String getId() { return ID; }
}
