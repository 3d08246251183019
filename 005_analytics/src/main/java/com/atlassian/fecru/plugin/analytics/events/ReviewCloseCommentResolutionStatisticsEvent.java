/*
 * Immutable review-close statistics event that holds the counts of unresolved and resolved
 * comments and derives their total.
 */
package com.atlassian.fecru.plugin.analytics.events;

import com.atlassian.analytics.api.annotations.EventName;

/**
 * An event to track whether a review's comments needed resolution.
 */
@EventName ("cru.review.close.statistics.commentresolution")
public class ReviewCloseCommentResolutionStatisticsEvent
{
    private final int unresolvedCount;
    private final int resolvedCount;

    public ReviewCloseCommentResolutionStatisticsEvent(final int unresolvedCount, final int resolvedCount)
    {
        this.unresolvedCount = unresolvedCount;
        this.resolvedCount = resolvedCount;
    }

    public int getResolvedCount()
    {
        return resolvedCount;
    }

    public int getUnresolvedCount()
    {
        return unresolvedCount;
    }

    // Derived from the two stored counts rather than held as a field; for example, 2 unresolved
    // and 3 resolved give 5.
    public int getNeedsResolutionCount()
    {
        return unresolvedCount + resolvedCount;
    }
}
