/*
 * Relays client-side NeoForge events into shared client code. The client tick and the start of
 * each frame drive the shared tick and animation steps, and logout notifies the shared client
 * handlers. World overlays are drawn at one render stage with the event's pose stack and camera.
 * Received chat is rewritten through a tag filter, and toasts are painted over any open screen.
 */
package com.ixvaria.neoforge.client;

import com.ixvaria.client.BorderRenderer;
import com.ixvaria.client.ChatTags;
import com.ixvaria.client.ClientEvents;
import com.ixvaria.client.PlotWorldRenderer;
import com.ixvaria.client.gui.Anim;
import com.ixvaria.client.gui.ToastOverlay;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Forwards NeoForge's client bus into the shared {@link ClientEvents} /
 * {@link BorderRenderer} handlers, mapping event objects onto the raw types
 * the common code takes.
 */
@EventBusSubscriber(modid = "ixvaria", value = Dist.CLIENT)
public final class NeoForgeClientEvents {

    private NeoForgeClientEvents() {}

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        ClientEvents.tick();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientEvents.loggedOut();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // This event fires once per render stage in each frame, so without this check the border
        // and plot geometry would be drawn several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        BorderRenderer.render(event.getPoseStack(), event.getCamera());
        PlotWorldRenderer.render(event.getPoseStack(), event.getCamera());
    }

    @SubscribeEvent
    public static void onChat(ClientChatReceivedEvent event) {
        // Overlay (action bar) system messages are left unfiltered.
        if (event instanceof ClientChatReceivedEvent.System system && system.isOverlay()) {
            return;
        }
        // The filtered component replaces the original on the event, so what the chat display
        // receives is the filtered version.
        event.setMessage(ChatTags.filter(event.getMessage()));
    }

    @SubscribeEvent
    public static void onFrame(RenderFrameEvent.Pre event) {
        // Pre fires before each frame is drawn, so the animation step advances once per frame,
        // ahead of that frame's drawing.
        Anim.frame();
    }

    @SubscribeEvent
    public static void onScreen(ScreenEvent.Render.Post event) {
        // Post runs after the screen has drawn itself, so toasts appear on top of whatever screen
        // is open.
        ToastOverlay.render(event.getGuiGraphics());
    }
}
