// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BannerPatternLayers: the pattern
// layers on a banner, bottom first.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.item.DyeColor;

/**
 * Unlike the game's record, this has no EMPTY constant or codecs.
 */
public record BannerPatternLayers(List<Layer> layers) {
    public BannerPatternLayers {
        layers = List.copyOf(layers);
    }

    public record Layer(Holder<BannerPattern> pattern, DyeColor color) {}

    public static class Builder {
        private final List<Layer> layers = new ArrayList<>();

        public Builder add(Holder<BannerPattern> pattern, DyeColor color) {
            layers.add(new Layer(pattern, color));
            return this;
        }

        public BannerPatternLayers build() {
            return new BannerPatternLayers(layers);
        }
    }
}
