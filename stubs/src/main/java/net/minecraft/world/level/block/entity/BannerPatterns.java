// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BannerPatterns: the keys of the
// banner patterns the mod uses, registered in the banner pattern registry.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class BannerPatterns {
    public static final ResourceKey<BannerPattern> STRIPE_BOTTOM = register("stripe_bottom");
    public static final ResourceKey<BannerPattern> STRIPE_TOP = register("stripe_top");
    public static final ResourceKey<BannerPattern> STRIPE_LEFT = register("stripe_left");
    public static final ResourceKey<BannerPattern> STRIPE_RIGHT = register("stripe_right");

    private BannerPatterns() {}

    /**
     * Registers the pattern as soon as the class loads, while the game only makes keys here and
     * fills its data-driven pattern registry during bootstrap.
     */
    private static ResourceKey<BannerPattern> register(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", name);
        ResourceKey<BannerPattern> key = ResourceKey.create(Registries.BANNER_PATTERN, id);
        Registry.register(BuiltInRegistries.BANNER_PATTERN, key, new BannerPattern(id, "block.minecraft.banner." + name));
        return key;
    }
}
