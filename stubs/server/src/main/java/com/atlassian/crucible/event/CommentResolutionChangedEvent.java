package com.atlassian.crucible.event;

import com.atlassian.crucible.spi.PermId;
import com.atlassian.crucible.spi.data.CommentData;
import com.atlassian.crucible.spi.data.CommentResolutionData;
import com.atlassian.crucible.spi.data.UserData;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): a comment's resolution changed; the old resolution is null when there was none.
 */
public class CommentResolutionChangedEvent extends CommentEvent
{
    private final CommentResolutionData oldResolution;
    private final CommentResolutionData newResolution;

    public CommentResolutionChangedEvent(PermId<CommentData> commentId, UserData actioner,
                                         CommentResolutionData oldResolution, CommentResolutionData newResolution)
    {
        super(commentId, actioner);
        this.oldResolution = oldResolution;
        this.newResolution = newResolution;
    }

    public CommentResolutionData getOldResolution()
    {
        return oldResolution;
    }

    public CommentResolutionData getNewResolution()
    {
        return newResolution;
    }
}
