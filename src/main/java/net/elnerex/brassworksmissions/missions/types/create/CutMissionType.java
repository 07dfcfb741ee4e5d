/*
 * Cut mission type, id brassworksmissions:cut_item, listed among the recipe mission types that
 * diagnostics check.
 */
package net.elnerex.brassworksmissions.missions.types.create;

public class CutMissionType extends CreateMissionType<CutMissionType> {
    private static final String ID = "brassworksmissions:cut_item";
    @Override
    public String getId() {
        return ID;
    }
}
