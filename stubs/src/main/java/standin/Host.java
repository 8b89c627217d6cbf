// Stand-in host: the stand-in dedicated server with the mod loaded, driven one line at a time. The console
// and the tests both use it. It performs each action as the game would and posts the NeoForge events the
// game posts around it, then returns what the action printed (Output).
package standin;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import de.bluecolored.bluemap.api.BlueMapAPI;
import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.BlueMapWorld;

import journeymap.api.v2.client.JourneyMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.PistonEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Drives a dedicated server with the mod loaded, one console line at a time. run splits a line
 * into a verb, and perform and performRunning send it to an action that posts the NeoForge event
 * the game posts and then, unless it was cancelled, changes the world. Every printed line is
 * collected through Output and handed back by drain. start, stop and restart share the one server
 * field, which is null while stopped, so every verb except help, stop and restart needs a started
 * server. Unlike the game, each action completes within its line, and the server only advances on
 * tick or while a game test runs.
 */
public final class Host {
    private static final String USAGE = "verbs: join NAME [op] [client] | quit NAME | console /CMD | NAME /CMD"
            + " | NAME chat TEXT | NAME goto X Y Z [DIM] | NAME hold ITEM [N] | NAME give ITEM N | NAME inv"
            + " | NAME break|use|trample X Y Z | NAME place X Y Z BLOCK | NAME useitem | NAME attack|interact TARGET"
            + " | NAME pickup ITEM [N] | NAME pearl X Y Z | NAME hurt [BY] | spawn ENTITY X Y Z"
            + " | setblock X Y Z BLOCK | explode X Y Z | piston X Y Z DIR | flow X Y Z DIR [BLOCK] | grief ID"
            + " | tick [N] | save | restart | stop"
            + " | client (the player joined with it): screen | hud | world | click TEXT[#N] | clickat X Y [BUTTON]"
            + " | drag X1 Y1 X2 Y2 | scroll X Y AMOUNT | type TEXT | key NAME | close";

    private static final String SHORT_USAGE = "verbs: join quit console spawn setblock explode piston flow grief tick"
            + " save restart stop help, or NAME followed by /COMMAND chat goto hold give inv break place use useitem"
            + " attack interact pickup pearl hurt trample; client: screen hud world click clickat drag scroll type key"
            + " close";

    static {
        quietLibraryLogging();
    }

    /** Level.setBlock flags, as in Minecraft: neighbours and clients updated; moved by a piston. */
    private static final int UPDATE_ALL = 3;
    private static final int MOVED_BY_PISTON = 64;
    /** The mobGriefing game rule, which EntityMobGriefingEvent starts from; on as in a new world. */
    private static final boolean MOB_GRIEFING = true;

    private final Path runDir;
    private final Path worldDir;
    private final Set<String> otherMods = new LinkedHashSet<>();
    private MinecraftServer server;

    public Host(Path runDir) {
        this.runDir = runDir.toAbsolutePath().normalize();
        this.worldDir = this.runDir.resolve("world");
    }

    /**
     * Another mod this run has beside the ones on the classpath (before start): ModList reports it loaded;
     * "bluemap" also enables the BlueMap API once the server has started, "journeymap" starts JourneyMap with
     * the client.
     */
    public Host withMod(String modId) {
        otherMods.add(modId);
        return this;
    }

    // ---- lifecycle ----

    /** Loads the mod (once per JVM), creates the server on the world folder and starts it; returns what it printed. */
    public List<String> start() {
        startServer();
        return Output.drain();
    }

    /** Stops the server: players logged out, everything saved; returns what it printed. */
    public List<String> stop() {
        stopServer();
        return Output.drain();
    }

    /** Stops and starts again on the same world folder (the mod is not loaded again); returns what it printed. */
    public List<String> restart() {
        restartServer();
        return Output.drain();
    }

