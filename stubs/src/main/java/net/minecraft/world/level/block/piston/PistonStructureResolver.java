// Stand-in for Minecraft's net.minecraft.world.level.block.piston.PistonStructureResolver: works out
// which blocks a piston would move and which it would break, from the level's real blocks. Extending,
// the line in front of the piston moves (at most 12 blocks); it ends at air or a replaceable block,
// a block that breaks when pushed (plants, fire, doors...) ends it and is destroyed, and an immovable
// block (obsidian, bedrock, blocks with block entities) stops the piston. Retracting pulls the one
// block two in front of the piston (what a sticky piston pulls).
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;

public class PistonStructureResolver {
    public static final int MAX_PUSH_DEPTH = 12;

    private final Level level;
    private final boolean extending;
    private final BlockPos startPos;
    private final Direction pushDirection;
    private final List<BlockPos> toPush = new ArrayList<>();
    private final List<BlockPos> toDestroy = new ArrayList<>();

    public PistonStructureResolver(Level level, BlockPos pistonPos, Direction pistonDirection, boolean extending) {
        this.level = level;
        this.extending = extending;
        if (extending) {
            this.pushDirection = pistonDirection;
            this.startPos = pistonPos.relative(pistonDirection);
        } else {
            this.pushDirection = pistonDirection.getOpposite();
            this.startPos = pistonPos.relative(pistonDirection, 2);
        }
    }

    /** Fills getToPush/getToDestroy; false if the piston cannot move. */
    public boolean resolve() {
        toPush.clear();
        toDestroy.clear();
        if (!extending) {
            BlockState pulled = level.getBlockState(startPos);
            if (pulled.isAir() || pulled.canBeReplaced()) {
                return true;
            }
            if (!movable(pulled) || pulled.getPistonPushReaction() == PushReaction.DESTROY) {
                return false;
            }
            toPush.add(startPos);
            return true;
        }
        BlockPos pos = startPos;
        while (true) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) {
                return true;
            }
            if (state.getPistonPushReaction() == PushReaction.DESTROY || state.canBeReplaced()) {
                toDestroy.add(pos);
                return true;
            }
            if (!movable(state) || toPush.size() >= MAX_PUSH_DEPTH) {
                return false;
            }
            toPush.add(pos);
            pos = pos.relative(pushDirection);
        }
    }

    private boolean movable(BlockState state) {
        return state.getPistonPushReaction() != PushReaction.BLOCK && !state.hasBlockEntity()
                && state.getDestroySpeed(level, startPos) >= 0.0F;
    }

    public List<BlockPos> getToPush() {
        return toPush;
    }

    public List<BlockPos> getToDestroy() {
        return toDestroy;
    }
}
