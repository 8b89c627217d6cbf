package com.ixvaria;

import com.mojang.logging.LogUtils;
import com.ixvaria.block.IxvariaBlocks;
import com.ixvaria.menu.IxvariaMenus;
import com.ixvaria.platform.Services;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/**
 * Entry point of the Ixvaria mod.
 *
 * <p>Logical responsibilities (side)
 * <ul>
 *   <li>Common setup: register menus and blocks (both sides need them).</li>
 *   <li>{@link #id(String)}: shorthand factory for the mod's registry names.</li>
 * </ul>
 *
 * <p>Non-responsibilities
 * <ul>
 *   <li>No commands, events or server logic: each are subscribed to the bus through
 *       {@code @EventBusSubscriber}, so this class stays side-agnostic and never
 *       references client-only APIs.</li>
 * </ul>
 */
@Mod(IxvariaMod.MODID)
public class IxvariaMod {
	public static final String MODID = "ixvaria";

	public IxvariaMod(IEventBus modBus) {
		// Both registrations attach to the mod bus the loader passes to this constructor, so they
		// happen before that bus fires its registry events.
		IxvariaMenus.MENUS.register(modBus);
		IxvariaBlocks.register(modBus);
	}

	/**
	 * Common initialisation for the loader entry points: looks up the platform services, so a
	 * missing implementation fails at load. Registers nothing; the constructor does that.
	 */
	public static void init() {
		LogUtils.getLogger().info("Ixvaria on {}", Services.PLATFORM.loaderName());
	}

	/** Shorthand to build a {@code ixvaria:<path>} identifier. */
	public static ResourceLocation id(String path) {
		// For example, id("claim") gives ixvaria:claim. The path must be a valid resource path,
		// such as lowercase with no spaces, or fromNamespaceAndPath throws.
		return ResourceLocation.fromNamespaceAndPath(MODID, path);
	}
}
