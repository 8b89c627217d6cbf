package com.ixvaria.country;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The country's shared chest: a 54-slot container that reports every change to its owner and logs
 * the net item movements of each player's session.
 */
public class CountryChest extends SimpleContainer {

    /**
     * Nine columns by six rows, 54 slots.
     */
    public static final int SIZE = 9 * 6;

    /** Observes chest movements. */
    @FunctionalInterface
    public interface ChangeLogger {
        void log(Player player, Item item, int delta);
    }

    /**
     * Per-player content snapshots taken between startOpen and stopOpen, for the audit delta; act
     * moves them along with the other players' clicks.
     */
    private final Map<UUID, Map<Item, Integer>> snapshots = new HashMap<>();

    /**
     * No-op defaults keep changes and audits harmless before bind is called.
     */
    private Runnable onChange = () -> {};
    private ChangeLogger logger = (player, item, delta) -> {};

    public CountryChest() {
        super(SIZE);
    }

    /** Binds the dirty-marking callback and the audit logger, both supplied by the owning country. */
    public void bind(Runnable onChange, ChangeLogger logger) {
        this.onChange = onChange;
        this.logger = logger;
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // Runs on every change so the owner's saved data is marked dirty and the contents are
        // written out.
        this.onChange.run();
    }

    @Override
    public void startOpen(Player player) {
        // A second startOpen by the same player before stopOpen replaces the earlier snapshot.
        this.snapshots.put(player.getUUID(), counts());
    }

    /** Audits the session: every item whose count changed is logged with its net delta. */
    @Override
    public void stopOpen(Player player) {
        Map<Item, Integer> before = this.snapshots.remove(player.getUUID());
        // Without a matching startOpen there is no baseline, so nothing is logged.
        if (before == null) return;
        Map<Item, Integer> after = counts();
        // Union of both key sets, so items fully removed (absent after) and newly added (absent
        // before) are compared too.
        Set<Item> items = new HashSet<>(before.keySet());
        items.addAll(after.keySet());
        for (Item item : items) {
            // Example: 64 iron before and 40 after gives -24. Items whose total is unchanged are
            // not logged, even if they moved between slots.
            int delta = after.getOrDefault(item, 0) - before.getOrDefault(item, 0);
            if (delta != 0) this.logger.log(player, item, delta);
        }
    }

    /**
     * Runs one player's click on the chest. Its net change is added to the baselines of the other
     * open sessions, so each session's delta holds only its own player's movements.
     */
    public void act(Player player, Runnable click) {
        Map<Item, Integer> before = counts();
        click.run();
        Map<Item, Integer> after = counts();
        this.snapshots.forEach((id, snapshot) -> {
            if (id.equals(player.getUUID())) return;
            after.forEach((item, count) -> snapshot.merge(item, count, Integer::sum));
            before.forEach((item, count) -> snapshot.merge(item, -count, Integer::sum));
        });
    }

    /** Slots currently holding any stack. */
    public int usedSlots() {
        int used = 0;
        for (ItemStack stack : getItems()) {
            if (!stack.isEmpty()) used++;
        }
        return used;
    }

    private Map<Item, Integer> counts() {
        Map<Item, Integer> counts = new HashMap<>();
        for (ItemStack stack : getItems()) {
            // Counts are summed across stacks: stacks of 64 and 10 of one item give 74.
            if (!stack.isEmpty()) counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
        }
        return counts;
    }

    public CompoundTag save(HolderLookup.Provider registries) {
        return ContainerHelper.saveAllItems(new CompoundTag(), getItems(), registries);
    }

    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        ContainerHelper.loadAllItems(tag, getItems(), registries);
    }
}
