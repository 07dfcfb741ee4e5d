/*
 * Parses single missions straight from JSON with Gson and checks how createInstance rolls an
 * active mission and how validate words each broken rule.
 */
package net.elnerex.brassworksmissions.missions;

import static net.elnerex.brassworksmissions.TestMissions.mission;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Bootstrap;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.elnerex.brassworksmissions.BrassworksmissionsMod;

class MissionTest {
    @BeforeAll
    static void bootstrap() {
        Bootstrap.bootStrap();
    }

    private static Mission parse(String json) {
        return new Gson().fromJson(json, Mission.class);
    }

    @Test
    void createInstanceRollsTitleAmountItemIconAndReward() {
        // The requirement item becomes a list of two ids, so the roll must pick one of them. With
        // no icon given, the icon is that same item, and the reward uses the REWARD_ITEM setting,
        // minecraft:emerald.
        Mission mission = parse(mission("brassworksmissions:bake", 2, "brassworksmissions:craft_item", "minecraft:bread", 1)
                .replace("\"minecraft:bread\"", "[\"minecraft:bread\", \"minecraft:iron_ingot\"]"));
        ActiveMission instance = mission.createInstance(RandomSource.create(7L));

        assertTrue(List.of("A", "B").contains(instance.title()));
        assertEquals(2, instance.category());
        assertTrue(instance.requirementAmount() >= 10 && instance.requirementAmount() <= 50);
        assertTrue(List.of("minecraft:bread", "minecraft:iron_ingot").contains(itemId(instance.requirementItem().getItem())));
        assertSame(instance.requirementItem().getItem(), instance.icon().getItem());
        assertEquals("minecraft:emerald", itemId(instance.reward().getItem()));
        assertTrue(instance.reward().getCount() >= 2 && instance.reward().getCount() <= 8);
    }

    @Test
    void progressiveRewardFollowsTheRolledAmount() {
        String progressive = mission("brassworksmissions:bake", 1, "brassworksmissions:craft_item", "minecraft:bread", 1)
                .replace("\"random\"", "\"progressive\"");
        // The reward scales linearly over the requirement range: amount 30 in 10-50 gives 2 +
        // round(20 / 40 × 6) = 5, and the two ends give 2 and 8.
        for (long seed = 0; seed < 20; seed++) {
            ActiveMission instance = parse(progressive).createInstance(RandomSource.create(seed));
            long expected = 2 + Math.round((instance.requirementAmount() - 10) / 40.0 * 6);
            assertEquals(expected, instance.reward().getCount());
        }
        // With a requirement of 10 to 10 there is no span to scale over, so the reward must be its
        // minimum, 2. The replace touches only the requirement, because the reward maximum is 8.
        ActiveMission fixed = parse(progressive.replace("\"maxAmount\": 50", "\"maxAmount\": 10")).createInstance(RandomSource.create(1L));
        assertEquals(2, fixed.reward().getCount());
    }

    @Test
    void unregisteredRewardItemAbortsTheRoll() {
        // REWARD_ITEM is a shared static setting, so finally restores emerald for the other tests.
        BrassworksmissionsMod.REWARD_ITEM.set("minecraft:no_such_item");
        try {
            // A reward id missing from the item registry makes createInstance give null instead of
            // an instance.
            assertNull(parse(mission("brassworksmissions:bake", 1, "brassworksmissions:craft_item", "minecraft:bread", 1))
                    .createInstance(RandomSource.create(1L)));
        } finally {
            BrassworksmissionsMod.REWARD_ITEM.set("minecraft:emerald");
        }
    }

    @Test
    void validateReportsEachBrokenRule() {
        String valid = mission("brassworksmissions:bake", 1, "brassworksmissions:craft_item", "minecraft:bread", 1);
        assertEquals(Optional.empty(), parse(valid).validate());
        // Category 0 passes validate just as 1 does; 3 fails below.
        assertEquals(Optional.empty(), parse(valid.replace("\"category\": 1", "\"category\": 0")).validate());
        // Each entry is the text to find in the valid mission, its replacement, and the one
        // message validate must give. String.replace changes every match, and each search text
        // occurs once. The weight entry relies on the template printing 1 as 1.0, and [7] leaves
        // an item list with no usable id.
        List<List<String>> broken = List.of(
                List.of("brassworksmissions:bake", "Bad Id", "missing or invalid id"),
                List.of("\"category\": 1", "\"category\": 3", "category must be 1 or 2"),
                List.of("craft_item", "fly", "unknown mission type 'brassworksmissions:fly'"),
                List.of("\"weight\": 1.0", "\"weight\": 0", "weight must be finite and greater than zero"),
                List.of("[\"A\", \"B\"]", "[\" \"]", "at least one non-empty title is required"),
                List.of("minecraft:bread", "minecraft:cake", "unknown requirement item 'minecraft:cake'"),
                List.of("\"minecraft:bread\"", "[7]", "at least one requirement item is required"),
                List.of("\"titles\"", "\"icon\": \"minecraft:cake\", \"titles\"", "unknown icon item 'minecraft:cake'"),
                List.of("\"maxAmount\": 50", "\"maxAmount\": 5", "requirement amounts must satisfy 1 <= minAmount <= maxAmount"),
                List.of("random", "sometimes", "reward mode must be 'random' or 'progressive'"),
                List.of("\"titles\"", "\"recipes\": [\"Bad Recipe\"], \"titles\"", "invalid recipe id 'Bad Recipe'"),
                List.of("\"titles\"", "\"recipes\": [null], \"titles\"", "invalid recipe id 'null'"),
                List.of("\"titles\"", "\"availabilityRequirements\": [{\"type\": \"brassworksmissions:moon\"}], \"titles\"",
                        "unknown availability requirement type 'brassworksmissions:moon'"));
        for (List<String> rule : broken) {
            assertEquals(Optional.of(rule.get(2)), parse(valid.replace(rule.get(0), rule.get(1))).validate());
        }
    }

    /**
     * String.valueOf prints a null key as null, so a comparison fails instead of throwing.
     */
    private static String itemId(Item item) {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(item));
    }
}
