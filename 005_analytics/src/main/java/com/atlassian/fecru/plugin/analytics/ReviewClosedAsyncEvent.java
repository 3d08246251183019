package com.atlassian.fecru.plugin.analytics;

import com.atlassian.crucible.spi.PermId;
import com.atlassian.crucible.spi.data.ReviewData;

/**
 * Published when a review is closed, so that its statistics are collected apart from the state change
 */
public class ReviewClosedAsyncEvent
{
    private final PermId<ReviewData> permId;

    public ReviewClosedAsyncEvent(final PermId<ReviewData> permId)
    {
        this.permId = permId;
    }

    public PermId<ReviewData> getPermId()
    {
        return permId;
    }
}
