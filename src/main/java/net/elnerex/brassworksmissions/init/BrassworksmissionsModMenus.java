/*
 * Declares the mod's menu types in a deferred register. The mod constructor attaches REGISTRY to
 * the mod bus, and only after registration does UI.get() resolve to the "ui" type, whose factory
 * builds a UiMenu.
 */
package net.elnerex.brassworksmissions.init;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.elnerex.brassworksmissions.BrassworksmissionsMod;
import net.elnerex.brassworksmissions.world.inventory.UiMenu;

public class BrassworksmissionsModMenus {
	public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(BuiltInRegistries.MENU, BrassworksmissionsMod.MODID);
	public static final DeferredHolder<MenuType<?>, MenuType<UiMenu>> UI = REGISTRY.register("ui", () -> new MenuType<>(UiMenu::new, FeatureFlags.VANILLA_SET));
}
