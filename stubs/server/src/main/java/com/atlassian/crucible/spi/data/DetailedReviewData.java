package com.atlassian.crucible.spi.data;

import java.util.List;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): a review with its reviewers, review items and comments.
 */
public class DetailedReviewData extends ReviewData
{
    public static class Reviewers
    {
        public List<ReviewerData> reviewer;
    }

    public static class ReviewItems
    {
        public List<FisheyeReviewItemData> reviewItem;
    }

    private final Reviewers reviewers = new Reviewers();
    private final ReviewItems reviewItems = new ReviewItems();
    public List<CommentStats> commentStats;
    private final GeneralComments generalComments;
    private final VersionedComments versionedComments;

    public DetailedReviewData(ReviewData review, List<ReviewerData> reviewers, List<FisheyeReviewItemData> reviewItems,
                              List<CommentStats> commentStats, GeneralComments generalComments, VersionedComments versionedComments)
    {
        // Only six values of the given review reach the super constructor, so anything else the
        // review holds is not carried into this copy.
        super(review.getName(), review.getDescription(), review.getModerator(), review.getCreateDate(), review.getCloseDate(),
                review.getLinkedIssues());
        this.reviewers.reviewer = reviewers;
        this.reviewItems.reviewItem = reviewItems;
        this.commentStats = commentStats;
        this.generalComments = generalComments;
        this.versionedComments = versionedComments;
    }

    public Reviewers getReviewers()
    {
        return reviewers;
    }

    public ReviewItems getReviewItems()
    {
        return reviewItems;
    }

    public GeneralComments getGeneralComments()
    {
        return generalComments;
    }

    public VersionedComments getVersionedComments()
    {
        return versionedComments;
    }
}
