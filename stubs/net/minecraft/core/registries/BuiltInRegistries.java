// Stand-in for Minecraft 1.21.1 (not served by any registry here): the game's registries that the mod reads; net.minecraft.server.Bootstrap fills them.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new MappedRegistry<>();
    public static final Registry<Block> BLOCK = new MappedRegistry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>();
    public static final Registry<MenuType<?>> MENU = new MappedRegistry<>();

    private BuiltInRegistries() {}
}
