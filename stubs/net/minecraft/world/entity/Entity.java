// Stand-in for Minecraft 1.21.1 (not served by any registry here): anything in the world that is not a block.
package net.minecraft.world.entity;

public abstract class Entity {
}
