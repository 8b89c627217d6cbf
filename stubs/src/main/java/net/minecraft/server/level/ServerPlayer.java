// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a player on the server, with
// its connection, op level, menus, messages (through the client's chat for the player who has the
// client, else printed as "[NAME] text" or "[NAME action bar] text"), sounds (printed as "[NAME sound] id") and moves between levels.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

import standin.ClientBridge;
import standin.Output;

public class ServerPlayer extends Player implements CommandSource {
    /** A sound played to this player alone. */
    public record PlayedSound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private final List<PlayedSound> sounds = new ArrayList<>();
    @Nullable
    private Component tabListDisplayName;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this);
        var spawn = level.getSharedSpawnPos();
        moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    private String name() {
        return getGameProfile().getName();
    }

    // ---- messages ----

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        ClientBridge.systemMessage(this, message, overlay);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(sound, source, volume, pitch));
        Output.line("[" + name() + " sound] " + sound.getLocation());
    }

    /** Sounds played to this player so far. */
    public List<PlayedSound> sounds() {
        return sounds;
    }

    // ---- CommandSource ----

    public int getPermissionLevel() {
        return server.getProfilePermissions(getGameProfile());
    }

    @Override
    public boolean hasPermissions(int level) {
        return getPermissionLevel() >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), serverLevel(), getPermissionLevel(), name(),
                getDisplayName(), server, this);
    }

    // ---- tab list ----

    /** Asks NeoForge's TabListNameFormat listeners for the name shown in the tab list. */
    public void refreshTabListName() {
        PlayerEvent.TabListNameFormat event = new PlayerEvent.TabListNameFormat(this);
        NeoForge.EVENT_BUS.post(event);
        tabListDisplayName = event.getDisplayName();
    }

    @Nullable
    public Component getTabListDisplayName() {
        return tabListDisplayName;
    }

    // ---- moving ----

    /**
     * Moves the player; into another level when {@code level} is not the current one, which
     * posts NeoForge's PlayerChangedDimensionEvent as NeoForge does.
     */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (level == from) {
            moveTo(x, y, z, yRot, xRot);
            return;
        }
        ResourceKey<Level> fromKey = from.dimension();
        from.removePlayerImmediately(this);
        setLevel(level);
        moveTo(x, y, z, yRot, xRot);
        level.addNewPlayer(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, fromKey, level.dimension()));
    }

    /** Host side: puts the player into a level without events (used when loading saved players). */
    public void setServerLevel(ServerLevel level) {
        setLevel(level);
    }

    // ---- menus ----

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, buf -> {
        });
    }

    /**
     * Builds the server menu, makes it the open one and hands it with its title and the extra
     * data written by {@code extraData} to the client side (standin.ClientBridge).
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        ByteBuf raw = Unpooled.buffer();
        extraData.accept(new RegistryFriendlyByteBuf(raw, server.registryAccess()));
        byte[] bytes = new byte[raw.readableBytes()];
        raw.getBytes(raw.readerIndex(), bytes);
        containerMenu = menu;
        ClientBridge.openMenu(this, menu, provider.getDisplayName(), bytes);
        return OptionalInt.of(menu.containerId);
    }

    /** Closes the open menu (its removed() runs) and falls back to the inventory menu. */
    @Override
    public void closeContainer() {
        AbstractContainerMenu open = containerMenu;
        containerMenu = inventoryMenu;
        open.removed(this);
    }

    // ---- life ----

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }

    /** A dead player stays in the world until it respawns (PlayerList.respawn). */
    @Override
    public void die(DamageSource source) {
        server.getPlayerList().broadcastSystemMessage(source.getLocalizedDeathMessage(this), false);
        if (containerMenu != inventoryMenu) closeContainer();
    }

    // ---- saved with the player ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("Dimension", level().dimension().location().toString());
    }
}
