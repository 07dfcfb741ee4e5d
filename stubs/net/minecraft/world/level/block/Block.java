// Stand-in for Minecraft 1.21.1 (not served by any registry here): a block kind.
package net.minecraft.world.level.block;

public class Block {
}
