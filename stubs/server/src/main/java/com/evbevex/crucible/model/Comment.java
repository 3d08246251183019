package com.evbevex.crucible.model;

import com.atlassian.fecru.user.FecruUser;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): a comment of a review.
 */
public class Comment
{
    private final Review review;
    private final FecruUser user;
    private final boolean defectRaised;

    public Comment(Review review, FecruUser user, boolean defectRaised)
    {
        this.review = review;
        this.user = user;
        this.defectRaised = defectRaised;
    }

    public Review getReview()
    {
        return review;
    }

    public FecruUser getUser()
    {
        return user;
    }

    public boolean isDefectRaised()
    {
        return defectRaised;
    }
}
