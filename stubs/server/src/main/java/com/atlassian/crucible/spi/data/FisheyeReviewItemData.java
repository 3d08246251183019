package com.atlassian.crucible.spi.data;

import java.util.List;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): a review item of a repository file, with its revisions.
 */
public class FisheyeReviewItemData extends ReviewItemData
{
    private final List<ReviewItemRevisionData> expandedRevisions;

    public FisheyeReviewItemData(List<ParticipantStatus> participants, List<ReviewItemRevisionData> expandedRevisions)
    {
        super(participants);
        this.expandedRevisions = expandedRevisions;
    }

    public List<ReviewItemRevisionData> getExpandedRevisions()
    {
        return expandedRevisions;
    }
}
