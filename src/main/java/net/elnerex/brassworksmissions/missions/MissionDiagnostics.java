/*
 * Checks the mission config against the running server and reports problems to whoever ran the
 * command, doing the heavy work off the server thread. run takes snapshots of recipes, item, block
 * and entity registry keys and the config path on the server thread, then passes them to diagnose
 * on one daemon worker thread. diagnose reads the JSON, collects ERROR and WARNING issues for each
 * mission, and returns a DiagnosticReport. The completion callback goes back through
 * server.execute to clear RUNNING and print the report, so only one run can be in flight at a
 * time.
 */
package net.elnerex.brassworksmissions.missions;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.elnerex.brassworksmissions.BrassworksmissionsMod;

public final class MissionDiagnostics {
    private static final Gson GSON = new Gson();
    /**
     * Mission type ids whose required items are expected to come out of some loaded recipe; for
     * these types a missing producer is reported as a WARNING, not an ERROR.
     */
    private static final Set<String> RECIPE_MISSION_TYPES = Set.of(
            "brassworksmissions:craft_item", "brassworksmissions:smelt_item",
            "brassworksmissions:mix_item", "brassworksmissions:compact_item",
            "brassworksmissions:press_item", "brassworksmissions:crush_item",
            "brassworksmissions:mill_item", "brassworksmissions:cut_item",
            "brassworksmissions:fill_item", "brassworksmissions:mechanical_craft");

    /**
     * A single daemon worker, so queued work runs in order and the thread does not keep the JVM
     * alive at shutdown.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "brassworksmissions-diagnostics");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Set while a run is in flight; it is cleared only in the completion callback on the server
     * thread, whether diagnose returned or threw.
     */
    private static final AtomicBoolean RUNNING = new AtomicBoolean();

    private MissionDiagnostics() {}

    public static int run(CommandSourceStack source) {
        // compareAndSet checks and claims the flag in one atomic step, so two commands issued
        // together cannot both start; the second gets a failure message and returns 0.
        if (!RUNNING.compareAndSet(false, true)) {
            source.sendFailure(Component.literal("Mission diagnostics are already running."));
            return 0;
        }

        MinecraftServer server = source.getServer();
        Path configPath = BrassworksmissionsMod.getMissionManager().getConfigPath();
        // Recipes and registry keys are copied here on the server thread, so the worker reads
        // fixed snapshots rather than live collections.
        List<RecipeHolder<?>> recipes = List.copyOf(server.getRecipeManager().getRecipes());
        Set<ResourceLocation> items = Set.copyOf(BuiltInRegistries.ITEM.keySet());
        Set<ResourceLocation> blocks = Set.copyOf(BuiltInRegistries.BLOCK.keySet());
        Set<ResourceLocation> entities = Set.copyOf(BuiltInRegistries.ENTITY_TYPE.keySet());
        HolderLookup.Provider registries = server.registryAccess();

        source.sendSuccess(() -> Component.literal("Mission diagnostics started asynchronously ("
                + recipes.size() + " recipes).").withStyle(ChatFormatting.YELLOW), false);

        // whenComplete receives either the report or the throwable, and server.execute moves the
        // reply onto the server thread before the command source is used.
        CompletableFuture.supplyAsync(() -> diagnose(server, configPath, recipes, items, blocks, entities, registries), EXECUTOR)
                .whenComplete((report, throwable) -> server.execute(() -> {
                    RUNNING.set(false);
                    if (throwable != null) {
                        source.sendFailure(Component.literal("Mission diagnostics failed: "
                                + throwable.getMessage()).withStyle(ChatFormatting.RED));
                    } else {
                        sendReport(source, report);
                    }
                }));
        // 1 means the run was started, not that it passed; the outcome arrives later as chat
        // messages.
        return 1;
    }

