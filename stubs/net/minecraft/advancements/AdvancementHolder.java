// Stand-in for Minecraft 1.21.1 (not served by any registry here): a loaded advancement.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id) {
}
