// Stand-in for Minecraft's net.minecraft.world.level.Explosion: explode() lists the blocks in
// reach (every non-air block within the radius, nearest first), listeners may take positions out
// of getToBlow(), and finalizeExplosion() removes what is left.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class Explosion {
    private final Level level;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    public void explode() {
        toBlow.clear();
        int r = (int) Math.ceil(radius);
        BlockPos centre = BlockPos.containing(x, y, z);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = centre.offset(dx, dy, dz);
                    // Every non-air block in the sphere goes whatever its blast resistance, and no
                    // entity is hurt, unlike Minecraft's ray-cast explosion.
                    if (distanceTo(pos) <= radius && !level.getBlockState(pos).isAir()) toBlow.add(pos);
                }
            }
        }
        toBlow.sort(Comparator.comparingDouble(this::distanceTo));
    }

    private double distanceTo(BlockPos pos) {
        double dx = pos.getX() + 0.5 - x;
        double dy = pos.getY() + 0.5 - y;
        double dz = pos.getZ() + 0.5 - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public void finalizeExplosion(boolean spawnParticles) {
        // No drops, sound, particles or fire, unlike Minecraft.
        for (BlockPos pos : toBlow) level.removeBlock(pos, false);
    }

    public List<BlockPos> getToBlow() {
        return toBlow;
    }

}
