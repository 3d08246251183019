package com.atlassian.crucible.event;

import com.atlassian.crucible.spi.PermId;
import com.atlassian.crucible.spi.data.CommentData;
import com.atlassian.crucible.spi.data.CommentResolutionStatus;
import com.atlassian.crucible.spi.data.UserData;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): a comment was created.
 */
public class CommentCreatedEventImpl extends CommentEvent
{
    private final boolean draft;
    private final boolean needsResolution;
    private final CommentResolutionStatus resolutionStatus;

    public CommentCreatedEventImpl(PermId<CommentData> commentId, UserData actioner, boolean draft, boolean needsResolution,
                CommentResolutionStatus resolutionStatus)
    {
        super(commentId, actioner);
        this.draft = draft;
        this.needsResolution = needsResolution;
        this.resolutionStatus = resolutionStatus;
    }

    public boolean isDraft()
    {
        return draft;
    }

    public boolean isNeedsResolution()
    {
        return needsResolution;
    }

    public CommentResolutionStatus getResolutionStatus()
    {
        return resolutionStatus;
    }
}
