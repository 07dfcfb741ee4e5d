/*
 * Registers the client screen for the mod's UI menu type, so opening that menu on the client shows
 * a UiScreen built from the menu, player inventory and title.
 */
package net.elnerex.brassworksmissions.init;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.elnerex.brassworksmissions.client.gui.UiScreen;
import net.elnerex.brassworksmissions.world.inventory.UiMenu;

@EventBusSubscriber(Dist.CLIENT)
public class BrassworksmissionsModScreens {
	public interface ScreenAccessor {
		void updateMenuState(int elementType, String name, Object elementState);
	}

	@SubscribeEvent
	public static void clientLoad(RegisterMenuScreensEvent event) {
		// The factory runs each time the server opens this menu for the client; it builds a fresh
		// UiScreen for that instance.
		event.<UiMenu, UiScreen>register(BrassworksmissionsModMenus.UI.get(),
				(menu, inventory, title) -> new UiScreen(menu, inventory, title));
	}
}
