/*
 * Checks the event that ReviewWorkflowConditionAnalyticsEventPublisher sends when a review
 * workflow transition is validated with failed conditions. The event names the transition, the
 * most severe failure and whether any failed condition is custom. Nothing is sent when no
 * condition failed or analytics may not be collected.
 */
package com.atlassian.fecru.plugin.analytics;

import com.atlassian.crucible.event.ReviewWorkflowTransitionValidationEvent;
import com.atlassian.crucible.plugins.workflowconditions.AllReviewersCompletedCondition;
import com.atlassian.crucible.spi.PermId;
import com.atlassian.crucible.workflow.ResultSeverity;
import com.atlassian.crucible.workflow.ValidationResult;
import com.atlassian.crucible.workflow.WorkflowCondition;
import com.atlassian.crucible.workflow.WorkflowConditionValidationResult;
import com.atlassian.fecru.plugin.analytics.events.ReviewWorkflowTransitionValidationAnalyticsEvent;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ReviewWorkflowConditionAnalyticsEventPublisherTest
{
    /**
     * A condition outside the bundled ones, so its failures are expected to count as custom.
     */
    public static class CustomCondition implements WorkflowCondition
    {
    }

    private final AnalyticsEvents events = new AnalyticsEvents();

    private void startPlugin(boolean canCollectAnalytics) throws Exception
    {
        new ReviewWorkflowConditionAnalyticsEventPublisher(events.eventPublisher, () -> canCollectAnalytics).afterPropertiesSet();
    }

    private static WorkflowConditionValidationResult failed(WorkflowCondition condition, ResultSeverity severity)
    {
        return new WorkflowConditionValidationResult(condition, new ValidationResult(severity));
    }

    /**
     * Publishes a validation of the "action:closeReview" transition on review CR-1, with the given
     * results as its failed conditions.
     */
    private void validate(WorkflowConditionValidationResult... failedConditions)
    {
        events.eventPublisher.publish(new ReviewWorkflowTransitionValidationEvent(new PermId<>("CR-1"), "action:closeReview",
                Arrays.asList(failedConditions)));
    }

    @Test
    public void aTransitionValidationIsPublishedWithItsSeverityAndWhetherCustomConditionsFailed() throws Exception
    {
        startPlugin(true);
        // A bundled WARNING together with a custom ERROR gives ERROR, with the custom flag true.
        validate(failed(new AllReviewersCompletedCondition(), ResultSeverity.WARNING), failed(new CustomCondition(), ResultSeverity.ERROR));
        // Comparing with a newly built event relies on the event class's equals over transition,
        // severity and custom flag.
        assertEquals(new ReviewWorkflowTransitionValidationAnalyticsEvent("action:closeReview", ResultSeverity.ERROR, true),
                events.only(ReviewWorkflowTransitionValidationAnalyticsEvent.class));
    }

    @Test
    public void errorWinsOverWarningsAndBundledConditionsAreNotCustom() throws Exception
    {
        startPlugin(true);
        // ERROR in the first result outranks WARNING in the second; both conditions are bundled,
        // so the custom flag is false.
        validate(failed(new AllReviewersCompletedCondition(), ResultSeverity.ERROR), failed(new AllReviewersCompletedCondition(), ResultSeverity.WARNING));
        assertEquals(new ReviewWorkflowTransitionValidationAnalyticsEvent("action:closeReview", ResultSeverity.ERROR, false),
                events.only(ReviewWorkflowTransitionValidationAnalyticsEvent.class));

        events.published.clear();
        validate(failed(new AllReviewersCompletedCondition(), ResultSeverity.WARNING));
        assertEquals(ResultSeverity.WARNING, events.only(ReviewWorkflowTransitionValidationAnalyticsEvent.class).getResultSeverity());
    }

    @Test
    public void nothingIsPublishedWithoutFailedConditionsOrWhenAnalyticsMayNotBeCollected() throws Exception
    {
        startPlugin(true);
        // An empty list of failed conditions publishes nothing.
        validate();
        assertEquals(0, events.published.size());

        AnalyticsEvents others = new AnalyticsEvents();
        // With analytics not allowed, even a custom ERROR publishes nothing.
        new ReviewWorkflowConditionAnalyticsEventPublisher(others.eventPublisher, () -> false).afterPropertiesSet();
        others.eventPublisher.publish(new ReviewWorkflowTransitionValidationEvent(new PermId<>("CR-1"), "action:closeReview",
                Arrays.asList(failed(new CustomCondition(), ResultSeverity.ERROR))));
        assertEquals(0, others.published.size());
    }
}
