/*
 * Compact mission type with id brassworksmissions:compact_item, which diagnostics treat as a
 * recipe-produced item type.
 */
package net.elnerex.brassworksmissions.missions.types.create;

public class CompactMissionType extends CreateMissionType<CompactMissionType> {
    private static final String ID = "brassworksmissions:compact_item";
    @Override
    public String getId() {
        return ID;
    }
}
