// Stand-in for Minecraft's net.minecraft.client.Camera: where the world is seen from (the player's eyes).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    /** Puts the camera at the entity's eyes. */
    void setup(Entity entity) {
        position = entity.getEyePosition();
    }

    public Vec3 getPosition() {
        return position;
    }
}
