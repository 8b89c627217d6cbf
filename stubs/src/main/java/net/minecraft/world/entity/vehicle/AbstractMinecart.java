// Stand-in for Minecraft's net.minecraft.world.entity.vehicle.AbstractMinecart: the minecarts.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Carries none of the real rail movement.
 */
public abstract class AbstractMinecart extends Entity {
    protected AbstractMinecart(EntityType<? extends AbstractMinecart> type, Level level) {
        super(type, level);
    }
}
