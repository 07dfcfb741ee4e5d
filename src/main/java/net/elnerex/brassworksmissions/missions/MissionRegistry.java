/*
 * Builds a fixed table of mission types when the class loads, keyed by each type's own id and kept
 * in insertion order. Each entry records what kind of target the type needs, an optional default
 * target, and the word for what it counts. Lookups go through getTypeDefinition; getMissionType
 * narrows that to the type itself, with null for an unknown id.
 */
package net.elnerex.brassworksmissions.missions;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.elnerex.brassworksmissions.missions.types.MissionType;
import net.elnerex.brassworksmissions.missions.types.create.CompactMissionType;
import net.elnerex.brassworksmissions.missions.types.create.CrushMissionType;
import net.elnerex.brassworksmissions.missions.types.create.CutMissionType;
import net.elnerex.brassworksmissions.missions.types.create.DrillMissionType;
import net.elnerex.brassworksmissions.missions.types.create.FillItemMissionType;
import net.elnerex.brassworksmissions.missions.types.create.HarvesterMissionType;
import net.elnerex.brassworksmissions.missions.types.create.MechanicalCraftMissionType;
import net.elnerex.brassworksmissions.missions.types.create.MillMissionType;
import net.elnerex.brassworksmissions.missions.types.create.MixMissionType;
import net.elnerex.brassworksmissions.missions.types.create.MoveOnBeltMissionType;
import net.elnerex.brassworksmissions.missions.types.create.PressMissionType;
import net.elnerex.brassworksmissions.missions.types.create.SawMissionType;
import net.elnerex.brassworksmissions.missions.types.create.TravelByChainConveyorMissionType;
import net.elnerex.brassworksmissions.missions.types.vanilla.CraftItemMissionType;
import net.elnerex.brassworksmissions.missions.types.vanilla.KillEntityMissionType;
import net.elnerex.brassworksmissions.missions.types.vanilla.SmeltItemMissionType;

/** Every mission type by id, with the target it takes and the word for what it counts. */
public final class MissionRegistry {
    /**
     * Insertion-ordered; putting an id a second time replaces its value but keeps its original
     * position.
     */
    private static final Map<String, MissionTypeDefinition> DEFINITIONS = new LinkedHashMap<>();

    static {
        // A null default target marks each of these fourteen types as needing a target of the
        // given kind; the last argument is the requirement word.
        register(new CraftItemMissionType(), TargetKind.ITEM, null, "craft");
        register(new SmeltItemMissionType(), TargetKind.ITEM, null, "smelt");
        register(new MixMissionType(), TargetKind.ITEM, null, "mix");
        register(new CompactMissionType(), TargetKind.ITEM, null, "compact");
        register(new PressMissionType(), TargetKind.ITEM, null, "press");
        register(new CrushMissionType(), TargetKind.ITEM, null, "crush");
        register(new MillMissionType(), TargetKind.ITEM, null, "mill");
        register(new CutMissionType(), TargetKind.ITEM, null, "cut");
        register(new FillItemMissionType(), TargetKind.ITEM, null, "fill");
        register(new MechanicalCraftMissionType(), TargetKind.ITEM, null, "mechanical_craft");
        register(new DrillMissionType(), TargetKind.BLOCK, null, "drill");
        register(new HarvesterMissionType(), TargetKind.BLOCK, null, "harvest");
        register(new SawMissionType(), TargetKind.BLOCK, null, "saw");
        register(new KillEntityMissionType(), TargetKind.ENTITY, null, "kill");
        // Distance types take no target; their default item stands for them.
        register(new MoveOnBeltMissionType(), null, "create:belt_connector", "distance");
        // Both distance types share the word "distance", so requirement words are not unique per
        // type.
        register(new TravelByChainConveyorMissionType(), null, "create:chain_conveyor", "distance");
    }

    private MissionRegistry() {}

    private static void register(MissionType type, @Nullable TargetKind targetKind, @Nullable String defaultTarget, String requirementType) {
        // The key comes from the type instance, so each id is defined only in its type class.
        DEFINITIONS.put(type.getId(), new MissionTypeDefinition(type, targetKind, defaultTarget, requirementType));
    }

    @Nullable
    public static MissionType getMissionType(String id) {
        // An unknown id gives null here and an empty Optional from getTypeDefinition.
        return getTypeDefinition(id).map(MissionTypeDefinition::type).orElse(null);
    }

    public static Optional<MissionTypeDefinition> getTypeDefinition(String id) {
        return Optional.ofNullable(DEFINITIONS.get(id));
    }

    /**
     * The kinds of id a mission target can name; distance types have none.
     */
    public enum TargetKind {
        ITEM,
        BLOCK,
        ENTITY;

        public String displayName() {
            // Lower-cased with Locale.ROOT so the result does not change under other locales: ITEM
            // gives "item".
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** A type without a default target requires one. */
    public record MissionTypeDefinition(MissionType type, @Nullable TargetKind targetKind, @Nullable String defaultTarget,
                                        String requirementType) {
        public boolean requiresTarget() {
            // Checks only defaultTarget, not targetKind: craft_item, with no default, gives true,
            // and the belt type, with default "create:belt_connector", gives false.
            return defaultTarget == null;
        }
    }
}
