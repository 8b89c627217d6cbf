package com.ixvaria.country;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

/**
 * Mass claiming by coordinates: every chunk of an area at once.
 *
 * <p>Each chunk goes through the normal {@link CountryService#claim} / {@code unclaim}, so the
 * rules stay in one place. Chunks already in the wanted state are skipped rather than counted as
 * errors. Processing starts at the chunks nearest to the player, so if claiming stops mid-way, the
 * chunks taken are the ones closest to where they stand.
 */
public final class ClaimArea {

    /** The largest area, in chunks, one command may cover. */
    public static final int MAX_CHUNKS = 256;

    private ClaimArea() {}

    /**
     * Claims or unclaims the area. Partial successes are reported in the returned message; if
     * nothing could be done, the first error is thrown.
     */
    public static Component apply(ServerPlayer player, String coords, boolean claim)
            throws CountryException {
        int[] box = parse(coords);
        // Long arithmetic keeps extreme coordinates from overflowing. For example, 0,0,15,15 is
        // 16×16 = 256 chunks and passes, while 0,0,16,15 is 17×16 = 272 and is rejected.
        if (((long) box[2] - box[0] + 1) * ((long) box[3] - box[1] + 1) > MAX_CHUNKS) {
            throw new CountryException("ixvaria.error.area_too_big", MAX_CHUNKS);
        }
        // The size is checked before the permission.
        Country country = CountryService.require(player, Permission.CLAIM);
        ClaimData claims = ClaimData.get(player.serverLevel());

        List<ChunkPos> todo = new ArrayList<>();
        // Long counters, so a bound of Integer.MAX_VALUE still ends the loops.
        for (long x = box[0]; x <= box[2]; x++) {
            for (long z = box[1]; z <= box[3]; z++) {
                ChunkPos chunk = new ChunkPos((int) x, (int) z);
                // When claiming, chunks owned by other countries are included too and fail through
                // claim. When releasing, only our own chunks are included.
                boolean ours = country.id().equals(claims.owner(chunk.toLong()));
                if (claim != ours) todo.add(chunk);
            }
        }
        if (todo.isEmpty()) {
            throw new CountryException(claim
                    ? "ixvaria.error.area_owned" : "ixvaria.error.area_none");
        }

        // Pass by pass while anything changes: a chunk may become claimable only after a
        // neighbour has been claimed.
        ChunkPos here = player.chunkPosition();
        // Ordered by Manhattan distance in chunks from the player.
        todo.sort(Comparator.comparingInt(c -> Math.abs(c.x - here.x) + Math.abs(c.z - here.z)));
        int wanted = todo.size(), done = 0;
        CountryException firstError = null;
        boolean progress = true;
        // Each pass retries everything left, and the loop stops after a pass that changed nothing.
        while (progress && !todo.isEmpty()) {
            progress = false;
            Iterator<ChunkPos> it = todo.iterator();
            while (it.hasNext()) {
                ChunkPos chunk = it.next();
                try {
                    if (claim) CountryService.claim(player, chunk);
                    else CountryService.unclaim(player, chunk);
                    it.remove();
                    done++;
                    progress = true;
                } catch (CountryException ex) {
                    // Only the first error is kept, even if that chunk succeeds in a later pass.
                    if (firstError == null) firstError = ex;
                }
            }
            // Releasing is done in a single pass.
            if (!claim) break;
        }
        // If nothing at all succeeded, the caller gets the first error rather than a count of
        // zero.
        if (done == 0 && firstError != null) throw firstError;

        String key = claim ? "ixvaria.msg.area_claimed" : "ixvaria.msg.area_released";
        // An error from a chunk that later succeeded still gives the full-success message, because
        // done equals wanted.
        return done == wanted || firstError == null
                ? Component.translatable(key, done)
                : Component.translatable(key + "_partly", done, wanted, firstError.message());
    }

    /** "x1,z1,x2,z2" in any corner order, normalised. */
    private static int[] parse(String coords) throws CountryException {
        String[] parts = coords.split(",");
        if (parts.length != 4) {
            throw new CountryException("ixvaria.error.area_too_big", MAX_CHUNKS);
        }
        int[] box = new int[4];
        try {
            for (int i = 0; i < 4; i++) box[i] = Integer.parseInt(parts[i].trim());
        } catch (NumberFormatException ex) {
            throw new CountryException("ixvaria.error.area_too_big", MAX_CHUNKS);
        }
        // The box is ordered minX, minZ, maxX, maxZ. For example, "5,-2,1,3" becomes [1,-2,5,3].
        return new int[] {
                Math.min(box[0], box[2]), Math.min(box[1], box[3]),
                Math.max(box[0], box[2]), Math.max(box[1], box[3])
        };
    }
}
