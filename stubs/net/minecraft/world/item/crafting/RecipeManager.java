// Stand-in for Minecraft 1.21.1 (not served by any registry here): the server's loaded recipes: a few vanilla and Create ones, by result.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class RecipeManager {
    /**
     * Six fixed recipes that come from no data pack, unlike Minecraft; Map.of leaves their order
     * unspecified.
     */
    private final List<RecipeHolder<?>> recipes = Map.of(
            "minecraft:iron_ingot_from_smelting_raw_iron", "minecraft:iron_ingot",
            "minecraft:bread", "minecraft:bread",
            "create:crafting/materials/andesite_alloy", "create:andesite_alloy",
            "create:mixing/brass_ingot", "create:brass_ingot",
            "create:pressing/iron_ingot", "create:iron_sheet",
            "create:sequenced_assembly/precision_mechanism", "create:precision_mechanism").entrySet().stream()
            .<RecipeHolder<?>>map(recipe -> new RecipeHolder<Recipe<RecipeInput>>(ResourceLocation.tryParse(recipe.getKey()),
                    registries -> new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(recipe.getValue())))))
            .toList();

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes;
    }
}
