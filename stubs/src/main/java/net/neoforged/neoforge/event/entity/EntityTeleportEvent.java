// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.EntityTeleportEvent: an entity is about to
// teleport to a target; cancelling keeps it where it is.
package net.neoforged.neoforge.event.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.ICancellableEvent;

public class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    private final double targetX;
    private final double targetY;
    private final double targetZ;

    public EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    public double getTargetX() {
        return targetX;
    }

    public double getTargetY() {
        return targetY;
    }

    public double getTargetZ() {
        return targetZ;
    }

    /** A thrown ender pearl lands and would move its thrower to the target. */
    public static class EnderPearl extends EntityTeleportEvent {
        private final ServerPlayer player;

        public EnderPearl(ServerPlayer player, double targetX, double targetY, double targetZ) {
            super(player, targetX, targetY, targetZ);
            this.player = player;
        }

        public ServerPlayer getPlayer() {
            return player;
        }
    }
}
