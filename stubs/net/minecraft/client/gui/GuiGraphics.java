// Stand-in for Minecraft 1.21.1 (not served by any registry here): the renderer's drawing surface. Nothing is rendered here: the game's renderer is not rebuilt.
package net.minecraft.client.gui;

public class GuiGraphics {
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }
}
