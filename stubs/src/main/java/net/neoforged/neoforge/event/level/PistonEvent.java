// Stand-in for NeoForge's net.neoforged.neoforge.event.level.PistonEvent: Pre fires before a piston
// extends or retracts; cancelling stops the move.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.neoforged.bus.api.ICancellableEvent;

import org.jetbrains.annotations.Nullable;

public abstract class PistonEvent extends BlockEvent {
    private final Direction direction;
    private final PistonMoveType moveType;

    protected PistonEvent(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
        super(level, pos, level.getBlockState(pos));
        this.direction = direction;
        this.moveType = moveType;
    }

    /** The direction the piston faces. */
    public Direction getDirection() {
        return direction;
    }

    public PistonMoveType getPistonMoveType() {
        return moveType;
    }

    /** A fresh resolver for this move (call resolve() on it), or null when the level is no Level. */
    @Nullable
    public PistonStructureResolver getStructureHelper() {
        if (getLevel() instanceof Level level) {
            return new PistonStructureResolver(level, getPos(), direction, moveType.isExtend);
        }
        return null;
    }

    public static class Pre extends PistonEvent implements ICancellableEvent {
        public Pre(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
            super(level, pos, direction, moveType);
        }
    }

    public enum PistonMoveType {
        EXTEND(true),
        RETRACT(false);

        public final boolean isExtend;

        PistonMoveType(boolean isExtend) {
            this.isExtend = isExtend;
        }
    }
}
