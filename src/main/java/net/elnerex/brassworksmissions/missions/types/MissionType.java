package net.elnerex.brassworksmissions.missions.types;

/** The base of every mission type that MissionRegistry holds. */
public abstract class MissionType {
    public abstract String getId();
}
