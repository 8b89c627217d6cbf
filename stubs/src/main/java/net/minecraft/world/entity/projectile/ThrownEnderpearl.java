// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ThrownEnderpearl: a thrown ender
// pearl (the console can spawn one).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ThrownEnderpearl extends Entity {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
    }
}
