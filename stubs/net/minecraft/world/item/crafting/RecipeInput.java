// Stand-in for Minecraft 1.21.1 (not served by any registry here): what a recipe reads.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
