package com.atlassian.crucible.spi.data;

import com.atlassian.crucible.spi.PermId;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts).
 */
public class VersionedLineCommentData extends CommentData
{
    public VersionedLineCommentData(PermId<CommentData> permId)
    {
        super(permId);
    }
}
