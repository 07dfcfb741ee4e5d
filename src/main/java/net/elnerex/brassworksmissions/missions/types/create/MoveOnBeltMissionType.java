/*
 * Move-on-belt mission type, id brassworksmissions:move_on_belt, built on the distance-based base
 * instead of CreateMissionType, with a public ID.
 */
package net.elnerex.brassworksmissions.missions.types.create;

import net.elnerex.brassworksmissions.missions.types.vanilla.AbstractDistanceMissionType;

public class MoveOnBeltMissionType extends AbstractDistanceMissionType {
    public static final String ID = "brassworksmissions:move_on_belt";
    @Override public String getId() { return ID; }
}
