package com.ixvaria.protection;

import com.ixvaria.country.ClaimData;
import com.ixvaria.country.Country;
import com.ixvaria.country.CountryFlag;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;

/** Rules that only apply across / at claim borders. */
public final class BorderRules {

    private BorderRules() {}

    /** Whether fire at {@code pos} is blocked by its country's fire-spread flag. */
    public static boolean fireBlocked(BlockGetter level, BlockPos pos) {
        // Claims are only looked up in a server level. On any other getter, fire is never blocked
        // here.
        if (level instanceof ServerLevel sl) {
            Country owner = ClaimProtection.countryAt(sl, pos);
            return owner != null && !owner.flag(CountryFlag.FIRE_SPREAD);
        }
        return false;
    }

    /**
     * Whether {@code to} lies in claimed land owned by someone other than the
     * owner of {@code from}.
     */
    public static boolean crossesInto(BlockGetter level, BlockPos from, BlockPos to) {
        if (level instanceof ServerLevel sl) {
            ClaimData claims = ClaimData.get(sl);
            UUID toOwner = claims.owner(to);
            // An unclaimed target never counts as crossing. A claimed target counts unless the
            // source has the same owner, so flowing from unclaimed land into a claim counts too.
            return toOwner != null && !Objects.equals(claims.owner(from), toOwner);
        }
        return false;
    }
}
