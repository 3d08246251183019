/*
 * Turns a review's move to the Closed state into analytics events, provided analytics collection
 * is allowed. The state-change handler publishes only a follow-up event carrying the review id. A
 * second handler receives that event, checks the setting again, loads the review details and
 * publishes a review statistics event. It also publishes a comment-resolution statistics event
 * when those statistics are not empty. The class registers with the event publisher after
 * construction and unregisters on destroy, and these handlers receive events only while it is
 * registered.
 */
package com.atlassian.fecru.plugin.analytics;

import com.atlassian.analytics.api.services.AnalyticsConfigService;
import com.atlassian.crucible.event.ReviewStateChangedEvent;
import com.atlassian.crucible.spi.PermId;
import com.atlassian.crucible.spi.data.CommentResolutionData;
import com.atlassian.crucible.spi.data.DetailedReviewData;
import com.atlassian.crucible.spi.data.ReviewData;
import com.atlassian.crucible.spi.data.ReviewerData;
import com.atlassian.crucible.spi.services.ImpersonationService;
import com.atlassian.crucible.spi.services.NotFoundException;
import com.atlassian.crucible.spi.services.ReviewService;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.fecru.plugin.analytics.events.ReviewCloseCommentResolutionStatisticsEvent;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.evbevex.crucible.hibernate.HibernateUtil;

import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Module that triggers the {@link ReviewCloseStatisticsEvent} telemetry event when review is closed
 */
@Named
public class ReviewClosedEventPublisher implements InitializingBean, DisposableBean
{
    private static final Logger logger = LoggerFactory.getLogger(ReviewClosedEventPublisher.class);

    /**
     * The same publisher both delivers events to this listener and carries the events it emits.
     */
    private final EventPublisher eventPublisher;
    private final AnalyticsConfigService analyticsConfig;
    private final ReviewService reviewService;
    private final ImpersonationService impersonationService;

    @Inject
    public ReviewClosedEventPublisher(
            @ComponentImport final EventPublisher eventPublisher,
            @ComponentImport final AnalyticsConfigService analyticsConfig,
            @ComponentImport final ReviewService reviewService,
            @ComponentImport final ImpersonationService impersonationService
            )
    {
        this.eventPublisher = eventPublisher;
        this.analyticsConfig = analyticsConfig;
        this.reviewService = reviewService;
        this.impersonationService = impersonationService;
    }

    /**
     * Any transition whose new state is not Closed is ignored, so reopening or other state changes
     * publish nothing; only the id travels, and details are loaded later.
     */
    @EventListener
    public void onReviewStateChangedEvent(ReviewStateChangedEvent reviewStateChangedEvent) {
        if (canCollectAnalytics() && ReviewData.State.Closed.equals(reviewStateChangedEvent.getNewState())) {
            eventPublisher.publish(new ReviewClosedAsyncEvent(reviewStateChangedEvent.getReviewId()));
        }
    }

    /**
     * The setting is checked again here, so turning analytics off between the two events stops
     * processing.
     */
    @EventListener
    public void onReviewClosedAsyncEvent(ReviewClosedAsyncEvent reviewClosedAsyncEvent)
    {
        if (!canCollectAnalytics())
        {
            return;
        }
        try
        {
            // A missing review yields an empty Optional, so neither statistics event is published.
            Optional<DetailedReviewData> detailedReviewData = getReviewDetails(reviewClosedAsyncEvent.getPermId());
            detailedReviewData.map(this::createReviewCloseStatsEvent).ifPresent(eventPublisher::publish);
            // The resolution event is skipped when the collector reports empty statistics, while
            // the review statistics event above is still sent.
            detailedReviewData
                    .map(this::createCommentResolutionStats)
                    .filter(stats -> !stats.isEmpty())
                    .map(this::createCommentResolutionStatsEvent)
                    .ifPresent(eventPublisher::publish);
        }
        catch (Exception e)
        {
            // Swallow all exceptions so that analytics failures don't propagate
            logger.error("Failed processing review closed event for review {}", reviewClosedAsyncEvent.getPermId(), e);
        }
        finally
        {
            // Runs after success or a logged failure, but not after the early return above, which
            // happens before the try block.
            HibernateUtil.closeSession();
        }
    }

