/*
 * Runs once for each client registration event the loader fires during startup, handing it the
 * shared client pieces. The menu types and the flag block-entity type are read through get()
 * inside the handlers, when that event arrives. The HUD layers are keyed by mod-namespaced ids,
 * and reload handling only clears a cache so icons are taken again from the current resources.
 */
package com.ixvaria.neoforge.client;

import com.ixvaria.IxvariaMod;
import com.ixvaria.block.IxvariaBlocks;
import com.ixvaria.client.CompassHud;
import com.ixvaria.client.MinimapHud;
import com.ixvaria.client.IxvariaKeys;
import com.ixvaria.client.TerritoryBanner;
import com.ixvaria.client.VictoryOverlay;
import com.ixvaria.client.gui.CountryChestScreen;
import com.ixvaria.client.gui.Icons;
import com.ixvaria.client.gui.TreasuryScreen;
import com.ixvaria.menu.IxvariaMenus;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Client-bus registration for NeoForge: key mappings, GUI layers, menu
 * screens, the flag block-entity renderer and the icon cache reload hook.
 */
@EventBusSubscriber(modid = "ixvaria", value = Dist.CLIENT)
public final class NeoForgeClientSetup {

    private NeoForgeClientSetup() {}

    @SubscribeEvent
    public static void onKeys(RegisterKeyMappingsEvent event) {
        // Every mapping in IxvariaKeys.ALL is registered here; a mapping left out of that
        // collection would not appear in the controls list and would not be bound.
        IxvariaKeys.ALL.forEach(event::register);
    }

    @SubscribeEvent
    public static void onGuiLayers(RegisterGuiLayersEvent event) {
        // Each registerAboveAll call places its layer above those registered before it, so this
        // order is the draw order: compass lowest, victory overlay on top.
        event.registerAboveAll(IxvariaMod.id("compass"), CompassHud::render);
        event.registerAboveAll(IxvariaMod.id("minimap"), MinimapHud::render);
        event.registerAboveAll(IxvariaMod.id("territory_banner"), TerritoryBanner::render);
        event.registerAboveAll(IxvariaMod.id("victory"), VictoryOverlay::render);
    }

    @SubscribeEvent
    public static void onMenuScreens(RegisterMenuScreensEvent event) {
        // Each menu type is paired with its screen constructor, so the client opens that screen
        // when the server opens a menu of the matching type.
        event.register(IxvariaMenus.COUNTRY_CHEST.get(), CountryChestScreen::new);
        event.register(IxvariaMenus.TREASURY.get(), TreasuryScreen::new);
    }

    @SubscribeEvent
    public static void onRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The NeoForge subclass is registered instead of the common renderer, so its render
        // bounding box override takes effect.
        event.registerBlockEntityRenderer(IxvariaBlocks.FLAG_ENTITY.get(),
                NeoForgeFlagRenderer::new);
    }

    @SubscribeEvent
    public static void onReloadListeners(RegisterClientReloadListenersEvent event) {
        // The cast selects the single-method reload interface so the lambda fits
        // registerReloadListener; the icon cache is cleared on each resource reload so icons built
        // from old resources are not reused.
        event.registerReloadListener((ResourceManagerReloadListener)
                manager -> Icons.clearCache());
    }
}
