package com.ixvaria.client.map;

import com.ixvaria.client.ClientMenuState;
import com.ixvaria.client.gui.ClientActions;
import com.ixvaria.client.gui.PopupMenu;
import com.ixvaria.client.gui.Theme;
import com.ixvaria.country.ClaimArea;
import com.ixvaria.country.Permission;
import com.ixvaria.network.CountryDetails;
import com.ixvaria.network.MenuAction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleUnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The claim selection on the territory map: two corners dragged out by the player, turned
 * into one {@linkplain MenuAction#CLAIM_AREA area action}.
 *
 * <p>One selection at a time, and only active in the dimension it was started in.
 */
public final class ChunkSelection {

    private static final int COLOR = 0xFFFFD54A;

    /**
     * Set by begin(); active() shows the selection only while the player is still in this
     * dimension.
     */
    private static String dimension = "";
    private static int startX;
    private static int startZ;
    private static int endX;
    private static int endZ;
    private static boolean active;

    private ChunkSelection() {}

    /** Whether the player's country permissions allow claiming. */
    public static boolean canClaim() {
        CountryDetails details = ClientMenuState.details();
        return details != null && details.can(Permission.CLAIM);
    }

    /** Start outlining here. */
    public static void begin(int chunkX, int chunkZ) {
        dimension = currentDimension();
        startX = endX = chunkX;
        startZ = endZ = chunkZ;
        active = true;
    }

    /** Drag the second corner; clamps to the chunk-count limit by holding this corner back. */
    public static void extend(int chunkX, int chunkZ) {
        if (!active) {
            return;
        }
        // A corner that would make the box too big is walked back toward start along its
        // longer side until the box fits in 256 chunks.
        int x = chunkX;
        int z = chunkZ;
        // Example: start (0,0) dragged to (40,10) is 41 × 11 = 451 chunks, so x is walked back to
        // 22, giving 23 × 11 = 253. The loop always ends, because a single chunk is 1 × 1.
        while ((Math.abs(x - startX) + 1) * (Math.abs(z - startZ) + 1) > ClaimArea.MAX_CHUNKS) {
            // Ties shrink x first. Each step moves the corner exactly one chunk toward the start,
            // so it never crosses over.
            if (Math.abs(x - startX) >= Math.abs(z - startZ)) {
                x -= Integer.signum(x - startX);
            } else {
                z -= Integer.signum(z - startZ);
            }
        }
        endX = x;
        endZ = z;
    }

    public static void clear() {
        active = false;
    }

    public static boolean active() {
        // Changing dimension hides the selection without clearing it, so it shows again on return.
        return active && dimension.equals(currentDimension());
    }

    public static boolean contains(int chunkX, int chunkZ) {
        return active()
                && chunkX >= Math.min(startX, endX) && chunkX <= Math.max(startX, endX)
                && chunkZ >= Math.min(startZ, endZ) && chunkZ <= Math.max(startZ, endZ);
    }

    public static int count() {
        // Corners are inclusive. Start (2,3) and end (4,3) give 3 × 1 = 3 chunks.
        return active() ? (Math.abs(endX - startX) + 1) * (Math.abs(endZ - startZ) + 1) : 0;
    }

    /**
     * The context-menu entries for the current selection. Empty when there is none or the
     * player may not claim, so the menu just does not have these rows there.
     */
    public static List<PopupMenu.Entry> menuEntries() {
        var entries = new ArrayList<PopupMenu.Entry>();
        // Both checks run on every call, so losing the claim permission removes these rows the
        // next time the menu is built.
        if (!active() || !canClaim()) {
            return entries;
        }
        int n = count();
        entries.add(new PopupMenu.Entry(Component.translatable("ixvaria.map.claim_selection", n),
                Theme.SUCCESS, () -> send(true)));
        entries.add(new PopupMenu.Entry(Component.translatable("ixvaria.map.unclaim_selection", n),
                Theme.DANGER, () -> send(false)));
        entries.add(new PopupMenu.Entry(Component.translatable("ixvaria.map.clear_selection"),
                Theme.MUTED, ChunkSelection::clear));
        return entries;
    }

    private static void send(boolean claim) {
        // Always sent as "minX,minZ,maxX,maxZ", whatever direction the box was dragged. Chunks
        // from (5,2) to (1,4) send "1,2,5,4".
        String args = Math.min(startX, endX) + "," + Math.min(startZ, endZ) + ","
                + Math.max(startX, endX) + "," + Math.max(startZ, endZ);
        ClientActions.send(
                claim ? MenuAction.CLAIM_AREA : MenuAction.UNCLAIM_AREA, args);
        // The selection ends once the request is sent, whether or not the server accepts it.
        clear();
    }

    public static void draw(GuiGraphics g, DoubleUnaryOperator sx,
            DoubleUnaryOperator sz) {
        if (!active()) {
            return;
        }
        // Chunk to block coordinates is ×16. The far edge adds 16 so the last chunk is covered,
        // e.g. chunks 1..2 span blocks 16 to 48.
        int left = (int) sx.applyAsDouble(Math.min(startX, endX) * 16);
        int top = (int) sz.applyAsDouble(Math.min(startZ, endZ) * 16);
        // Keeps the box at least 2 pixels wide and tall so it stays visible when zoomed far out.
        int right = Math.max(left + 2, (int) sx.applyAsDouble(Math.max(startX, endX) * 16 + 16));
        int bottom = Math.max(top + 2, (int) sz.applyAsDouble(Math.max(startZ, endZ) * 16 + 16));
        g.fill(left, top, right, bottom, Theme.alpha(COLOR, 0.20F));
        g.renderOutline(left, top, right - left, bottom - top, COLOR);
    }

    private static String currentDimension() {
        var mc = Minecraft.getInstance();
        return mc.level == null ? "" : mc.level.dimension().location().toString();
    }
}
