// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: one block with one set of
// property values. States are made once per block (StateDefinition), so == compares them. The level
// calls the block's hooks through the public methods here.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public final class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.owner = owner;
        this.values = values;
        this.definition = definition;
    }

    public Block getBlock() {
        return owner;
    }

    private BlockBehaviour behaviour() {
        return owner;
    }

    private BlockBehaviour.Properties properties() {
        return owner.properties;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.wrapAsHolder(owner).is(tag);
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        if (values.get(property).equals(value)) {
            return this;
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return definition.state(changed);
    }

    /** The next value of {@code property} (wrapping round). */
    public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
        List<T> possible = List.copyOf(property.getPossibleValues());
        T next = possible.get((possible.indexOf(getValue(property)) + 1) % possible.size());
        return setValue(property, next);
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public boolean isAir() {
        return properties().isAir;
    }

    public boolean canBeReplaced() {
        return properties().replaceable;
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return behaviour().canBeReplaced(this, context);
    }

    /** Entities cannot pass it (it has collision). */
    public boolean blocksMotion() {
        return properties().hasCollision;
    }

    /**
     * This stub builds a new FluidState on every call and only looks at whether the block is a
     * LiquidBlock. Minecraft keeps one fluid state per block state and lets other blocks, such as
     * waterlogged ones, hold a fluid. Compare results with getType() or isEmpty(), not ==.
     */
    public FluidState getFluidState() {
        return new FluidState(owner instanceof LiquidBlock liquid ? liquid.getFluid() : Fluids.EMPTY);
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    /** A full solid block: something can hang on or stand on any of its faces. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // This stub ignores level, pos and face and judges from the property flags alone.
        // Minecraft tests the state's support shape against the given face, so there a slab or
        // stair can be sturdy on some faces and not on others.
        BlockBehaviour.Properties p = properties();
        return p.hasCollision && p.canOcclude && !p.isAir && !p.replaceable;
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return properties().destroyTime;
    }

    /**
     * This stub gives one colour for the whole block and ignores level, pos and state, whereas in
     * Minecraft the properties can give a colour per state.
     */
    public MapColor getMapColor(BlockGetter level, BlockPos pos) {
        return properties().mapColor;
    }

    public SoundType getSoundType() {
        return properties().soundType;
    }

    public PushReaction getPistonPushReaction() {
        return properties().pushReaction;
    }

    public RenderShape getRenderShape() {
        return behaviour().getRenderShape(this);
    }

    @Nullable
    public MenuProvider getMenuProvider(Level level, BlockPos pos) {
        return behaviour().getMenuProvider(this, level, pos);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return behaviour().canSurvive(this, level, pos);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        behaviour().onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        behaviour().onRemove(this, level, pos, newState, movedByPiston);
    }

    public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos,
            BlockPos neighborPos) {
        return behaviour().updateShape(this, direction, neighborState, level, pos, neighborPos);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return behaviour().useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    @Override
    public String toString() {
        if (values.isEmpty()) {
            return owner.toString();
        }
        return owner + values.entrySet().stream()
                .map(entry -> entry.getKey().getName() + "=" + name(entry.getKey(), entry.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }
}
