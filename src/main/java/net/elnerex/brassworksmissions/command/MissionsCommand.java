/*
 * Builds the /missions command tree when commands are registered and maps each subcommand to one
 * call. Edits, reload and legacy actions return an OperationResult, which reply turns into a chat
 * line and a result of 1 or 0. list and info read MissionView records directly, and diagnostics
 * returns MissionDiagnostics' own result. Every mission, item and type id is parsed as a resource
 * location and passed on in its full string form. Reward modes are parsed before the manager is
 * called, so an unknown mode never reaches it.
 */
package net.elnerex.brassworksmissions.command;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Arrays;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.elnerex.brassworksmissions.BrassworksmissionsMod;
import net.elnerex.brassworksmissions.missions.LegacyMissionMigrator;
import net.elnerex.brassworksmissions.missions.Mission;
import net.elnerex.brassworksmissions.missions.MissionDiagnostics;
import net.elnerex.brassworksmissions.missions.MissionManager;
import net.elnerex.brassworksmissions.missions.MissionManager.OperationResult;

/** /missions: operator commands over the mission pool and the legacy datapack choices. */
@EventBusSubscriber(modid = BrassworksmissionsMod.MODID)
public final class MissionsCommand {
    /**
     * No instances; the event bus calls the static register method.
     */
    private MissionsCommand() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // The permission check sits on the root literal, so every subcommand needs level 2. In
        // create the arguments come in the fixed order shown, and titles is a greedy string, so it
        // must be last and takes the rest of the line, e.g. "/missions create
        // brassworksmissions:craft_item minecraft:bread minecraft:bread 1 4 2 6 1.0 random Bake
        // bread | Feed the town".
        event.getDispatcher().register(Commands.literal("missions").requires(source -> source.hasPermission(2))
                .then(Commands.literal("list").executes(context -> list(context.getSource())))
                .then(Commands.literal("info").then(Commands.argument("id", ResourceLocationArgument.id())
                        .executes(context -> info(context.getSource(), id(context, "id")))))
                .then(Commands.literal("create").then(Commands.argument("type", ResourceLocationArgument.id())
                        .then(Commands.argument("target", ResourceLocationArgument.id())
                        .then(Commands.argument("icon", ResourceLocationArgument.id())
                        .then(Commands.argument("minAmount", IntegerArgumentType.integer())
                        .then(Commands.argument("maxAmount", IntegerArgumentType.integer())
                        .then(Commands.argument("minReward", IntegerArgumentType.integer())
                        .then(Commands.argument("maxReward", IntegerArgumentType.integer())
                        .then(Commands.argument("weight", DoubleArgumentType.doubleArg())
                        .then(Commands.argument("mode", StringArgumentType.word())
                        .then(Commands.argument("titles", StringArgumentType.greedyString())
                                .executes(MissionsCommand::create))))))))))))
                .then(Commands.literal("remove").then(Commands.argument("id", ResourceLocationArgument.id())
                        .executes(context -> reply(context, manager().removeManagedMission(id(context, "id"))))))
                .then(Commands.literal("enable").then(Commands.argument("id", ResourceLocationArgument.id())
                        .executes(context -> reply(context, manager().setEnabled(id(context, "id"), true)))))
                .then(Commands.literal("disable").then(Commands.argument("id", ResourceLocationArgument.id())
                        .executes(context -> reply(context, manager().setEnabled(id(context, "id"), false)))))
                .then(Commands.literal("rewardmode").then(Commands.argument("id", ResourceLocationArgument.id())
                        .then(Commands.argument("mode", StringArgumentType.word())
                        .executes(context -> reply(context, Mission.RewardMode.tryParse(StringArgumentType.getString(context, "mode"))
                                .map(mode -> manager().setRewardMode(id(context, "id"), mode))
                                .orElseGet(() -> unknownMode(context)))))))
                .then(Commands.literal("icon").then(Commands.argument("id", ResourceLocationArgument.id())
                        .then(Commands.argument("item", ResourceLocationArgument.id())
                        .executes(context -> reply(context, manager().setIcon(id(context, "id"), id(context, "item")))))))
                .then(Commands.literal("titles").then(Commands.argument("id", ResourceLocationArgument.id())
                        .then(Commands.argument("titles", StringArgumentType.greedyString())
                        .executes(context -> reply(context, manager().setTitles(id(context, "id"), titles(context)))))))
                .then(Commands.literal("category").then(Commands.argument("id", ResourceLocationArgument.id())
                        .then(Commands.argument("category", IntegerArgumentType.integer())
                        .executes(context -> reply(context, manager().setCategory(id(context, "id"),
                                IntegerArgumentType.getInteger(context, "category")))))))
                .then(Commands.literal("reload").executes(context -> reply(context, manager().reloadManagedMissions())))
                .then(Commands.literal("diagnostics").executes(context -> MissionDiagnostics.run(context.getSource())))
                .then(Commands.literal("legacy")
                        .then(Commands.literal("transfer_and_delete").executes(context -> reply(context, LegacyMissionMigrator.transferAndDelete())))
                        .then(Commands.literal("delete").executes(context -> reply(context, LegacyMissionMigrator.deleteLegacyFiles())))
                        .then(Commands.literal("ignore").executes(context -> reply(context, LegacyMissionMigrator.ignore())))));
    }

    /**
     * Read on each call rather than cached, so commands use whatever manager the mod constructor
     * stored.
     */
    private static MissionManager manager() {
        return BrassworksmissionsMod.getMissionManager();
    }

    /**
     * Normalises the argument through ResourceLocation, so a bare path gains the minecraft
     * namespace: "bread" becomes "minecraft:bread".
     */
    private static String id(CommandContext<CommandSourceStack> context, String name) {
        return ResourceLocationArgument.getId(context, name).toString();
    }

    /** Titles are the rest of the line, several separated by '|'. */
    private static List<String> titles(CommandContext<CommandSourceStack> context) {
        // The bar is escaped because split takes a regular expression, and each piece is stripped.
        // "Bake bread | Feed the town" gives ["Bake bread", "Feed the town"]. "a||b" keeps an
        // empty middle title, and split drops trailing empty pieces.
        return Arrays.stream(StringArgumentType.getString(context, "titles").split("\\|")).map(String::strip).toList();
    }

    /**
     * Shared by rewardmode and create; it quotes the word the user typed.
     */
    private static OperationResult unknownMode(CommandContext<CommandSourceStack> context) {
        return OperationResult.failure("Unknown reward mode '" + StringArgumentType.getString(context, "mode") + "'; use random or progressive.");
    }

    /**
     * Returns 1 even when there are no missions; lines go only to the caller and are not relayed
     * to other operators.
     */
    private static int list(CommandSourceStack source) {
        List<MissionManager.MissionView> missions = manager().listMissions();
        if (missions.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No missions are configured."), false);
        }
        // One line per mission, such as "brassworksmissions:kept (category 2, enabled)", the form
        // the tests look for.
        for (MissionManager.MissionView view : missions) {
            source.sendSuccess(() -> Component.literal(view.mission().getId() + " (category " + view.mission().getCategory()
                    + ", " + (view.enabled() ? "enabled" : "disabled") + ")"), false);
        }
        return 1;
    }

    /**
     * Returns 0 for an unknown id so the command counts as failed; otherwise it sends one
     * multi-line message in which the requirement and reward ranges print as min-max.
     */
    private static int info(CommandSourceStack source, String id) {
        MissionManager.MissionView view = manager().getMission(id).orElse(null);
        if (view == null) {
            source.sendFailure(Component.literal("Unknown mission '" + id + "'."));
            return 0;
        }
        Mission mission = view.mission();
        source.sendSuccess(() -> Component.literal(mission.getId() + " (" + (view.enabled() ? "enabled" : "disabled") + ")"
                + "\ntype: " + mission.getType() + ", category " + mission.getCategory() + ", weight " + mission.getWeight()
                + "\ntitles: " + String.join(" | ", mission.getTitles())
                + "\nrequirement: " + mission.getRequirementType() + " " + mission.getMinRequirementAmount() + "-"
                + mission.getMaxRequirementAmount() + " of " + String.join(", ", mission.getRequirementItems())
                + "\nreward: " + mission.getMinRewardAmount() + "-" + mission.getMaxRewardAmount()
                + " (" + mission.getRewardMode().serializedName() + ")"), false);
        return 1;
    }

    /**
     * Parses the mode first, so the manager is only called with a known mode; the other nine
     * arguments are read from the context by name.
     */
    private static int create(CommandContext<CommandSourceStack> context) {
        return reply(context, Mission.RewardMode.tryParse(StringArgumentType.getString(context, "mode"))
                .map(mode -> manager().createManagedMission(id(context, "type"), id(context, "target"), id(context, "icon"),
                        IntegerArgumentType.getInteger(context, "minAmount"), IntegerArgumentType.getInteger(context, "maxAmount"),
                        IntegerArgumentType.getInteger(context, "minReward"), IntegerArgumentType.getInteger(context, "maxReward"),
                        DoubleArgumentType.getDouble(context, "weight"), mode, titles(context)))
                .orElseGet(() -> unknownMode(context)));
    }

    /**
     * On success the message is sent with logging on, so other operators and the server log also
     * see the change, and the method returns 1. On failure it is shown only to the caller and the
     * method returns 0, which the command system reads as an unsuccessful run.
     */
    private static int reply(CommandContext<CommandSourceStack> context, OperationResult result) {
        if (result.success()) {
            context.getSource().sendSuccess(() -> Component.literal(result.message()), true);
            return 1;
        }
        context.getSource().sendFailure(Component.literal(result.message()));
        return 0;
    }
}
