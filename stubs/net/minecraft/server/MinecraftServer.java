// Stand-in for Minecraft 1.21.1 (not served by any registry here): the server: its task queue, players, recipes, advancements, commands and world folder.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Thread serverThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Path worldDirectory;
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();

    /** The thread that creates the server is its server thread. */
    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
    }

    /** Runs the task now on the server thread; from any other thread it waits in the queue. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) task.run();
        else tasks.add(task);
    }

    /** Runs one queued task, if there is one. */
    public boolean pollTask() {
        Runnable task = tasks.poll();
        if (task == null) return false;
        task.run();
        return true;
    }

    public void runAllTasks() {
        while (pollTask()) {
        }
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDirectory.resolve(resource.getId());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Commands getCommands() {
        return commands;
    }

    public RegistryAccess.Frozen registryAccess() {
        return RegistryAccess.EMPTY;
    }
}
