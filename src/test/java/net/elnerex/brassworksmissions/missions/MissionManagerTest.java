/*
 * Tests MissionManager against real config files in temporary game directories. It covers loading
 * at initialize, the renaming of an older file name, weighted draws within a category, and leaving
 * out missions whose advancement a player lacks. A fixed random source makes each draw exact.
 */
package net.elnerex.brassworksmissions.missions;

import static net.elnerex.brassworksmissions.TestMissions.mission;
import static net.elnerex.brassworksmissions.TestMissions.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.elnerex.brassworksmissions.BrassworksmissionsMod;

class MissionManagerTest {
    @BeforeAll
    static void bootstrap() {
        Bootstrap.bootStrap();
    }

    /** A random source whose doubles are always the given value. */
    private static RandomSource fixed(double value) {
        // nextInt always gives 0; only the doubles carry the fixed value into the draws.
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }

            @Override
            public double nextDouble() {
                return value;
            }
        };
    }

    private static MissionManager managerIn(Path gameDirectory) {
        // Set before the manager is built, so that initialize reads this test's directory.
        FMLPaths.loadAbsolutePaths(gameDirectory);
        MissionManager manager = new MissionManager();
        manager.initialize();
        return manager;
    }

    /**
     * The test moves missions.json to managed_missions.json; after initialize the old name is gone
     * and its one mission is loaded.
     */
    @Test
    void initializeRenamesAnOldManagedFile(@TempDir Path gameDirectory) throws Exception {
        Path missions = write(gameDirectory, mission("brassworksmissions:old", 1, "brassworksmissions:craft_item", "minecraft:bread", 1));
        Path old = Files.move(missions, missions.resolveSibling("managed_missions.json"));

        MissionManager manager = managerIn(gameDirectory);

        assertFalse(Files.exists(old));
        assertEquals("brassworksmissions:old", manager.listMissions().getFirst().mission().getId());
        assertEquals(1, manager.listMissions().size());
    }

    @Test
    void weightedPickDrawsWithinTheCategoryByWeight(@TempDir Path gameDirectory) throws Exception {
        write(gameDirectory,
                mission("brassworksmissions:light", 1, "brassworksmissions:craft_item", "minecraft:bread", 1),
                mission("brassworksmissions:heavy", 1, "brassworksmissions:craft_item", "minecraft:bread", 3),
                mission("brassworksmissions:second", 2, "brassworksmissions:craft_item", "minecraft:bread", 5));
        MissionManager manager = managerIn(gameDirectory);

        // Weights 1 and 3: a quarter of the draws, and no more, fall on the first.
        assertEquals("brassworksmissions:light", manager.getWeightedRandomMission(fixed(0.25)).getId());
        // 0.25 × total weight 4 = 1.0 still falls within light's weight of 1, while 0.26 × 4 =
        // 1.04 passes it and lands on heavy. The one-argument call above gives the same result as
        // category 1 here, and the category-2 mission's weight of 5 plays no part.
        assertEquals("brassworksmissions:heavy", manager.getWeightedRandomMission(fixed(0.26), 1).getId());
        assertEquals("brassworksmissions:second", manager.getWeightedRandomMission(fixed(0.0), 2).getId());
        // With its only mission disabled, category 2 has nothing to draw and gives null.
        manager.setEnabled("brassworksmissions:second", false);
        assertNull(manager.getWeightedRandomMission(fixed(0.0), 2));
    }

    /**
     * The mod is built first so that getMissionManager returns its manager. replaceFirst swaps the
     * final closing brace for the requirement list, so the list lands at the mission's top level.
     * The numbered mission gives its advancement as the number 7 and is dropped at load, leaving
     * two. With a draw of 0.0 the first eligible mission wins: open while the player lacks the
     * advancement, then ironworks, which comes first in the file, once it is awarded.
     */
    @Test
    void playerPickOffersOnlyMissionsWhoseAdvancementIsDone(@TempDir Path gameDirectory) throws Exception {
        FMLPaths.loadAbsolutePaths(gameDirectory);
        new BrassworksmissionsMod(BusBuilder.builder().build(), new ModContainer(BrassworksmissionsMod.MODID));
        String needsIron = ", \"availabilityRequirements\": [{\"type\": \"brassworksmissions:advancement\", \"data\": {\"advancement\": %s}}]}";
        write(gameDirectory,
                mission("brassworksmissions:ironworks", 1, "brassworksmissions:craft_item", "minecraft:bread", 1)
                        .replaceFirst("}$", needsIron.formatted("\"minecraft:story/smelt_iron\"")),
                mission("brassworksmissions:numbered", 1, "brassworksmissions:craft_item", "minecraft:bread", 1)
                        .replaceFirst("}$", needsIron.formatted("7")),
                mission("brassworksmissions:open", 1, "brassworksmissions:craft_item", "minecraft:bread", 1));
        MissionManager manager = BrassworksmissionsMod.getMissionManager();
        manager.initialize();
        MinecraftServer server = new MinecraftServer(gameDirectory.resolve("world"));
        ServerPlayer player = new ServerPlayer(server, new GameProfile(UUID.randomUUID(), "Player"), message -> {});

        assertEquals(2, manager.listMissions().size());
        assertEquals("brassworksmissions:open", manager.getWeightedRandomMission(player, fixed(0.0), 1).getId());
        player.getAdvancements().award(server.getAdvancements().get(ResourceLocation.tryParse("minecraft:story/smelt_iron")), "done");
        assertEquals("brassworksmissions:ironworks", manager.getWeightedRandomMission(player, fixed(0.0), 1).getId());
    }
}
