/*
 * A slotless menu bound to the registered UI type: shift-click moves nothing, and the validity
 * check never closes it.
 */
package net.elnerex.brassworksmissions.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.elnerex.brassworksmissions.init.BrassworksmissionsModMenus;

/** The UI menu: it holds no slots. */
public class UiMenu extends AbstractContainerMenu {
	public UiMenu(int id, Inventory inventory) {
		// UI.get() needs the menu registry to be filled before any menu is built.
		super(BrassworksmissionsModMenus.UI.get(), id);
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return ItemStack.EMPTY;
	}

	@Override
	public boolean stillValid(Player player) {
		return true;
	}
}
