// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a dimension on the server with
// its players, saved data and a folder in the world (overworld: the world folder, nether: DIM-1,
// end: DIM1). Placed blocks and block entities are kept there in blocks.snbt, saved data in data/.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerLevel extends Level {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerLevel.class);

    private final MinecraftServer server;
    private final Path folder;
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * A fixed spawn just above the ground layer that no code here can change; Minecraft reads the
     * shared spawn from the level data and lets it be moved.
     */
    private BlockPos spawn = new BlockPos(0, GROUND_Y + 1, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) {
        super(dimension, false);
        this.server = server;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"), server.registryAccess());
        loadBlocks();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public ServerScoreboard getScoreboard() {
        return server.getScoreboard();
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public BlockPos getSharedSpawnPos() {
        return spawn;
    }

    /**
     * Scans every entity in turn, where Minecraft looks the UUID up in an index; either way the
     * result is null when nothing matches.
     */
    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity entity : getAllEntities()) {
            if (entity.getUUID().equals(uuid)) return entity;
        }
        return null;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        if (entity instanceof ServerPlayer player && !players.contains(player)) players.add(player);
        return true;
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    /** Takes the player out of this level without ending it (logout or change of dimension). */
    public void removePlayerImmediately(ServerPlayer player) {
        // Minecraft's removePlayerImmediately takes a removal reason and hands it to the player;
        // this one takes none and only drops the player from the list and the level.
        players.remove(player);
        super.removeEntity(player);
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        if (entity instanceof ServerPlayer player) players.remove(player);
    }

    // ---- saving ----

    /** Writes the dirty saved data and the placed blocks. */
    public void save() {
        // Minecraft's save takes a progress listener and flags and writes chunks to region files;
        // this one writes only the saved data and a single blocks.snbt of changed blocks and block
        // entities.
        dataStorage.save();
        saveBlocks();
    }

    private Path blocksFile() {
        return folder.resolve("blocks.snbt");
    }

    private void saveBlocks() {
        ListTag blocks = new ListTag();
        changedBlocks.forEach((pos, state) -> {
            CompoundTag entry = position(pos);
            entry.put("state", writeState(state));
            blocks.add(entry);
        });
        ListTag entities = new ListTag();
        blockEntities.forEach((pos, blockEntity) -> {
            CompoundTag entry = position(pos);
            entry.put("data", blockEntity.saveWithoutMetadata(registryAccess()));
            entities.add(entry);
        });
        CompoundTag root = new CompoundTag();
        root.put("blocks", blocks);
        root.put("block_entities", entities);
        try {
            Files.createDirectories(folder);
            Files.writeString(blocksFile(), root.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save the blocks of " + this, e);
        }
    }

    private void loadBlocks() {
        Path file = blocksFile();
        if (!Files.isRegularFile(file)) return;
        CompoundTag root;
        try {
            root = TagParser.parseTag(Files.readString(file, StandardCharsets.UTF_8));
        } catch (Exception e) {
            LOGGER.error("Could not read {}", file, e);
            return;
        }
        ListTag blocks = root.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag entry = blocks.getCompound(i);
            storeBlockState(position(entry), readState(entry.getCompound("state")));
        }
        ListTag entities = root.getList("block_entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag entry = entities.getCompound(i);
            BlockPos pos = position(entry);
            BlockState state = getBlockState(pos);
            if (!(state.getBlock() instanceof EntityBlock block)) continue;
            BlockEntity blockEntity = block.newBlockEntity(pos, state);
            if (blockEntity == null) continue;
            blockEntity.loadWithComponents(entry.getCompound("data"), registryAccess());
            setBlockEntity(blockEntity);
        }
    }

    private static CompoundTag position(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        return tag;
    }

    private static BlockPos position(CompoundTag tag) {
        return new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
    }

    private static CompoundTag writeState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        CompoundTag properties = new CompoundTag();
        for (Map.Entry<Property<?>, Comparable<?>> value : state.getValues().entrySet()) {
            properties.putString(value.getKey().getName(), valueName(value.getKey(), value.getValue()));
        }
        if (!properties.isEmpty()) tag.put("Properties", properties);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    private static BlockState readState(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Name"));
        Block block = id == null ? null : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
        if (block == null) {
            LOGGER.warn("Unknown block {} in the saved world; air instead", tag.getString("Name"));
            return Blocks.AIR.defaultBlockState();
        }
        BlockState state = block.defaultBlockState();
        CompoundTag properties = tag.getCompound("Properties");
        for (String name : properties.getAllKeys()) {
            Property<?> property = block.getStateDefinition().getProperty(name);
            if (property != null) state = withValue(state, property, properties.getString(name));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(parsed -> state.setValue(property, parsed)).orElse(state);
    }
}
