/*
 * Analytics event, published under its own event name, that carries the five role and defect flags
 * describing a newly created comment that needs resolution.
 */
package com.atlassian.fecru.plugin.analytics.events;

import com.atlassian.analytics.api.annotations.EventName;

/**
 * Implementation of the analytics event that fires when a comment needing resolution is created
 */
@EventName("cru.review.comment.needsresolution")
public class CommentNeedsResolutionAnalyticsEvent extends AbstractCommentResolutionAnalyticsEvent
{
    /**
     * The flags are handed to the shared comment resolution base unchanged, so this class differs
     * from its siblings only by its event name.
     */
    public CommentNeedsResolutionAnalyticsEvent(final boolean commentCreator,
                                                final boolean reviewAuthor,
                                                final boolean moderator,
                                                final boolean reviewer,
                                                final boolean defect)
    {
        super(commentCreator, reviewAuthor, moderator, reviewer, defect);
    }

}
