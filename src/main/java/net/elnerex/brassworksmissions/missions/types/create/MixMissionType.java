/*
 * Mix mission type, id brassworksmissions:mix_item, with all other behaviour inherited from
 * CreateMissionType.
 */
package net.elnerex.brassworksmissions.missions.types.create;

public class MixMissionType extends CreateMissionType<MixMissionType> {
    private static final String ID = "brassworksmissions:mix_item";
    @Override public String getId() { return ID; }
}
