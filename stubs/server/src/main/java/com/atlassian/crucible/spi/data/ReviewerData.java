package com.atlassian.crucible.spi.data;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): a reviewer of a review, the time spent in milliseconds.
 */
public class ReviewerData extends UserData
{
    private final boolean completed;
    private final Long timeSpent;

    public ReviewerData(String userName, boolean completed, Long timeSpent)
    {
        super(userName);
        this.completed = completed;
        this.timeSpent = timeSpent;
    }

    public boolean isCompleted()
    {
        return completed;
    }

    public Long getTimeSpent()
    {
        return timeSpent;
    }
}
