// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's view of the level
// its player is in. The stand-in client sees the server's level directly (as if every change had been
// synced): blocks, heights, block entities, entities and time are read from it.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.scores.Scoreboard;

import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
    private final ServerLevel source;
    private final ClientChunkCache chunkSource;

    public ClientLevel(ServerLevel source, int viewDistance) {
        super(source.dimension(), true);
        this.source = source;
        this.chunkSource = new ClientChunkCache(viewDistance);
    }

    /** Host side: the server level this client level shows. */
    public ServerLevel source() {
        return source;
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return source.getBlockState(pos);
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        return source.getHeight(type, x, z);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return source.getBlockEntity(pos);
    }

    @Override
    @Nullable
    public Entity getEntity(int id) {
        return source.getEntity(id);
    }

    @Override
    public Iterable<Entity> getAllEntities() {
        return source.getAllEntities();
    }

    @Override
    public long getGameTime() {
        return source.getGameTime();
    }

    @Override
    public Scoreboard getScoreboard() {
        return source.getScoreboard();
    }

    @Override
    public RegistryAccess registryAccess() {
        return source.registryAccess();
    }

    @Override
    public List<? extends Player> players() {
        return source.players();
    }
}