    private static DiagnosticReport diagnose(
            MinecraftServer server,
            Path configPath,
            List<RecipeHolder<?>> recipes,
            Set<ResourceLocation> items,
            Set<ResourceLocation> blocks,
            Set<ResourceLocation> entities,
            HolderLookup.Provider registries) {

        long started = System.nanoTime();
        List<DiagnosticIssue> issues = new ArrayList<>();
        List<Mission> missions;
        // A read or parse failure ends the run early with a single ERROR and a mission count of 0,
        // because no later check can run without the mission list.
        try (Reader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
            MissionConfigFile config = GSON.fromJson(reader, MissionConfigFile.class);
            // An empty document or a missing missions array gives an empty list, so no mission
            // issues are reported.
            missions = config == null || config.missions == null ? List.of() : new ArrayList<>(config.missions);
        } catch (Exception exception) {
            issues.add(new DiagnosticIssue(Severity.ERROR, "missions.json", "Cannot read config: " + exception.getMessage()));
            return new DiagnosticReport(0, recipes.size(), 0L, issues);
        }

        // recipeIds feeds the recipe-name check below, and recipeOutputs feeds the warning for
        // RECIPE_MISSION_TYPES.
        Set<ResourceLocation> recipeIds = new HashSet<>();
        Set<ResourceLocation> recipeOutputs = new HashSet<>();
        for (RecipeHolder<?> holder : recipes) {
            recipeIds.add(holder.id());
            try {
                ItemStack output = holder.value().getResultItem(registries);
                if (!output.isEmpty()) {
                    recipeOutputs.add(BuiltInRegistries.ITEM.getKey(output.getItem()));
                }
            } catch (RuntimeException exception) {
                issues.add(new DiagnosticIssue(Severity.WARNING, holder.id().toString(),
                        "Recipe result could not be inspected: " + exception.getMessage()));
            }
        }

        // The first mission with a given id passes and every later one with the same id gets a
        // Duplicate error. A null id is added too, so a second mission with a null id also counts
        // as a duplicate.
        Set<String> seenIds = new LinkedHashSet<>();
        for (int index = 0; index < missions.size(); index++) {
            Mission mission = missions.get(index);
            // Issues are labelled by mission id, or by list position such as missions[3] when the
            // entry or its id is null.
            String location = mission == null || mission.getId() == null ? "missions[" + index + "]" : mission.getId();
            if (mission == null) {
                issues.add(new DiagnosticIssue(Severity.ERROR, location, "Mission entry is null."));
                continue;
            }
            if (!seenIds.add(mission.getId())) {
                issues.add(new DiagnosticIssue(Severity.ERROR, location, "Duplicate mission id."));
            }
            // A validation message is recorded as an ERROR, but the checks below still run for
            // this mission.
            mission.validate().ifPresent(error -> issues.add(new DiagnosticIssue(Severity.ERROR, location, error)));

            // definition is null for an unregistered type, which skips the block and entity checks
            // but not the item, recipe or advancement checks.
            var definition = MissionRegistry.getTypeDefinition(mission.getType()).orElse(null);
            for (String itemName : mission.getRequirementItems()) {
                ResourceLocation itemId = ResourceLocation.tryParse(itemName);
                // An unparsable or unregistered name skips the remaining checks for that entry,
                // because the block, entity and recipe-output checks all need a valid item id.
                if (itemId == null || !items.contains(itemId)) {
                    issues.add(new DiagnosticIssue(Severity.ERROR, location, "Unknown item '" + itemName + "'."));
                    continue;
                }
                // Block-target missions need the id in the block registry as well, so an id that
                // exists only as an item fails here.
                if (definition != null && definition.targetKind() == MissionRegistry.TargetKind.BLOCK && !blocks.contains(itemId)) {
                    issues.add(new DiagnosticIssue(Severity.ERROR, location, "Unknown block '" + itemName + "'."));
                }
                if (definition != null && definition.targetKind() == MissionRegistry.TargetKind.ENTITY) {
                    // Entity-target missions name their target through a spawn egg, and the entity
                    // type of the egg's default stack must be in the snapshot of registered
                    // entities.
                    if (BuiltInRegistries.ITEM.get(itemId) instanceof SpawnEggItem spawnEgg) {
                        if (!entities.contains(BuiltInRegistries.ENTITY_TYPE.getKey(spawnEgg.getType(spawnEgg.getDefaultInstance())))) {
                            issues.add(new DiagnosticIssue(Severity.ERROR, location, "Spawn egg entity is not registered."));
                        }
                    } else {
                        issues.add(new DiagnosticIssue(Severity.ERROR, location, "Item is not a spawn egg: '" + itemName + "'."));
                    }
                }
                // The set of known outputs leaves out recipes whose result could not be inspected
                // above, so their outputs can also trigger this warning.
                if (RECIPE_MISSION_TYPES.contains(mission.getType()) && !recipeOutputs.contains(itemId)) {
                    issues.add(new DiagnosticIssue(Severity.WARNING, location,
                            "No loaded recipe produces '" + itemName + "'."));
                }
            }

            for (String recipeName : mission.getRecipeIds()) {
                // A null or unparsable recipe name is reported as unknown, and a null entry shows
                // as 'null' in the message.
                ResourceLocation recipeId = recipeName == null ? null : ResourceLocation.tryParse(recipeName);
                if (recipeId == null || !recipeIds.contains(recipeId)) {
                    issues.add(new DiagnosticIssue(Severity.ERROR, location, "Unknown recipe '" + recipeName + "'."));
                }
            }

            for (Mission.AvailabilityRequirementView requirement : mission.getAvailabilityRequirements()) {
                // Only advancement requirements are checked here; every other availability
                // requirement type is skipped.
                if (!"brassworksmissions:advancement".equals(requirement.type())) {
                    continue;
                }
                JsonElement value = requirement.context().data().get("advancement");
                // The advancement id must be a JSON string. A number, object or missing key leaves
                // advancementId null and is reported with its raw text, for example 'null' when
                // the key is absent.
                ResourceLocation advancementId = value == null || !value.isJsonPrimitive()
                        || !value.getAsJsonPrimitive().isString() ? null : ResourceLocation.tryParse(value.getAsString());
                if (advancementId == null || server.getAdvancements().get(advancementId) == null) {
                    issues.add(new DiagnosticIssue(Severity.ERROR, location,
                            "Unknown advancement '" + (value != null && value.isJsonPrimitive() ? value.getAsString() : String.valueOf(value)) + "'."));
                }
            }
        }

        // Covers parsing and all checks, in whole milliseconds rounded down.
        long elapsedMillis = (System.nanoTime() - started) / 1_000_000L;
        return new DiagnosticReport(missions.size(), recipes.size(), elapsedMillis, List.copyOf(issues));
    }

