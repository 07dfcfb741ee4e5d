// Stand-in for Minecraft 1.21.1 (not served by any registry here): the feature flags a content type needs.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    FeatureFlagSet() {
    }
}
