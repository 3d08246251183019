package com.atlassian.fecru.plugin.analytics.collectors;

/**
 * Builds an analytics event with statistics of the instance
 */
public interface AnalyticsStatsBuilder
{
    Object buildStatisticsEvent();
}
