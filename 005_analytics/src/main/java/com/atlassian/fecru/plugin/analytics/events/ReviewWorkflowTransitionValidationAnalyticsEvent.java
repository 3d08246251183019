/*
 * Immutable analytics event that records one workflow transition validation as its transition
 * action, combined result severity and whether any failed condition was custom. Instances are
 * compared by value: equals and hashCode use the same three fields, so two events built from the
 * same inputs are equal and share a hash code, and toString lists the same fields for logging.
 */
package com.atlassian.fecru.plugin.analytics.events;

import com.atlassian.analytics.api.annotations.EventName;
import com.atlassian.crucible.workflow.ResultSeverity;
import com.google.common.base.Objects;

@EventName ("cru.review.workflow.transition")
public final class ReviewWorkflowTransitionValidationAnalyticsEvent
{
    private final String transitionAction;
    private final ResultSeverity resultSeverity;
    // True when at least one failed condition of the transition was judged custom by the
    // publisher.
    private final boolean isCustomConditions;

    public ReviewWorkflowTransitionValidationAnalyticsEvent(final String transitionAction,
                                                            final ResultSeverity resultSeverity,
                                                            final boolean isCustomConditions)
    {
        this.transitionAction = transitionAction;
        this.resultSeverity = resultSeverity;
        this.isCustomConditions = isCustomConditions;
    }

    public String getTransitionAction()
    {
        return transitionAction;
    }

    public ResultSeverity getResultSeverity()
    {
        return resultSeverity;
    }

    public boolean isCustomConditions()
    {
        return isCustomConditions;
    }

    @Override
    public String toString()
    {
        return "ReviewWorkflowTransitionValidationAnalyticsEvent{"
                + "transitionAction='" + transitionAction + '\''
                + ", resultSeverity=" + resultSeverity
                + ", isCustomConditions=" + isCustomConditions
                + '}';
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        { return true; }
        // Because the class is final, the getClass comparison accepts only objects of exactly this
        // type.
        if (o == null || getClass() != o.getClass())
        { return false; }
        final ReviewWorkflowTransitionValidationAnalyticsEvent that = (ReviewWorkflowTransitionValidationAnalyticsEvent) o;
        // Objects.equal treats two null actions as equal, and the enum severity is compared by
        // identity with ==, which also matches two null severities.
        return isCustomConditions == that.isCustomConditions &&
                Objects.equal(transitionAction, that.transitionAction) &&
                resultSeverity == that.resultSeverity;
    }

    @Override
    public int hashCode()
    {
        // Hashes exactly the fields compared in equals, so equal events always produce the same
        // hash code.
        return Objects.hashCode(transitionAction, resultSeverity, isCustomConditions);
    }
}
