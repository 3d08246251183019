/*
 * Checks which comment resolution analytics events CommentResolutionAnalyticsEventPublisher sends
 * when comments are created, updated or change resolution, and which roles of the actioner they
 * report. The setup stores one comment in a review and starts the publisher on the publisher that
 * AnalyticsEvents records. Each test publishes input events and compares what was recorded, in
 * order, through roles().
 */
package com.atlassian.fecru.plugin.analytics;

import com.atlassian.crucible.event.CommentCreatedEventImpl;
import com.atlassian.crucible.event.CommentResolutionChangedEvent;
import com.atlassian.crucible.event.CommentUpdatedEventImpl;
import com.atlassian.crucible.spi.PermId;
import com.atlassian.crucible.spi.data.CommentData;
import com.atlassian.crucible.spi.data.CommentResolutionData;
import com.atlassian.crucible.spi.data.CommentResolutionStatus;
import com.atlassian.crucible.spi.data.UserData;
import com.atlassian.fecru.plugin.analytics.events.AbstractCommentResolutionAnalyticsEvent;
import com.atlassian.fecru.plugin.analytics.events.CommentNeedsResolutionAnalyticsEvent;
import com.atlassian.fecru.plugin.analytics.events.CommentResolvedAnalyticsEvent;
import com.atlassian.fecru.plugin.analytics.events.CommentUnresolvedAnalyticsEvent;
import com.atlassian.fecru.user.FecruUser;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.evbevex.crucible.model.Comment;
import com.evbevex.crucible.model.Review;
import com.evbevex.crucible.model.managers.CommentManager;
import com.evbevex.fisheye.user.UserManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommentResolutionAnalyticsEventPublisherTest
{
    /**
     * Events about this comment are expected to report defect, while an unknown id reports neither
     * roles nor defect.
     */
    private static final PermId<CommentData> COMMENT = new PermId<>("CMT:1");
    private static final CommentResolutionData UNRESOLVED = new CommentResolutionData(CommentResolutionStatus.UNRESOLVED);
    private static final CommentResolutionData RESOLVED = new CommentResolutionData(CommentResolutionStatus.RESOLVED);

    private final AnalyticsEvents events = new AnalyticsEvents();
    private final CommentManager commentManager = new CommentManager();
    private final UserManager userManager = new UserManager();

    @Before
    public void startPlugin()
    {
        FecruUser author = new FecruUser("author");
        FecruUser moderator = new FecruUser("moderator");
        FecruUser reviewer = new FecruUser("reviewer");
        for (FecruUser user : Arrays.asList(author, moderator, reviewer))
        {
            userManager.addUser(user);
        }
        // By the roles the tests expect, author is the review's author, moderator its moderator,
        // and reviewer both its only reviewer and the comment's author.
        commentManager.addComment(COMMENT, new Comment(new Review(author, moderator, Collections.singleton(reviewer)), reviewer, true));
        new CommentResolutionAnalyticsEventPublisher(events.eventPublisher, commentManager, userManager, new TransactionTemplate())
                .afterPropertiesSet();
    }

    /**
     * Renders an event as its simple class name followed by its roles and the defect flag in a
     * fixed order, so one string comparison checks them all; the event must be an
     * AbstractCommentResolutionAnalyticsEvent.
     */
    private static String roles(Object event)
    {
        AbstractCommentResolutionAnalyticsEvent e = (AbstractCommentResolutionAnalyticsEvent) event;
        return e.getClass().getSimpleName() + (e.isCommentAuthor() ? " commentAuthor" : "") + (e.isReviewAuthor() ? " reviewAuthor" : "")
                + (e.isModerator() ? " moderator" : "") + (e.isReviewer() ? " reviewer" : "") + (e.isDefect() ? " defect" : "");
    }

    @Test
    public void aCommentCreatedNeedingResolutionIsPublishedWithTheActionersRoles()
    {
        // "Reviewer" differs in case from the user "reviewer", yet that user's roles are expected.
        events.eventPublisher.publish(new CommentCreatedEventImpl(COMMENT, new UserData("Reviewer"), false, true, CommentResolutionStatus.UNRESOLVED));
        // A created comment that needs resolution yields two events, needs-resolution first and
        // then unresolved.
        assertEquals(2, events.published.size());
        assertEquals(CommentNeedsResolutionAnalyticsEvent.class.getSimpleName() + " commentAuthor reviewer defect", roles(events.published.get(0)));
        assertEquals(CommentUnresolvedAnalyticsEvent.class.getSimpleName() + " commentAuthor reviewer defect", roles(events.published.get(1)));
    }

    @Test
    public void theResolvedEventCarriesTheActionersRolesAndTheDefectFlag()
    {
        events.eventPublisher.publish(new CommentResolutionChangedEvent(COMMENT, new UserData("moderator"), UNRESOLVED, RESOLVED));
        assertEquals(CommentResolvedAnalyticsEvent.class.getSimpleName() + " moderator defect", roles(events.only(CommentResolvedAnalyticsEvent.class)));

        events.published.clear();
        // A name with no user, like the null actioner below, leaves every role false, while defect
        // still comes from the comment.
        events.eventPublisher.publish(new CommentResolutionChangedEvent(COMMENT, new UserData("stranger"), UNRESOLVED, RESOLVED));
        assertEquals(CommentResolvedAnalyticsEvent.class.getSimpleName() + " defect", roles(events.only(CommentResolvedAnalyticsEvent.class)));

        events.published.clear();
        events.eventPublisher.publish(new CommentResolutionChangedEvent(COMMENT, null, UNRESOLVED, RESOLVED));
        assertEquals(CommentResolvedAnalyticsEvent.class.getSimpleName() + " defect", roles(events.only(CommentResolvedAnalyticsEvent.class)));

        events.published.clear();
        // For a comment the manager doesn't know, the event is still published, with no roles and
        // no defect.
        events.eventPublisher.publish(new CommentResolutionChangedEvent(new PermId<>("CMT:404"), new UserData("author"), UNRESOLVED, RESOLVED));
        assertEquals(CommentResolvedAnalyticsEvent.class.getSimpleName(), roles(events.only(CommentResolvedAnalyticsEvent.class)));
    }

    @Test
    public void needsResolutionIsPublishedOnlyWhenTheResolutionIsCreated()
    {
        // A change from no resolution to UNRESOLVED adds the needs-resolution event before the
        // unresolved one.
        events.eventPublisher.publish(new CommentResolutionChangedEvent(COMMENT, new UserData("author"), null, UNRESOLVED));
        assertEquals(2, events.published.size());
        assertTrue(events.published.get(0) instanceof CommentNeedsResolutionAnalyticsEvent);
        // The review's author gets reviewAuthor but not commentAuthor, which belongs to reviewer.
        assertEquals(CommentUnresolvedAnalyticsEvent.class.getSimpleName() + " reviewAuthor defect", roles(events.published.get(1)));

        events.published.clear();
        // Going back from RESOLVED to UNRESOLVED publishes only the unresolved event.
        events.eventPublisher.publish(new CommentResolutionChangedEvent(COMMENT, new UserData("author"), RESOLVED, UNRESOLVED));
        events.only(CommentUnresolvedAnalyticsEvent.class);
    }

    @Test
    public void draftsAndCommentsNotNeedingResolutionPublishNothing()
    {
        // The flag pairs (true, true), (false, false) and (true, true) publish nothing; only the
        // pair (false, true) below does.
        events.eventPublisher.publish(new CommentCreatedEventImpl(COMMENT, new UserData("reviewer"), true, true, CommentResolutionStatus.UNRESOLVED));
        events.eventPublisher.publish(new CommentCreatedEventImpl(COMMENT, new UserData("reviewer"), false, false, null));
        events.eventPublisher.publish(new CommentUpdatedEventImpl(COMMENT, new UserData("reviewer"), true, true, CommentResolutionStatus.RESOLVED));
        assertEquals(0, events.published.size());

        events.eventPublisher.publish(new CommentUpdatedEventImpl(COMMENT, new UserData("reviewer"), false, true, CommentResolutionStatus.RESOLVED));
        // This update publishes at least two events, with the resolved event at index 1.
        assertTrue(events.published.get(1) instanceof CommentResolvedAnalyticsEvent);
    }
}
