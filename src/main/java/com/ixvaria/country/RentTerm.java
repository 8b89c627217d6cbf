package com.ixvaria.country;

import net.minecraft.network.chat.Component;

/**
 * A rental term: a number of pay periods.
 *
 * <p>Kept as a length plus a period rather than a raw millisecond count so it
 * can be described in words.
 *
 * @param length the number of periods
 * @param unit   the period length
 */
public record RentTerm(int length, PayPeriod unit) {
	/** Longest term; the packed form keeps the length in 14 bits. */
	public static final int MAX_LENGTH = (1 << 14) - 1;

	/** The default term: seven days. */
	public static final RentTerm DEFAULT = new RentTerm(7, PayPeriod.DAY);

	/** The rent in milliseconds. */
	public long millis() {
		return length * unit.millis();
	}

	/** The rent in words. */
	public Component describe() {
		return unit.amount(length);
	}

	/** A total of several payments of this term, in words. */
	public Component times(long count) {
		// The product is computed as a long, so many payments do not overflow.
		return unit.amount(count * length);
	}

	/** Packs into a single int: unit in the top bits, length in the low 14 bits. */
	public int pack() {
		// Clamping keeps the length out of the unit bits; longer lengths are stored as 16383.
		// unpack reads only 2 unit bits, so only unit ordinals 0–3 survive. Example: ordinal 1
		// with length 7 packs to 16391.
		return (unit.ordinal() << 14) | Math.clamp(length, 0, MAX_LENGTH);
	}

	public static RentTerm unpack(int packed) {
		// The 0b11 mask keeps bits 14–15 whatever the arithmetic shift brings down from higher
		// bits.
		return new RentTerm(packed & MAX_LENGTH, PayPeriod.byIndex(packed >> 14 & 0b11));
	}
}
