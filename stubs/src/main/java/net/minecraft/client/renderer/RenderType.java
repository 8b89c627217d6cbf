// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: how a batch of vertices is drawn,
// named as in the game (with the texture for textured ones). Equal names are the same type.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    private static RenderType of(String name) {
        return TYPES.computeIfAbsent(name, RenderType::new);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return of("entity_cutout(" + texture + ")");
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return of("entity_cutout_no_cull(" + texture + ")");
    }

    public static RenderType debugQuads() {
        return of("debug_quads");
    }

    public static RenderType lines() {
        return of("lines");
    }

    public static RenderType gui() {
        return of("gui");
    }

    /** Vertices per primitive: 2 for lines, 4 for quads. */
    public int primitiveSize() {
        return this == lines() ? 2 : 4;
    }

    @Override
    public String toString() {
        return name;
    }
}
