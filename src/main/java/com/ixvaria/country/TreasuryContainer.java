package com.ixvaria.country;

import com.ixvaria.admin.ServerSettingsData;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The treasury's currency reservoir: its slots show the country
 * balance as currency items.
 */
public class TreasuryContainer extends SimpleContainer {

    /** Total treasury slots. */
    public static final int SIZE = 54;

    /** At most this many slots are filled from the balance. */
    private static final int SHOWN_SLOTS = 45;

    private final Country country;

    public TreasuryContainer(Country country) {
        super(SIZE);
        this.country = country;
    }

    private static Item currency() {
        return ServerSettingsData.get().currency();
    }

    /** Fill the slots from the live balance. */
    public void refresh() {
        Item currency = currency();
        int stack = currency.getDefaultMaxStackSize();
        // Clamped to 0 and to the shown slots. With stacks of 64 the cap is 2880; a balance of 130
        // fills 64, 64, 2.
        long left = Math.max(0L, Math.min(country.balance(),
            (long) SHOWN_SLOTS * stack));
        // All slots are rewritten, so leftover items from before vanish. Slots 45 to 53 always end
        // up empty.
        for (int slot = 0; slot < SIZE; slot++) {
            int count = (int) Math.min(left, stack);
            getItems().set(slot, count > 0
                ? new ItemStack(currency, count) : ItemStack.EMPTY);
            left -= count;
        }
    }

    /** Sum of every coin currently in the reservoir. */
    public long coins() {
        Item currency = currency();
        long total = 0;
        for (ItemStack stack : getItems()) {
            // Only the currency item counts; anything else in a slot is ignored.
            if (stack.is(currency)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Any slot accepts only the current currency item.
        return stack.is(currency());
    }
}
