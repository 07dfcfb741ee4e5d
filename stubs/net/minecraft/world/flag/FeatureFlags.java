// Stand-in for Minecraft 1.21.1 (not served by any registry here): the feature flags of the game.
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet VANILLA_SET = new FeatureFlagSet();

    private FeatureFlags() {}
}
