package com.atlassian.analytics.api.services;

/**
 * Stand-in for the analytics library's configuration: whether analytics may be collected.
 */
public interface AnalyticsConfigService
{
    boolean canCollectAnalytics();
}
