/*
 * Holds the terrain pixels and a per-chunk explored flag for one 256x256-block area, and turns
 * them into a texture on demand. putChunk stores samples and marks the region dirty and unsaved,
 * and write and read give its on-disk form. texture() recomposes the image when the terrain
 * changed or the nations version moved, drawing claimed chunks with a tinted interior and solid
 * borders.
 */
package com.ixvaria.client.map;

import com.mojang.blaze3d.platform.NativeImage;
import com.ixvaria.IxvariaMod;
import com.ixvaria.client.ClientNations;
import com.ixvaria.network.CountryInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * One 256x256-block slice of the map, composed of 16x16 chunk tiles. The terrain layer persists;
 * the territory overlay is composed in at display time.
 */
final class MapRegion {

    static final int SIZE = 256;

    /**
     * Ground shown under a claim where the terrain pixel is 0, as in a chunk never sampled, since
     * the array starts zeroed.
     */
    private static final int UNEXPLORED_CLAIM = 0xFF262626;

    private final int regionX;
    private final int regionZ;
    private final ResourceLocation id;
    /**
     * Row-major ABGR pixels, indexed pz * SIZE + px, with block offsets measured from the region's
     * north-west corner.
     */
    private final int[] terrain = new int[SIZE * SIZE];
    private final boolean[] known = new boolean[16 * 16];

    private DynamicTexture texture;
    /**
     * Starts true so the first texture() call composes the image. overlayVersion keeps the nations
     * version that image was built from.
     */
    private boolean dirty = true;
    private boolean unsaved;
    private int overlayVersion = -1;

    MapRegion(int regionX, int regionZ) {
        this.regionX = regionX;
        this.regionZ = regionZ;
        this.id = IxvariaMod.id("map/" + regionX + "_" + regionZ);
    }

    int regionX() {
        return regionX;
    }

    int regionZ() {
        return regionZ;
    }

    /**
     * Writes only when there are new samples and at least one chunk has been explored. A region
     * created just to show claims therefore stays off disk.
     */
    boolean needsSave() {
        if (!unsaved) {
            return false;
        }
        for (boolean chunk : known) {
            if (chunk) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout is 256 booleans followed by 65536 ints, and read must consume them in the same
     * order.
     */
    void write(DataOutputStream out) throws IOException {
        for (boolean chunk : known) {
            out.writeBoolean(chunk);
        }
        for (int pixel : terrain) {
            out.writeInt(pixel);
        }
        unsaved = false;
    }

    /**
     * A freshly built region is dirty but not unsaved, so loading it does not cause a save until a
     * chunk changes. A stream that ends too early throws, and no region is returned.
     */
    static MapRegion read(int regionX, int regionZ, DataInputStream in) throws IOException {
        MapRegion region = new MapRegion(regionX, regionZ);
        for (int i = 0; i < region.known.length; i++) {
            region.known[i] = in.readBoolean();
        }
        for (int i = 0; i < region.terrain.length; i++) {
            region.terrain[i] = in.readInt();
        }
        return region;
    }

    boolean isKnown(int localChunkX, int localChunkZ) {
        return known[localChunkZ * 16 + localChunkX];
    }

    void putChunk(int localChunkX, int localChunkZ, int[] pixels) {
        for (int z = 0; z < 16; z++) {
            // Copies the sample one 16-pixel row at a time. For local chunk (2, 1), row 0 lands at
            // (16 + 0) * 256 + 32 = 4128.
            System.arraycopy(pixels, z * 16, terrain,
                    (localChunkZ * 16 + z) * SIZE + localChunkX * 16, 16);
        }
        known[localChunkZ * 16 + localChunkX] = true;
        unsaved = true;
        dirty = true;
    }

    ResourceLocation texture() {
        if (texture == null) {
            texture = new DynamicTexture(SIZE, SIZE, true);
            Minecraft.getInstance().getTextureManager().register(id, texture);
        }
        if (dirty || overlayVersion != ClientNations.version()) {
            compose(texture.getPixels());
            texture.upload();
            dirty = false;
            overlayVersion = ClientNations.version();
        }
        return id;
    }

    void release() {
        if (texture != null) {
            Minecraft.getInstance().getTextureManager().release(id);
        }
    }

    private void compose(NativeImage image) {
        for (int lcz = 0; lcz < 16; lcz++) {
            for (int lcx = 0; lcx < 16; lcx++) {
                int cx = (regionX << 4) + lcx;
                int cz = (regionZ << 4) + lcz;
                CountryInfo country = ClientNations.countryAt(cx, cz);
                // A neighbour that belongs to another country, or to none, fails equals, so the
                // shared side is drawn as a border.
                boolean edgeWest = country != null && !country.equals(ClientNations.countryAt(cx - 1, cz));
                boolean edgeEast = country != null && !country.equals(ClientNations.countryAt(cx + 1, cz));
                boolean edgeNorth = country != null && !country.equals(ClientNations.countryAt(cx, cz - 1));
                boolean edgeSouth = country != null && !country.equals(ClientNations.countryAt(cx, cz + 1));

                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        int px = lcx * 16 + x;
                        int pz = lcz * 16 + z;
                        int ground = terrain[pz * SIZE + px];
                        int color;
                        if (country == null) {
                            color = ground;
                        } else if ((x == 0 && edgeWest) || (x == 15 && edgeEast)
                                || (z == 0 && edgeNorth) || (z == 15 && edgeSouth)) {
                            color = toAbgr(country.color());
                        } else {
                            // Interior pixels move 40% toward the country colour: a red of 100
                            // blended toward 200 becomes 140.
                            color = blend(ground == 0 ? UNEXPLORED_CLAIM : ground, country.color(), 0.4F);
                        }
                        image.setPixelRGBA(px, pz, color);
                    }
                }
            }
        }
    }

    private static int toAbgr(int rgb) {
        // Swaps red and blue and forces full alpha, so 0x112233 becomes 0xFF332211.
        return 0xFF000000 | ((rgb & 0xFF) << 16) | (rgb & 0xFF00) | ((rgb >> 16) & 0xFF);
    }

    private static int blend(int abgr, int rgb, float amount) {
        // Red sits in the low byte of ABGR but in the high byte of RGB, so each channel is read
        // with different shifts.
        int r = mix(abgr & 0xFF, (rgb >> 16) & 0xFF, amount);
        int g = mix((abgr >> 8) & 0xFF, (rgb >> 8) & 0xFF, amount);
        int b = mix((abgr >> 16) & 0xFF, rgb & 0xFF, amount);
        return 0xFF000000 | (b << 16) | (g << 8) | r;
    }

    private static int mix(int from, int to, float amount) {
        // The float result is truncated, so 160.6 becomes 160.
        return (int) (from + (to - from) * amount);
    }
}
