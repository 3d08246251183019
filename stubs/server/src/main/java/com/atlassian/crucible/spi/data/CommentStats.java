package com.atlassian.crucible.spi.data;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): one participant's published comments and defects.
 */
public class CommentStats
{
    public int published;
    public int defects;

    public CommentStats(int published, int defects)
    {
        this.published = published;
        this.defects = defects;
    }
}
