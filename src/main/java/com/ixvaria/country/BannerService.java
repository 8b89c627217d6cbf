/*
 * Builds a banner from the country's stored flag texture. The flag is reduced to three stripes,
 * each the nearest dye to the most common palette colour in that stripe. Whichever split, vertical
 * or horizontal, matches more pixels is kept. The middle stripe becomes the base colour and the
 * outer two become pattern layers. Without a stored flag, the country's colour fills all three
 * stripes. The held white banner is consumed, and the result goes to the inventory or is dropped.
 */
package com.ixvaria.country;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.entity.BannerPatterns;

/** Turns a country's custom banner texture into a carryable banner item. */
public final class BannerService {
    /**
     * Number of stripes; bandOf and every per-band array depend on this value.
     */
    private static final int BANDS = 3;

    private BannerService() {}

    public static Component make(ServerPlayer player) throws CountryException {
        Country country = CountryService.member(player);

        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        // Fails before anything changes, so the player loses nothing.
        if (!held.is(Items.WHITE_BANNER)) throw new CountryException("ixvaria.error.hold_white_banner");

        byte[] flag = country.banner();
        DyeColor[] bands;
        boolean vertical;
        if (flag == null) {
            DyeColor dye = nearestDye(country.color());
            bands = new DyeColor[]{dye, dye, dye};
            vertical = true;
        } else {
            DyeColor[] columns = bands(flag, true);
            DyeColor[] rows = bands(flag, false);
            // Ties go to the vertical layout.
            vertical = matches(flag, columns, true) >= matches(flag, rows, false);
            bands = vertical ? columns : rows;
        }

        // The middle band is the base colour, so only the two outer bands need pattern layers.
        ItemStack banner = new ItemStack(BannerBlock.byColor(bands[1]).asItem());
        Registry<BannerPattern> patterns = player.server.registryAccess().registryOrThrow(Registries.BANNER_PATTERN);
        BannerPatternLayers.Builder layers = new BannerPatternLayers.Builder();
        layers.add(pattern(patterns, vertical ? BannerPatterns.STRIPE_LEFT : BannerPatterns.STRIPE_TOP), bands[0]);
        layers.add(pattern(patterns, vertical ? BannerPatterns.STRIPE_RIGHT : BannerPatterns.STRIPE_BOTTOM), bands[2]);
        banner.set(DataComponents.BANNER_PATTERNS, layers.build());

        banner.set(DataComponents.CUSTOM_NAME, Component.translatable("ixvaria.banner.name", country.name())
                .withStyle(style -> style.withItalic(false).withColor(country.color())));
        banner.set(DataComponents.LORE,
                new ItemLore(List.of(Component.translatable("ixvaria.banner.lore").withStyle(ChatFormatting.GRAY))));

        // The white banner is taken only after the new one is fully built, so a failed registry
        // lookup above leaves the inventory as it was.
        held.shrink(1);
        // With a full inventory, the banner is dropped at the player rather than discarded.
        if (!player.getInventory().add(banner)) player.drop(banner, false);
        return Component.translatable("ixvaria.msg.banner_made", country.name());
    }

    private static Holder<BannerPattern> pattern(Registry<BannerPattern> registry, ResourceKey<BannerPattern> key) {
        return registry.getHolderOrThrow(key);
    }

    /** Dominant dye per band across a vertical or horizontal cut of the 27x13 texture. */
    private static DyeColor[] bands(byte[] flag, boolean vertical) {
        DyeColor[] result = new DyeColor[BANDS];
        for (int band = 0; band < BANDS; band++) {
            // Each flag byte is used directly as an index into PALETTE, so every byte must be a
            // valid, non-negative palette index.
            int[] counts = new int[Flag.PALETTE.length];
            for (int y = 0; y < Flag.HEIGHT; y++) {
                for (int x = 0; x < Flag.WIDTH; x++) {
                    if (bandOf(x, y, vertical) == band) counts[flag[y * Flag.WIDTH + x]]++;
                }
            }
            // Ties keep the lowest palette index.
            int best = 0;
            for (int i = 1; i < counts.length; i++) {
                if (counts[i] > counts[best]) best = i;
            }
            result[band] = nearestDye(Flag.PALETTE[best]);
        }
        return result;
    }

    /** How many texture pixels agree with a candidate three-band layout. */
    private static int matches(byte[] flag, DyeColor[] bands, boolean vertical) {
        int score = 0;
        for (int y = 0; y < Flag.HEIGHT; y++) {
            for (int x = 0; x < Flag.WIDTH; x++) {
                // A pixel scores when its nearest dye equals its band's dye, so different palette
                // colours that map to the same dye still count as matches.
                if (nearestDye(Flag.PALETTE[flag[y * Flag.WIDTH + x]]) == bands[bandOf(x, y, vertical)]) score++;
            }
        }
        return score;
    }

    private static int bandOf(int x, int y, boolean vertical) {
        // With width 27, x 0–8 gives band 0, 9–17 band 1 and 18–26 band 2. With height 13, y 0–4
        // gives band 0, 5–8 band 1 and 9–12 band 2.
        return vertical ? Math.min(BANDS - 1, x * BANDS / Flag.WIDTH) : Math.min(BANDS - 1, y * BANDS / Flag.HEIGHT);
    }

    /**
     * Picks the dye whose diffuse colour has the smallest squared RGB distance to rgb; on a tie,
     * the earlier dye in enum order wins.
     */
    private static DyeColor nearestDye(int rgb) {
        DyeColor best = DyeColor.WHITE;
        long bestDistance = Long.MAX_VALUE;
        for (DyeColor dye : DyeColor.values()) {
            int c = dye.getTextureDiffuseColor();
            long dr = ((c >> 16) & 0xFF) - ((rgb >> 16) & 0xFF);
            long dg = ((c >> 8) & 0xFF) - ((rgb >> 8) & 0xFF);
            long db = (c & 0xFF) - (rgb & 0xFF);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = dye;
            }
        }
        return best;
    }
}
