// Stand-in for Minecraft's net.minecraft.client.Minecraft: the one game client of a run. The host starts it
// (start), joins it to a server player (join) and leaves (leave); it ticks (tick), draws frames (renderFrame,
// settle: the world renderers, the GUI layers and the open screen, with the NeoForge client events around
// them) and takes the player's input (keyPress, type, mouseClick, mouseDrag, mouseScroll, clickText,
// close). Its level and player are the client's view of the server player's level and of that player,
// kept in step each tick as the game's packets would.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import io.netty.buffer.Unpooled;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

import standin.Output;

public class Minecraft {
    /** Light and overlay a block entity is drawn with: full brightness, no damage tint. */
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int NO_OVERLAY = 10 << 16;
    /** Steps a host drag is split into, as the mouse reports several moves on the way. */
    private static final int DRAG_STEPS = 8;

    @Nullable
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final File gameDirectory;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    @Nullable
    public MultiPlayerGameMode gameMode;

    private final Window window = new Window();
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ClasspathResources();
    private final SoundManager soundManager = new SoundManager();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final Camera camera = new Camera();
    private RenderBuffers renderBuffers = new RenderBuffers(new MultiBufferSource.BufferSource());
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = Map.of();
    @Nullable
    private ClientPacketListener connection;
    @Nullable
    private ServerData currentServer;
    private double mouseX = -1;
    private double mouseY = -1;

    private Minecraft(Path gameDirectory) {
        this.gameDirectory = gameDirectory.toFile();
    }

    /** The client; null until the host started it. */
    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Always null: the stand-in client plays on the stand-in dedicated server. */
    @Nullable
    public IntegratedServer getSingleplayerServer() {
        return null;
    }

    @Nullable
    public ServerData getCurrentServer() {
        return currentServer;
    }

    /** Replaces the open screen (the old one is told it was removed); the new one is sized and initialised. */
    public void setScreen(@Nullable Screen newScreen) {
        if (screen != null) {
            screen.removed();
        }
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    // ---- host side: lifecycle ----

    /**
     * Starts the client once per run (after the mods loaded and the client registration events were
     * posted): game folder, then a resource load, which builds the block entity renderers and runs the
     * reload listeners. Returns the running client when called again for the same folder.
     */
    public static Minecraft start(Path gameDirectory) {
        // A run in another game folder (a new Host in the same JVM) gets a client of its own.
        if (instance == null || instance.player == null && !instance.gameDirectory.toPath().equals(gameDirectory)) {
            instance = new Minecraft(gameDirectory);
            instance.reloadResources();
        }
        return instance;
    }

    /** Loads the resources again: new block entity renderers, and every reload listener runs. */
    public void reloadResources() {
        blockEntityRenderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context());
        for (ResourceManagerReloadListener listener : ClientHooks.reloadListeners()) {
            listener.onResourceManagerReload(resourceManager);
        }
    }

