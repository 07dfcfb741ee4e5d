// Stand-in for Minecraft 1.21.1 (not served by any registry here): registers the few vanilla and Create items, blocks (with their items) and entity types
// (with spawn eggs) that the mod's defaults and tests need.
package net.minecraft.server;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;

public final class Bootstrap {
    private static boolean isBootstrapped;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        for (String id : List.of("minecraft:stone", "minecraft:cobblestone", "minecraft:oak_log", "minecraft:wheat",
                "create:andesite_casing", "create:chain_conveyor")) {
            Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.tryParse(id), new Block());
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.tryParse(id), new Item(new Item.Properties()));
        }
        for (String id : List.of("minecraft:iron_ingot", "minecraft:emerald", "minecraft:bread", "create:andesite_alloy",
                "create:brass_ingot", "create:iron_sheet", "create:precision_mechanism", "create:belt_connector")) {
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.tryParse(id), new Item(new Item.Properties()));
        }
        // The ender dragon has no spawn egg.
        for (String entity : List.of("zombie", "skeleton", "ender_dragon")) {
            EntityType<?> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("minecraft", entity), new EntityType<>());
            if (!entity.equals("ender_dragon")) {
                Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("minecraft", entity + "_spawn_egg"),
                        new SpawnEggItem(type, 0, 0, new Item.Properties()));
            }
        }
    }
}
