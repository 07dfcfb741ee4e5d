// Stand-in for NeoForge 21.1 and FML (not served by any registry here): which side the game runs as.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
