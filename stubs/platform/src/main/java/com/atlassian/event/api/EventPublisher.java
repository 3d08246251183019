/*
 * Finds matching @EventListener methods by reflection on each publish. Here it is a concrete
 * class, whereas atlassian-event's EventPublisher is an interface.
 */
package com.atlassian.event.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for atlassian-event's publisher: delivers each published event, synchronously, to the
 * {@link EventListener} methods of the registered listeners whose parameter type accepts it.
 * A listener registered twice receives each event once.
 */
public class EventPublisher
{
    private final Set<Object> listeners = new LinkedHashSet<>();

    public synchronized void register(Object listener)
    {
        listeners.add(listener);
    }

    public synchronized void unregister(Object listener)
    {
        listeners.remove(listener);
    }

    public void publish(Object event)
    {
        final ArrayList<Object> current;
        synchronized (this)
        {
            current = new ArrayList<>(listeners);
        }
        for (Object listener : current)
        {
            for (Method method : listener.getClass().getMethods())
            {
                if (method.isAnnotationPresent(EventListener.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event))
                {
                    try
                    {
                        method.invoke(listener, event);
                    }
                    catch (InvocationTargetException e)
                    {
                        throw new IllegalStateException("Listener " + method + " failed", e.getCause());
                    }
                    catch (IllegalAccessException e)
                    {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
