/*
 * Drives the /missions command end to end: each test writes a missions.json into a temporary game
 * directory, opens a StandInServer on it and sends command lines. In each run call the second
 * argument is the reply text the test expects, and await names further output expected after it.
 * Some tests read the file back afterwards to check what the commands saved or left alone. The
 * last test instead registers MissionsCommand on a bare MinecraftServer to check who may run it.
 */
package net.elnerex.brassworksmissions.command;

import static net.elnerex.brassworksmissions.TestMissions.mission;
import static net.elnerex.brassworksmissions.TestMissions.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.elnerex.brassworksmissions.StandInServer;

/** /missions as the operator types it into the stand-in server. */
class MissionsCommandTest {
    private static final String BAKE = "brassworksmissions:bake";

    /**
     * Writes the one-mission config (category 1, weight 1, crafting bread) and returns the file
     * path so tests can compare saves.
     */
    private static Path bakery(Path gameDirectory) throws Exception {
        return write(gameDirectory, mission(BAKE, 1, "brassworksmissions:craft_item", "minecraft:bread", 1));
    }

    /**
     * The list shows each mission's category and state, and info spreads the fields over several
     * lines: weight 1 prints as 1.0, and the ranges come from the template's 10-50 and 2-8.
     * Commands are sent both with and without the slash. A misspelled subcommand, or info with no
     * id, gets the dispatcher's generic reply, while an id that parses but is not configured gets
     * the command's own reply.
     */
    @Test
    void listAndInfoShowTheMissions(@TempDir Path gameDirectory) throws Exception {
        bakery(gameDirectory);
        try (StandInServer server = new StandInServer(gameDirectory)) {
            server.run("/missions list", BAKE + " (category 1, enabled)");
            server.run("missions info " + BAKE, BAKE + " (enabled)");
            server.await("type: brassworksmissions:craft_item, category 1, weight 1.0");
            server.await("titles: A | B");
            server.await("requirement: craft 10-50 of minecraft:bread");
            server.await("reward: 2-8 (random)");
            server.run("missions info brassworksmissions:none", "Unknown mission 'brassworksmissions:none'.");
            server.run("missions lsit", "Unknown or incomplete command");
            server.run("missions info", "Unknown or incomplete command");
        }
    }

    /**
     * The create arguments run: type, target, a second item, requirement min and max, reward min
     * and max, weight, reward mode, then titles split on ' | '. The new id is managed/<type
     * path>/<saved item with ':' as '_'>, so a second iron-ingot smelt gets the suffix _2. The
     * saved item can differ from the target typed: the zombie becomes minecraft:zombie_spawn_egg,
     * and the belt mission stores create:belt_connector even though stone was typed.
     */
    @Test
    void createAddsItemBlockEntityAndDistanceMissions(@TempDir Path gameDirectory) throws Exception {
        Path file = bakery(gameDirectory);
        try (StandInServer server = new StandInServer(gameDirectory)) {
            server.run("missions create brassworksmissions:smelt_item minecraft:iron_ingot minecraft:iron_ingot 1 5 1 2 2.5 progressive Hot | Hotter",
                    "Created managed mission 'brassworksmissions:managed/smelt_item/minecraft_iron_ingot'.");
            server.run("missions create brassworksmissions:drill_block minecraft:stone minecraft:stone 1 5 1 2 1 random Dig",
                    "Created managed mission 'brassworksmissions:managed/drill_block/minecraft_stone'.");
            server.run("missions create brassworksmissions:kill_entity minecraft:zombie minecraft:emerald 1 5 1 2 1 random Hunt",
                    "Created managed mission 'brassworksmissions:managed/kill_entity/minecraft_zombie_spawn_egg'.");
            server.run("missions create brassworksmissions:move_on_belt minecraft:stone minecraft:emerald 1 5 1 2 1 random Ride",
                    "Created managed mission 'brassworksmissions:managed/move_on_belt/create_belt_connector'.");
            server.run("missions create brassworksmissions:smelt_item minecraft:iron_ingot minecraft:iron_ingot 1 5 1 2 1 random Again",
                    "Created managed mission 'brassworksmissions:managed/smelt_item/minecraft_iron_ingot_2'.");
            server.run("missions info brassworksmissions:managed/smelt_item/minecraft_iron_ingot", "titles: Hot | Hotter");
            server.await("reward: 1-2 (progressive)");
        }
        String saved = Files.readString(file);
        // Both remapped items must reach missions.json, not just the reply text.
        assertTrue(saved.contains("\"item\": \"minecraft:zombie_spawn_egg\"") && saved.contains("\"item\": \"create:belt_connector\""), saved);
    }

