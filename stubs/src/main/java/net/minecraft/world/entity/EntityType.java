// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: the kinds of entity, registered
// under minecraft:<id> in BuiltInRegistries.ENTITY_TYPE, each able to make a fresh entity.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /**
     * Only these types are registered, and each has one fixed eye height. In Minecraft the eye
     * height comes from the entity's dimensions and can change with its pose.
     */
    public static final EntityType<Player> PLAYER = register("player", null, 1.62F);
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new, 1.445F);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 1.74F);
    public static final EntityType<Cow> COW = register("cow", Cow::new, 1.3F);
    public static final EntityType<Pig> PIG = register("pig", Pig::new, 0.765F);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, 1.62F);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new, 1.7775F);
    public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame", ItemFrame::new, 0.0F);
    public static final EntityType<Painting> PAINTING = register("painting", Painting::new, 0.0F);
    public static final EntityType<Boat> BOAT = register("boat", Boat::new, 0.5625F);
    public static final EntityType<Minecart> MINECART = register("minecart", Minecart::new, 0.595F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.2125F);
    public static final EntityType<ThrownEnderpearl> ENDER_PEARL =
            register("ender_pearl", ThrownEnderpearl::new, 0.0F);

    @Nullable
    private final EntityFactory<T> factory;
    private final float eyeHeight;
    private final String id;

    private EntityType(String id, @Nullable EntityFactory<T> factory, float eyeHeight) {
        this.id = id;
        this.factory = factory;
        this.eyeHeight = eyeHeight;
    }

    private static <T extends Entity> EntityType<T> register(String id, @Nullable EntityFactory<T> factory,
            float eyeHeight) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id),
                new EntityType<>(id, factory, eyeHeight));
    }

    /** A new entity of this kind in the level (not yet added to it); null for players. */
    @Nullable
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    float eyeHeight() {
        return eyeHeight;
    }

    public String getDescriptionId() {
        return "entity.minecraft." + id;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
