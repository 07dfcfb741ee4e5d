package net.elnerex.brassworksmissions.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.elnerex.brassworksmissions.world.inventory.UiMenu;

/** The UI menu's screen: its title, drawn by the base screen, on a plain background. */
public class UiScreen extends AbstractContainerScreen<UiMenu> {
	public UiScreen(UiMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	@Override
	protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
		guiGraphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
	}
}