    /**
     * Each refusal comes before anything is written, so the file still equals its first contents.
     * The checks depend on type: craft_item needs a known item, drill_block a registered block,
     * kill_entity an entity with a spawn egg, which rules out the ender dragon and a plain item
     * id. Amounts 5 then 1 break min <= max, an unknown mode names the two allowed ones, and 'one'
     * already fails when parsed as an integer.
     */
    @Test
    void createRefusesWhatTheManagerChecksAndWritesNothing(@TempDir Path gameDirectory) throws Exception {
        Path file = bakery(gameDirectory);
        String before = Files.readString(file);
        try (StandInServer server = new StandInServer(gameDirectory)) {
            server.run("missions create brassworksmissions:fly minecraft:bread minecraft:bread 1 5 1 2 1 random X",
                    "Unknown mission type 'brassworksmissions:fly'.");
            server.run("missions create brassworksmissions:craft_item minecraft:cake minecraft:bread 1 5 1 2 1 random X",
                    "Unknown target item 'minecraft:cake'.");
            server.run("missions create brassworksmissions:drill_block minecraft:bread minecraft:bread 1 5 1 2 1 random X",
                    "'minecraft:bread' is not a registered block.");
            server.run("missions create brassworksmissions:kill_entity minecraft:ender_dragon minecraft:bread 1 5 1 2 1 random X",
                    "Unknown entity or entity without a spawn egg: 'minecraft:ender_dragon'.");
            server.run("missions create brassworksmissions:kill_entity minecraft:bread minecraft:bread 1 5 1 2 1 random X",
                    "Unknown entity or entity without a spawn egg: 'minecraft:bread'.");
            server.run("missions create brassworksmissions:craft_item minecraft:bread minecraft:bread 5 1 1 2 1 random X",
                    "Invalid mission: requirement amounts must satisfy 1 <= minAmount <= maxAmount");
            server.run("missions create brassworksmissions:craft_item minecraft:bread minecraft:bread 1 5 1 2 1 sometimes X",
                    "Unknown reward mode 'sometimes'; use random or progressive.");
            server.run("missions create brassworksmissions:craft_item minecraft:bread minecraft:bread one 5 1 2 1 random X",
                    "Invalid integer 'one'");
        }
        assertEquals(before, Files.readString(file));

        // A config that does not parse at start is not overwritten by the next save.
        Files.writeString(file, "{\"missions\": [");
        try (StandInServer server = new StandInServer(gameDirectory)) {
            server.run("missions create brassworksmissions:craft_item minecraft:bread minecraft:bread 1 5 1 2 1 random X",
                    "Could not save managed missions: missions.json could not be loaded");
        }
        // Compared as exact text: the half-written array is not rewritten, not even as an empty
        // list.
        assertEquals("{\"missions\": [", Files.readString(file));
    }

    /**
     * Disable and enable report when the state is already the one asked for, and list shows each
     * change. remove also works on a mission that came from missions.json rather than from create;
     * afterwards the list is empty, and a second remove reports the id as unknown.
     */
    @Test
    void disableEnableAndRemove(@TempDir Path gameDirectory) throws Exception {
        bakery(gameDirectory);
        try (StandInServer server = new StandInServer(gameDirectory)) {
            server.run("missions disable " + BAKE, "Disabled mission '" + BAKE + "'.");
            server.run("missions list", BAKE + " (category 1, disabled)");
            server.run("missions disable " + BAKE, "Mission '" + BAKE + "' is already disabled.");
            server.run("missions enable " + BAKE, "Enabled mission '" + BAKE + "'.");
            server.run("missions list", BAKE + " (category 1, enabled)");
            server.run("missions enable brassworksmissions:none", "Unknown mission 'brassworksmissions:none'.");
            server.run("missions remove " + BAKE, "Deleted managed mission '" + BAKE + "'.");
            server.run("missions list", "No missions are configured.");
            server.run("missions remove " + BAKE, "Unknown managed mission '" + BAKE + "'.");
        }
    }

    /**
     * Each accepted edit is followed by a bad value that must be refused with its own reason: an
     * unknown reward mode, an unknown icon item, titles that split into only empty parts, and
     * category 3. Moving a mission to the category it is already in gets its own reply. The final
     * info shows that the refused edits left the accepted values in place.
     */
    @Test
    void editsChangeTheMissionOrExplainWhyNot(@TempDir Path gameDirectory) throws Exception {
        bakery(gameDirectory);
        try (StandInServer server = new StandInServer(gameDirectory)) {
            server.run("missions rewardmode " + BAKE + " progressive", "Set reward mode of '" + BAKE + "' to progressive.");
            server.run("missions rewardmode " + BAKE + " sometimes", "Unknown reward mode 'sometimes'; use random or progressive.");
            server.run("missions icon " + BAKE + " minecraft:emerald", "Set icon of '" + BAKE + "' to minecraft:emerald.");
            server.run("missions icon " + BAKE + " minecraft:cake", "Invalid icon: unknown icon item 'minecraft:cake'");
            server.run("missions titles " + BAKE + " Fresh Bread | Warm Loaves", "Updated titles of '" + BAKE + "'.");
            server.run("missions titles " + BAKE + " |", "Invalid titles: at least one non-empty title is required");
            server.run("missions category " + BAKE + " 2", "Moved '" + BAKE + "' to category 2.");
            server.run("missions category " + BAKE + " 3", "Category must be 1 or 2.");
            server.run("missions category " + BAKE + " 2", "Mission '" + BAKE + "' is already in category 2.");
            server.run("missions info " + BAKE, "category 2");
            server.await("titles: Fresh Bread | Warm Loaves");
            server.await("reward: 2-8 (progressive)");
        }
    }

