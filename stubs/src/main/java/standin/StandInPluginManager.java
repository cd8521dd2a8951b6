// Stand-in server (stubs/): the plug-ins by name, and the @EventHandler methods each event goes to.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

final class StandInPluginManager implements PluginManager {
    final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final StandInServer server;

    StandInPluginManager(StandInServer server) {
        this.server = server;
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here, where Bukkit also registers non-public handlers
        // declared in the listener class.
        for (Method m : listener.getClass().getMethods())
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                // a listener class need not be public
                m.setAccessible(true);
                handlers.add(Map.entry(listener, m));
            }
    }

    /** Every handler sees the event, cancelled or not, in the order they were registered. */
    @Override
    public void callEvent(Event event) {
        // EventPriority and ignoreCancelled on @EventHandler are not read here, unlike Bukkit.
        for (Map.Entry<Listener, Method> handler : new ArrayList<>(handlers)) {
            if (!handler.getValue().getParameterTypes()[0].isInstance(event))
                continue;
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (InvocationTargetException e) {
                server.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.getKey().getClass().getSimpleName());
                e.getCause().printStackTrace(server.out);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    void unregisterAll() {
        handlers.clear();
    }
}
