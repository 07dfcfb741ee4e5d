// Stand-in for Minecraft 1.21.1 (not served by any registry here): the server's loaded advancements: a few vanilla ones.
package net.minecraft.server;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = Stream.of(
                    "minecraft:story/root", "minecraft:story/mine_stone", "minecraft:story/smelt_iron")
            .map(id -> new AdvancementHolder(ResourceLocation.tryParse(id)))
            .collect(Collectors.toMap(AdvancementHolder::id, Function.identity()));

    @Nullable
    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }
}
