/*
 * Mechanical crafting mission type, id brassworksmissions:mechanical_craft, which diagnostics
 * count as a recipe mission type.
 */
package net.elnerex.brassworksmissions.missions.types.create;

public class MechanicalCraftMissionType extends CreateMissionType<MechanicalCraftMissionType> {
    private static final String ID = "brassworksmissions:mechanical_craft";
    @Override
    public String getId() {
        return ID;
    }
}
