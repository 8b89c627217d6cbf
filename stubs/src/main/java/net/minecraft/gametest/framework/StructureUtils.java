// Stand-in for Minecraft's net.minecraft.gametest.framework.StructureUtils: readies a game test's area. The
// structure is data/<namespace>/structure/<path>.nbt on the classpath (gzipped binary NBT, as the game
// stores templates); its box is cleared to the flat ground and its blocks are placed.
package net.minecraft.gametest.framework;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class StructureUtils {
    private StructureUtils() {}

    /**
     * Clears the structure's box at {@code origin} to the flat ground and places the template's blocks;
     * returns the structure's size. Fails as the game does when there is no such structure.
     */
    public static Vec3i prepareTestStructure(String structureName, BlockPos origin, ServerLevel level) {
        CompoundTag template = readTemplate(structureName);
        ListTag sizeTag = template.getList("size", Tag.TAG_INT);
        Vec3i size = new Vec3i(sizeTag.getInt(0), sizeTag.getInt(1), sizeTag.getInt(2));
        BlockPos far = origin.offset(size.getX() - 1, size.getY() - 1, size.getZ() - 1);
        for (BlockPos pos : BlockPos.betweenClosed(origin, far)) {
            level.setBlock(pos, Level.groundState(pos.getY()), 2);
        }
        List<BlockState> palette = new ArrayList<>();
        // Only the single palette list is read, whereas the game's template also accepts a
        // palettes list of alternatives.
        ListTag paletteTag = template.getList("palette", Tag.TAG_COMPOUND);
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(readState(paletteTag.getCompound(i)));
        }
        // Each block's nbt (its block entity data) and the template's entities list are not read
        // here, whereas the game's template loads both.
        ListTag blocks = template.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag block = blocks.getCompound(i);
            ListTag pos = block.getList("pos", Tag.TAG_INT);
            level.setBlock(origin.offset(pos.getInt(0), pos.getInt(1), pos.getInt(2)), palette.get(block.getInt("state")), 2);
        }
        return size;
    }

    private static CompoundTag readTemplate(String structureName) {
        ResourceLocation id = ResourceLocation.parse(structureName);
        String path = "data/" + id.getNamespace() + "/structure/" + id.getPath() + ".nbt";
        InputStream raw = StructureUtils.class.getClassLoader().getResourceAsStream(path);
        if (raw == null) {
            throw new IllegalStateException("Missing test structure: " + structureName);
        }
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(raw))) {
            byte type = in.readByte();
            in.readUTF();
            if (type != Tag.TAG_COMPOUND) {
                throw new IOException("the root tag is no compound");
            }
            // The tree is used as read, whereas the game first upgrades a template from its stored
            // data version to the current one before loading it.
            return (CompoundTag) readTag(in, type);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read structure " + structureName, e);
        }
    }

    private static Tag readTag(DataInputStream in, byte type) throws IOException {
        return switch (type) {
            case Tag.TAG_BYTE -> ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT -> ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT -> IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG -> LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT -> FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE -> DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_BYTE_ARRAY -> {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                yield new ByteArrayTag(data);
            }
            case Tag.TAG_STRING -> StringTag.valueOf(in.readUTF());
            case Tag.TAG_LIST -> {
                byte elementType = in.readByte();
                int count = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < count; i++) {
                    list.add(readTag(in, elementType));
                }
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (byte t = in.readByte(); t != Tag.TAG_END; t = in.readByte()) {
                    String name = in.readUTF();
                    compound.put(name, readTag(in, t));
                }
                yield compound;
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] data = new int[in.readInt()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.readInt();
                }
                yield new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] data = new long[in.readInt()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = in.readLong();
                }
                yield new LongArrayTag(data);
            }
            default -> throw new IOException("unknown tag type " + type);
        };
    }

    /** A palette entry: the block by name (air when unknown, as the game does) with its properties. */
    private static BlockState readState(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("Name"));
        Block block = id == null ? Blocks.AIR : BuiltInRegistries.BLOCK.getOptional(id).orElse(Blocks.AIR);
        BlockState state = block.defaultBlockState();
        CompoundTag properties = tag.getCompound("Properties");
        for (String name : properties.getAllKeys()) {
            Property<?> property = block.getStateDefinition().getProperty(name);
            if (property != null) {
                state = withValue(state, property, properties.getString(name));
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(parsed -> state.setValue(property, parsed)).orElse(state);
    }
}
