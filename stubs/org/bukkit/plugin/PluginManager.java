// Stand-in of the Bukkit API: registers listeners and hands events to them.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final List<Object[]> handlers = new ArrayList<>();

    /**
     * The plugin argument is ignored and only public methods are found, unlike Bukkit, which also
     * registers non-public handler methods and orders them by priority.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    /**
     * A handler's exception propagates wrapped in InvocationTargetException, while Bukkit logs it
     * and goes on with the other handlers.
     */
    public void callEvent(Event event) throws ReflectiveOperationException {
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(handler[0], event);
            }
        }
    }
}
