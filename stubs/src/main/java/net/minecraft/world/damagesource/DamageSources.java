// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: makes the usual damage
// sources (level.damageSources()).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic", null);

    public DamageSource generic() {
        return generic;
    }

    public DamageSource playerAttack(Player attacker) {
        return new DamageSource("player", attacker);
    }

    public DamageSource mobAttack(LivingEntity attacker) {
        return new DamageSource("mob", attacker);
    }
}
