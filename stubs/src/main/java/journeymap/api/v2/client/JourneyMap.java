// Stand-in for the JourneyMap mod itself (not part of its API): when a run has JourneyMap, the host starts
// it with the classes found on the classpath; it makes every @JourneyMapPlugin class that is an
// IClientPlugin, initialises it with the API, and keeps what the plugins show so the host can print it.
package journeymap.api.v2.client;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import journeymap.api.v2.client.display.DisplayType;
import journeymap.api.v2.client.display.Displayable;
import journeymap.api.v2.common.JourneyMapPlugin;

import org.jetbrains.annotations.Nullable;

public final class JourneyMap implements IClientAPI {
    @Nullable
    private static JourneyMap running;

    private final List<Displayable> shown = new ArrayList<>();

    private JourneyMap() {
    }

    /** Starts JourneyMap: the plugins among the classes are made and initialised. */
    public static JourneyMap start(Iterable<Class<?>> classes) {
        running = new JourneyMap();
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(JourneyMapPlugin.class) && IClientPlugin.class.isAssignableFrom(type)) {
                try {
                    IClientPlugin plugin = (IClientPlugin) type.getDeclaredConstructor().newInstance();
                    plugin.initialize(running);
                } catch (InstantiationException | IllegalAccessException | InvocationTargetException
                         | NoSuchMethodException e) {
                    throw new IllegalStateException("JourneyMap could not start the plugin " + type.getName(), e);
                }
            }
        }
        return running;
    }

    /** The running JourneyMap, or null when the run has none. */
    @Nullable
    public static JourneyMap running() {
        return running;
    }

    @Override
    public void show(Displayable displayable) {
        shown.add(displayable);
    }

    @Override
    public void removeAll(String modId, DisplayType displayType) {
        shown.removeIf(d -> d.getModId().equals(modId) && d.getDisplayType() == displayType);
    }

    @Override
    public boolean playerAccepts(String modId, DisplayType displayType) {
        return true;
    }

    /** What the plugins show now, one line each. */
    public List<String> lines() {
        return shown.stream().map(Object::toString).toList();
    }
}
