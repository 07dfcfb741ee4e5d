/*
 * Crush mission type, id brassworksmissions:crush_item; diagnostics warn when no loaded recipe
 * produces its items.
 */
package net.elnerex.brassworksmissions.missions.types.create;

public class CrushMissionType extends CreateMissionType<CrushMissionType> {
    private static final String ID = "brassworksmissions:crush_item";
    @Override
    public String getId() {
        return ID;
    }
}
