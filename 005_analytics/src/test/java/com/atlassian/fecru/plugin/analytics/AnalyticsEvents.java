/*
 * Records each event published on its own EventPublisher whose class carries @EventName, so tests
 * can check which analytics events the code under test sent.
 */
package com.atlassian.fecru.plugin.analytics;

import com.atlassian.analytics.api.annotations.EventName;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the analytics events published on an event publisher.
 */
public class AnalyticsEvents
{
    public final EventPublisher eventPublisher = new EventPublisher();
    public final List<Object> published = new ArrayList<>();

    public AnalyticsEvents()
    {
        // Registering in the constructor starts the recording before any test publishes.
        eventPublisher.register(this);
    }

    @EventListener
    public void onEvent(Object event)
    {
        if (event.getClass().isAnnotationPresent(EventName.class))
        {
            published.add(event);
        }
    }

    public <T> T only(Class<T> type)
    {
        // Fails unless exactly one event was recorded and it is of the given type, so tests clear
        // published between steps before they use it again.
        if (published.size() != 1 || !type.isInstance(published.get(0)))
        {
            throw new AssertionError("Expected one " + type.getSimpleName() + " but got " + published);
        }
        return type.cast(published.get(0));
    }
}
