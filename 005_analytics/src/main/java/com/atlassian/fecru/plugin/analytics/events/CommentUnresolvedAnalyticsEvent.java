package com.atlassian.fecru.plugin.analytics.events;

import com.atlassian.analytics.api.annotations.EventName;

/**
 * Implementation of the analytics event that fires when a comment is unresolved, including by replying
 */
@EventName("cru.review.comment.unresolved")
public class CommentUnresolvedAnalyticsEvent extends AbstractCommentResolutionAnalyticsEvent
{
    public CommentUnresolvedAnalyticsEvent(final boolean commentCreator,
            final boolean reviewAuthor,
            final boolean moderator,
            final boolean reviewer,
            final boolean defect)
    {
        super(commentCreator, reviewAuthor, moderator, reviewer, defect);
    }

}
