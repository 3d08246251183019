package com.atlassian.crucible.event;

import com.atlassian.crucible.spi.PermId;
import com.atlassian.crucible.spi.data.ReviewData;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): a review changed state.
 */
public class ReviewStateChangedEvent
{
    private final PermId<ReviewData> reviewId;
    private final ReviewData.State newState;

    public ReviewStateChangedEvent(PermId<ReviewData> reviewId, ReviewData.State newState)
    {
        this.reviewId = reviewId;
        this.newState = newState;
    }

    public PermId<ReviewData> getReviewId()
    {
        return reviewId;
    }

    public ReviewData.State getNewState()
    {
        return newState;
    }
}
