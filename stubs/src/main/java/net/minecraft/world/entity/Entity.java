// Stand-in for Minecraft's net.minecraft.world.entity.Entity: something in a level with an id,
// a UUID, a position and rotation, a tick count and NeoForge's persistent data tag.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

import org.jetbrains.annotations.Nullable;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }

    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    public int tickCount;
    protected final RandomSource random = RandomSource.create();
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public Level level() {
        return level;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    @Nullable
    public MinecraftServer getServer() {
        return level.getServer();
    }

    public RandomSource getRandom() {
        return random;
    }

    // ---- position and rotation ----

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockY() {
        return Mth.floor(y);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition());
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** The yaw seen at a point between two ticks; the host has no motion between ticks. */
    public float getViewYRot(float partialTicks) {
        return getYRot();
    }

    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        // Clamps pitch to -90..90 on every set. Minecraft's setXRot stores the value without
        // clamping it.
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float getEyeHeight() {
        return type.eyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    /** Unit vector the entity looks along. */
    public Vec3 getViewVector(float partialTicks) {
        // partialTicks is ignored, so the vector comes from the current pitch and yaw only.
        // Minecraft first interpolates both between the last tick and the current one.
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    /**
     * The first non-air block on the look ray within {@code distance}, found by stepping along it;
     * a miss gives the ray's end.
     */
    public HitResult pick(double distance, float partialTicks, boolean includeFluids) {
        // Samples the ray every 0.05 blocks instead of doing Minecraft's exact clip. The hit point
        // is therefore the first sample inside the block, and a corner the ray crosses in less
        // than a step can be missed. includeFluids is ignored.
        Vec3 eye = getEyePosition();
        Vec3 view = getViewVector(partialTicks);
        BlockPos previous = BlockPos.containing(eye.x, eye.y, eye.z);
        double step = 0.05;
        for (double travelled = 0; travelled <= distance; travelled += step) {
            Vec3 at = eye.add(view.scale(travelled));
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            if (!pos.equals(previous) || travelled == 0) {
                if (!level.getBlockState(pos).isAir()) {
                    return new BlockHitResult(at, enteredFace(previous, pos), pos, false);
                }
                previous = pos;
            }
        }
        Vec3 end = eye.add(view.scale(distance));
        return BlockHitResult.miss(end, Direction.UP, BlockPos.containing(end.x, end.y, end.z));
    }

    /** The face of {@code pos} the ray came through when it moved in from {@code from}. */
    private static Direction enteredFace(BlockPos from, BlockPos pos) {
        int dx = Integer.signum(from.getX() - pos.getX());
        int dy = Integer.signum(from.getY() - pos.getY());
        int dz = Integer.signum(from.getZ() - pos.getZ());
        for (Direction direction : Direction.values()) {
            if (dy != 0 && direction.getStepY() == dy) return direction;
        }
        for (Direction direction : Direction.values()) {
            if (dx != 0 && direction.getStepX() == dx) return direction;
            if (dz != 0 && direction.getStepZ() == dz) return direction;
        }
        return Direction.UP;
    }

    // ---- life ----

    public void tick() {
        tickCount++;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        level.removeEntity(this);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean isSpectator() {
        return false;
    }

    // ---- names ----

    public Component getName() {
        return type.getDescription();
    }

    public String getScoreboardName() {
        return getStringUUID();
    }

    @Nullable
    public PlayerTeam getTeam() {
        var scoreboard = level.getScoreboard();
        return scoreboard == null ? null : scoreboard.getPlayersTeam(getScoreboardName());
    }

    /** The name with its team's prefix. */
    public Component getDisplayName() {
        return PlayerTeam.formatNameForTeam(getTeam(), getName());
    }

    public void sendSystemMessage(Component message) {
    }

    public boolean hasPermissions(int level) {
        return false;
    }

    // ---- saved data ----

    /** NeoForge's per-entity tag for mods, saved with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Writes its own X, Y, Z, YRot and XRot keys. Minecraft saves position and rotation as the
        // Pos and Rotation lists, so a tag written in one format does not load in the other.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putFloat("YRot", yRot);
        tag.putFloat("XRot", xRot);
        tag.putUUID("UUID", uuid);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        setYRot(tag.getFloat("YRot"));
        setXRot(tag.getFloat("XRot"));
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        persistentData = tag.contains("NeoForgeData") ? tag.getCompound("NeoForgeData").copy() : null;
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[#" + id + " " + getName().getString() + " in "
                + level.dimension().location() + " at " + String.format("%.1f %.1f %.1f", x, y, z) + "]";
    }
}
