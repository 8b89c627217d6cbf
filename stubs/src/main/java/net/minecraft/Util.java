// Stand-in for Minecraft's net.minecraft.Util: the small helpers the mod and host use.
package net.minecraft;

import net.minecraft.resources.ResourceLocation;

public final class Util {
    private Util() {}

    /** "type.namespace.path" with '/' turned into '.', e.g. block.minecraft.stone. */
    public static String makeDescriptionId(String type, ResourceLocation id) {
        return id == null ? type + ".unregistered_sadface"
                : type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
