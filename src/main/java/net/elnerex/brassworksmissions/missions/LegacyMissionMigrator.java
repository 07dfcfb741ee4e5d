/*
 * Finds mission JSON lists under the legacy mission path in the world's datapacks, whether in
 * folder packs or zip archives, and offers server operators ways to retire them. A scan runs once
 * the server has started. It stores the valid missions it finds and a SHA-256 fingerprint of them
 * in static fields, which all the synchronized public methods share. Operators get a chat prompt
 * on login, and after a scan, whose buttons run the /missions legacy commands. Transfer imports
 * the missions before deleting, deletion rewrites zip archives through a temporary file, and
 * ignore hands the current fingerprint to the mission manager that shouldNotify consults.
 */
package net.elnerex.brassworksmissions.missions;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.elnerex.brassworksmissions.BrassworksmissionsMod;

/** Finds legacy mission JSON files beneath datapacks and offers to retire them. */
@EventBusSubscriber(modid = "brassworksmissions")
public final class LegacyMissionMigrator {
	/**
	 * Default Gson, used both to parse legacy files and to serialise missions for the fingerprint.
	 */
	private static final Gson GSON = new Gson();
	/**
	 * Each legacy file must hold a top-level JSON array of missions; anything else fails to parse
	 * and is logged in readFolderFile or readZipEntry.
	 */
	private static final Type MISSION_LIST_TYPE = new TypeToken<List<Mission>>() {}.getType();
	/**
	 * The trailing slash lets startsWith match zip entry names, and stripping its length leaves
	 * the path relative to the mission folder.
	 */
	private static final String LEGACY_DIRECTORY = "data/brassworksmissions/missions/";
	/**
	 * Immutable list replaced wholesale by scan and cleared only after a fully successful
	 * deletion.
	 */
	private static List<LegacyMissionFile> legacyFiles = List.of();
	/**
	 * Empty until the first scan and again after a full deletion.
	 */
	private static String fingerprint = "";

	private LegacyMissionMigrator() {}

	@SubscribeEvent
	public static void onServerStarted(ServerStartedEvent event) {
		scan(event.getServer());
	}

