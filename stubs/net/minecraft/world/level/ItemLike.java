// Stand-in for Minecraft 1.21.1 (not served by any registry here): anything that stands for an item.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
