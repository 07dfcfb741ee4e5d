/*
 * Builds mission JSON in the shape missions.json uses, and writes one or more missions as the
 * single missions array of config/brassworksmissions/missions.json under a game directory.
 */
package net.elnerex.brassworksmissions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Mission JSON as missions.json holds it. */
public final class TestMissions {
    private TestMissions() {}

    /** A valid mission: amounts 10 to 50, rewards 2 to 8 at random. */
    public static String mission(String id, int category, String type, String item, double weight) {
        // The arguments fill the placeholders in order, so item goes last into the requirement;
        // weight uses %s, so a double 1 prints as 1.0.
        return """
                {"id": "%s", "category": %d, "type": "%s", "weight": %s, "titles": ["A", "B"],
                 "requirement": {"requirementType": "craft", "item": "%s", "minAmount": 10, "maxAmount": 50},
                 "reward": {"minAmount": 2, "maxAmount": 8, "mode": "random"}}""".formatted(id, category, type, weight, item);
    }

    public static Path write(Path gameDirectory, String... missions) throws IOException {
        Path file = gameDirectory.resolve("config/brassworksmissions/missions.json");
        Files.createDirectories(file.getParent());
        // The file is replaced each time, and the written path is returned.
        return Files.writeString(file, "{\"missions\": [" + String.join(",", missions) + "]}");
    }
}
