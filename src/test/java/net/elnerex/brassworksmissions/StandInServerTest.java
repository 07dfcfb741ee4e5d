/*
 * Starts the mod in a launched server process, with a fresh temporary game folder for each test,
 * and checks what reaches the console. The tests cover the defaults written on first start, live
 * reload of missions.json, legacy mission files in folder and zip datapacks, and the client
 * opening the UI menu. Each server is closed before its test checks files, so its clean stop and
 * exit code are asserted first.
 */
package net.elnerex.brassworksmissions;

import static net.elnerex.brassworksmissions.TestMissions.mission;
import static net.elnerex.brassworksmissions.TestMissions.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod as the stand-in server loads it: start, live reload, legacy datapacks and the client. */
class StandInServerTest {
    /**
     * Folder for legacy mission files inside a datapack; the same path serves both the folder pack
     * and the zip pack.
     */
    private static final String LEGACY = "data/brassworksmissions/missions/";

    @Test
    void firstStartWritesTheDefaultsAndLaterStartsKeepTheFile(@TempDir Path gameDirectory) throws Exception {
        // First start on an empty folder lists a default mission; closing the server ends this run
        // before the file is replaced.
        try (StandInServer server = new StandInServer(gameDirectory)) {
            server.run("missions list", "brassworksmissions:craft_andesite_alloy (category 1, enabled)");
        }
        write(gameDirectory, mission("brassworksmissions:kept", 2, "brassworksmissions:craft_item", "minecraft:bread", 1));
        try (StandInServer server = new StandInServer(gameDirectory)) {
            server.run("missions list", "brassworksmissions:kept (category 2, enabled)");
            // output() holds every line since this second start, so this proves the defaults did
            // not return over the kept file.
            assertFalse(server.output().contains("craft_andesite_alloy"));
        }
    }

    @Test
    void editingMissionsJsonReloadsItAndABadEditKeepsTheMissions(@TempDir Path gameDirectory) throws Exception {
        try (StandInServer server = new StandInServer(gameDirectory)) {
            // Written while the server runs, so only live reload can bring the new mission in.
            write(gameDirectory, mission("brassworksmissions:edited", 1, "brassworksmissions:craft_item", "minecraft:bread", 1));
            server.await("Reloaded missions from missions.json.");
            server.run("missions list", "brassworksmissions:edited (category 1, enabled)");
            // An unclosed array is invalid JSON; after the rejection the earlier mission must
            // still be listed.
            Files.writeString(gameDirectory.resolve("config/brassworksmissions/missions.json"), "{\"missions\": [");
            server.await("Live reload rejected");
            server.run("missions list", "brassworksmissions:edited (category 1, enabled)");
        }
    }

    @Test
    void legacyDatapacksAreOfferedAtLoginAndTransferred(@TempDir Path gameDirectory) throws Exception {
        Path packs = Files.createDirectories(gameDirectory.resolve("world/datapacks"));
        Path folderFile = packs.resolve("folder_pack/" + LEGACY + "a.json");
        Files.createDirectories(folderFile.getParent());
        Files.writeString(folderFile, "[" + mission("brassworksmissions:from_folder", 1, "brassworksmissions:craft_item", "minecraft:bread", 1) + "]");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(packs.resolve("zip_pack.zip")))) {
            zip.putNextEntry(new ZipEntry("pack.mcmeta"));
            zip.write("{}".getBytes());
            zip.putNextEntry(new ZipEntry(LEGACY + "b.json"));
            zip.write(("[" + mission("brassworksmissions:from_zip", 2, "brassworksmissions:craft_item", "minecraft:bread", 1) + "]").getBytes());
        }

        try (StandInServer server = new StandInServer(gameDirectory)) {
            // One mission in the folder pack plus one in the zip gives two missions in two files.
            server.await("Legacy mission datapack detected: 2 mission(s) in 2 file(s).");
            // All three choices arrive on one line, each with the command it runs.
            String buttons = server.await("Choose how to handle the legacy files:");
            assertTrue(buttons.contains("[Transfer and delete] (/missions legacy transfer_and_delete)"), buttons);
            assertTrue(buttons.contains("[Delete] (/missions legacy delete)") && buttons.contains("[Ignore] (/missions legacy ignore)"), buttons);
            server.run("missions legacy transfer_and_delete", "Transferred 2 legacy mission(s) to missions.json. Legacy mission files were deleted.");
            server.run("missions list", "brassworksmissions:from_folder");
            // await continues after the from_folder line, so the list must print from_zip after
            // it.
            server.await("brassworksmissions:from_zip");
        }
        assertFalse(Files.exists(folderFile));
        try (ZipFile zip = new ZipFile(packs.resolve("zip_pack.zip").toFile())) {
            // Only the mission entry leaves the zip; pack.mcmeta stays, leaving one entry.
            assertEquals(1, zip.size());
            assertTrue(zip.getEntry("pack.mcmeta") != null);
        }
    }

    @Test
    void ignoredLegacyFilesStayQuietUntilDeleted(@TempDir Path gameDirectory) throws Exception {
        Path legacyFile = gameDirectory.resolve("world/datapacks/old/" + LEGACY + "a.json");
        Files.createDirectories(legacyFile.getParent());
        Files.writeString(legacyFile, "[" + mission("brassworksmissions:old", 1, "brassworksmissions:craft_item", "minecraft:bread", 1) + "]");
        try (StandInServer server = new StandInServer(gameDirectory)) {
            server.run("missions legacy ignore", "Legacy datapack missions will be ignored until those files change.");
        }
        // The second start must say nothing about the ignored file, yet delete still finds and
        // removes it, and afterwards ignore has nothing left to act on.
        try (StandInServer server = new StandInServer(gameDirectory)) {
            assertFalse(server.output().contains("Legacy mission datapack detected"), server.output());
            server.run("missions legacy delete", "Deleted 1 legacy mission file(s).");
            server.run("missions legacy ignore", "No legacy mission datapack files were detected.");
        }
        assertFalse(Files.exists(legacyFile));
    }

    @Test
    void clientOpensTheUiMenuAsItsScreen(@TempDir Path gameDirectory) throws Exception {
        // --client is passed as a program argument; the expected line reports the screen the ui
        // menu opens as.
        try (StandInServer server = new StandInServer(gameDirectory, "--client")) {
            assertTrue(server.output().contains("Menu brassworksmissions:ui opens as UiScreen."), server.output());
        }
    }
}