    /**
     * Runs as a privileged action to make sure we can discover all existing review meta information
     */
    private Optional<DetailedReviewData> getReviewDetails(PermId<ReviewData> permId)
    {
        // A NotFoundException and a null result both become an empty Optional, so the caller never
        // has to handle a missing review.
        return impersonationService.doPrivilegedAction(null, () -> {
            try
            {
                return Optional.ofNullable(reviewService.getReviewDetails(permId));
            }
            catch (final NotFoundException e)
            {
                return Optional.empty();
            }
        });
    }

    /**
     * Runs as a privileged action to make sure we can discover all existing comments
     */
    private Optional<CommentResolutionData> getCommentResolutionData(String commentPermId)
    {
        // The comment id string is wrapped in a new PermId, and a missing comment maps to an empty
        // Optional in the same way as a missing review.
        return impersonationService.doPrivilegedAction(null, () -> {
            try
            {
                return Optional.ofNullable(reviewService.getCommentResolution(new PermId(commentPermId)));
            }
            catch (final NotFoundException e)
            {
                return Optional.empty();
            }
        });
    }

    /**
     * Reviewer count uses a predicate that accepts every reviewer, while the completed count keeps
     * only reviewers marked completed; a moderator counts as present whenever the details hold a
     * non-null moderator.
     */
    private ReviewCloseStatisticsEvent createReviewCloseStatsEvent(DetailedReviewData reviewDetails)
    {
        ReviewDataCollector collector = new ReviewDataCollector(reviewDetails);
        return ReviewCloseStatisticsEvent.builder()
            .setReviewerCount(collector.countReviewers(reviewer -> true))
            .setCompletedReviewerCount(collector.countReviewers(ReviewerData::isCompleted))
            .setFrxCount(collector.countFrxes())
            .setRevisionCount(collector.countRevisions())
            .setChangedLineCount(collector.countChangedLines())
            .setModeratorPresent(null != reviewDetails.getModerator())
            .setReviewersTimeSpent(collector.calculateTotalTimeSpentByReviewers())
            .setCompletedFrxReviewerCount(collector.countCompletedFrxReviewer())
            .setPublishedCommentCount(collector.countComments(commentStats -> commentStats.published))
            .setPublishedDefectCount(collector.countComments(commentStats -> commentStats.defects))
            .setLinkedIssuesCount(collector.countLinkedIssues())
            .setSuggestedIssuesCount(collector.countSuggestedIssues())
            .setDuration(collector.countDuration())
            .build();
    }

    /**
     * Only the unresolved and resolved counts are carried into the published event.
     */
    private ReviewCloseCommentResolutionStatisticsEvent createCommentResolutionStatsEvent(
            final CommentResolutionStatsCollector.CommentResolutionStats stats)
    {
        return new ReviewCloseCommentResolutionStatisticsEvent(stats.getUnresolvedCount(), stats.getResolvedCount());
    }


    /**
     * The collector is given getCommentResolutionData as its lookup, so each comment's resolution
     * is fetched through the privileged path above.
     */
    private CommentResolutionStatsCollector.CommentResolutionStats createCommentResolutionStats(DetailedReviewData reviewDetails)
    {
        final CommentResolutionStatsCollector collector = new CommentResolutionStatsCollector(reviewDetails, this::getCommentResolutionData);
        return collector.resolutionStats();
    }

    /**
     * Both handlers consult this single check before doing any work.
     */
    private boolean canCollectAnalytics()
    {
        return analyticsConfig.canCollectAnalytics();
    }

    /**
     * Without this registration neither handler would receive events.
     */
    @PostConstruct
    @Override
    public void afterPropertiesSet() throws Exception
    {
        eventPublisher.register(this);
    }

    /**
     * Unregistering stops the handlers from being called once the bean is destroyed.
     */
    @PreDestroy
    @Override
    public void destroy() throws Exception
    {
        eventPublisher.unregister(this);
    }
}