    /** Stops and starts the server; the players who were online join again, as after a real restart. */
    private void restartServer() {
        List<String[]> rejoin = new ArrayList<>();
        if (server != null) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                rejoin.add(ClientBridge.player() == player
                        ? new String[] {"join", name(player), "client"} : new String[] {"join", name(player)});
            }
        }
        stopServer();
        startServer();
        rejoin.forEach(this::join);
    }

    private void startServer() {
        if (server != null) {
            throw new IllegalStateException("the server is already running");
        }
        FMLPaths.loadAbsolutePaths(runDir);
        otherMods.forEach(ModList.get()::add);
        Loader.load();
        MinecraftServer created = new MinecraftServer(worldDir);
        server = created;
        try {
            ServerLifecycleHooks.handleServerAboutToStart(created);
            postIfPresent(NeoForge.EVENT_BUS::post, "net.neoforged.neoforge.event.server.ServerAboutToStartEvent",
                    created);
            GameTests.register(created);
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(created.getCommands().getDispatcher()));
            ServerLifecycleHooks.handleServerStarting(created);
            ServerLifecycleHooks.handleServerStarted(created);
            if (otherMods.contains("bluemap")) {
                BlueMapAPI.enable();
                Output.line("[host] BlueMap enabled");
            }
        } catch (RuntimeException | Error e) {
            server = null;
            ServerLifecycleHooks.handleServerStopped(created);
            throw e;
        }
        Output.line("[host] server started on " + runDir.relativize(worldDir));
    }

    /**
     * Stopping event, every player logged out, everything saved. A step that fails is printed as an error and
     * the others still run, so the world is always saved.
     */
    private void stopServer() {
        if (server == null) {
            return;
        }
        MinecraftServer stopping = server;
        if (otherMods.contains("bluemap")) {
            step(BlueMapAPI::disable);
        }
        step(() -> ServerLifecycleHooks.handleServerStopping(stopping));
        for (ServerPlayer player : new ArrayList<>(stopping.getPlayerList().getPlayers())) {
            step(() -> logout(player));
        }
        step(stopping::stop);
        step(() -> postIfPresent(NeoForge.EVENT_BUS::post, "net.neoforged.neoforge.event.server.ServerStoppedEvent",
                stopping));
        ServerLifecycleHooks.handleServerStopped(stopping);
        otherMods.forEach(ModList.get()::remove);
        server = null;
        Output.line("[host] server stopped");
    }

    private static void step(Runnable step) {
        try {
            step.run();
        } catch (RuntimeException | LinkageError | AssertionError e) {
            report(e);
        }
    }

    public MinecraftServer server() {
        return server;
    }

    /** An online player by name (any case), or null. */
    public ServerPlayer player(String name) {
        return server == null ? null : server.getPlayerList().getPlayerByName(name);
    }

    // ---- one console line ----

    /** Runs one console line and returns every line it printed. Errors are printed, never thrown. */
    public List<String> run(String line) {
        String text = line.strip();
        try {
            if (!text.isEmpty() && !text.startsWith("#")) {
                Minecraft client = ClientBridge.client();
                Screen before = client == null ? null : client.screen;
                perform(text);
                afterLine(text.split("\\s+")[0].toLowerCase(Locale.ROOT), client, before);
            }
        } catch (UsageException e) {
            Output.line("error: " + e.getMessage());
        } catch (RuntimeException | LinkageError | AssertionError | StackOverflowError e) {
            report(e);
        }
        return Output.drain();
    }

    private static void report(Throwable e) {
        Output.line("error: " + e);
        Throwable root = e;
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        if (root != e) {
            Output.line("  caused by " + root);
        }
        StackTraceElement[] trace = root.getStackTrace();
        if (trace.length > 0) {
            Output.line("  at " + trace[0]);
        }
    }

    private void perform(String text) {
        String[] words = text.split("\\s+");
        String verb = words[0].toLowerCase(Locale.ROOT);
        switch (verb) {
            case "restart" -> restartServer();
            case "stop" -> stopServer();
            case "help" -> Output.line(USAGE);
            default -> {
                if (server == null) {
                    throw new UsageException("the server is not running (restart starts it)");
                }
                performRunning(text, words, verb);
            }
        }
    }

    private void performRunning(String text, String[] words, String verb) {
        if (CLIENT_VERBS.contains(verb)) {
            clientVerb(text, words, verb);
            return;
        }
        switch (verb) {
            case "join" -> join(words);
            case "quit" -> quit(arg(words, 1, "quit NAME"));
            case "console" -> command(server.createCommandSourceStack(), rest(text, 1, "console /COMMAND"));
            case "spawn" -> spawn(words);
            case "setblock" -> setblock(words);
            case "explode" -> explode(words);
            case "piston" -> piston(words);
            case "flow" -> flow(words);
            case "grief" -> grief(words);
            case "tick" -> tick(words.length > 1 ? integer(words[1]) : 1);
            case "save" -> {
                server.saveAll();
                Output.line("[host] saved " + runDir.relativize(worldDir));
            }
            default -> {
                if (words.length < 2) {
                    throw new UsageException("unknown verb '" + words[0] + "'; " + SHORT_USAGE);
                }
                ServerPlayer player = player(words[0]);
                if (player == null) {
                    throw new UsageException("no player named " + words[0] + " is online; " + SHORT_USAGE);
                }
                playerAction(player, text, words);
            }
        }
    }

    private void playerAction(ServerPlayer player, String text, String[] words) {
        if (words[1].startsWith("/")) {
            command(player.createCommandSourceStack(), rest(text, 1, "NAME /COMMAND"));
            return;
        }
        switch (words[1].toLowerCase(Locale.ROOT)) {
            case "chat" -> chat(player, rest(text, 2, "NAME chat TEXT"));
            case "goto" -> teleport(player, words);
            case "hold" -> hold(player, words);
            case "give" -> give(player, words);
            case "inv" -> inventory(player);
            case "break" -> breakBlock(player, pos(words, 2, "NAME break X Y Z"));
            case "place" -> place(player, pos(words, 2, "NAME place X Y Z BLOCK"),
                    block(arg(words, 5, "NAME place X Y Z BLOCK")));
            case "use" -> use(player, pos(words, 2, "NAME use X Y Z"));
            case "useitem" -> useItem(player);
            case "attack" -> attack(player, target(arg(words, 2, "NAME attack TARGET")));
            case "interact" -> interact(player, target(arg(words, 2, "NAME interact TARGET")));
            case "pickup" -> pickup(player, item(arg(words, 2, "NAME pickup ITEM [COUNT]")),
                    words.length > 3 ? count(words[3]) : 1);
            case "pearl" -> pearl(player, words);
            case "hurt" -> hurt(player, words.length > 2 ? words[2] : null);
            case "trample" -> trample(player, pos(words, 2, "NAME trample X Y Z"));
            default -> throw new UsageException("unknown player verb '" + words[1] + "'; " + SHORT_USAGE);
        }
    }

    // ---- players ----

    private void join(String[] words) {
        String name = arg(words, 1, "join NAME [op] [client]");
        boolean op = false;
        boolean client = false;
        for (int i = 2; i < words.length; i++) {
            switch (words[i].toLowerCase(Locale.ROOT)) {
                case "op" -> op = true;
                case "client" -> client = true;
                default -> throw new UsageException("join NAME [op] [client]: unknown flag " + words[i]);
            }
        }
        if (!name.matches("[A-Za-z0-9_]{1,16}")) {
            throw new UsageException("not a player name: " + name);
        }
        if (player(name) != null) {
            throw new UsageException(name + " is already online");
        }
        ServerPlayer attached = ClientBridge.player();
        if (client && attached != null && player(name(attached)) == attached) {
            throw new UsageException("the client is already attached to " + name(attached));
        }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        player.moveTo(0.5, 64, 0.5, 0f, 0f);
        if (op) {
            server.getPlayerList().op(profile, 4);
        }
        server.getPlayerList().placeNewPlayer(player);
        if (client) {
            ClientBridge.attach(player, runDir.resolve("client"), otherMods.contains("journeymap"));
        }
        Output.line("[host] " + name + " joined" + (op ? " as op" : "") + (client ? " with the client" : "")
                + " at " + where(player));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void quit(String name) {
        ServerPlayer player = player(name);
        if (player == null) {
            throw new UsageException("no player named " + name + " is online");
        }
        logout(player);
    }

    /** The logout event, then the player leaves the list (even when a listener failed). */
    static void logout(ServerPlayer player) {
        try {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        } finally {
            player.getServer().getPlayerList().remove(player);
            ClientBridge.detach(player);
        }
    }

    private void command(CommandSourceStack source, String command) {
        if (command.isEmpty()) {
            throw new UsageException("no command given");
        }
        server.getCommands().performPrefixedCommand(source, command);
    }

    private void chat(ServerPlayer player, String text) {
        ServerChatEvent event = NeoForge.EVENT_BUS.post(new ServerChatEvent(player, text, Component.literal(text)));
        if (event.isCanceled()) {
            Output.line("[host] chat from " + name(player) + " was cancelled");
            return;
        }
        // Broadcast as a system message built from the event's message, unlike the game, which
        // sends a player chat message through the chat type.
        server.getPlayerList().broadcastSystemMessage(
                Component.translatable("chat.type.text", player.getDisplayName(), event.getMessage()), false);
    }

    private void teleport(ServerPlayer player, String[] words) {
        String usage = "NAME goto X Y Z [DIMENSION]";
        double x = decimal(arg(words, 2, usage));
        double y = decimal(arg(words, 3, usage));
        double z = decimal(arg(words, 4, usage));
        ServerLevel level = words.length > 5 ? dimension(words[5]) : player.serverLevel();
        // Across dimensions, teleportTo posts PlayerChangedDimensionEvent itself, as NeoForge's changeDimension.
        player.teleportTo(level, x, y, z, player.getYRot(), player.getXRot());
        Output.line("[host] " + name(player) + " is at " + where(player));
    }

    private void hold(ServerPlayer player, String[] words) {
        Item item = item(arg(words, 2, "NAME hold ITEM [COUNT]"));
        ItemStack stack = new ItemStack(item, words.length > 3 ? count(words[3]) : 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        Output.line("[host] " + name(player) + " holds " + describe(stack));
    }

    private void give(ServerPlayer player, String[] words) {
        String usage = "NAME give ITEM COUNT";
        Item item = item(arg(words, 2, usage));
        int count = count(arg(words, 3, usage));
        ItemStack stack = new ItemStack(item, count);
        player.getInventory().add(stack);
        Output.line("[host] gave " + name(player) + " " + (count - stack.getCount()) + " " + id(item)
                + (stack.isEmpty() ? "" : " (" + stack.getCount() + " did not fit)"));
    }

    private void inventory(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        boolean any = false;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty()) {
                any = true;
                Output.line("[" + name(player) + " inv] " + slot + ": " + describe(stack)
                        + (slot == inventory.selected ? " (in hand)" : ""));
            }
        }
        if (!any) {
            Output.line("[" + name(player) + " inv] empty");
        }
    }

    // ---- player actions on blocks ----

    private void breakBlock(ServerPlayer player, BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            throw new UsageException("there is no block at " + xyz(pos));
        }
        if (!player.getItemInHand(InteractionHand.MAIN_HAND).getItem().canAttackBlock(state, level, pos, player)) {
            Output.line("[host] " + name(player) + " did not break " + id(state) + " at " + xyz(pos) + " (the held item refused)");
            return;
        }
        BlockEvent.BreakEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player));
        if (event.isCanceled()) {
            Output.line("[host] " + name(player) + " could not break " + id(state) + " at " + xyz(pos) + " (cancelled)");
            return;
        }
        // With false, destroyBlock drops nothing and there is no mining time. In the game, a block
        // broken by a survival player drops its loot.
        level.destroyBlock(pos, false);
        Output.line("[host] " + name(player) + " broke " + id(state) + " at " + xyz(pos));
    }

    private void place(ServerPlayer player, BlockPos pos, Block block) {
        if (block.defaultBlockState().isAir()) {
            throw new UsageException("air cannot be placed; break the block instead");
        }
        Level level = player.level();
        BlockState old = level.getBlockState(pos);
        // The stack is made here, not taken from the inventory, so placing uses up nothing. The
        // game shrinks a survival player's held stack.
        ItemStack stack = new ItemStack(block.asItem());
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        BlockState state = block.getStateForPlacement(new BlockPlaceContext(player, InteractionHand.MAIN_HAND, stack, hit));
        if (state == null) {
            Output.line("[host] " + name(player) + " could not place " + id(block) + " at " + xyz(pos)
                    + " (the block refused)");
            return;
        }
        level.setBlock(pos, state, UPDATE_ALL);
        BlockEvent.EntityPlaceEvent event = NeoForge.EVENT_BUS.post(
                new BlockEvent.EntityPlaceEvent(level, pos, state, player));
        if (event.isCanceled()) {
            level.setBlock(pos, old, UPDATE_ALL);
            Output.line("[host] " + name(player) + " could not place " + id(block) + " at " + xyz(pos) + " (cancelled)");
            return;
        }
        block.setPlacedBy(level, pos, state, player, stack);
        Output.line("[host] " + name(player) + " placed " + id(block) + " at " + xyz(pos));
    }

    /** A right click on a block: the event, then the block's own use, then the held item's use on it. */
    private void use(ServerPlayer player, BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit.getDirection()));
        if (event.isCanceled()) {
            Output.line("[host] " + name(player) + " could not use " + id(state) + " at " + xyz(pos) + " (cancelled)");
            return;
        }
        InteractionResult result = state.useWithoutItem(level, player, hit);
        if (result.consumesAction()) {
            Output.line("[host] " + name(player) + " used " + id(state) + " at " + xyz(pos));
            return;
        }
        MenuProvider menu = state.getMenuProvider(level, pos);
        if (menu != null) {
            player.openMenu(menu);
            Output.line("[host] " + name(player) + " used " + id(state) + " at " + xyz(pos));
            return;
        }
        if (held.isEmpty()) {
            Output.line("[host] " + name(player) + " used " + id(state) + " at " + xyz(pos) + ": nothing happened");
            return;
        }
        useOn(player, new UseOnContext(player, InteractionHand.MAIN_HAND, hit), pos);
    }

    /**
     * The held item used on a block. As NeoForge does, the block changes it makes are snapshotted and each
     * placed block fires EntityPlaceEvent; a cancelled one undoes them all and gives the item back.
     */
    private void useOn(ServerPlayer player, UseOnContext context, BlockPos pos) {
        Level level = player.level();
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        ItemStack before = held.copy();
        // Only the clicked block and its six neighbours are snapshotted, unlike NeoForge, which
        // captures every block the item changes. A change farther away gets no EntityPlaceEvent
        // and is not undone when one is cancelled.
        List<BlockPos> watched = new ArrayList<>();
        watched.add(pos);
        for (Direction direction : Direction.values()) {
            watched.add(pos.relative(direction));
        }
        List<BlockState> old = new ArrayList<>();
        for (BlockPos p : watched) {
            old.add(level.getBlockState(p));
        }
        InteractionResult result = held.getItem().useOn(context);
        for (int i = 0; i < watched.size(); i++) {
            BlockPos p = watched.get(i);
            BlockState now = level.getBlockState(p);
            if (now == old.get(i) || now.isAir()) {
                continue;
            }
            BlockEvent.EntityPlaceEvent event = NeoForge.EVENT_BUS.post(
                    new BlockEvent.EntityPlaceEvent(level, p, now, player));
            if (event.isCanceled()) {
                for (int j = 0; j < watched.size(); j++) {
                    if (level.getBlockState(watched.get(j)) != old.get(j)) {
                        level.setBlock(watched.get(j), old.get(j), UPDATE_ALL);
                    }
                }
                player.setItemInHand(InteractionHand.MAIN_HAND, before);
                Output.line("[host] " + name(player) + " could not place " + id(now) + " at " + xyz(p) + " (cancelled)");
                return;
            }
            Output.line("[host] " + name(player) + " placed " + id(now) + " at " + xyz(p));
        }
        Output.line("[host] " + name(player) + " used " + id(before.getItem()) + " on " + id(level.getBlockState(pos))
                + " at " + xyz(pos) + ": " + result);
    }

    private void useItem(ServerPlayer player) {
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
        if (event.isCanceled()) {
            Output.line("[host] " + name(player) + " could not use " + describe(held) + " (cancelled)");
            return;
        }
        // The stand-in items have no use of their own in the air (Item#use): the event is the whole action.
        Output.line("[host] " + name(player) + " used " + describe(held));
    }

    private void trample(ServerPlayer player, BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        // Posted for any block and on every trample, unlike the game, which posts it only when an
        // entity falls onto farmland, after a chance roll.
        BlockEvent.FarmlandTrampleEvent event = NeoForge.EVENT_BUS.post(
                new BlockEvent.FarmlandTrampleEvent(level, pos, state, player));
        if (event.isCanceled()) {
            Output.line("[host] " + name(player) + " did not trample " + id(state) + " at " + xyz(pos) + " (cancelled)");
        } else if (state.is(Blocks.FARMLAND)) {
            level.setBlockAndUpdate(pos, Blocks.DIRT.defaultBlockState());
            Output.line("[host] " + name(player) + " trampled the farmland at " + xyz(pos) + " to dirt");
        } else {
            Output.line("[host] " + name(player) + " stepped on " + id(state) + " at " + xyz(pos) + ": not farmland");
        }
    }

    // ---- player actions on entities ----

    private void attack(ServerPlayer player, Entity target) {
        AttackEntityEvent event = NeoForge.EVENT_BUS.post(new AttackEntityEvent(player, target));
        if (event.isCanceled()) {
            Output.line("[host] " + name(player) + "'s attack on " + describe(target) + " was cancelled");
            return;
        }
        if (!(target instanceof LivingEntity living)) {
            Output.line("[host] " + name(player) + " hit " + describe(target));
            return;
        }
        damage(living, player.level().damageSources().playerAttack(player), name(player) + " hit " + describe(target));
    }

    private void hurt(ServerPlayer player, String by) {
        DamageSource source;
        String what;
        if (by == null) {
            source = player.level().damageSources().generic();
            what = name(player) + " was hurt";
        } else {
            Entity attacker = target(by);
            if (attacker instanceof ServerPlayer other) {
                source = player.level().damageSources().playerAttack(other);
            } else if (attacker instanceof LivingEntity mob) {
                source = player.level().damageSources().mobAttack(mob);
            } else {
                throw new UsageException(describe(attacker) + " cannot attack");
            }
            what = name(player) + " was hurt by " + describe(attacker);
        }
        damage(player, source, what);
    }

    /**
     * LivingIncomingDamageEvent, then one point of damage when it was not cancelled. A player killed by it
     * respawns at once (PlayerRespawnEvent), as if its client pressed Respawn.
     */
    private void damage(LivingEntity victim, DamageSource source, String what) {
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(victim, source));
        if (event.isCanceled()) {
            Output.line("[host] " + what + ": the hit did not land (cancelled)");
            return;
        }
        // Always one point whatever the source, unlike the game, where an attack deals the
        // attacker's attack damage.
        victim.hurt(source, 1.0f);
        Output.line("[host] " + what + ": the hit landed (health " + victim.getHealth() + ")");
        if (victim instanceof ServerPlayer player && player.isDeadOrDying()) {
            // Respawned at once, unlike the game, which waits for the client's respawn request
            // before the player comes back.
            server.getPlayerList().respawn(player);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
            Output.line("[host] " + name(player) + " respawned at " + where(player));
        }
    }

    private void interact(ServerPlayer player, Entity target) {
        // The game sends the click at a point on the entity first, then the plain click.
        PlayerInteractEvent.EntityInteractSpecific at = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.EntityInteractSpecific(player, InteractionHand.MAIN_HAND, target));
        Output.line("[host] " + name(player) + (at.isCanceled() ? " could not interact at " : " interacted at ")
                + describe(target) + (at.isCanceled() ? " (cancelled)" : ""));
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target));
        if (event.isCanceled()) {
            Output.line("[host] " + name(player) + " could not interact with " + describe(target) + " (cancelled)");
        } else {
            Output.line("[host] " + name(player) + " interacted with " + describe(target));
        }
    }

    private void pickup(ServerPlayer player, Item item, int count) {
        // The dropped item is picked up at once. In the game a dropped item has a pickup delay
        // before a touching player fires ItemEntityPickupEvent.Pre.
        ItemEntity entity = player.drop(new ItemStack(item, count), false);
        if (entity == null) {
            throw new UsageException("could not drop " + count + " " + id(item));
        }
        ItemEntityPickupEvent.Pre event = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, entity));
        if (event.canPickup() == TriState.FALSE) {
            Output.line("[host] " + name(player) + " could not pick up " + describe(entity.getItem())
                    + " (entity " + entity.getId() + " stays)");
            return;
        }
        int before = entity.getItem().getCount();
        player.getInventory().add(entity.getItem());
        int taken = before - entity.getItem().getCount();
        if (entity.getItem().isEmpty()) {
            entity.discard();
        }
        Output.line("[host] " + name(player) + " picked up " + taken + " " + id(item)
                + (entity.getItem().isEmpty() ? "" : " (" + entity.getItem().getCount() + " left on the ground)"));
    }

    private void pearl(ServerPlayer player, String[] words) {
        String usage = "NAME pearl X Y Z";
        double x = decimal(arg(words, 2, usage));
        double y = decimal(arg(words, 3, usage));
        double z = decimal(arg(words, 4, usage));
        EntityTeleportEvent.EnderPearl event = NeoForge.EVENT_BUS.post(
                new EntityTeleportEvent.EnderPearl(player, x, y, z));
        if (event.isCanceled()) {
            Output.line("[host] " + name(player) + "'s ender pearl did not teleport (cancelled)");
            return;
        }
        // The pearl lands without hurting the thrower. The game deals the event's attack damage, 5
        // by default.
        player.teleportTo(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        Output.line("[host] " + name(player) + " pearled to " + where(player));
    }

    // ---- world ----

    private void spawn(String[] words) {
        String usage = "spawn ENTITY X Y Z";
        EntityType<?> type = entityType(arg(words, 1, usage));
        double x = decimal(arg(words, 2, usage));
        double y = decimal(arg(words, 3, usage));
        double z = decimal(arg(words, 4, usage));
        ServerLevel level = server.overworld();
        Entity entity = type.create(level);
        if (entity == null) {
            throw new UsageException(words[1] + " cannot be spawned");
        }
        entity.moveTo(x, y, z, 0f, 0f);
        level.addFreshEntity(entity);
        Output.line("[host] spawned " + describe(entity) + " at " + x + " " + y + " " + z);
    }

    private void setblock(String[] words) {
        String usage = "setblock X Y Z BLOCK";
        BlockPos pos = pos(words, 1, usage);
        Block block = block(arg(words, 4, usage));
        server.overworld().setBlockAndUpdate(pos, block.defaultBlockState());
        Output.line("[host] set " + xyz(pos) + " to " + id(server.overworld().getBlockState(pos)));
    }

    private void explode(String[] words) {
        BlockPos pos = pos(words, 1, "explode X Y Z");
        ServerLevel level = server.overworld();
        // Power 3, no source entity and no fire, unlike the game, where the power comes from what
        // exploded (TNT uses 4).
        Explosion explosion = new Explosion(level, null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 3.0f);
        explosion.explode();
        int before = explosion.getToBlow().size();
        ExplosionEvent.Detonate event = NeoForge.EVENT_BUS.post(
                new ExplosionEvent.Detonate(level, explosion, explosion.getToBlow()));
        int left = event.getAffectedBlocks().size();
        explosion.finalizeExplosion(false);
        Output.line("[host] explosion at " + xyz(pos) + " destroyed " + left + " blocks"
                + (left == before ? "" : " (" + (before - left) + " spared)"));
    }

    private void piston(String[] words) {
        String usage = "piston X Y Z DIR";
        BlockPos pos = pos(words, 1, usage);
        Direction direction = direction(arg(words, 4, usage));
        ServerLevel level = server.overworld();
        // Only PistonEvent.Pre is posted, and the blocks move within this line with no piston head
        // placed. The game moves them over several ticks and posts PistonEvent.Post afterwards.
        PistonEvent.Pre event = NeoForge.EVENT_BUS.post(
                new PistonEvent.Pre(level, pos, direction, PistonEvent.PistonMoveType.EXTEND));
        if (event.isCanceled()) {
            Output.line("[host] the piston at " + xyz(pos) + " did not move (cancelled)");
            return;
        }
        PistonStructureResolver resolver = new PistonStructureResolver(level, pos, direction, true);
        if (!resolver.resolve()) {
            Output.line("[host] the piston at " + xyz(pos) + " is blocked");
            return;
        }
        List<BlockPos> push = resolver.getToPush();
        List<BlockPos> destroy = resolver.getToDestroy();
        List<BlockState> states = new ArrayList<>();
        for (BlockPos p : push) {
            states.add(level.getBlockState(p));
        }
        for (BlockPos p : destroy) {
            level.destroyBlock(p, false);
        }
        for (BlockPos p : push) {
            level.setBlock(p, Blocks.AIR.defaultBlockState(), UPDATE_ALL | MOVED_BY_PISTON);
        }
        for (int i = push.size() - 1; i >= 0; i--) {
            level.setBlock(push.get(i).relative(direction), states.get(i), UPDATE_ALL | MOVED_BY_PISTON);
        }
        Output.line("[host] the piston at " + xyz(pos) + " pushed " + push.size() + " blocks " + direction.getName()
                + (destroy.isEmpty() ? "" : " and broke " + destroy.size()));
    }

    private void flow(String[] words) {
        String usage = "flow X Y Z DIR [BLOCK]";
        BlockPos from = pos(words, 1, usage);
        Direction direction = direction(arg(words, 4, usage));
        Block fluid = words.length > 5 ? block(words[5]) : Blocks.WATER;
        String what = BuiltInRegistries.BLOCK.getKey(fluid).getPath();
        BlockPos to = from.relative(direction);
        ServerLevel level = server.overworld();
        BlockState original = level.getBlockState(to);
        if (!original.isAir()) {
            Output.line("[host] " + what + " from " + xyz(from) + " cannot flow into " + id(original) + " at "
                    + xyz(to));
            return;
        }
        // NeoForge posts this event when a fluid makes a block, such as lava meeting water. Here
        // it is posted for any flow into air.
        BlockEvent.FluidPlaceBlockEvent event = NeoForge.EVENT_BUS.post(
                new BlockEvent.FluidPlaceBlockEvent(level, to, from, fluid.defaultBlockState()));
        BlockState result = event.getNewState();
        if (result == original) {
            Output.line("[host] " + what + " from " + xyz(from) + " did not flow into " + xyz(to) + " (refused)");
            return;
        }
        level.setBlockAndUpdate(to, result);
        Output.line("[host] " + what + " from " + xyz(from) + " flowed into " + xyz(to) + ": " + id(result));
    }

    private void grief(String[] words) {
        Entity entity = target(arg(words, 1, "grief ENTITY_ID"));
        // Starts from a fixed on value, unlike the game, which reads the level's mobGriefing rule.
        EntityMobGriefingEvent event = NeoForge.EVENT_BUS.post(new EntityMobGriefingEvent(entity, MOB_GRIEFING));
        Output.line("[host] " + describe(entity) + (event.getCanGrief() ? " may grief" : " may not grief"));
    }

    private void tick(int count) {
        if (count < 1) {
            throw new UsageException("tick [N]: N must be at least 1");
        }
        for (int i = 0; i < count; i++) {
            tickServer(server);
        }
        Output.line("[host] ticked " + count + " (tick " + server.getTickCount() + ")");
    }

    /** One server tick with the NeoForge tick events around it (also used by the game test runner). */
    static void tickServer(MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server));
        server.tickServer();
        for (ServerPlayer player : new ArrayList<>(server.getPlayerList().getPlayers())) {
            // Pre and Post follow each other with nothing in between, unlike the game, where they
            // wrap each player's own tick.
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        ClientBridge.tick();
    }

    // ---- the client ----

    private static final Set<String> CLIENT_VERBS = Set.of("screen", "hud", "world", "click", "clickat", "drag",
            "scroll", "type", "key", "close");
    /** Verbs after which the client does not tick again: it only looked, or it ticked already. */
    private static final Set<String> NO_CLIENT_TICK = Set.of("screen", "hud", "world", "tick", "help", "stop",
            "restart");
    /** How long `screen` and `hud` let the frames run before reading them (ms): animations and counters settle. */
    private static final long SETTLE_MIN = 400;
    private static final long SETTLE_MAX = 3000;

    /**
     * The client keeps ticking between console lines, as a running game does: one client tick after a line
     * (a key mapping pressed, a payload's open request, a menu the server changed take effect), then the open
     * screen is reported when the line changed it.
     */
    private static void afterLine(String verb, Minecraft client, Screen before) {
        if (client == null || client != ClientBridge.client()) {
            return;
        }
        if (!NO_CLIENT_TICK.contains(verb)) {
            client.tick();
        }
        if (client.screen != before) {
            Output.line(client.screen == null ? "[client] screen closed" : "[client] screen " + describe(client.screen));
        }
    }

    private void clientVerb(String text, String[] words, String verb) {
        Minecraft client = ClientBridge.client();
        if (client == null) {
            throw new UsageException("no player joined with the client");
        }
        switch (verb) {
            case "screen" -> {
                Minecraft.Frame frame = client.settle(SETTLE_MIN, SETTLE_MAX);
                if (frame.screen() == null || client.screen == null) {
                    Output.line("[screen] none");
                    return;
                }
                Output.line("[screen] " + describe(client.screen));
                print("[screen] ", frame.screen().lines());
            }
            case "hud" -> print("[hud] ", client.settle(SETTLE_MIN, SETTLE_MAX).hud().lines());
            case "world" -> world(client);
            case "click" -> click(client, rest(text, 1, "click TEXT[#N]"));
            case "clickat" -> {
                String usage = "clickat X Y [BUTTON]";
                double x = decimal(arg(words, 1, usage));
                double y = decimal(arg(words, 2, usage));
                int button = words.length > 3 ? integer(words[3]) : 0;
                boolean used = client.mouseClick(x, y, button);
                Output.line("[click] " + point(x, y) + (button == 0 ? "" : " button " + button)
                        + (used ? "" : ": nothing there took the click"));
            }
            case "drag" -> {
                String usage = "drag X1 Y1 X2 Y2";
                double x1 = decimal(arg(words, 1, usage));
                double y1 = decimal(arg(words, 2, usage));
                double x2 = decimal(arg(words, 3, usage));
                double y2 = decimal(arg(words, 4, usage));
                client.mouseDrag(x1, y1, x2, y2);
                Output.line("[drag] " + point(x1, y1) + " to " + point(x2, y2));
            }
            case "scroll" -> {
                String usage = "scroll X Y AMOUNT";
                double x = decimal(arg(words, 1, usage));
                double y = decimal(arg(words, 2, usage));
                double amount = decimal(arg(words, 3, usage));
                boolean used = client.mouseScroll(x, y, amount);
                Output.line("[scroll] " + amount + " at " + point(x, y) + (used ? "" : ": nothing there scrolled"));
            }
            case "type" -> {
                String typed = rest(text, 1, "type TEXT");
                String to = client.screen == null ? "the key mappings" : describe(client.screen);
                client.type(typed);
                Output.line("[type] \"" + typed + "\" to " + to);
            }
            case "key" -> {
                String name = arg(words, 1, "key NAME");
                int code = InputConstants.keyCode(name);
                if (code == InputConstants.UNKNOWN.getValue()) {
                    throw new UsageException("unknown key " + name + " (a letter or digit, ESCAPE, ENTER, TAB,"
                            + " BACKSPACE, DELETE, LEFT, RIGHT, UP, DOWN, HOME, END, SPACE, KP_ENTER, F1, F3)");
                }
                String to = client.screen == null ? "the key mappings" : describe(client.screen);
                client.keyPress(code);
                Output.line("[key] " + name.toUpperCase(Locale.ROOT) + " to " + to);
            }
            case "close" -> {
                if (client.screen == null) {
                    Output.line("[close] no screen is open");
                    return;
                }
                client.close();
            }
            default -> throw new IllegalStateException(verb);
        }
    }

    /** `click TEXT` presses what shows TEXT on the open screen; `TEXT#N` the N-th of several showing it. */
    private static void click(Minecraft client, String target) {
        String wanted = target;
        int occurrence = 1;
        int hash = target.lastIndexOf('#');
        if (hash > 0 && target.substring(hash + 1).matches("\\d+")) {
            wanted = target.substring(0, hash);
            occurrence = Integer.parseInt(target.substring(hash + 1));
        }
        if (client.screen == null) {
            throw new UsageException("no screen is open to click " + target + " on");
        }
        Vec3 at = client.clickText(wanted, occurrence);
        if (at == null) {
            throw new UsageException("nothing on the screen shows \"" + wanted + "\""
                    + (occurrence > 1 ? " " + occurrence + " times" : ""));
        }
        Output.line("[click] \"" + wanted + "\" at " + point(at.x, at.y));
    }

    /** What the world renderers and the map overlays were given in one frame. */
    private void world(Minecraft client) {
        List<String> lines = new ArrayList<>();
        client.renderFrame().worldLines().forEach(l -> lines.add("[world] " + l));
        JourneyMap journeyMap = JourneyMap.running();
        if (journeyMap != null) {
            journeyMap.lines().forEach(l -> lines.add("[journeymap] " + l));
        }
        BlueMapAPI.getInstance().ifPresent(api -> {
            for (BlueMapWorld world : api.getWorlds()) {
                for (BlueMapMap map : world.getMaps()) {
                    map.getMarkerSets().forEach((setId, set) -> {
                        lines.add("[bluemap] " + map.getId() + " " + setId + ": " + set);
                        set.getMarkers().forEach((id, marker) -> lines.add("[bluemap]   " + id + ": " + marker));
                    });
                }
            }
        });
        if (lines.isEmpty()) {
            lines.add("[world] nothing drawn");
        }
        lines.forEach(Output::line);
    }

    private static void print(String prefix, List<String> lines) {
        if (lines.isEmpty()) {
            Output.line(prefix + "nothing drawn");
        }
        lines.forEach(l -> Output.line(prefix + l));
    }

    private static String describe(Screen screen) {
        String title = screen.getTitle() == null ? "" : screen.getTitle().getString();
        String type = screen.getClass().getSimpleName();
        return title.isBlank() ? type : title + " (" + type + ")";
    }

    private static String point(double x, double y) {
        return "(" + (x == Math.rint(x) ? String.valueOf((long) x) : String.valueOf(x)) + ", "
                + (y == Math.rint(y) ? String.valueOf((long) y) : String.valueOf(y)) + ")";
    }

    // ---- parsing ----

    private static final class UsageException extends RuntimeException {
        UsageException(String message) {
            super(message);
        }
    }

    private static String arg(String[] words, int index, String usage) {
        if (index >= words.length) {
            throw new UsageException("usage: " + usage);
        }
        return words[index];
    }

    /** The text after the first {@code skip} words, spacing kept. */
    private static String rest(String text, int skip, String usage) {
        String rest = text;
        for (int i = 0; i < skip; i++) {
            rest = rest.strip();
            int space = rest.indexOf(' ');
            if (space < 0) {
                throw new UsageException("usage: " + usage);
            }
            rest = rest.substring(space + 1);
        }
        rest = rest.strip();
        if (rest.isEmpty()) {
            throw new UsageException("usage: " + usage);
        }
        return rest;
    }

    private static int integer(String word) {
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new UsageException("not a whole number: " + word);
        }
    }

    private static int count(String word) {
        int count = integer(word);
        if (count < 1) {
            throw new UsageException("a count must be at least 1: " + word);
        }
        return count;
    }

    private static double decimal(String word) {
        try {
            return Double.parseDouble(word);
        } catch (NumberFormatException e) {
            throw new UsageException("not a number: " + word);
        }
    }

    private BlockPos pos(String[] words, int first, String usage) {
        BlockPos pos = new BlockPos(integer(arg(words, first, usage)), integer(arg(words, first + 1, usage)),
                integer(arg(words, first + 2, usage)));
        ServerLevel level = server.overworld();
        if (level.isOutsideBuildHeight(pos)) {
            throw new UsageException("y " + pos.getY() + " is outside the build height");
        }
        return pos;
    }

    private static Direction direction(String word) {
        for (Direction direction : Direction.values()) {
            if (direction.getName().equalsIgnoreCase(word)) {
                return direction;
            }
        }
        throw new UsageException("not a direction (north south east west up down): " + word);
    }

    private static ResourceLocation location(String name) {
        ResourceLocation id = ResourceLocation.tryParse(name.contains(":") ? name : "minecraft:" + name);
        if (id == null) {
            throw new UsageException("not an id: " + name);
        }
        return id;
    }

    private static <T> T lookup(Registry<T> registry, String name, String what) {
        ResourceLocation id = location(name);
        Optional<T> found = registry.getOptional(id);
        return found.orElseThrow(() -> new UsageException("no " + what + " " + id));
    }

    private static Item item(String name) {
        return lookup(BuiltInRegistries.ITEM, name, "item");
    }

    private static Block block(String name) {
        return lookup(BuiltInRegistries.BLOCK, name, "block");
    }

    private static EntityType<?> entityType(String name) {
        return lookup(BuiltInRegistries.ENTITY_TYPE, name, "entity type");
    }

    private ServerLevel dimension(String name) {
        String full = switch (name.toLowerCase(Locale.ROOT)) {
            case "nether" -> "the_nether";
            case "end" -> "the_end";
            default -> name;
        };
        ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, location(full)));
        if (level == null) {
            throw new UsageException("no dimension " + name + " (overworld, the_nether, the_end)");
        }
        return level;
    }

    /** A player by name, or an entity by the id {@code spawn} printed. */
    private Entity target(String word) {
        ServerPlayer player = player(word);
        if (player != null) {
            return player;
        }
        if (word.matches("-?\\d+")) {
            int id = Integer.parseInt(word);
            for (ServerLevel level : server.getAllLevels()) {
                Entity entity = level.getEntity(id);
                if (entity != null) {
                    return entity;
                }
            }
            throw new UsageException("no entity with id " + id);
        }
        throw new UsageException("no player named " + word + " is online and it is no entity id");
    }

    // ---- descriptions ----

    private static String name(ServerPlayer player) {
        return player.getGameProfile().getName();
    }

    private static String xyz(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    private static String where(ServerPlayer player) {
        return String.format(Locale.ROOT, "%.1f %.1f %.1f in %s", player.getX(), player.getY(), player.getZ(),
                player.level().dimension().location());
    }

    private static String id(Item item) {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(item));
    }

    private static String id(Block block) {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(block));
    }

    private static String id(BlockState state) {
        return id(state.getBlock());
    }

    private static String describe(ItemStack stack) {
        return stack.isEmpty() ? "nothing" : stack.getCount() + " " + id(stack.getItem());
    }

    private static String describe(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            return name(player);
        }
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()) + " #" + entity.getId();
    }

    /**
     * The event bus logs through log4j-api, which has no backend here: its simple logger, without the warning,
     * and silent (a listener's exception reaches the host, which prints it as an error line).
     */
    static void quietLibraryLogging() {
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
            System.setProperty("org.apache.logging.log4j.simplelog.level", "OFF");
        }
    }

    // ---- events that may not exist ----

    /**
     * Posts the event class of that name, built from the given arguments, when the stand-in has that class
     * (the lifecycle events the mod does not use). Returns the event, or null when the class is absent.
     */
    static Event postIfPresent(Consumer<Event> post, String className, Object... args) {
        Class<?> type;
        try {
            type = Class.forName(className, true, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
        for (Constructor<?> ctor : type.getConstructors()) {
            Class<?>[] params = ctor.getParameterTypes();
            if (params.length != args.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < params.length; i++) {
                fits &= args[i] == null ? !params[i].isPrimitive() : params[i].isInstance(args[i]);
            }
            if (fits) {
                try {
                    Event event = (Event) ctor.newInstance(args);
                    post.accept(event);
                    return event;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot build " + className + ": " + e, e);
                }
            }
        }
        throw new IllegalStateException(className + " has no constructor for " + args.length + " arguments");
    }
}