    /**
     * Runs on the server thread. An empty issue list prints one green summary; otherwise it prints
     * a failure line with counts, then at most 30 issues in the order found, then the number left
     * over.
     */
    private static void sendReport(CommandSourceStack source, DiagnosticReport report) {
        if (report.issues().isEmpty()) {
            source.sendSuccess(() -> Component.literal("Diagnostics passed: " + report.missionCount()
                    + " missions and " + report.recipeCount() + " recipes checked in " + report.elapsedMillis() + " ms.")
                    .withStyle(ChatFormatting.GREEN), false);
            return;
        }

        int errors = (int) report.issues().stream().filter(issue -> issue.severity() == Severity.ERROR).count();
        // Every issue that is not an ERROR is a WARNING, since Severity has only these two values.
        int warnings = report.issues().size() - errors;
        source.sendFailure(Component.literal("Diagnostics found " + errors + " error(s) and "
                + warnings + " warning(s) in " + report.elapsedMillis() + " ms."));
        report.issues().stream().limit(30).forEach(issue -> source.sendSuccess(() -> Component.literal(
                "[" + issue.severity().name() + "] " + issue.location() + ": " + issue.message())
                .withStyle(issue.severity() == Severity.ERROR ? ChatFormatting.RED : ChatFormatting.YELLOW), false));
        // For example, 42 issues print 30 lines followed by '... and 12 more issue(s).'
        if (report.issues().size() > 30) {
            source.sendSuccess(() -> Component.literal("... and " + (report.issues().size() - 30)
                    + " more issue(s).").withStyle(ChatFormatting.GRAY), false);
        }
    }

    private enum Severity { ERROR, WARNING }
    private record DiagnosticIssue(Severity severity, String location, String message) {}
    /**
     * missionCount is the size of the parsed list, including null entries, and is 0 when the
     * config could not be read.
     */
    private record DiagnosticReport(int missionCount, int recipeCount, long elapsedMillis, List<DiagnosticIssue> issues) {}

    /**
     * Gson target for the config file; only the top-level missions array is mapped, and other keys
     * are ignored.
     */
    private static class MissionConfigFile {
        private List<Mission> missions;
    }
}
