/*
 * Keeps the mod's mission definitions in a JSON config file and loads them at startup, creating
 * the file from bundled defaults or renaming an older file first. It splits the enabled missions
 * into two weighted pools that the random selectors draw from. Mission edits go through
 * persistAndApply, which writes the file through writeManagedState and only then swaps the
 * in-memory map and set and rebuilds the pools. A watch thread on the config directory collapses
 * bursts of file events into one scheduled reload, which reads the file on a single-thread
 * executor and applies the result on the server thread. State-changing methods are synchronized on
 * the instance, while the two volatile pools let selection run without the lock. initialize must
 * run before the pools hold any missions.
 */
package net.elnerex.brassworksmissions.missions;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.fml.loading.FMLPaths;
import net.elnerex.brassworksmissions.BrassworksmissionsMod;

public class MissionManager {
    /**
     * Pretty printing keeps the written missions.json indented so it stays editable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The TypeToken keeps the generic element type, so Gson builds Mission objects rather than
     * plain maps when reading the bundled array.
     */
    private static final Type MISSION_LIST_TYPE = new TypeToken<List<Mission>>() { }.getType();

    private final Path managedConfigPath;
    /**
     * Sibling file in the same directory; only migrateOldConfigName reads it.
     */
    private final Path oldManagedConfigPath;

    /**
     * Keyed by mission id; insertion order is the order written to the file and the order the
     * selectors walk, so reordering changes which mission a given random value picks.
     */
    private Map<String, Mission> managedMissions = new LinkedHashMap<>();
    /**
     * May hold ids with no matching mission, because readManagedState keeps any parseable id;
     * rebuildPool and listMissions tolerate such ids.
     */
    private Set<String> disabledMissionIds = new LinkedHashSet<>();
    @Nullable
    private String ignoredLegacyFingerprint;
    /**
     * Each pool is replaced as a whole with an immutable list, and volatile makes a new pool
     * visible to the unsynchronized selectors.
     */
    private volatile MissionPool categoryOnePool = MissionPool.EMPTY;
    private volatile MissionPool categoryTwoPool = MissionPool.EMPTY;

