/*
 * Chain conveyor travel mission type, id brassworksmissions:travel_by_chain_conveyor, built on
 * AbstractDistanceMissionType and exposing its ID publicly.
 */
package net.elnerex.brassworksmissions.missions.types.create;

import net.elnerex.brassworksmissions.missions.types.vanilla.AbstractDistanceMissionType;

public class TravelByChainConveyorMissionType extends AbstractDistanceMissionType {
    public static final String ID = "brassworksmissions:travel_by_chain_conveyor";
    @Override public String getId() { return ID; }
}
