package com.ixvaria.country;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

/**
 * A rentable cuboid of blocks on a country's claimed land. While a renter's paid term runs,
 * the plot is theirs; once it ends, the plot is free to rent again.
 */
public final class Plot {
    public static final int MAX_NAME = 32;
    public static final int MAX_DESCRIPTION = 120;

    /** Vertical bounds for plots loaded from the old per-chunk format. */
    private static final int LEGACY_MIN_Y = -64;
    private static final int LEGACY_MAX_Y = 319;

    private final int id;
    private final String dimension;
    private final BlockPos min;
    private final BlockPos max;
    private String name;
    private String description;
    private long price;
    private RentTerm term;

    /** Kept after the paid term ends; see {@link #expiredRenter()}. */
    private UUID renter;

    /** Name of the renter at the time of renting. */
    private String renterName = "";
    private long paidUntil;
    /**
     * Allied country whose members may build on this plot as an embassy; null is a normal rentable plot.
     */
    @Nullable
    private UUID embassy;

    public Plot(int id, String dimension, BlockPos a, BlockPos b, String name, String description, long price, RentTerm term) {
        this.id = id;
        this.dimension = dimension;
        // Corners may be given in any order; they are sorted per axis so that min <= max
        // everywhere, which contains, overlaps, touches and size rely on. Example: corners
        // (5,70,-3) and (1,60,4) give min (1,60,-3) and max (5,70,4).
        this.min = new BlockPos(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
        this.max = new BlockPos(Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
        this.name = name;
        this.description = description;
        this.price = price;
        this.term = term;
    }

    public int id() {
        return id;
    }

    public String dimension() {
        return dimension;
    }

    public BlockPos min() {
        return min;
    }

    public BlockPos max() {
        return max;
    }

    public String name() {
        return name;
    }

    public String description() {
        return description;
    }

    public long price() {
        return price;
    }

    public RentTerm term() {
        return term;
    }

    /** The term in whole days; every term made by PlotService is counted in days. */
    public int days() {
        return (int) (term.millis() / 86_400_000L);
    }

    public void edit(String name, String description, long price, RentTerm term) {
        this.name = name;
        this.description = description;
        this.price = price;
        this.term = term;
    }

    public boolean contains(String dim, BlockPos pos) {
        // Both bounds are inclusive, so a one-block plot has min equal to max and still contains
        // that block.
        return dimension.equals(dim)
                && pos.getX() >= min.getX() && pos.getX() <= max.getX()
                && pos.getY() >= min.getY() && pos.getY() <= max.getY()
                && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ();
    }

    public boolean overlaps(Plot other) {
        // Two inclusive ranges meet when each starts no later than the other ends. Plots that only
        // share a face therefore overlap.
        return dimension.equals(other.dimension)
                && min.getX() <= other.max.getX() && max.getX() >= other.min.getX()
                && min.getY() <= other.max.getY() && max.getY() >= other.min.getY()
                && min.getZ() <= other.max.getZ() && max.getZ() >= other.min.getZ();
    }

    /** Whether the plot's horizontal extent reaches into the given chunk. */
    public boolean touches(String dim, long chunk) {
        if (!dimension.equals(dim)) {
            return false;
        }
        int cx = ChunkPos.getX(chunk);
        int cz = ChunkPos.getZ(chunk);
        // The shift by 4 floors a block coordinate to its chunk, negatives included: x = -1 and x
        // = -16 are both in chunk -1, and x = -17 is in chunk -2.
        return min.getX() >> 4 <= cx && max.getX() >> 4 >= cx
                && min.getZ() >> 4 <= cz && max.getZ() >> 4 >= cz;
    }

    /** Size string "x × y × z". */
    public String size() {
        // The +1 is needed because both ends are inclusive. Example: min x 10 and max x 19 give a
        // width of 10.
        return (max.getX() - min.getX() + 1) + " \u00d7 "
                + (max.getY() - min.getY() + 1) + " \u00d7 "
                + (max.getZ() - min.getZ() + 1);
    }

    /** The current renter; null if the plot is free or the paid term has ended. */
    @Nullable
    public UUID renter() {
        // The renter id stays stored after the term ends. While it is set, exactly one of renter()
        // and expiredRenter() returns it. When paidUntil equals the current time, the term counts
        // as ended.
        return renter != null && paidUntil > System.currentTimeMillis() ? renter : null;
    }

    /** The renter whose paid term has ended; null if there is none. */
    @Nullable
    public UUID expiredRenter() {
        return renter != null && paidUntil <= System.currentTimeMillis() ? renter : null;
    }

    /** Name of the last renter, even if the paid term has ended. */
    public String lastRenterName() {
        return renterName;
    }

    /** The name of the current renter; empty if the plot is free. */
    public String renterName() {
        // Goes through renter(), so the stored name is hidden once the term ends. Use
        // lastRenterName() to read it anyway.
        return renter() == null ? "" : renterName;
    }

    /** End of the paid term, in epoch milliseconds. */
    public long paidUntil() {
        return paidUntil;
    }

    /**
     * Overwrites any stored renter without checks. until is an absolute time in epoch
     * milliseconds, not a duration.
     */
    public void rent(UUID player, String playerName, long until) {
        this.renter = player;
        this.renterName = playerName;
        this.paidUntil = until;
    }

    /** The country whose embassy is on this plot; null for a normal rentable plot. */
    @Nullable
    public UUID embassy() {
        return embassy;
    }

    public void setEmbassy(@Nullable UUID country) {
        this.embassy = country;
    }

    public void free() {
        this.renter = null;
        this.renterName = "";
        this.paidUntil = 0L;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("id", id);
        tag.putString("dimension", dimension);
        tag.putIntArray("min", new int[]{min.getX(), min.getY(), min.getZ()});
        tag.putIntArray("max", new int[]{max.getX(), max.getY(), max.getZ()});
        tag.putString("name", name);
        tag.putString("description", description);
        tag.putLong("price", price);
        // The "days" key holds the term length in whatever unit "unit" names, not always days.
        tag.putInt("days", term.length());
        tag.putString("unit", term.unit().name());
        // The renter is written only when set. load checks hasUUID before reading it.
        if (renter != null) {
            tag.putUUID("renter", renter);
        }
        tag.putString("renter_name", renterName);
        tag.putLong("paid_until", paidUntil);
        if (embassy != null) {
            tag.putUUID("embassy", embassy);
        }
        return tag;
    }

    /** Payment unit; a missing or unknown value falls back to days. */
    private static PayPeriod unit(CompoundTag tag) {
        for (PayPeriod period : PayPeriod.values()) {
            // Matches on the exact enum constant name. Renaming a PayPeriod constant makes saved
            // plots fall back to days.
            if (period.name().equals(tag.getString("unit"))) {
                return period;
            }
        }
        return PayPeriod.DAY;
    }

    /**
     * Loads a plot. {@code legacyDays} is the term length for plots stored in the old per-chunk format.
     */
    public static Plot load(CompoundTag tag, int fallbackId, int legacyDays) {
        final Plot plot;
        // A "chunk" key marks the old format. Such a plot becomes the whole chunk column from
        // LEGACY_MIN_Y to LEGACY_MAX_Y. Example: chunk (2,-1) covers x 32..47 and z -16..-1.
        if (tag.contains("chunk")) {
            long chunk = tag.getLong("chunk");
            int x = ChunkPos.getX(chunk) * 16;
            int z = ChunkPos.getZ(chunk) * 16;
            // Old entries have no id, name or term of their own. These come from fallbackId and
            // legacyDays, with the term counted in days.
            plot = new Plot(fallbackId, tag.getString("dimension"), new BlockPos(x, LEGACY_MIN_Y, z), new BlockPos(x + 15, LEGACY_MAX_Y, z + 15), "Plot " + fallbackId, "", tag.getLong("price"), new RentTerm(legacyDays, PayPeriod.DAY));
        } else {
            int[] min = tag.getIntArray("min");
            int[] max = tag.getIntArray("max");
            // A missing or zero "days" value becomes a term length of 1. save writes min and max
            // as x, y, z arrays.
            plot = new Plot(tag.getInt("id"), tag.getString("dimension"), new BlockPos(min[0], min[1], min[2]), new BlockPos(max[0], max[1], max[2]), tag.getString("name"), tag.getString("description"), tag.getLong("price"), new RentTerm(Math.max(1, tag.getInt("days")), unit(tag)));
        }
        // Rental and embassy state is read the same way for both formats, after the plot is built.
        if (tag.hasUUID("renter")) {
            plot.renter = tag.getUUID("renter");
        }
        plot.renterName = tag.getString("renter_name");
        plot.paidUntil = tag.getLong("paid_until");
        if (tag.hasUUID("embassy")) {
            plot.embassy = tag.getUUID("embassy");
        }
        return plot;
    }
}
