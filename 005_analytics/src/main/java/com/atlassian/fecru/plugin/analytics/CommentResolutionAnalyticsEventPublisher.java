/*
 * Turns comment created, comment updated and resolution changed events into analytics events that
 * record which roles the acting user holds on the review and whether the comment raised a defect.
 * Each listener first works out those roles inside a transaction, using the comment and user
 * managers. It then hands the comment's resolution status to one shared dispatcher. The dispatcher
 * may publish a needs-resolution event, and then publishes an unresolved or resolved event that
 * matches the status. The bean registers itself with the event publisher after construction and
 * unregisters on destroy, so the listeners receive events only between those two calls.
 */
package com.atlassian.fecru.plugin.analytics;

import com.atlassian.crucible.event.CommentCreatedEventImpl;
import com.atlassian.crucible.event.CommentResolutionChangedEvent;
import com.atlassian.crucible.event.CommentUpdatedEventImpl;
import com.atlassian.crucible.spi.PermId;
import com.atlassian.crucible.spi.data.CommentData;
import com.atlassian.crucible.spi.data.CommentResolutionStatus;
import com.atlassian.crucible.spi.data.UserData;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.fecru.plugin.analytics.events.CommentNeedsResolutionAnalyticsEvent;
import com.atlassian.fecru.plugin.analytics.events.CommentResolvedAnalyticsEvent;
import com.atlassian.fecru.plugin.analytics.events.CommentUnresolvedAnalyticsEvent;
import com.atlassian.fecru.user.FecruUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.evbevex.crucible.model.Comment;
import com.evbevex.crucible.model.Review;
import com.evbevex.crucible.model.managers.CommentManager;
import com.evbevex.fisheye.user.UserManager;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CommentResolutionAnalyticsEventPublisher implements InitializingBean, DisposableBean
{

    public static final Logger logger = LoggerFactory.getLogger(CommentResolutionAnalyticsEventPublisher.class);
    private final EventPublisher eventPublisher;
    private final CommentManager commentManager;
    private final UserManager userManager;
    private final TransactionTemplate transactionTemplate;

    @Autowired
    public CommentResolutionAnalyticsEventPublisher(@ComponentImport final EventPublisher eventPublisher,
                                                    @ComponentImport final CommentManager commentManager,
                                                    @ComponentImport final UserManager userManager,
                                                    @ComponentImport final TransactionTemplate transactionTemplate)
    {
        this.eventPublisher = eventPublisher;
        this.commentManager = commentManager;
        this.userManager = userManager;
        this.transactionTemplate = transactionTemplate;
    }

    @PostConstruct
    public void afterPropertiesSet()
    {
        // Registering is what makes the publisher deliver events to the @EventListener methods
        // below; without it none of them run.
        eventPublisher.register(this);
    }

    @PreDestroy
    public void destroy()
    {
        // Unregistering stops the publisher from delivering further events to this bean once it is
        // being torn down.
        eventPublisher.unregister(this);
    }

    @EventListener
    public void onCommentUpdatedEvent(final CommentUpdatedEventImpl event)
    {
        // Collect analytics only if the comment is submitted
        if (!event.isDraft() && event.isNeedsResolution())
        {
            // Created and updated comments both pass true as the resolution-create flag. So every
            // submitted save of a comment that needs resolution publishes a needs-resolution event
            // as well as the status event.
            final ActionerRoleAndDefect actionerRole = determineActionerRoleAndDefect(event.getCommentId(), event.getActioner());
            final CommentResolutionStatus status = event.getNewResolutionStatus();
            triggerCommentResolutionAnalyticsEvent(status, actionerRole, true);
        }
    }

    @EventListener
    public void onCommentCreatedEvent(final CommentCreatedEventImpl event)
    {
        // Collect analytics only if the comment is submitted
        if (!event.isDraft() && event.isNeedsResolution())
        {
            final ActionerRoleAndDefect actionerRole = determineActionerRoleAndDefect(event.getCommentId(), event.getActioner());
            final CommentResolutionStatus status = event.getResolutionStatus();
            triggerCommentResolutionAnalyticsEvent(status, actionerRole, true);
        }
    }

    /**
     * Unlike the other two listeners, this one applies no draft or needs-resolution check.
     */
    @EventListener
    public void onCommentResolutionChangedEvent(final CommentResolutionChangedEvent event)
    {
        final ActionerRoleAndDefect actionerRole = determineActionerRoleAndDefect(event.getCommentId(), event.getActioner());
        final CommentResolutionStatus status = event.getNewResolution().getStatus();
        // A resolution counts as newly created only when the event has no previous resolution. A
        // change from UNRESOLVED to RESOLVED therefore publishes only a resolved event.
        triggerCommentResolutionAnalyticsEvent(status, actionerRole, event.getOldResolution() == null);
    }

    /**
     * Publishes at most two analytics events, and each carries the same five role and defect
     * flags. For example, a new resolution with status RESOLVED publishes a needs-resolution event
     * and then a resolved event. With the flag false and status UNRESOLVED, only an unresolved
     * event is published.
     */
    private void triggerCommentResolutionAnalyticsEvent(final CommentResolutionStatus resolutionStatus,
                                                        final ActionerRoleAndDefect actionerRole,
                                                        final boolean isResolutionCreate)
    {
        // Send CommentNeedsResolution analytics only if the resolution is created
        if(isResolutionCreate)
        {
            eventPublisher.publish(new CommentNeedsResolutionAnalyticsEvent(
                actionerRole.isCommentAuthor(),
                actionerRole.isReviewAuthor(),
                actionerRole.isModerator(),
                actionerRole.isReviewer(),
                actionerRole.isDefect()
            ));
        }

        switch (resolutionStatus)
        {
            case UNRESOLVED:
                eventPublisher.publish(new CommentUnresolvedAnalyticsEvent(
                    actionerRole.isCommentAuthor(),
                    actionerRole.isReviewAuthor(),
                    actionerRole.isModerator(),
                    actionerRole.isReviewer(),
                    actionerRole.isDefect()
                ));
                break;
            case RESOLVED:
                eventPublisher.publish(new CommentResolvedAnalyticsEvent(
                    actionerRole.isCommentAuthor(),
                    actionerRole.isReviewAuthor(),
                    actionerRole.isModerator(),
                    actionerRole.isReviewer(),
                    actionerRole.isDefect()));
                break;
            default:
                // Any other status publishes no status event and logs a warning. The new Exception
                // puts the calling stack trace in the log. A needs-resolution event may already
                // have been sent above.
                logger.warn("Unknown comment resolution status. Ignoring it.", new Exception());
        }
    }

    /**
     * Runs the lookups in the transaction template so the comment, its review and the user are all
     * read in one transaction. When the comment is missing, every flag is false. When the actioner
     * is null, has no username or is unknown to the user manager, only the defect flag keeps its
     * real value.
     */
    private ActionerRoleAndDefect determineActionerRoleAndDefect(final PermId<CommentData> commentId, @Nullable final UserData actioner)
    {
        return transactionTemplate.execute(() -> {
            final Comment comment = commentManager.getByPermId(commentId);
            if (comment == null)
            {
                logger.debug("Can't find comment for {}", commentId);
                return new ActionerRoleAndDefect(false, false, false, false, false);
            }

            final boolean isDefect = comment.isDefectRaised();
            // A null actioner and an actioner whose username is null are treated the same way.
            final String actionerUserName = actioner != null ? actioner.getUserName() : null;

            if (actionerUserName == null)
            {
                logger.debug("Comment resolution actioner is empty");
                return new ActionerRoleAndDefect(false, false, false, false, isDefect);
            }

            final FecruUser actionerUser = userManager.getUser(actionerUserName);
            if (actionerUser == null)
            {
                logger.debug("Can't find comment resolution actioner for username {}", actionerUserName);
                return new ActionerRoleAndDefect(false, false, false, false, isDefect);
            }

            // Comment authorship is decided by equality between the looked-up user and the
            // comment's user.
            final boolean isCommentAuthor = actionerUser.equals(comment.getUser());
            final Review review = comment.getReview();
            // Each role is checked on its own, so one user can be review author, moderator and
            // reviewer at once, and all three flags can be true.
            final boolean isReviewAuthor = review.isAuthor(actionerUser);
            final boolean isReviewModerator = review.isModerator(actionerUser);
            final boolean isReviewer = review.isReviewer(actionerUser);

            return new ActionerRoleAndDefect(isCommentAuthor, isReviewAuthor, isReviewModerator, isReviewer, isDefect);
        });
    }

    /**
     * Immutable carrier of the four role flags and the defect flag, built by the lookup and copied
     * field by field into whichever analytics events are published.
     */
    private static class ActionerRoleAndDefect
    {
        private final boolean commentAuthor;
        private final boolean reviewAuthor;
        private final boolean moderator;
        private final boolean reviewer;
        private final boolean defect;

        private ActionerRoleAndDefect(final boolean commentAuthor, final boolean reviewAuthor, final boolean moderator, final boolean reviewer, final boolean defect)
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
    }
}
