// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: what hurt an entity
// (a damage type id) and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final String msgId;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(String msgId, @Nullable Entity causingEntity) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
    }

    /** The entity responsible (the shooter of an arrow, the attacker of a melee hit). */
    @Nullable
    public Entity getEntity() {
        return causingEntity;
    }

    /** "death.attack.<type>" with the victim, or "death.attack.<type>.player" with the killer too. */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String key = "death.attack." + msgId;
        if (causingEntity == null) return Component.translatable(key, victim.getDisplayName());
        return Component.translatable(key + ".player", victim.getDisplayName(), causingEntity.getDisplayName());
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
