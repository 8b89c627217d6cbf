// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientChunkCache: the chunks the client has
// loaded: those within the view distance of its player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.ChunkPos;

public class ClientChunkCache {
    private final int viewDistance;

    ClientChunkCache(int viewDistance) {
        this.viewDistance = viewDistance;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        var player = Minecraft.getInstance().player;
        if (player == null) {
            return false;
        }
        ChunkPos center = player.chunkPosition();
        return Math.max(Math.abs(chunkX - center.x), Math.abs(chunkZ - center.z)) <= viewDistance;
    }
}
