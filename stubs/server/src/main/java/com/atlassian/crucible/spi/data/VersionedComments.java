package com.atlassian.crucible.spi.data;

import java.util.List;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts).
 */
public class VersionedComments
{
    public List<VersionedLineCommentData> comments;

    public VersionedComments(List<VersionedLineCommentData> comments)
    {
        this.comments = comments;
    }
}
