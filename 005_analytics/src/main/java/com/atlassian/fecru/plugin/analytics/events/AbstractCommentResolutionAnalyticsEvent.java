package com.atlassian.fecru.plugin.analytics.events;

/**
 * Abstract base class for all *CommentResolutionAnalyticsEvent events
 */
public abstract class AbstractCommentResolutionAnalyticsEvent
{
    private final boolean commentAuthor;
    private final boolean reviewAuthor;
    private final boolean moderator;
    private final boolean reviewer;
    private final boolean defect;

    /**
     * @param commentAuthor was comment created by review author?
     * @param reviewAuthor was review createdBy by review author?
     * @param moderator was review moderator?
     * @param reviewer was review reviewer?
     * @param defect was comment defect?
     */
    protected AbstractCommentResolutionAnalyticsEvent(final boolean commentAuthor,
                                                   final boolean reviewAuthor,
                                                   final boolean moderator,
                                                   final boolean reviewer,
                                                   final boolean defect)
    {
        this.commentAuthor = commentAuthor;
        this.reviewAuthor = reviewAuthor;
        this.moderator = moderator;
        this.reviewer = reviewer;
        this.defect = defect;
    }

    public boolean isCommentAuthor()
    {
        return commentAuthor;
    }

    public boolean isReviewAuthor()
    {
        return reviewAuthor;
    }

    public boolean isModerator()
    {
        return moderator;
    }

    public boolean isReviewer()
    {
        return reviewer;
    }

    public boolean isDefect()
    {
        return defect;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "{" +
                "commentAuthor=" + commentAuthor +
                ", reviewAuthor=" + reviewAuthor +
                ", moderator=" + moderator +
                ", reviewer=" + reviewer +
                ", defect=" + defect +
                '}';
    }
}
