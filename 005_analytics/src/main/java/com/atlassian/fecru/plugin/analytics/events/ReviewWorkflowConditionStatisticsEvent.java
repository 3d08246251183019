/*
 * Workflow condition statistics event whose only property, stored under the key nonBundledModules,
 * is the number of non-bundled conditions. The constructor is private, so instances come only from
 * Builder.build, which turns the value set on the builder into the property map passed to the base
 * event.
 */
package com.atlassian.fecru.plugin.analytics.events;

import com.atlassian.analytics.api.annotations.EventName;

import java.util.HashMap;
import java.util.Map;

@EventName("cru.review.workflow.statistics")
public class ReviewWorkflowConditionStatisticsEvent extends FecruStatsEventBase
{
    public static class Builder
    {
        /**
         * Stays null unless setNonBundledModules is called, and a null is then stored in the
         * property map as is.
         */
        private Number nonBundledModules;

        public Builder setNonBundledModules(final Number nonBundledModules)
        {
            this.nonBundledModules = nonBundledModules;
            return this;
        }

        public ReviewWorkflowConditionStatisticsEvent build()
        {
            return new ReviewWorkflowConditionStatisticsEvent(nonBundledModules);
        }
    }

    public static Builder builder()
    {
        return new Builder();
    }

    private static Map<String, Number> createProperties(final Number nonBundledModules)
    {
        // HashMap accepts a null value, so an unset count reaches the base event as a null entry
        // rather than failing.
        final Map<String, Number> properties = new HashMap<>();
        properties.put("nonBundledModules", nonBundledModules);
        return properties;
    }

    private ReviewWorkflowConditionStatisticsEvent(final Number nonBundledModules)
    {
        super(createProperties(nonBundledModules));
    }
}
