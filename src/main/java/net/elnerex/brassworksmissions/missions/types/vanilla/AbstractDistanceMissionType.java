package net.elnerex.brassworksmissions.missions.types.vanilla;

import net.elnerex.brassworksmissions.missions.types.MissionType;

/** A type that counts distance travelled, so it takes no target. */
public abstract class AbstractDistanceMissionType extends MissionType {
}