    /** The client logs in to the server as this player (ClientPlayerNetworkEvent.LoggingIn). */
    public void join(ServerPlayer serverPlayer) {
        if (player != null) {
            leave();
        }
        level = new ClientLevel(serverPlayer.serverLevel(), options.getEffectiveRenderDistance());
        player = new LocalPlayer(this, level, serverPlayer);
        connection = new ClientPacketListener(serverPlayer.server);
        gameMode = new MultiPlayerGameMode(serverPlayer);
        currentServer = new ServerData("Ixvaria stand-in server", "localhost");
        post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    /** The client leaves the server (ClientPlayerNetworkEvent.LoggingOut); the screen closes. */
    public void leave() {
        post(new ClientPlayerNetworkEvent.LoggingOut(player));
        if (screen != null) {
            screen.removed();
            screen = null;
        }
        player = null;
        level = null;
        connection = null;
        gameMode = null;
        currentServer = null;
    }

    /** The server player this client plays, or null while not joined. */
    @Nullable
    public ServerPlayer serverPlayer() {
        return player == null ? null : player.serverPlayer();
    }

    /**
     * One client tick: the client's level, player and open menu catch up with the server, then
     * ClientTickEvent.Pre, the screen's tick and ClientTickEvent.Post. The client ticks with or without
     * a server to play on.
     */
    public void tick() {
        if (player != null) {
            syncFromServer(player.serverPlayer());
        }
        post(new ClientTickEvent.Pre());
        if (screen != null) {
            screen.tick();
        }
        post(new ClientTickEvent.Post());
    }

    private void syncFromServer(ServerPlayer server) {
        if (level == null || level.source() != server.serverLevel()) {
            level = new ClientLevel(server.serverLevel(), options.getEffectiveRenderDistance());
        }
        player.syncFromServer(level);
        if (screen instanceof AbstractContainerScreen<?> open) {
            if (!server.hasContainerOpen() || server.containerMenu.containerId != open.getMenu().containerId) {
                player.clientSideCloseContainer();
            } else {
                MultiPlayerGameMode.syncMenu(player.containerMenu, server.containerMenu);
            }
        }
    }

    /** The server opened a menu for this client's player: its copy is built from the shipped bytes and its screen opens. */
    public void openMenu(MenuType<?> type, int containerId, Component title, byte[] extraData) {
        if (player == null) {
            return;
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(extraData), level.registryAccess());
        MenuScreens.create(type, this, containerId, title, buf);
        MultiPlayerGameMode.syncMenu(player.containerMenu, player.serverPlayer().containerMenu);
    }

    /**
     * A system message reached the client: ClientChatReceivedEvent.System may change or cancel it; what is
     * shown is printed as "[NAME] text" (or "[NAME action bar] text") and returned (null when cancelled).
     */
    @Nullable
    public Component receiveSystemMessage(Component message, boolean overlay) {
        ClientChatReceivedEvent.System event = new ClientChatReceivedEvent.System(message, overlay);
        return show(event, overlay);
    }

    /** A player's chat message reached the client: as receiveSystemMessage, through ClientChatReceivedEvent. */
    @Nullable
    public Component receivePlayerChat(Component message, UUID sender) {
        return show(new ClientChatReceivedEvent(message, sender), false);
    }

    @Nullable
    private Component show(ClientChatReceivedEvent event, boolean overlay) {
        post(event);
        if (event.isCanceled()) {
            return null;
        }
        String name = player == null ? "client" : player.getGameProfile().getName();
        Output.line("[" + name + (overlay ? " action bar] " : "] ") + event.getMessage().getString());
        return event.getMessage();
    }

    // ---- host side: drawing ----

    /** What one frame drew: the world's vertex batches (camera-relative) and the GUI layers and screen. */
    public record Frame(Vec3 camera, List<MultiBufferSource.BufferSource.Batch> world, GuiGraphics hud,
                        @Nullable GuiGraphics screen) {
        private static final int SHOWN_COLORS = 4;

        /** One line per world batch: render type, primitives, world-space extent and colours. */
        public List<String> worldLines() {
            List<String> out = new ArrayList<>();
            for (MultiBufferSource.BufferSource.Batch batch : world) {
                float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
                float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
                List<String> colors = new ArrayList<>();
                for (MultiBufferSource.BufferSource.Vertex v : batch.vertices()) {
                    float[] at = {v.x() + (float) camera.x, v.y() + (float) camera.y, v.z() + (float) camera.z};
                    for (int i = 0; i < 3; i++) {
                        min[i] = Math.min(min[i], at[i]);
                        max[i] = Math.max(max[i], at[i]);
                    }
                    String color = String.format(Locale.ROOT, "#%08X", v.color());
                    if (!colors.contains(color)) {
                        colors.add(color);
                    }
                }
                int count = batch.vertices().size() / batch.renderType().primitiveSize();
                String shownColors = String.join(" ", colors.subList(0, Math.min(SHOWN_COLORS, colors.size())))
                        + (colors.size() > SHOWN_COLORS ? " (+" + (colors.size() - SHOWN_COLORS) + " more)" : "");
                out.add(String.format(Locale.ROOT, "%s: %d %s, x %.1f..%.1f y %.1f..%.1f z %.1f..%.1f, colours %s",
                        batch.renderType(), count, batch.renderType().primitiveSize() == 2 ? "lines" : "quads",
                        min[0], max[0], min[1], max[1], min[2], max[2], shownColors));
            }
            return out;
        }
    }

    /**
     * Draws one frame as the game does: RenderFrameEvent.Pre, the world (block entity renderers and a
     * RenderLevelStageEvent per stage), the GUI layers (into hud), the open screen with its tooltip and
     * ScreenEvent.Render.Post (into screen), RenderFrameEvent.Post.
     */
    public Frame renderFrame() {
        DeltaTracker delta = DeltaTracker.ONE;
        float partialTick = delta.getGameTimeDeltaPartialTick(true);
        post(new RenderFrameEvent.Pre(delta));
        List<MultiBufferSource.BufferSource.Batch> world = renderLevel(partialTick);
        GuiGraphics hud = new GuiGraphics(this, new MultiBufferSource.BufferSource());
        if (player != null) {
            for (LayeredDraw.Layer layer : ClientHooks.guiLayers().values()) {
                layer.render(hud, delta);
            }
            hud.flush();
        }
        GuiGraphics drawnScreen = null;
        if (screen != null) {
            Screen shown = screen;
            drawnScreen = new GuiGraphics(this, new MultiBufferSource.BufferSource());
            shown.renderWithTooltip(drawnScreen, (int) mouseX, (int) mouseY, partialTick);
            post(new ScreenEvent.Render.Post(shown, drawnScreen, (int) mouseX, (int) mouseY, partialTick));
            drawnScreen.flush();
        }
        post(new RenderFrameEvent.Post(delta));
        return new Frame(camera.getPosition(), world, hud, drawnScreen);
    }

    /**
     * Draws frames, about 60 a second, as a player looking at the screen sees them, until what they show
     * stays the same (animations and counters done) and at least minMillis passed, or maxMillis passed;
     * returns the last frame.
     */
    public Frame settle(long minMillis, long maxMillis) {
        long start = System.currentTimeMillis();
        long stillSince = start;
        Frame frame = renderFrame();
        while (true) {
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return frame;
            }
            Frame next = renderFrame();
            long now = System.currentTimeMillis();
            // Still = the same texts at the same places for a while (a counter easing to its value holds each
            // number for a few frames, a dropping letter keeps its text).
            if (!texts(next.hud()).equals(texts(frame.hud())) || !texts(next.screen()).equals(texts(frame.screen()))) {
                stillSince = now;
            }
            frame = next;
            if (now - start >= maxMillis || now - start >= minMillis && now - stillSince >= STILL_MILLIS) {
                return frame;
            }
        }
    }

