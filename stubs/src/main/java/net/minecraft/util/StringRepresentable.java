// Stand-in for Minecraft's net.minecraft.util.StringRepresentable: a value with a lower-case
// name used when it is written out (block state property values, directions).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
