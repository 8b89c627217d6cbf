// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: the stand-in dedicated server on
// one world folder, with the overworld, the nether and the end, the player list, the scoreboard,
// the profile cache and the command dispatcher. It ticks when the host says so and saves every
// 6000 ticks, on saveAll() and on stop(). Console output is printed as "[console] text".
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import standin.Output;

public class MinecraftServer implements CommandSource {
    private static final int AUTOSAVE_INTERVAL = 6000;

    private final Path worldDir;
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final GameProfileCache profileCache;
    private final PlayerList playerList;
    private final ServerScoreboard scoreboard;
    private final Commands commands;
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir.toAbsolutePath().normalize();
        this.registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, this.worldDir));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, this.worldDir.resolve("DIM-1")));
        levels.put(Level.END, new ServerLevel(this, Level.END, this.worldDir.resolve("DIM1")));
        this.profileCache = new GameProfileCache(this.worldDir.resolve("usercache.json"));
        this.playerList = new PlayerList(this);
        this.scoreboard = new ServerScoreboard(this);
        this.commands = new Commands();
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public WorldData getWorldData() {
        String name = String.valueOf(worldDir.getFileName());
        return () -> name;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    // ---- levels ----

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    // ---- players ----

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    /** The op level of the profile (0 when it is no op). */
    public int getProfilePermissions(GameProfile profile) {
        return playerList.getOpLevel(profile);
    }

    public int getPlayerCount() {
        return playerList.getPlayerCount();
    }

    // ---- commands ----

    public Commands getCommands() {
        return commands;
    }

    /** The console as a command source: op level 4, feedback printed as "[console] ...". */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, Vec3.ZERO, overworld(), 4, "Server", Component.literal("Server"),
                this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        Output.line("[console] " + message.getString());
    }

    // ---- running ----

    public int getTickCount() {
        return tickCount;
    }

    /** One server tick: the counter advances, every level ticks, and every 6000 ticks all is saved. */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
        if (tickCount % AUTOSAVE_INTERVAL == 0) saveAll();
    }

    /** Saves the online players, every level's saved data and placed blocks. */
    public void saveAll() {
        playerList.saveAll();
        for (ServerLevel level : levels.values()) level.save();
    }

    /**
     * Saves everything and stops. Players still online are saved, not logged out: the host logs
     * them out first (with NeoForge's logout events) when it wants that.
     */
    public void stop() {
        saveAll();
    }
}