    private static final long STILL_MILLIS = 300;

    private static List<String> texts(@Nullable GuiGraphics graphics) {
        return graphics == null ? List.of() : graphics.lines();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<MultiBufferSource.BufferSource.Batch> renderLevel(float partialTick) {
        renderBuffers = new RenderBuffers(new MultiBufferSource.BufferSource());
        if (level == null || player == null) {
            return List.of();
        }
        camera.setup(player);
        Vec3 eye = camera.getPosition();
        PoseStack poseStack = new PoseStack();
        MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
        double reach = options.getEffectiveRenderDistance() * 16.0;
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.IN_ORDER) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
                for (BlockEntity blockEntity : level.source().getBlockEntities()) {
                    BlockEntityRenderer renderer = blockEntityRenderers.get(blockEntity.getType());
                    if (renderer == null) {
                        continue;
                    }
                    AABB bounds = renderer.getRenderBoundingBox(blockEntity);
                    if (bounds.getCenter().distanceTo(eye) > reach) {
                        continue;
                    }
                    poseStack.pushPose();
                    poseStack.translate(blockEntity.getBlockPos().getX() - eye.x, blockEntity.getBlockPos().getY() - eye.y,
                            blockEntity.getBlockPos().getZ() - eye.z);
                    renderer.render(blockEntity, partialTick, poseStack, buffers, FULL_BRIGHT, NO_OVERLAY);
                    poseStack.popPose();
                }
                buffers.endBatch();
            }
            post(new RenderLevelStageEvent(stage, poseStack, camera));
        }
        buffers.endBatch();
        return buffers.drawn();
    }

    // ---- host side: input ----

    public void resize(int guiWidth, int guiHeight) {
        window.setGuiScaledSize(guiWidth, guiHeight);
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
        }
    }

    /**
     * A key press (and release): to the open screen, or, with none open, to the key mappings bound to it
     * (their consumeClick sees it on the next tick).
     */
    public void keyPress(int keyCode) {
        keyPress(keyCode, 0);
    }

    private void keyPress(int keyCode, int modifiers) {
        if (screen != null) {
            screen.keyPressed(keyCode, 0, modifiers);
            return;
        }
        InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(keyCode);
        KeyMapping.set(key, true);
        KeyMapping.click(key);
        KeyMapping.set(key, false);
    }

    /** Types the text a key at a time: each character's key press, then the character to the screen. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            keyPress(InputConstants.keyCode(c), Character.isUpperCase(c) ? GLFW.GLFW_MOD_SHIFT : 0);
            if (screen != null) {
                screen.charTyped(c, 0);
            }
        }
    }

    /** Escape, as a player closes a screen. */
    public void close() {
        keyPress(InputConstants.KEY_ESCAPE);
    }

    /** The mouse moves there (hover effects and tooltips follow it). */
    public void mouseMove(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    /** A press and release of the button at the point; true when the screen used the press. */
    public boolean mouseClick(double x, double y, int button) {
        mouseMove(x, y);
        if (screen == null) {
            return false;
        }
        boolean used = screen.mouseClicked(x, y, button);
        if (screen != null) {
            screen.mouseReleased(x, y, button);
        }
        return used;
    }

    /** Presses the left button at the start, moves to the end in a few steps and lets go there. */
    public void mouseDrag(double fromX, double fromY, double toX, double toY) {
        mouseMove(fromX, fromY);
        if (screen == null) {
            return;
        }
        screen.mouseClicked(fromX, fromY, 0);
        double lastX = fromX;
        double lastY = fromY;
        for (int step = 1; step <= DRAG_STEPS && screen != null; step++) {
            double x = fromX + (toX - fromX) * step / DRAG_STEPS;
            double y = fromY + (toY - fromY) * step / DRAG_STEPS;
            mouseMove(x, y);
            screen.mouseDragged(x, y, 0, x - lastX, y - lastY);
            lastX = x;
            lastY = y;
        }
        if (screen != null) {
            screen.mouseReleased(toX, toY, 0);
        }
    }

    /** The wheel turned by amount (positive: away from the player) with the mouse at the point. */
    public boolean mouseScroll(double x, double y, double amount) {
        mouseMove(x, y);
        return screen != null && screen.mouseScrolled(x, y, 0, amount);
    }

    /**
     * Clicks what shows the text on the open screen: a drawn string or item equal to it, else a widget
     * whose message is it, else a drawn string containing it (ignoring case). Returns where it clicked, or
     * null when nothing shows the text.
     */
    @Nullable
    public Vec3 clickText(String text) {
        return clickText(text, 1);
    }

    /** As clickText(text), choosing the n-th (from 1) of the things showing the text, in reading order. */
    @Nullable
    public Vec3 clickText(String text, int occurrence) {
        if (screen == null) {
            return null;
        }
        Frame frame = renderFrame();
        String wanted = text.trim();
        List<GuiGraphics.Drawn> shown = frame.screen() == null ? List.of() : frame.screen().readable();
        List<Vec3> exact = shown.stream().filter(d -> d.text().trim().equals(wanted))
                .map(d -> new Vec3(d.centerX(), d.centerY(), 0)).toList();
        List<Vec3> widgets = new ArrayList<>();
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget widget && widget.visible && widget.getMessage().getString().trim().equals(wanted)) {
                widgets.add(new Vec3(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0));
            }
        }
        String lower = wanted.toLowerCase(Locale.ROOT);
        List<Vec3> containing = shown.stream().filter(d -> d.text().toLowerCase(Locale.ROOT).contains(lower))
                .map(d -> new Vec3(d.centerX(), d.centerY(), 0)).toList();
        List<Vec3> candidates = !exact.isEmpty() ? exact : !widgets.isEmpty() ? widgets : containing;
        if (occurrence < 1 || occurrence > candidates.size()) {
            return null;
        }
        Vec3 at = candidates.get(occurrence - 1);
        mouseClick(Math.floor(at.x), Math.floor(at.y), 0);
        return at;
    }

    private static void post(Event event) {
        NeoForge.EVENT_BUS.post(event);
    }

    /** The client's resources: the assets/ folders on the classpath (the game's, the mods' and the host's). */
    private static final class ClasspathResources implements ResourceManager {
        @Override
        public Optional<Resource> getResource(ResourceLocation id) {
            URL url = Minecraft.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
            return url == null ? Optional.empty() : Optional.of(new Resource(url::openStream));
        }
    }
}
