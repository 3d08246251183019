package com.evbevex.crucible.model.managers;

import com.atlassian.crucible.spi.PermId;
import com.atlassian.crucible.spi.data.CommentData;
import com.evbevex.crucible.model.Comment;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): holds comments in memory.
 */
public class CommentManager
{
    private final Map<PermId<CommentData>, Comment> comments = new HashMap<>();

    public void addComment(PermId<CommentData> permId, Comment comment)
    {
        comments.put(permId, comment);
    }

    public Comment getByPermId(PermId<CommentData> permId)
    {
        return comments.get(permId);
    }
}
