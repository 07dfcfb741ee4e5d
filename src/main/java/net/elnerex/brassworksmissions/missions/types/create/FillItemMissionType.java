/*
 * Fill mission type, id brassworksmissions:fill_item, whose required items diagnostics expect some
 * loaded recipe to produce.
 */
package net.elnerex.brassworksmissions.missions.types.create;

public class FillItemMissionType extends CreateMissionType<FillItemMissionType> {
    private static final String ID = "brassworksmissions:fill_item";

    @Override
    public String getId() {
        return ID;
    }
}
