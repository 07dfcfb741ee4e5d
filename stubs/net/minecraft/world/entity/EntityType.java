// Stand-in for Minecraft 1.21.1 (not served by any registry here): an entity kind.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
}