	@SubscribeEvent
	public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) notifyAdministrator(player);
	}

	/**
	 * Rebuilds the state from scratch on each call; if listing the datapack folder fails, the
	 * files collected before the error are kept.
	 */
	public static synchronized void scan(MinecraftServer server) {
		Path datapacks = server.getWorldPath(LevelResource.DATAPACK_DIR);
		List<LegacyMissionFile> found = new ArrayList<>();
		if (Files.isDirectory(datapacks)) {
			try (Stream<Path> packs = Files.list(datapacks)) {
				// Sorting fixes the order, so an unchanged set of files always yields the same
				// fingerprint.
				packs.sorted().forEach(pack -> scanPack(pack, found));
			} catch (IOException e) {
				BrassworksmissionsMod.LOGGER.error("Could not scan '{}' for legacy mission datapacks.", datapacks, e);
			}
		}

		legacyFiles = List.copyOf(found);
		fingerprint = calculateFingerprint(legacyFiles);
		if (!shouldNotify()) return;
		for (ServerPlayer player : server.getPlayerList().getPlayers()) notifyAdministrator(player);
	}

	/**
	 * Directories are walked. Other paths count only when their name ends in ".zip" in any case,
	 * e.g. "Old.ZIP", and every other file is skipped silently.
	 */
	private static void scanPack(Path pack, List<LegacyMissionFile> found) {
		if (Files.isDirectory(pack)) {
			Path missionDirectory = pack.resolve(LEGACY_DIRECTORY);
			if (!Files.isDirectory(missionDirectory)) return;
			try (Stream<Path> files = Files.walk(missionDirectory)) {
				// Relativising means only the top-level mission_reward.json is excluded;
				// "sub/mission_reward.json" still counts as a legacy file.
				files.filter(Files::isRegularFile).filter(path -> isLegacyMissionPath(missionDirectory.relativize(path).toString()))
						.sorted().forEach(path -> readFolderFile(pack, path, found));
			} catch (IOException e) {
				BrassworksmissionsMod.LOGGER.error("Could not inspect legacy mission datapack '{}'.", pack, e);
			}
			return;
		}

		String name = pack.getFileName().toString().toLowerCase(Locale.ROOT);
		if (!name.endsWith(".zip")) return;
		try (ZipFile zip = new ZipFile(pack.toFile())) {
			// Zip names always use forward slashes, so removing the prefix gives the same relative
			// form that the folder branch produces.
			zip.stream().filter(entry -> !entry.isDirectory()).filter(entry -> entry.getName().startsWith(LEGACY_DIRECTORY))
					.filter(entry -> isLegacyMissionPath(entry.getName().substring(LEGACY_DIRECTORY.length())))
					.sorted(Comparator.comparing(ZipEntry::getName)).forEach(entry -> readZipEntry(pack, zip, entry, found));
		} catch (IOException e) {
			BrassworksmissionsMod.LOGGER.error("Could not inspect legacy mission datapack '{}'.", pack, e);
		}
	}

	private static boolean isLegacyMissionPath(String relativePath) {
		// Folder paths on Windows use backslashes, so they are normalised before the comparison;
		// the ".json" check stays case-sensitive.
		String normalized = relativePath.replace('\\', '/');
		return normalized.endsWith(".json") && !normalized.equals("mission_reward.json");
	}

	private static void readFolderFile(Path pack, Path file, List<LegacyMissionFile> found) {
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			// A null zip entry marks a folder file; displayName and deleteLegacyFiles tell the two
			// kinds apart by whether file is non-null.
			addParsedFile(pack, file, null, reader, found);
		} catch (Exception e) {
			BrassworksmissionsMod.LOGGER.error("Could not read legacy mission file '{}'.", file, e);
		}
	}

	private static void readZipEntry(Path pack, ZipFile zip, ZipEntry entry, List<LegacyMissionFile> found) {
		try (Reader reader = new InputStreamReader(zip.getInputStream(entry), StandardCharsets.UTF_8)) {
			addParsedFile(pack, null, entry.getName(), reader, found);
		} catch (Exception e) {
			BrassworksmissionsMod.LOGGER.error("Could not read legacy mission file '{}' from '{}'.", entry.getName(), pack, e);
		}
	}

	private static void addParsedFile(Path pack, Path file, String zipEntry, Reader reader,
			List<LegacyMissionFile> found) {
		List<Mission> parsed = GSON.fromJson(reader, MISSION_LIST_TYPE);
		// Gson returns null for empty input, which is treated like an empty list.
		if (parsed == null || parsed.isEmpty()) return;
		// Invalid missions are dropped one by one. A file with three entries, one failing
		// validate, records two; deletion still removes the whole file.
		List<Mission> valid = parsed.stream().filter(mission -> mission != null && mission.validate().isEmpty()).toList();
		if (!valid.isEmpty()) found.add(new LegacyMissionFile(pack, file, zipEntry, valid));
	}

	public static synchronized boolean shouldNotify() {
		return !legacyFiles.isEmpty() && !BrassworksmissionsMod.getMissionManager().isLegacyFingerprintIgnored(fingerprint);
	}

	public static synchronized void notifyAdministrator(ServerPlayer player) {
		// Nothing is sent unless the prompt is active and the player is an operator.
		if (!shouldNotify() || !player.getServer().getPlayerList().isOp(player.getGameProfile())) return;
		// Counts only the valid missions that were kept.
		int missionCount = legacyFiles.stream().mapToInt(file -> file.missions().size()).sum();
		player.sendSystemMessage(Component.literal("Legacy mission datapack detected: " + missionCount + " mission(s) in "
				+ legacyFiles.size() + " file(s). Datapack missions are no longer loaded.").withStyle(ChatFormatting.GOLD));
		player.sendSystemMessage(Component.literal("Choose how to handle the legacy files: ")
				.append(button("[Transfer and delete]", "/missions legacy transfer_and_delete",
						"Copy the missions to missions.json, then remove only the legacy mission files."))
				.append(Component.literal(" "))
				.append(button("[Delete]", "/missions legacy delete",
						"Remove only the legacy mission files without importing them."))
				.append(Component.literal(" "))
				.append(button("[Ignore]", "/missions legacy ignore",
						"Hide this warning until the detected legacy files change.")));
	}

	/**
	 * Clicking makes the client run the command as the player; hovering shows the explanation.
	 */
	private static MutableComponent button(String label, String command, String hover) {
		return Component.literal(label).withStyle(style -> style.withColor(ChatFormatting.YELLOW).withUnderlined(true)
				.withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
				.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(hover))));
	}

	/**
	 * Import comes first and deletion runs only if the import succeeded, so a failed import leaves
	 * the files in place.
	 */
	public static synchronized MissionManager.OperationResult transferAndDelete() {
		if (legacyFiles.isEmpty()) return MissionManager.OperationResult.failure("No legacy mission datapack files were detected.");
		List<Mission> missions = legacyFiles.stream().flatMap(file -> file.missions().stream()).toList();
		MissionManager.OperationResult transfer = BrassworksmissionsMod.getMissionManager().importLegacyMissions(missions);
		if (!transfer.success()) return transfer;
		MissionManager.OperationResult deletion = deleteLegacyFiles();
		// The missions are already imported here, but the state is kept because deleteLegacyFiles
		// failed, so the prompt can still appear.
		if (!deletion.success()) {
			return MissionManager.OperationResult.failure(transfer.message() + " However, some legacy files could not be deleted: "
					+ deletion.message());
		}
		return MissionManager.OperationResult.success(transfer.message() + " Legacy mission files were deleted.");
	}

	public static synchronized MissionManager.OperationResult deleteLegacyFiles() {
		if (legacyFiles.isEmpty()) return MissionManager.OperationResult.failure("No legacy mission datapack files were detected.");
		// Entries are grouped per archive so each zip is rewritten only once, however many legacy
		// entries it holds.
		Map<Path, Set<String>> zipEntries = new LinkedHashMap<>();
		List<String> failures = new ArrayList<>();
		for (LegacyMissionFile legacyFile : legacyFiles) {
			try {
				// Folder files are deleted at once, and a file that is already gone is not a
				// failure.
				if (legacyFile.file() != null) Files.deleteIfExists(legacyFile.file());
				else zipEntries.computeIfAbsent(legacyFile.pack(), ignored -> new LinkedHashSet<>()).add(legacyFile.zipEntry());
			} catch (IOException e) {
				failures.add(legacyFile.displayName() + ": " + e.getMessage());
			}
		}
		for (Map.Entry<Path, Set<String>> entry : zipEntries.entrySet()) {
			try {
				rewriteZipWithout(entry.getKey(), entry.getValue());
			} catch (IOException e) {
				failures.add(entry.getKey().getFileName() + ": " + e.getMessage());
			}
		}
		// On any failure the state stays as it was, so it still lists files that were deleted
		// successfully.
		if (!failures.isEmpty()) return MissionManager.OperationResult.failure(String.join("; ", failures));
		int deleted = legacyFiles.size();
		// Clearing the list makes shouldNotify false until the next scan.
		legacyFiles = List.of();
		fingerprint = "";
		return MissionManager.OperationResult.success("Deleted " + deleted + " legacy mission file(s).");
	}

	public static synchronized MissionManager.OperationResult ignore() {
		if (legacyFiles.isEmpty()) return MissionManager.OperationResult.failure("No legacy mission datapack files were detected.");
		return BrassworksmissionsMod.getMissionManager().ignoreLegacyMissions(fingerprint);
	}

	/**
	 * The temporary file sits in the zip's own directory so the move can replace the original
	 * atomically where supported; otherwise a plain replacing move is used.
	 */
	private static void rewriteZipWithout(Path zipPath, Set<String> removedEntries) throws IOException {
		Path parent = zipPath.toAbsolutePath().getParent();
		Path temporary = Files.createTempFile(parent, zipPath.getFileName().toString() + "-", ".tmp");
		boolean moved = false;
		try {
			try (ZipInputStream input = new ZipInputStream(Files.newInputStream(zipPath));
					ZipOutputStream output = new ZipOutputStream(Files.newOutputStream(temporary))) {
				ZipEntry entry;
				while ((entry = input.getNextEntry()) != null) {
					if (!removedEntries.contains(entry.getName())) {
						// A fresh entry carries over only the name and time, so the output stream
						// compresses it with its default settings.
						ZipEntry copy = new ZipEntry(entry.getName());
						// getTime returns -1 when the entry has no time, which is left unset.
						if (entry.getTime() >= 0) copy.setTime(entry.getTime());
						output.putNextEntry(copy);
						// transferTo stops at the end of the current entry, so each entry is
						// copied separately.
						input.transferTo(output);
						output.closeEntry();
					}
					input.closeEntry();
				}
			}
			try {
				Files.move(temporary, zipPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} catch (AtomicMoveNotSupportedException ignored) {
				Files.move(temporary, zipPath, StandardCopyOption.REPLACE_EXISTING);
			}
			moved = true;
		} finally {
			// On any failure the temporary file is removed and the original archive is left
			// unchanged.
			if (!moved) Files.deleteIfExists(temporary);
		}
	}

	/**
	 * Hashes each file's display name and serialised valid missions in scan order. Any change to a
	 * path or to a mission's content gives a new fingerprint, which makes an earlier ignore no
	 * longer match.
	 */
	private static String calculateFingerprint(List<LegacyMissionFile> files) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			for (LegacyMissionFile file : files) {
				digest.update(file.displayName().getBytes(StandardCharsets.UTF_8));
				digest.update(GSON.toJson(file.missions()).getBytes(StandardCharsets.UTF_8));
			}
			return HexFormat.of().formatHex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("SHA-256 is unavailable", e);
		}
	}

	/**
	 * In every record built by addParsedFile, exactly one of file and zipEntry is non-null.
	 */
	private record LegacyMissionFile(Path pack, Path file, String zipEntry, List<Mission> missions) {
		private String displayName() {
			// A zip entry reads like
			// "world/datapacks/old.zip!/data/brassworksmissions/missions/a.json".
			return file != null ? file.toString() : pack + "!/" + zipEntry;
		}
	}
}
