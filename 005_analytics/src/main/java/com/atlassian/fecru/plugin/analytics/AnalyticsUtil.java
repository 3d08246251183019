package com.atlassian.fecru.plugin.analytics;

import java.util.function.Predicate;

/**
 * Utilities used for instrumenting code with analytics
 */
public class AnalyticsUtil
{

    public static final Predicate<String> IS_BUNDLED_CONDITION = (className) -> className.startsWith("com.atlassian.crucible.plugins.workflowconditions.");

    private AnalyticsUtil() {
        // Private ctor to force static use
    }

}
