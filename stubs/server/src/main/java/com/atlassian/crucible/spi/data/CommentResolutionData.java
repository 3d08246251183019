package com.atlassian.crucible.spi.data;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts).
 */
public class CommentResolutionData
{
    private final CommentResolutionStatus status;

    public CommentResolutionData(CommentResolutionStatus status)
    {
        this.status = status;
    }

    public CommentResolutionStatus getStatus()
    {
        return status;
    }
}
