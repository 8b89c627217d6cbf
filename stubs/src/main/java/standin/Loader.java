// Stand-in for NeoForge's mod loader (FML): reads META-INF/neoforge.mods.toml for the mod ids, scans
// the classpath root that holds it for @Mod, @EventBusSubscriber, @GameTestHolder and @JourneyMapPlugin
// classes, builds one mod bus per mod, constructs the mods, wires the subscribers (the Dist.CLIENT ones
// too: the stand-in runs a client beside its server) and fires the registration and setup events, the
// client's included. Runs once per JVM, as a game loads its mods once.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import journeymap.api.v2.common.JourneyMapPlugin;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestRegistry;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Loader {
    private static final String TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static final String GAME_TESTS = "Lnet/neoforged/neoforge/gametest/GameTestHolder;";
    private static final String JOURNEYMAP_PLUGIN = "Ljourneymap/api/v2/common/JourneyMapPlugin;";
    /** Packages of the stand-in host and the libraries; they are not part of any mod. */
    private static final List<String> NOT_MOD = List.of("net/minecraft/", "com/mojang/", "net/neoforged/",
            "standin/", "journeymap/", "de/bluecolored/");

    private static Loader loaded;

    private final ClassLoader classLoader = Loader.class.getClassLoader();
    private final Map<String, IEventBus> modBuses = new LinkedHashMap<>();
    private final List<Class<?>> gameTestHolders = new ArrayList<>();
    private final List<Class<?>> journeyMapPlugins = new ArrayList<>();
    private final Set<Class<?>> onModBus = new HashSet<>();
    private final Set<Class<?>> onGameBus = new HashSet<>();

    private Loader() {
    }

    /** Loads every mod on the classpath the first time it is called; later calls return the same loader. */
    public static synchronized Loader load() {
        Host.quietLibraryLogging();
        if (loaded == null) {
            Loader loader = new Loader();
            loader.run();
            loaded = loader;
        }
        return loaded;
    }

    /** The loader, once {@link #load} ran; null before. */
    public static synchronized Loader get() {
        return loaded;
    }

    /** Posts a mod-bus event on every mod's bus, in load order, as FML does for its dispatched events. */
    public <T extends Event & IModBusEvent> T postModBus(T event) {
        for (IEventBus bus : modBuses.values()) {
            bus.post(event);
        }
        return event;
    }

    /** The @JourneyMapPlugin classes found on the mods' classpath roots (JourneyMap starts them if the run has it). */
    public List<Class<?>> journeyMapPlugins() {
        return Collections.unmodifiableList(journeyMapPlugins);
    }

    /** The @GameTestHolder classes found on the mods' classpath roots. */
    public List<Class<?>> gameTestHolders() {
        return Collections.unmodifiableList(gameTestHolders);
    }

    private void run() {
        Map<String, List<String>> classesByMod = new LinkedHashMap<>();
        try {
            Enumeration<URL> tomls = classLoader.getResources(TOML);
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                List<String> ids = modIds(url);
                List<String> classes = scan(url);
                for (String id : ids) {
                    if (classesByMod.containsKey(id)) {
                        throw new IllegalStateException("mod " + id + " is on the classpath twice");
                    }
                    classesByMod.put(id, classes);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("cannot read " + TOML + ": " + e, e);
        }
        if (classesByMod.isEmpty()) {
            Output.line("[loader] no " + TOML + " on the classpath: no mods loaded");
        }
        for (String id : classesByMod.keySet()) {
            modBuses.put(id, BusBuilder.builder()
                    .setExceptionHandler((bus, event, listeners, index, error) -> { })
                    .markerType(IModBusEvent.class)
                    .checkTypesOnDispatch()
                    .allowPerPhasePost()
                    .build());
        }
        for (Map.Entry<String, List<String>> mod : classesByMod.entrySet()) {
            construct(mod.getKey(), mod.getValue());
        }
        for (String id : modBuses.keySet()) {
            // FML fills the mod list from the mod files before any mod is constructed, so mods can
            // check one another while they are built; here the ids are added only after
            // construction, so a @Mod constructor or a subscriber running then does not find any
            // mod in ModList.
            ModList.get().add(id);
            Language.loadNamespace(id);
        }
        // As in NeoForge the game bus takes events once the mods are constructed.
        NeoForge.EVENT_BUS.start();
        fireRegistration();
        fireClientRegistration();
        // NeoForge registers @GameTestHolder classes only when game tests are enabled for the run;
        // this loader registers every holder it found on every load.
        gameTestHolders.forEach(GameTestRegistry::register);
        printSummary();
    }

    // ---- discovery ----

    /** The modId values of the [[mods]] tables of one neoforge.mods.toml. */
    static List<String> modIds(URL toml) throws IOException {
        String text;
        try (InputStream in = toml.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> ids = new ArrayList<>();
        String table = "";
        String multiline = null;
        // FML reads neoforge.mods.toml with a full TOML parser; this is a line scan that only
        // takes a modId written on its own line after a [[mods]] header, and skips the lines of a
        // multi-line string.
        for (String raw : text.split("\r?\n")) {
            if (multiline != null) {
                if (raw.contains(multiline)) {
                    multiline = null;
                }
                continue;
            }
            String line = stripComment(raw).trim();
            for (String quotes : List.of("\"\"\"", "'''")) {
                int first = line.indexOf(quotes);
                if (first >= 0 && line.indexOf(quotes, first + 3) < 0) {
                    multiline = quotes;
                }
            }
            if (line.startsWith("[")) {
                table = line;
            } else if (table.equals("[[mods]]") && line.startsWith("modId")) {
                String value = line.substring(line.indexOf('=') + 1).trim();
                if (value.length() >= 2 && (value.charAt(0) == '"' || value.charAt(0) == '\'')) {
                    value = value.substring(1, value.lastIndexOf(value.charAt(0)));
                }
                ids.add(value);
            }
        }
        if (ids.isEmpty()) {
            throw new IllegalStateException(toml + " has no [[mods]] modId");
        }
        return ids;
    }

    private static String stripComment(String line) {
        boolean quoted = false;
        char quote = 0;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == quote) {
                    quoted = false;
                }
            } else if (c == '"' || c == '\'') {
                quoted = true;
                quote = c;
            } else if (c == '#') {
                return line.substring(0, i);
            }
        }
        return line;
    }

    /**
     * Names of the classes in the root (folder or jar) that holds this toml whose class file mentions
     * one of the loader's annotations; checked again by reflection when they are used.
     */
    private List<String> scan(URL toml) throws IOException, URISyntaxException {
        List<String> found = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            Path jar = Path.of(((JarURLConnection) toml.openConnection()).getJarFileURL().toURI());
            try (FileSystem fs = FileSystems.newFileSystem(jar)) {
                collect(fs.getPath("/"), found);
            }
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            collect(root, found);
        }
        Collections.sort(found);
        return found;
    }

    private static void collect(Path root, List<String> found) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String rel = root.relativize(file).toString().replace('\\', '/');
                if (!rel.endsWith(".class") || rel.equals("module-info.class")
                        || NOT_MOD.stream().anyMatch(rel::startsWith)) {
                    continue;
                }
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                if (bytes.contains(MOD) || bytes.contains(SUBSCRIBER) || bytes.contains(GAME_TESTS)
                        || bytes.contains(JOURNEYMAP_PLUGIN)) {
                    found.add(rel.substring(0, rel.length() - ".class".length()).replace('/', '.'));
                }
            }
        }
    }

    private Class<?> load(String name) {
        try {
            return Class.forName(name, false, classLoader);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new IllegalStateException("cannot load " + name + ": " + e, e);
        }
    }

    // ---- construction and subscribers ----

    private void construct(String modId, List<String> classNames) {
        IEventBus bus = modBuses.get(modId);
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : classNames) {
            Class<?> type = load(name);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                modClasses.add(type);
            }
            EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
            // FML also wires a subscriber that names no modid when its mod file declares one mod;
            // here a subscriber is wired only to the mod whose id its modid equals.
            if (sub != null && sub.modid().equals(modId)) {
                subscribers.add(type);
            }
            GameTestHolder tests = type.getAnnotation(GameTestHolder.class);
            if (tests != null && !gameTestHolders.contains(type)) {
                gameTestHolders.add(type);
            }
            if (type.isAnnotationPresent(JourneyMapPlugin.class) && !journeyMapPlugins.contains(type)) {
                journeyMapPlugins.add(type);
            }
        }
        if (modClasses.isEmpty()) {
            throw new IllegalStateException("mod " + modId + " has no @Mod(\"" + modId + "\") class");
        }
        for (Class<?> type : modClasses) {
            newMod(type, bus);
            Output.line("[loader] constructed " + type.getName());
        }
        for (Class<?> type : subscribers) {
            subscribe(type, bus);
        }
    }

    private void newMod(Class<?> type, IEventBus bus) {
        Constructor<?>[] constructors = type.getConstructors();
        if (constructors.length != 1) {
            throw new IllegalStateException(type.getName() + " must have exactly one public constructor");
        }
        Constructor<?> ctor = constructors[0];
        Object[] args = new Object[ctor.getParameterCount()];
        Class<?>[] params = ctor.getParameterTypes();
        // FML also injects a ModContainer argument and passes the side the game actually runs on;
        // here only IEventBus and Dist are accepted, any other parameter type throws, and Dist is
        // always CLIENT.
        for (int i = 0; i < params.length; i++) {
            if (params[i] == IEventBus.class) {
                args[i] = bus;
            } else if (params[i] == Dist.class) {
                args[i] = Dist.CLIENT;
            } else {
                throw new IllegalStateException(type.getName() + ": unsupported constructor parameter "
                        + params[i].getName());
            }
        }
        try {
            ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw new IllegalStateException("constructing " + type.getName() + " failed: " + cause, cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot construct " + type.getName() + ": " + e, e);
        }
    }

    /**
     * Registers a subscriber's static @SubscribeEvent methods: mod-bus events on the mod bus, the rest on
     * NeoForge.EVENT_BUS, each bus only when the class has a method for it.
     */
    @SuppressWarnings("deprecation")
    private void subscribe(Class<?> type, IEventBus modBus) {
        // The host is a dedicated server with one client beside it, so the subscribers of both sides (sub.value())
        // are wired; the client's events are posted only while a client is attached to a player.
        EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
        boolean modEvents = false;
        boolean gameEvents = false;
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)) {
                continue;
            }
            if (!Modifier.isStatic(method.getModifiers())) {
                throw new IllegalStateException(type.getName() + "." + method.getName()
                        + ": @EventBusSubscriber methods must be static");
            }
            if (method.getParameterCount() == 1 && IModBusEvent.class.isAssignableFrom(method.getParameterTypes()[0])) {
                modEvents = true;
            } else {
                gameEvents = true;
            }
        }
        // The deprecated bus() pins every method to one bus; a wrong event type then fails on that bus.
        switch (sub.bus()) {
            case MOD -> {
                modEvents |= gameEvents;
                gameEvents = false;
            }
            case GAME -> {
                gameEvents |= modEvents;
                modEvents = false;
            }
            case BOTH -> { }
        }
        if (modEvents && gameEvents) {
            throw new IllegalStateException(type.getName() + " has @SubscribeEvent methods for mod-bus events and for"
                    + " game-bus events; the class is registered whole on each bus it uses, so split it");
        }
        if (modEvents && onModBus.add(type)) {
            modBus.register(type);
        }
        if (gameEvents && onGameBus.add(type)) {
            NeoForge.EVENT_BUS.register(type);
        }
    }

    // ---- registration and setup events ----

    private void fireRegistration() {
        Set<ResourceKey<? extends Registry<?>>> order = new LinkedHashSet<>();
        order.add(Registries.BLOCK);
        order.add(Registries.ITEM);
        List<Registry<?>> all = new ArrayList<>(BuiltInRegistries.REGISTRY.stream().toList());
        all.sort((a, b) -> a.key().location().toString().compareTo(b.key().location().toString()));
        for (Registry<?> registry : all) {
            order.add(registry.key());
        }
        for (ResourceKey<? extends Registry<?>> key : order) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.location());
            if (registry != null) {
                postModBus(new RegisterEvent(key, registry));
            }
        }
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(false,
                RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
        for (ResourceLocation id : new ArrayList<>(BuiltInRegistries.CREATIVE_MODE_TAB.keySet())) {
            ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, id);
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(key);
            // NeoForge rebuilds tab contents, posting this event again, whenever the creative tabs
            // are rebuilt for a player; here each tab is built once, at load, and the event's
            // entries are appended to its display items that one time.
            tab.buildContents(parameters);
            BuildCreativeModeTabContentsEvent event = postModBus(new BuildCreativeModeTabContentsEvent(tab, key));
            tab.getDisplayItems().addAll(event.getEntries());
            if (!event.getEntries().isEmpty()) {
                Output.line("[loader] tab " + id + " +" + event.getEntries().stream()
                        .map(stack -> String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())))
                        .collect(Collectors.joining(", ")));
            }
        }
        postModBus(new RegisterPayloadHandlersEvent());
        Host.postIfPresent(this::postModBusRaw, "net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent");
    }

    /**
     * The client's registration events, once: key mappings, GUI layers, menu screens, block entity renderers
     * and reload listeners (the client starts later, when a player joins with it). A GUI layer id or a
     * menu type registered twice throws, as in NeoForge; a key mapping listed twice is only reported.
     */
    private void fireClientRegistration() {
        postModBus(new RegisterKeyMappingsEvent());
        Set<KeyMapping> keys = new HashSet<>();
        for (KeyMapping key : ClientHooks.keyMappings()) {
            if (!keys.add(key)) {
                Output.line("[loader] warning: key mapping " + key + " was registered twice");
            }
        }
        postModBus(new RegisterGuiLayersEvent());
        postModBus(new RegisterMenuScreensEvent());
        postModBus(new EntityRenderersEvent.RegisterRenderers());
        postModBus(new RegisterClientReloadListenersEvent());
    }

    private void postModBusRaw(Event event) {
        for (IEventBus bus : modBuses.values()) {
            bus.post(event);
        }
    }

    private void printSummary() {
        for (String id : modBuses.keySet()) {
            Output.line("[loader] " + id + ": "
                    + count(BuiltInRegistries.BLOCK, id) + " blocks, "
                    + count(BuiltInRegistries.ITEM, id) + " items, "
                    + count(BuiltInRegistries.BLOCK_ENTITY_TYPE, id) + " block entities, "
                    + count(BuiltInRegistries.MENU, id) + " menus, "
                    + count(BuiltInRegistries.CREATIVE_MODE_TAB, id) + " tabs, "
                    + NetworkRegistry.all().stream().filter(r -> r.type().id().getNamespace().equals(id)).count()
                    + " payloads"
                    + ", " + GameTestRegistry.getAllTestFunctions().stream()
                            .filter(f -> f.structureName().startsWith(id + ":")).count() + " game tests");
        }
        Output.line("[loader] client: " + ClientHooks.keyMappings().size() + " key mappings, "
                + ClientHooks.guiLayers().size() + " GUI layers, " + journeyMapPlugins.size() + " JourneyMap plugins");
    }

    private static long count(Registry<?> registry, String namespace) {
        return registry.keySet().stream().filter(k -> k.getNamespace().equals(namespace)).count();
    }
}
