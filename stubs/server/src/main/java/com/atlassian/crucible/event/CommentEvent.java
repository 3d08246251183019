package com.atlassian.crucible.event;

import com.atlassian.crucible.spi.PermId;
import com.atlassian.crucible.spi.data.CommentData;
import com.atlassian.crucible.spi.data.UserData;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): what every comment event carries.
 */
public abstract class CommentEvent
{
    private final PermId<CommentData> commentId;
    private final UserData actioner;

    protected CommentEvent(PermId<CommentData> commentId, UserData actioner)
    {
        this.commentId = commentId;
        this.actioner = actioner;
    }

    public PermId<CommentData> getCommentId()
    {
        return commentId;
    }

    public UserData getActioner()
    {
        return actioner;
    }
}
