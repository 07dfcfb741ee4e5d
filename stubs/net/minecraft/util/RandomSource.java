// Stand-in for Minecraft 1.21.1 (not served by any registry here): the game's random source, drawing from a seeded generator.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }
        };
    }

    int nextInt(int bound);

    double nextDouble();
}
