/*
 * Abstract mission type, generic over its own subclass, that adds no members.
 */
package net.elnerex.brassworksmissions.missions.types.create;

import net.elnerex.brassworksmissions.missions.types.MissionType;

public abstract class CreateMissionType<T extends CreateMissionType<T>> extends MissionType {
}
