package com.atlassian.fecru.plugin.analytics.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class of the statistics events, whose values are named numbers
 */
public abstract class FecruStatsEventBase
{
    private final Map<String, Number> properties;

    protected FecruStatsEventBase(final Map<String, Number> properties)
    {
        this.properties = Collections.unmodifiableMap(new HashMap<>(properties));
    }

    public Map<String, Number> getProperties()
    {
        return properties;
    }
}
