/*
 * Sets up the mod when it is constructed: it creates the shared MissionManager, adds the menu
 * registry to the mod bus, registers the common config and the advancement requirement, then
 * subscribes itself to the game bus. On server start it initializes the manager and then starts
 * live reload for that server. On server stop it ends live reload. Other code reaches the manager
 * and the configured reward item through the static getters.
 */
package net.elnerex.brassworksmissions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.elnerex.brassworksmissions.api.requirements.MissionRequirementRegistry;
import net.elnerex.brassworksmissions.init.BrassworksmissionsModMenus;
import net.elnerex.brassworksmissions.missions.AdvancementRequirement;
import net.elnerex.brassworksmissions.missions.MissionManager;

@Mod(BrassworksmissionsMod.MODID)
public class BrassworksmissionsMod {
    public static final String MODID = "brassworksmissions";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    /**
     * Static fields initialise in text order, so SPEC is declared after REWARD_ITEM to be built
     * with that value defined.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec.ConfigValue<String> REWARD_ITEM = BUILDER.define("rewardItem", "minecraft:emerald");
    private static final ModConfigSpec SPEC = BUILDER.build();

    private static MissionManager missionManager;

    public BrassworksmissionsMod(IEventBus modEventBus, ModContainer modContainer) {
        missionManager = new MissionManager();
        BrassworksmissionsModMenus.REGISTRY.register(modEventBus);
        modContainer.registerConfig(ModConfig.Type.COMMON, SPEC);
        MissionRequirementRegistry.register(AdvancementRequirement.TYPE, new AdvancementRequirement());
        // Without this, the two instance @SubscribeEvent methods below would never receive server
        // events.
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        getMissionManager().initialize();
        getMissionManager().startLiveReload(event.getServer());
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        getMissionManager().stopLiveReload();
    }

    /**
     * Null until the mod constructor has run.
     */
    public static MissionManager getMissionManager() {
        return missionManager;
    }

    /**
     * A new stack of the configured reward item, or ItemStack.EMPTY when that id is not a
     * registered item.
     */
    public static ItemStack getRewardItem() {
        // tryParse gives null for a malformed id such as "Emerald!", and containsKey catches a
        // well-formed id with no item such as "minecraft:nope"; both give EMPTY, while the default
        // "minecraft:emerald" gives one emerald.
        ResourceLocation id = ResourceLocation.tryParse(REWARD_ITEM.get());
        return id != null && BuiltInRegistries.ITEM.containsKey(id) ? new ItemStack(BuiltInRegistries.ITEM.get(id)) : ItemStack.EMPTY;
    }
}
