/*
 * Reports how many workflow conditions registered with the condition manager are not bundled,
 * judged by each condition's fully qualified class name. buildStatisticsEvent recomputes the count
 * on every call and wraps it in the statistics event's builder. The public constructor uses the
 * shared bundled-condition predicate, so this count agrees with the custom-condition flag in the
 * transition analytics events.
 */
package com.atlassian.fecru.plugin.analytics.collectors;

import com.atlassian.crucible.workflow.api.WorkflowConditionManager;
import com.atlassian.fecru.plugin.analytics.AnalyticsUtil;
import com.atlassian.fecru.plugin.analytics.events.ReviewWorkflowConditionStatisticsEvent;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.common.annotations.VisibleForTesting;

import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class ReviewWorkflowConditionStatsBuilder
        implements AnalyticsStatsBuilder
{
    private final WorkflowConditionManager workflowConditionManager;
    private final Predicate<String> isBundledCondition;

    /**
     * Collectors.counting yields a Long, returned as a Number; for example, three registered
     * conditions of which one fails the bundled predicate give 1, and no conditions give 0.
     */
    private Number getWorkflowConditionStat()
    {
        // Both arguments to getConditions are passed as null; the result is used only for the
        // class names of the conditions it returns.
        return workflowConditionManager.getConditions(null, null)
                .stream()
                .map(c -> c.getClass().getName())
                .filter(isBundledCondition.negate())
                .collect(Collectors.counting());
    }

    @Inject
    public ReviewWorkflowConditionStatsBuilder (
            @ComponentImport final WorkflowConditionManager workflowConditionManager)
    {
        this(workflowConditionManager, AnalyticsUtil.IS_BUNDLED_CONDITION);
    }

    /**
     * Lets a caller supply its own bundled-condition predicate in place of the shared one.
     */
    @VisibleForTesting
    ReviewWorkflowConditionStatsBuilder (
            final WorkflowConditionManager workflowConditionManager,
            final Predicate<String> isBundledCondition)
    {
        this.workflowConditionManager = workflowConditionManager;
        this.isBundledCondition = isBundledCondition;
    }

    @Override
    public ReviewWorkflowConditionStatisticsEvent buildStatisticsEvent()
    {
        return ReviewWorkflowConditionStatisticsEvent.builder()
                .setNonBundledModules(getWorkflowConditionStat())
                .build();
    }
}