    /**
     * A bad file on reload leaves the loaded missions in place, so bake is still listed. write
     * then replaces the file with one category-2 mission, and the second reload picks it up.
     */
    @Test
    void reloadReadsTheFileAndKeepsTheMissionsWhenItIsBad(@TempDir Path gameDirectory) throws Exception {
        Path file = bakery(gameDirectory);
        try (StandInServer server = new StandInServer(gameDirectory)) {
            Files.writeString(file, "{\"missions\": [");
            server.run("missions reload", "Managed mission config was not reloaded; the current runtime state was kept");
            server.run("missions list", BAKE + " (category 1, enabled)");
            write(gameDirectory, mission("brassworksmissions:fresh", 2, "brassworksmissions:craft_item", "minecraft:bread", 1));
            server.run("missions reload", "Reloaded missions from");
            server.run("missions list", "brassworksmissions:fresh (category 2, enabled)");
        }
    }

    /**
     * Seven entries go in, two with the same id; the second copy also lists a recipe id that names
     * nothing, and a null. Bread is neither a block for drill_block nor a spawn egg for
     * kill_entity. The unknown cake is reported twice: once in the wording Mission.validate uses
     * and once as Unknown item. An advancement given as a JSON object is printed as compact JSON.
     * The totals, 11 errors and 2 warnings, exceed the nine error lines and one warning line
     * awaited here.
     */
    @Test
    void diagnosticsReportsEachProblemAfterItStarts(@TempDir Path gameDirectory) throws Exception {
        String craft = mission("brassworksmissions:stone_craft", 1, "brassworksmissions:craft_item", "minecraft:stone", 1);
        write(gameDirectory, craft, craft.replace("\"titles\"", "\"recipes\": [\"minecraft:nothing\", null], \"titles\""),
                mission("brassworksmissions:dig", 1, "brassworksmissions:drill_block", "minecraft:bread", 1),
                mission("brassworksmissions:hunt", 1, "brassworksmissions:kill_entity", "minecraft:bread", 1),
                mission("brassworksmissions:cake", 1, "brassworksmissions:drill_block", "minecraft:cake", 1),
                mission("brassworksmissions:iron", 1, "brassworksmissions:craft_item", "minecraft:iron_ingot", 1).replace("\"titles\"",
                        "\"availabilityRequirements\": [{\"type\": \"brassworksmissions:advancement\", \"data\": {\"advancement\": \"minecraft:story/none\"}}], \"titles\""),
                mission("brassworksmissions:gold", 1, "brassworksmissions:craft_item", "minecraft:iron_ingot", 1).replace("\"titles\"",
                        "\"availabilityRequirements\": [{\"type\": \"brassworksmissions:advancement\", \"data\": {\"advancement\": {\"id\": \"minecraft:story/root\"}}}], \"titles\""));
        try (StandInServer server = new StandInServer(gameDirectory)) {
            server.run("missions diagnostics", "Mission diagnostics started asynchronously (6 recipes).");
            server.await("Diagnostics found 11 error(s) and 2 warning(s)");
            server.await("[WARNING] brassworksmissions:stone_craft: No loaded recipe produces 'minecraft:stone'.");
            server.await("[ERROR] brassworksmissions:stone_craft: Duplicate mission id.");
            server.await("[ERROR] brassworksmissions:stone_craft: Unknown recipe 'minecraft:nothing'.");
            server.await("[ERROR] brassworksmissions:stone_craft: Unknown recipe 'null'.");
            server.await("[ERROR] brassworksmissions:dig: Unknown block 'minecraft:bread'.");
            server.await("[ERROR] brassworksmissions:hunt: Item is not a spawn egg: 'minecraft:bread'.");
            server.await("[ERROR] brassworksmissions:cake: unknown requirement item 'minecraft:cake'");
            server.await("[ERROR] brassworksmissions:cake: Unknown item 'minecraft:cake'.");
            server.await("[ERROR] brassworksmissions:iron: Unknown advancement 'minecraft:story/none'.");
            server.await("[ERROR] brassworksmissions:gold: Unknown advancement '{\"id\":\"minecraft:story/root\"}'.");
        }
    }

    /**
     * The replies are collected in order. The same command is sent before and after the player is
     * made an operator. The first attempt gets only the generic unknown-command reply, as if the
     * command did not exist. The second reaches the legacy subcommand, which finds no files in the
     * otherwise empty directory.
     */
    @Test
    void onlyOperatorsCanRunIt(@TempDir Path gameDirectory) {
        MinecraftServer server = new MinecraftServer(gameDirectory);
        MissionsCommand.register(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        List<Component> replies = new ArrayList<>();
        ServerPlayer player = new ServerPlayer(server, new GameProfile(UUID.randomUUID(), "Player"), replies::add);

        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), "missions legacy ignore");
        server.getPlayerList().op(player.getGameProfile());
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), "missions legacy ignore");

        assertEquals(List.of("Unknown or incomplete command", "No legacy mission datapack files were detected."),
                replies.stream().map(Component::getString).toList());
    }
}
