package com.atlassian.fecru.plugin.analytics.events;

import com.atlassian.analytics.api.annotations.EventName;

/**
 * Implementation of the analytics event that fires when a comment is resolved
 */
@EventName("cru.review.comment.resolved")
public class CommentResolvedAnalyticsEvent extends AbstractCommentResolutionAnalyticsEvent
{
    public CommentResolvedAnalyticsEvent(final boolean commentCreator,
            final boolean reviewAuthor,
            final boolean moderator,
            final boolean reviewer,
            final boolean defect)
    {
        super(commentCreator, reviewAuthor, moderator, reviewer, defect);
    }

}