    /**
     * A single thread runs debounced schedules and reloads one at a time in submission order;
     * daemon so it never keeps the JVM alive.
     */
    private final ScheduledExecutorService reloadExecutor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "brassworksmissions-live-reload");
        thread.setDaemon(true);
        return thread;
    });
    @Nullable
    private volatile WatchService watchService;
    @Nullable
    private volatile ScheduledFuture<?> pendingReload;
    @Nullable
    private String lastManagedLoadError;

    public MissionManager() {
        // Resolves to brassworksmissions/missions.json inside the loader's config directory.
        this.managedConfigPath = FMLPaths.CONFIGDIR.get().resolve("brassworksmissions").resolve("missions.json");
        this.oldManagedConfigPath = this.managedConfigPath.resolveSibling("managed_missions.json");
    }

    public synchronized void initialize() {
        // Migration comes first so a renamed old file makes the existence check pass; otherwise
        // defaults would be written and the old file left unused.
        this.migrateOldConfigName();
        if (!Files.exists(this.managedConfigPath)) {
            try {
                ManagedState defaults = this.readBundledDefaults();
                this.writeManagedState(defaults.missions(), defaults.disabledIds(), null);
            } catch (IOException exception) {
                BrassworksmissionsMod.LOGGER.error("Could not create default mission config '{}'.", this.managedConfigPath, exception);
            }
        }

        // If the defaults could not be written, the file is still missing, readManagedState
        // returns an empty state and both pools stay empty.
        this.applyManagedState(this.readManagedState());
    }

    private void migrateOldConfigName() {
        // Returns when the new file already exists, so it is never replaced, or when there is no
        // old file to move.
        if (Files.exists(this.managedConfigPath) || !Files.exists(this.oldManagedConfigPath)) return;
        try {
            Files.createDirectories(this.managedConfigPath.getParent());
            Files.move(this.oldManagedConfigPath, this.managedConfigPath);
            BrassworksmissionsMod.LOGGER.info("Renamed managed_missions.json to missions.json.");
        } catch (IOException exception) {
            BrassworksmissionsMod.LOGGER.error("Could not rename '{}' to '{}'.", this.oldManagedConfigPath, this.managedConfigPath, exception);
        }
    }

    private ManagedState readBundledDefaults() throws IOException {
        // Reads the classpath resource, which is a plain JSON array of missions, unlike the
        // written config, which is an object with version, missions and disabled keys.
        try (InputStream stream = MissionManager.class.getResourceAsStream("/missions.json")) {
            if (stream == null) throw new IOException("Bundled missions.json is missing");
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                List<Mission> defaults = GSON.fromJson(reader, MISSION_LIST_TYPE);
                Map<String, Mission> missions = new LinkedHashMap<>();
                if (defaults != null) {
                    for (Mission mission : defaults) {
                        if (this.acceptMission(mission, "bundled defaults")) {
                            // A later entry with a repeated id replaces the earlier one in the
                            // map.
                            missions.put(mission.getId(), mission);
                        }
                    }
                }
                // Defaults start with nothing disabled and no legacy fingerprint.
                return new ManagedState(missions, new LinkedHashSet<>(), null);
            }
        }
    }

    private boolean acceptMission(@Nullable Mission mission, String source) {
        // A null element appears when the JSON array contains a literal null.
        if (mission == null) {
            BrassworksmissionsMod.LOGGER.error("Ignoring a null mission entry from {}.", source);
            return false;
        }
        Optional<String> error = mission.validate();
        if (error.isPresent()) {
            BrassworksmissionsMod.LOGGER.error("Ignoring invalid mission '{}' from {}: {}.", mission.getId(), source, error.get());
            return false;
        }
        return true;
    }

    // On failure returns an empty state and records the reason in lastManagedLoadError.
    private ManagedState readManagedState() {
        this.lastManagedLoadError = null;
        // A missing file is not an error: the result is empty and lastManagedLoadError stays null,
        // so a reload then applies no missions.
        if (!Files.exists(this.managedConfigPath)) return ManagedState.empty();
        try (Reader reader = Files.newBufferedReader(this.managedConfigPath, StandardCharsets.UTF_8)) {
            ManagedMissionFile file = GSON.fromJson(reader, ManagedMissionFile.class);
            // Gson yields null for an empty document, which is treated like a missing file rather
            // than a failure.
            if (file == null) return ManagedState.empty();
            Map<String, Mission> missions = new LinkedHashMap<>();
            if (file.missions != null) {
                for (Mission mission : file.missions) {
                    if (this.acceptMission(mission, this.managedConfigPath.toString())) {
                        missions.put(mission.getId(), mission);
                    }
                }
            }
            Set<String> disabled = new LinkedHashSet<>();
            if (file.disabled != null) {
                for (String id : file.disabled) {
                    // Disabled ids are kept only if they parse as a ResourceLocation; they need
                    // not name a loaded mission.
                    if (id != null && ResourceLocation.tryParse(id) != null) disabled.add(id);
                    else BrassworksmissionsMod.LOGGER.warn("Ignoring invalid disabled mission id '{}' in {}.", id, this.managedConfigPath);
                }
            }
            return new ManagedState(missions, disabled, file.ignoredLegacyFingerprint);
        } catch (Exception exception) {
            // Any failure, including malformed JSON, is recorded; the simple class name stands in
            // when the exception has no message.
            this.lastManagedLoadError = exception.getMessage() == null ? exception.getClass().getSimpleName() : exception.getMessage();
            BrassworksmissionsMod.LOGGER.error("Could not load mission config '{}'. The current runtime state will be kept when possible.", this.managedConfigPath, exception);
            return ManagedState.empty();
        }
    }

    /**
     * Drops disabled ids, then sends category 2 to pool two and every other category value to pool
     * one. Example: a(weight 1, cat 1), b(3, cat 2), c(2, cat 1) with b disabled gives pool one
     * [a, c] with total 3 and pool two empty with total 0.
     */
    private void rebuildPool() {
        Map<String, Mission> combined = new LinkedHashMap<>(this.managedMissions);
        this.disabledMissionIds.forEach(combined::remove);
        List<Mission> categoryOne = new ArrayList<>();
        List<Mission> categoryTwo = new ArrayList<>();
        double categoryOneWeight = 0.0D;
        double categoryTwoWeight = 0.0D;
        for (Mission mission : combined.values()) {
            if (mission.getCategory() == 2) {
                categoryTwo.add(mission);
                categoryTwoWeight += mission.getWeight();
            } else {
                categoryOne.add(mission);
                categoryOneWeight += mission.getWeight();
            }
        }
        // List.copyOf yields immutable lists, so selectors can iterate while a reload builds new
        // pools.
        this.categoryOnePool = new MissionPool(List.copyOf(categoryOne), categoryOneWeight);
        this.categoryTwoPool = new MissionPool(List.copyOf(categoryTwo), categoryTwoWeight);
        BrassworksmissionsMod.LOGGER.info("Loaded {} category 1 and {} category 2 missions ({} configured, {} disabled).", categoryOne.size(), categoryTwo.size(), this.managedMissions.size(), this.disabledMissionIds.size());
    }

    @Nullable
    public Mission getWeightedRandomMission(RandomSource random) {
        // Category 1 is the default pool.
        return this.getWeightedRandomMission(random, 1);
    }

    @Nullable
    public Mission getWeightedRandomMission(RandomSource random, int category) {
        // The volatile field is read once into a local, so the checks and the walk use the same
        // pool even if a reload swaps it meanwhile; any category other than 2 reads pool one.
        MissionPool currentPool = category == 2 ? this.categoryTwoPool : this.categoryOnePool;
        if (currentPool.totalWeight() <= 0.0D || currentPool.missions().isEmpty()) return null;
        // Scales a value in [0, 1) to the total and subtracts weights in order until it drops to
        // zero or below. Example: weights 1 and 3 (total 4) and nextDouble 0.3 give 1.2; minus 1
        // leaves 0.2, minus 3 reaches -2.8, so the second mission is chosen.
        double randomValue = random.nextDouble() * currentPool.totalWeight();
        for (Mission mission : currentPool.missions()) {
            randomValue -= mission.getWeight();
            if (randomValue <= 0.0D) return mission;
        }
        // Reached only when rounding leaves a tiny positive remainder after every weight is
        // subtracted; the last mission absorbs it.
        return currentPool.missions().get(currentPool.missions().size() - 1);
    }

    @Nullable
    public Mission getWeightedRandomMission(ServerPlayer player, RandomSource random, int category) {
        MissionPool currentPool = category == 2 ? this.categoryTwoPool : this.categoryOnePool;
        List<Mission> eligible = currentPool.missions().stream()
                .filter(mission -> mission.isAvailable(player))
                .toList();
        double totalWeight = eligible.stream().mapToDouble(Mission::getWeight).sum();
        if (eligible.isEmpty() || totalWeight <= 0.0D) return null;
        double randomValue = random.nextDouble() * totalWeight;
        for (Mission mission : eligible) {
            randomValue -= mission.getWeight();
            if (randomValue <= 0.0D) return mission;
        }
        // Same rounding fallback as the other selector, using the last eligible mission.
        return eligible.getLast();
    }

    public synchronized List<MissionView> listMissions() {
        // The union with disabled ids adds nothing new to the output, since ids without a mission
        // are skipped below.
        Set<String> ids = new LinkedHashSet<>(this.managedMissions.keySet());
        ids.addAll(this.disabledMissionIds);
        List<MissionView> result = new ArrayList<>();
        for (String id : ids) {
            Mission mission = this.managedMissions.get(id);
            if (mission == null) continue;
            // Every view is marked MANAGED; enabled is false only for ids in the disabled set.
            result.add(new MissionView(mission, MissionSource.MANAGED, !this.disabledMissionIds.contains(id)));
        }
        // Sorted by id, so the result order does not depend on file order.
        result.sort(Comparator.comparing(view -> view.mission().getId()));
        return List.copyOf(result);
    }

    public synchronized Optional<MissionView> getMission(String id) {
        // Builds the full sorted list and scans it linearly, so each lookup costs one listing.
        return this.listMissions().stream().filter(view -> view.mission().getId().equals(id)).findFirst();
    }

    public synchronized OperationResult addManagedMission(Mission mission) {
        // Validation comes first, so an invalid mission is rejected even when its id is free.
        Optional<String> error = mission.validate();
        if (error.isPresent()) return OperationResult.failure("Invalid mission: " + error.get());
        // Disabled missions still occupy their id, so a duplicate is refused whether the existing
        // mission is enabled or not.
        if (this.managedMissions.containsKey(mission.getId())) {
            return OperationResult.failure("Mission '" + mission.getId() + "' already exists. Choose another template id.");
        }
        Map<String, Mission> updated = new LinkedHashMap<>(this.managedMissions);
        updated.put(mission.getId(), mission);
        return this.persistAndApply(updated, this.disabledMissionIds,
                "Created managed mission '" + mission.getId() + "'.");
    }

    public synchronized OperationResult createManagedMission(String type,
                                                             @Nullable String target,
                                                             String icon,
                                                             int minAmount,
                                                             int maxAmount,
                                                             int minReward,
                                                             int maxReward,
                                                             double weight,
                                                             Mission.RewardMode rewardMode,
                                                             List<String> titles) {
        // Checks the type, resolves and checks the target, generates an id, then delegates to
        // addManagedMission, which validates and persists.
        MissionRegistry.MissionTypeDefinition definition = MissionRegistry.getTypeDefinition(type).orElse(null);
        if (definition == null) return OperationResult.failure("Unknown mission type '" + type + "'.");

        String resolvedTarget = target;
        if (definition.requiresTarget()) {
            if (target == null || target.isBlank()) {
                return OperationResult.failure("Mission type '" + type + "' requires a " + definition.targetKind().displayName() + " target.");
            }
        } else {
            // For types without a required target, any target the caller passed is discarded in
            // favour of the type's default.
            resolvedTarget = definition.defaultTarget();
        }

        // Entity missions are stored with the entity's spawn egg as their target.
        if (definition.targetKind() == MissionRegistry.TargetKind.ENTITY) {
            // Accepts either a spawn egg item id or an entity type id and converts it to the spawn
            // egg's item id.
            ResourceLocation requestedEntity = ResourceLocation.tryParse(resolvedTarget);
            String spawnEggTarget = requestedEntity == null ? null : resolveEntityTarget(requestedEntity);
            if (spawnEggTarget == null) {
                return OperationResult.failure("Unknown entity or entity without a spawn egg: '" + resolvedTarget + "'.");
            }
            resolvedTarget = spawnEggTarget;
        }

        // Every kind must name a registered item, because the target is stored as an item id;
        // block targets must also be registered blocks.
        ResourceLocation targetId = ResourceLocation.tryParse(resolvedTarget);
        if (targetId == null || !BuiltInRegistries.ITEM.containsKey(targetId)) {
            return OperationResult.failure("Unknown target item '" + resolvedTarget + "'.");
        }
        if (definition.targetKind() == MissionRegistry.TargetKind.BLOCK
                && !BuiltInRegistries.BLOCK.containsKey(targetId)) {
            return OperationResult.failure("'" + resolvedTarget + "' is not a registered block.");
        }
        // Rechecks that entity targets ended up as spawn eggs after resolution.
        if (definition.targetKind() == MissionRegistry.TargetKind.ENTITY
                && !(BuiltInRegistries.ITEM.get(targetId) instanceof SpawnEggItem)) {
            return OperationResult.failure("Entity missions require a spawn egg target, but got '" + resolvedTarget + "'.");
        }

        // The id comes from the type and resolved target and is made unique against existing
        // missions.
        String id = this.nextManagedMissionId(type, resolvedTarget);
        Mission mission = Mission.createManaged(
                id,
                type,
                icon,
                weight,
                titles,
                definition.requirementType(),
                resolvedTarget,
                minAmount,
                maxAmount,
                minReward,
                maxReward,
                rewardMode);

        return this.addManagedMission(mission);
    }

    @Nullable
    private static String resolveEntityTarget(ResourceLocation requestedTarget) {
        // A spawn egg item id is returned unchanged; otherwise the entity type must exist.
        if (BuiltInRegistries.ITEM.containsKey(requestedTarget)
                && BuiltInRegistries.ITEM.get(requestedTarget) instanceof SpawnEggItem) {
            return requestedTarget.toString();
        }
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(requestedTarget)) return null;

        EntityType<?> requestedEntity = BuiltInRegistries.ENTITY_TYPE.get(requestedTarget);
        // Scans the whole item registry and returns the first spawn egg whose default stack spawns
        // the requested entity type; null when no egg matches.
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof SpawnEggItem spawnEgg && spawnEgg.getType(spawnEgg.getDefaultInstance()) == requestedEntity) {
                return BuiltInRegistries.ITEM.getKey(spawnEgg).toString();
            }
        }
        return null;
    }

    /**
     * Builds brassworksmissions:managed/<type path>/<item namespace>_<item path> and appends _2,
     * _3 and so on while the id is taken. Example: type x:mine and item minecraft:oak_log give
     * brassworksmissions:managed/mine/minecraft_oak_log, then ..._2 if that exists.
     */
    private String nextManagedMissionId(String type, String item) {
        ResourceLocation typeId = ResourceLocation.tryParse(type);
        ResourceLocation itemId = ResourceLocation.tryParse(item);
        // Unparseable type or item strings fall back to the fixed parts mission and objective.
        String typePart = typeId == null ? "mission" : sanitizePathPart(typeId.getPath());
        String itemPart = itemId == null ? "objective" : sanitizePathPart(itemId.getNamespace() + "_" + itemId.getPath());
        String basePath = "managed/" + typePart + "/" + itemPart;
        String candidate = ResourceLocation.fromNamespaceAndPath("brassworksmissions", basePath).toString();

        int suffix = 2;
        while (this.managedMissions.containsKey(candidate)) {
            candidate = ResourceLocation.fromNamespaceAndPath("brassworksmissions", basePath + "_" + suffix).toString();
            suffix++;
        }
        return candidate;
    }

    private static String sanitizePathPart(String value) {
        // Lowercases, replaces characters outside a-z, 0-9, dot, underscore, slash and hyphen with
        // underscores, then turns slashes into underscores so each part stays one path segment.
        // Example: Oak Log/x becomes oak_log_x.
        return value.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9._/-]", "_")
                .replace('/', '_');
    }

    public synchronized OperationResult removeManagedMission(String id) {
        if (!this.managedMissions.containsKey(id)) {
            return OperationResult.failure("Unknown managed mission '" + id + "'.");
        }
        Map<String, Mission> updated = new LinkedHashMap<>(this.managedMissions);
        updated.remove(id);
        Set<String> updatedDisabled = new LinkedHashSet<>(this.disabledMissionIds);
        // The id is also dropped from the disabled set, so no orphaned disabled entry is written.
        updatedDisabled.remove(id);
        return this.persistAndApply(updated, updatedDisabled, "Deleted managed mission '" + id + "'.");
    }

    public synchronized OperationResult setEnabled(String id, boolean enabled) {
        if (!this.managedMissions.containsKey(id)) {
            return OperationResult.failure("Unknown mission '" + id + "'.");
        }
        Set<String> updatedDisabled = new LinkedHashSet<>(this.disabledMissionIds);
        // Set.remove and Set.add report whether anything changed; asking for the current state
        // fails instead of rewriting the file.
        boolean changed = enabled ? updatedDisabled.remove(id) : updatedDisabled.add(id);
        if (!changed) return OperationResult.failure("Mission '" + id + "' is already " + (enabled ? "enabled." : "disabled."));
        return this.persistAndApply(this.managedMissions, updatedDisabled,
                (enabled ? "Enabled" : "Disabled") + " mission '" + id + "'.");
    }

    public synchronized OperationResult setRewardMode(String id, Mission.RewardMode rewardMode) {
        Mission existing = this.managedMissions.get(id);
        if (existing == null) return OperationResult.failure("Unknown mission '" + id + "'.");
        Map<String, Mission> updated = new LinkedHashMap<>(this.managedMissions);
        // The updated copy replaces the old mission under the same id, keeping its position in the
        // map.
        updated.put(id, existing.withRewardMode(rewardMode));
        return this.persistAndApply(updated, this.disabledMissionIds,
                "Set reward mode of '" + id + "' to " + rewardMode.serializedName() + ".");
    }

    public synchronized OperationResult setIcon(String id, String icon) {
        // Only managed missions can be found, so unknown ids fail before any copy is made.
        Mission existing = this.getEffectiveMission(id);
        if (existing == null) return OperationResult.failure("Unknown mission '" + id + "'.");
        Mission updatedMission = existing.withIcon(icon);
        // The changed copy is validated before saving; a failure leaves both file and memory
        // unchanged.
        Optional<String> error = updatedMission.validate();
        if (error.isPresent()) return OperationResult.failure("Invalid icon: " + error.get());

        Map<String, Mission> updated = new LinkedHashMap<>(this.managedMissions);
        updated.put(id, updatedMission);
        return this.persistAndApply(updated, this.disabledMissionIds, "Set icon of '" + id + "' to " + icon + ".");
    }

    public synchronized OperationResult setTitles(String id, List<String> titles) {
        Mission existing = this.getEffectiveMission(id);
        if (existing == null) return OperationResult.failure("Unknown mission '" + id + "'.");
        // Same validate-before-save path as setIcon, applied to the titles.
        Mission updatedMission = existing.withTitles(titles);
        Optional<String> error = updatedMission.validate();
        if (error.isPresent()) return OperationResult.failure("Invalid titles: " + error.get());

        Map<String, Mission> updated = new LinkedHashMap<>(this.managedMissions);
        updated.put(id, updatedMission);
        return this.persistAndApply(updated, this.disabledMissionIds, "Updated titles of '" + id + "'.");
    }

    @Nullable
    private Mission getEffectiveMission(String id) {
        return this.managedMissions.get(id);
    }

    public synchronized OperationResult reloadManagedMissions() {
        // Runs on the caller's thread; on a read error the running state is kept, but a missing
        // file applies an empty state.
        ManagedState reloaded = this.readManagedState();
        if (this.lastManagedLoadError != null) {
            return OperationResult.failure("Managed mission config was not reloaded; the current runtime state was kept: " + this.lastManagedLoadError);
        }
        this.applyManagedState(reloaded);
        return OperationResult.success("Reloaded missions from " + this.managedConfigPath + ".");
    }

    // Reads the file off-thread, then applies the result on the server thread.
    public void reloadManagedMissionsAsync(MinecraftServer server, Consumer<OperationResult> callback) {
        this.reloadExecutor.execute(() -> {
            final ManagedState reloaded;
            final String error;
            // Reading under the lock keeps it from interleaving with a write, and the error is
            // captured there because the next read resets the field.
            synchronized (this) {
                reloaded = this.readManagedState();
                error = this.lastManagedLoadError;
            }
            // server.execute queues the apply step onto the server thread, where the state is
            // swapped under the lock and the callback then runs.
            server.execute(() -> {
                final OperationResult result;
                synchronized (this) {
                    if (error == null) {
                        this.applyManagedState(reloaded);
                        result = OperationResult.success("Reloaded missions from missions.json.");
                    } else {
                        result = OperationResult.failure("Live reload rejected: " + error);
                    }
                }
                callback.accept(result);
            });
        });
    }

    public synchronized void startLiveReload(MinecraftServer server) {
        // Stopping first ends any earlier watcher, so at most one watch thread follows this
        // manager.
        this.stopLiveReload();
        try {
            Files.createDirectories(this.managedConfigPath.getParent());
            WatchService watcher = this.managedConfigPath.getFileSystem().newWatchService();
            // A WatchService registers directories, not files, so the parent is watched and events
            // for other files are filtered in watchLoop; creating the directory first keeps
            // registration from failing.
            this.managedConfigPath.getParent().register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
            // Published before the thread starts, so the loop condition holds on its first check.
            this.watchService = watcher;
            Thread thread = new Thread(() -> this.watchLoop(server, watcher), "brassworksmissions-file-watch");
            thread.setDaemon(true);
            thread.start();
        } catch (IOException exception) {
            BrassworksmissionsMod.LOGGER.error("Could not start missions.json live reload.", exception);
        }
    }

    public synchronized void stopLiveReload() {
        if (this.pendingReload != null) {
            // cancel(false) lets a reload already running finish and only drops one still waiting.
            this.pendingReload.cancel(false);
            this.pendingReload = null;
        }

        WatchService watcher = this.watchService;
        // Clearing the field makes the loop condition false; closing the watcher makes a blocked
        // take throw ClosedWatchServiceException, ending the thread.
        this.watchService = null;
        if (watcher != null) {
            try {
                watcher.close();
            } catch (IOException ignored) {
            }
        }
    }

    // Runs until this watcher is replaced or closed.
    private void watchLoop(MinecraftServer server, WatchService watcher) {
        try {
            while (this.watchService == watcher) {
                // Blocks until the directory reports events.
                WatchKey key = watcher.take();
                boolean changed = key.pollEvents().stream().anyMatch(event -> {
                    Object context = event.context();
                    // Only events naming the config file's name count; temporary files created by
                    // writeManagedState in the same directory do not match.
                    return context instanceof Path path && path.getFileName().equals(this.managedConfigPath.getFileName());
                });
                // A key that is not reset stops reporting further events for the directory.
                key.reset();
                if (changed) this.scheduleLiveReload(server);
            }
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        } catch (ClosedWatchServiceException ignored) {
        }
    }

    // Debounces bursts of file events into a single reload.
    private synchronized void scheduleLiveReload(MinecraftServer server) {
        // Example: three modify events within 400 ms cancel the first two futures, so one reload
        // runs about 400 ms after the last event, and the callback logs its result.
        if (this.pendingReload != null) this.pendingReload.cancel(false);
        this.pendingReload = this.reloadExecutor.schedule(() -> this.reloadManagedMissionsAsync(server, result -> {
            if (result.success()) {
                BrassworksmissionsMod.LOGGER.info(result.message());
            } else {
                BrassworksmissionsMod.LOGGER.error(result.message());
            }
        }), 400L, TimeUnit.MILLISECONDS);
    }

    public Path getConfigPath() {
        return this.managedConfigPath;
    }

    public synchronized OperationResult setCategory(String id, int category) {
        Mission existing = this.managedMissions.get(id);
        if (existing == null) return OperationResult.failure("Unknown mission '" + id + "'.");
        // Only categories 1 and 2 exist; moving a mission into its current category fails without
        // writing.
        if (category < 1 || category > 2) return OperationResult.failure("Category must be 1 or 2.");
        if (existing.getCategory() == category) return OperationResult.failure("Mission '" + id + "' is already in category " + category + ".");
        Map<String, Mission> updated = new LinkedHashMap<>(this.managedMissions);
        updated.put(id, existing.withCategory(category));
        return this.persistAndApply(updated, this.disabledMissionIds,
                "Moved '" + id + "' to category " + category + ".");
    }

    private void applyManagedState(ManagedState state) {
        // The state's collections are copied, so later edits never alias the loaded state; the
        // caller must hold the lock, as initialize, reloadManagedMissions and the async apply step
        // all do.
        this.managedMissions = new LinkedHashMap<>(state.missions());
        this.disabledMissionIds = new LinkedHashSet<>(state.disabledIds());
        this.ignoredLegacyFingerprint = state.ignoredLegacyFingerprint();
        this.rebuildPool();
    }

    public synchronized boolean isLegacyFingerprintIgnored(String fingerprint) {
        // A null fingerprint never matches, even when no fingerprint is stored.
        return fingerprint != null && fingerprint.equals(this.ignoredLegacyFingerprint);
    }

    public synchronized OperationResult ignoreLegacyMissions(String fingerprint) {
        try {
            // Writes the current missions with the new fingerprint; memory changes only after the
            // write succeeds, and the pools are not rebuilt because missions are unchanged.
            this.writeManagedState(this.managedMissions, this.disabledMissionIds, fingerprint);
            this.ignoredLegacyFingerprint = fingerprint;
            return OperationResult.success("Legacy datapack missions will be ignored until those files change.");
        } catch (IOException exception) {
            BrassworksmissionsMod.LOGGER.error("Could not save legacy mission choice to '{}'.", this.managedConfigPath, exception);
            return OperationResult.failure("Could not save the ignore choice: " + exception.getMessage());
        }
    }

    public synchronized OperationResult importLegacyMissions(List<Mission> legacyMissions) {
        Map<String, Mission> updated = new LinkedHashMap<>(this.managedMissions);
        int replaced = 0;
        int imported = 0;
        for (Mission mission : legacyMissions) {
            if (!this.acceptMission(mission, "legacy datapack migration")) continue;
            // Repeated ids, whether already managed or earlier in the legacy list, overwrite the
            // previous entry and count as replaced. Example: three valid missions, one of them
            // matching an existing id, give imported 3 and replaced 1.
            if (updated.put(mission.getId(), mission) != null) replaced++;
            imported++;
        }
        // Invalid entries are logged and skipped; failing when none remain avoids rewriting the
        // file for nothing.
        if (imported == 0) {
            return OperationResult.failure("The legacy datapack did not contain any valid missions to transfer.");
        }
        return this.persistAndApply(updated, this.disabledMissionIds,
                "Transferred " + imported + " legacy mission(s) to missions.json"
                        + (replaced == 0 ? "." : " (replaced " + replaced + " existing definition(s)).")
        );
    }

    // Only updates the in-memory state once the file has been written successfully.
    private OperationResult persistAndApply(Map<String, Mission> updatedMissions,
                                            Set<String> updatedDisabled,
                                            String successMessage) {
        // Copies the inputs because callers may pass the live fields, as setEnabled does with
        // managedMissions; the stored fingerprint is written unchanged.
        Map<String, Mission> missionCopy = new LinkedHashMap<>(updatedMissions);
        Set<String> disabledCopy = new LinkedHashSet<>(updatedDisabled);
        try {
            this.writeManagedState(missionCopy, disabledCopy, this.ignoredLegacyFingerprint);
            this.managedMissions = missionCopy;
            this.disabledMissionIds = disabledCopy;
            this.rebuildPool();
            return OperationResult.success(successMessage);
        } catch (IOException exception) {
            BrassworksmissionsMod.LOGGER.error("Could not save managed missions to '{}'.", this.managedConfigPath, exception);
            // The failure message carries the exception text, including the refusal raised while a
            // load error is recorded.
            return OperationResult.failure("Could not save managed missions: " + exception.getMessage());
        }
    }

    // Writes to a temporary file first and moves it over the config so readers never see a partial file.
    private void writeManagedState(Map<String, Mission> missions, Set<String> disabled,
                                   @Nullable String legacyFingerprint) throws IOException {
        // A config that failed to load is not overwritten, so the missions in it are not lost.
        if (this.lastManagedLoadError != null && Files.exists(this.managedConfigPath)) {
            throw new IOException("missions.json could not be loaded (" + this.lastManagedLoadError + "); fix it and reload first");
        }
        Files.createDirectories(this.managedConfigPath.getParent());
        // The temporary file sits in the same directory, so the following move stays on one file
        // system and can be an atomic rename.
        Path temporary = Files.createTempFile(this.managedConfigPath.getParent(), "missions-", ".tmp");
        boolean moved = false;
        try {
            ManagedMissionFile file = new ManagedMissionFile();
            // The written file is always format version 2.
            file.version = 2;
            file.missions = new ArrayList<>(missions.values());
            file.disabled = new ArrayList<>(disabled);
            file.ignoredLegacyFingerprint = legacyFingerprint;
            try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
                GSON.toJson(file, writer);
            }
            try {
                // REPLACE_EXISTING overwrites the current config; when an atomic move is not
                // supported, a plain replacing move is used.
                Files.move(temporary, this.managedConfigPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temporary, this.managedConfigPath, StandardCopyOption.REPLACE_EXISTING);
            }
            moved = true;
        } finally {
            // Any failure before the move succeeds deletes the temporary file, so partial writes
            // are not left beside the config.
            if (!moved) Files.deleteIfExists(temporary);
        }
    }

    /**
     * Mission list and its summed weight, paired so a selector reads both from one object.
     */
    private record MissionPool(List<Mission> missions, double totalWeight) {
        private static final MissionPool EMPTY = new MissionPool(List.of(), 0.0D);
    }

    /**
     * Result of one read of the config or the defaults, applied to the fields as a whole by
     * applyManagedState.
     */
    private record ManagedState(Map<String, Mission> missions,
                                Set<String> disabledIds,
                                @Nullable String ignoredLegacyFingerprint) {
        private static ManagedState empty() {
            return new ManagedState(new LinkedHashMap<>(), new LinkedHashSet<>(), null);
        }
    }

    /**
     * Outcome of an operation as a flag plus a message suitable to show the user.
     */
    public record OperationResult(boolean success, String message) {
        public static OperationResult success(String message) {
            return new OperationResult(true, message);
        }

        public static OperationResult failure(String message) {
            return new OperationResult(false, message);
        }
    }

    /**
     * MANAGED is the only value, and listMissions uses it for every view.
     */
    public enum MissionSource {
        MANAGED
    }

    public record MissionView(Mission mission, MissionSource source, boolean enabled) {
    }

    /**
     * Gson maps these fields by name to the JSON keys; keys absent from the file keep the initial
     * values, but an explicit null in the file still yields null, hence the null checks in
     * readManagedState.
     */
    private static class ManagedMissionFile {
        private int version = 2;
        private List<Mission> missions = new ArrayList<>();
        private List<String> disabled = new ArrayList<>();
        @Nullable
        private String ignoredLegacyFingerprint;
    }
}
