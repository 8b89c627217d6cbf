// Stand-in for Minecraft's net.minecraft.world.entity.animal.Cow: a cow.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Lacks Minecraft's milking with a bucket.
 */
public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
    }
}
