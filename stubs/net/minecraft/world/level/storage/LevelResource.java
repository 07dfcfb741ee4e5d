// Stand-in for Minecraft 1.21.1 (not served by any registry here): a folder of the world.
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource DATAPACK_DIR = new LevelResource("datapacks");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
