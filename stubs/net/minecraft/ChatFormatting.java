// Stand-in for Minecraft 1.21.1 (not served by any registry here): the chat colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GOLD,
    GRAY,
    GREEN,
    RED,
    YELLOW
}
