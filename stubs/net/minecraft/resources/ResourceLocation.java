// Stand-in for Minecraft 1.21.1 (not served by any registry here): a namespaced id, parsed and checked as the game does.
package net.minecraft.resources;

import javax.annotation.Nullable;

public final class ResourceLocation {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        ResourceLocation id = tryBuild(namespace, path);
        // The game throws ResourceLocationException, a RuntimeException, rather than
        // IllegalArgumentException, so code catching the game's type misses this one.
        if (id == null) throw new IllegalArgumentException("Non [a-z0-9_.-] character in id " + namespace + ":" + path);
        return id;
    }

    /** "stone" means "minecraft:stone"; null when either part has a character ids may not hold. */
    @Nullable
    public static ResourceLocation tryParse(String location) {
        int separator = location.indexOf(':');
        return separator < 0 ? tryBuild("minecraft", location)
                : tryBuild(separator == 0 ? "minecraft" : location.substring(0, separator), location.substring(separator + 1));
    }

    @Nullable
    public static ResourceLocation tryBuild(String namespace, String path) {
        return namespace.chars().allMatch(c -> isAllowed(c) && c != '/') && path.chars().allMatch(ResourceLocation::isAllowed)
                ? new ResourceLocation(namespace, path) : null;
    }

    private static boolean isAllowed(int c) {
        return c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || c == '/';
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation id && namespace.equals(id.namespace) && path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
