/*
 * Builds the global-permission statistics event as a map of named numbers. The builder puts
 * feGroups and cruGroups into a HashMap, and build passes it to the base class, which keeps an
 * unmodifiable copy.
 */
package com.atlassian.fecru.plugin.analytics.events;

import com.atlassian.analytics.api.annotations.EventName;

import java.util.HashMap;
import java.util.Map;

@EventName("fecru.stats.globalpermissions")
public class FecruStatsGlobalPermissionsEvent extends FecruStatsEventBase
{
    public static class Builder
    {
        /**
         * An unset key is simply absent, not 0; a repeated setter keeps only its last value.
         */
        private final Map<String, Number> properties = new HashMap<>();

        public Builder setFeGroups(final int feGroups)
        {
            properties.put("feGroups", feGroups);
            return this;
        }

        public Builder setCruGroups(final int cruGroups)
        {
            properties.put("cruGroups", cruGroups);
            return this;
        }

        public FecruStatsGlobalPermissionsEvent build()
        {
            return new FecruStatsGlobalPermissionsEvent(properties);
        }
    }

    public static Builder builder()
    {
        return new Builder();
    }

    private FecruStatsGlobalPermissionsEvent(final Map<String, Number> properties)
    {
        super(properties);
    }
}
