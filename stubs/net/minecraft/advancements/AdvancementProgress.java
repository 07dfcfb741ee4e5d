// Stand-in for Minecraft 1.21.1 (not served by any registry here): one player's progress on one advancement, which is done once a criterion is granted.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final Set<String> granted = new HashSet<>();

    public boolean grantProgress(String criterion) {
        return granted.add(criterion);
    }

    public boolean isDone() {
        return !granted.isEmpty();
    }
}
