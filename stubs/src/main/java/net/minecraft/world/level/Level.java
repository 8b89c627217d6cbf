// Stand-in for Minecraft's net.minecraft.world.level.Level: a dimension's blocks, block entities
// and entities. The ground is flat (stone up to y=59, dirt 60-62, grass at 63, air above) and
// only changed positions are stored. Placing a block runs the old block's onRemove, the new one's
// onPlace, makes its block entity, and lets the six neighbours update their shape (a neighbour
// that turns into air is destroyed and drops).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.scores.Scoreboard;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    public static final int GROUND_Y = 63;
    private static final int MAX_UPDATE_DEPTH = 512;
    /** The flat world is one biome. */
    private static final Holder<Biome> PLAINS = new MappedRegistry<Biome>(Registries.BIOME).register(Biomes.PLAINS, new Biome());

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    /** Positions whose state differs from the flat ground. */
    protected final Map<BlockPos, BlockState> changedBlocks = new HashMap<>();
    /** Highest changed y per column (x, z), so heights need not scan the whole column. */
    private final Map<Long, Integer> columnTops = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();
    protected final RandomSource random = RandomSource.create();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    @Nullable
    public abstract Scoreboard getScoreboard();

    public abstract RegistryAccess registryAccess();

    public abstract List<? extends Player> players();

    public DamageSources damageSources() {
        return damageSources;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public int getMinBuildHeight() {
        return MIN_Y;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        // The build range is fixed at -64 up to 320 for every dimension, unlike Minecraft, which
        // takes it from the dimension type (the Nether spans 0 to 256).
        return pos.getY() < MIN_Y || pos.getY() >= MAX_Y;
    }

    @Override
    public boolean isLoaded(BlockPos pos) {
        // Every position inside the build range counts as loaded, unlike Minecraft, which asks
        // whether its chunk is loaded.
        return !isOutsideBuildHeight(pos);
    }

    // ---- blocks ----

    /** The flat ground's state at height y. */
    public static BlockState groundState(int y) {
        if (y < MIN_Y || y > GROUND_Y) return Blocks.AIR.defaultBlockState();
        if (y == GROUND_Y) return Blocks.GRASS_BLOCK.defaultBlockState();
        return y >= GROUND_Y - 3 ? Blocks.DIRT.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = changedBlocks.get(pos);
        return state != null ? state : groundState(pos.getY());
    }

    /** Stores a state without running any block hook. */
    protected void storeBlockState(BlockPos pos, BlockState state) {
        BlockPos key = pos.immutable();
        if (state == groundState(key.getY())) {
            changedBlocks.remove(key);
        } else {
            changedBlocks.put(key, state);
            columnTops.merge(column(key.getX(), key.getZ()), key.getY(), Math::max);
        }
    }

    private static long column(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.max(GROUND_Y, columnTops.getOrDefault(column(x, z), GROUND_Y));
        var counts = type.isOpaque();
        for (int y = top; y >= MIN_Y; y--) {
            if (counts.test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return MIN_Y;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, MAX_UPDATE_DEPTH);
    }

    /**
     * Flags as in Minecraft: 16 skips the neighbours' shape updates, 32 keeps popped-off
     * neighbours from dropping, 64 means moved by a piston.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int updateDepth) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos at = pos.immutable();
        BlockState old = getBlockState(at);
        if (old == state) return false;
        boolean moved = (flags & 64) != 0;
        storeBlockState(at, state);
        if (!isClientSide) old.onRemove(this, at, state, moved);
        if (old.getBlock() != state.getBlock()) {
            BlockEntity gone = blockEntities.remove(at);
            if (gone != null) gone.setRemoved();
        }
        if (!isClientSide) state.onPlace(this, at, old, moved);
        if (state.hasBlockEntity() && getBlockState(at) == state) {
            BlockEntity existing = blockEntities.get(at);
            if (existing == null) {
                BlockEntity made = ((EntityBlock) state.getBlock()).newBlockEntity(at, state);
                if (made != null) setBlockEntity(made);
            } else {
                existing.setBlockState(state);
            }
        }
        // Only flags 16, 32 and 64 are read here, unlike Minecraft. No neighbour gets
        // neighborChanged (flag 1), nothing is sent to clients (flag 2), and indirect neighbour
        // shape updates are not run.
        if ((flags & 16) == 0 && updateDepth > 0) updateNeighbourShapes(at, state, flags, updateDepth - 1);
        return true;
    }

    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int updateDepth) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbourPos = pos.relative(direction);
            BlockState neighbour = getBlockState(neighbourPos);
            if (neighbour.isAir()) continue;
            BlockState updated = neighbour.updateShape(direction.getOpposite(), state, this, neighbourPos, pos);
            if (updated == neighbour) continue;
            if (updated.isAir()) {
                destroyBlock(neighbourPos, (flags & 32) == 0, updateDepth);
            } else {
                setBlock(neighbourPos, updated, flags & ~32, updateDepth);
            }
        }
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3 | (isMoving ? 64 : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, MAX_UPDATE_DEPTH);
    }

    /** Removes the block; with dropBlock, its item falls where it stood. */
    private boolean destroyBlock(BlockPos pos, boolean dropBlock, int updateDepth) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) {
            // The drop is always the block's own item, unlike Minecraft, which rolls the block's
            // loot table, and no break particles or sound are played.
            ItemStack drop = new ItemStack(state.getBlock());
            if (!drop.isEmpty()) {
                addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
            }
        }
        // The block always becomes air, unlike Minecraft, which leaves the block's fluid behind,
        // so a waterlogged block turns to water there.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3, updateDepth);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Host side: every block entity of the level (the client's world renderer draws them). */
    public Collection<BlockEntity> getBlockEntities() {
        return Collections.unmodifiableCollection(blockEntities.values());
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return PLAINS;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        // Nothing checks that the block at that position has a block entity or lies in the build
        // range, unlike Minecraft, which ignores the entity in that case.
        BlockEntity old = blockEntities.put(blockEntity.getBlockPos().immutable(), blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity gone = blockEntities.remove(pos);
        if (gone != null) gone.setRemoved();
    }

    /** A block entity's data changed (BlockEntity.setChanged). */
    public void blockEntityChanged(BlockPos pos) {
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        entities.put(entity.getId(), entity);
        return true;
    }

    @Nullable
    public Entity getEntity(int id) {
        return entities.get(id);
    }

    /** Every entity in the level, players included. */
    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }

    /** Called by Entity.remove. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.getId(), entity);
    }

    /** One game tick: the clock advances and every entity ticks. */
    public void tick() {
        gameTime++;
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.isRemoved()) entity.tick();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.location() + "]";
    }
}
