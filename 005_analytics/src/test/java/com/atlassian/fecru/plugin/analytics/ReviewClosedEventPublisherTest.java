/*
 * Checks what ReviewClosedEventPublisher publishes when a review moves to Closed. It first sends a
 * statistics event built from the review's detailed data. It then sends a comment resolution
 * statistics event, but only when comments have resolutions. A ReviewService holds the single
 * review, REVIEW, and a supplier tells the publisher whether analytics may be collected. Each test
 * fills the service, starts the publisher and then publishes the state change.
 */
package com.atlassian.fecru.plugin.analytics;

import com.atlassian.crucible.event.ReviewStateChangedEvent;
import com.atlassian.crucible.spi.PermId;
import com.atlassian.crucible.spi.data.CommentData;
import com.atlassian.crucible.spi.data.CommentResolutionData;
import com.atlassian.crucible.spi.data.CommentResolutionStatus;
import com.atlassian.crucible.spi.data.CommentStats;
import com.atlassian.crucible.spi.data.DetailedReviewData;
import com.atlassian.crucible.spi.data.FisheyeReviewItemData;
import com.atlassian.crucible.spi.data.GeneralCommentData;
import com.atlassian.crucible.spi.data.GeneralComments;
import com.atlassian.crucible.spi.data.ReviewData;
import com.atlassian.crucible.spi.data.ReviewItemData.ParticipantStatus;
import com.atlassian.crucible.spi.data.ReviewItemRevisionData;
import com.atlassian.crucible.spi.data.ReviewerData;
import com.atlassian.crucible.spi.data.UserData;
import com.atlassian.crucible.spi.data.VersionedComments;
import com.atlassian.crucible.spi.data.VersionedLineCommentData;
import com.atlassian.crucible.spi.services.ImpersonationService;
import com.atlassian.crucible.spi.services.ReviewService;
import com.atlassian.fecru.plugin.analytics.events.ReviewCloseCommentResolutionStatisticsEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ReviewClosedEventPublisherTest
{
    private static final PermId<ReviewData> REVIEW = new PermId<>("CR-1");
    private static final PermId<CommentData> G1 = new PermId<>("CMT:1");
    private static final PermId<CommentData> V1 = new PermId<>("CMT:2");
    private static final PermId<CommentData> V2 = new PermId<>("CMT:3");
    private static final Date CREATED = new Date(1767225600000L);

    private final AnalyticsEvents events = new AnalyticsEvents();
    private final ReviewService reviewService = new ReviewService();

    private void startPlugin(boolean canCollectAnalytics) throws Exception
    {
        // The lambda answers whether analytics may be collected; when it is false, no event is
        // expected.
        new ReviewClosedEventPublisher(events.eventPublisher, () -> canCollectAnalytics, reviewService, new ImpersonationService())
                .afterPropertiesSet();
    }

    /**
     * The review has two reviewers: r1, completed after 60000 ms, and r2, not completed with no
     * time. It has one review item with revisions 3 and 4 and three participants (r1, r2 and
     * author), all marked true. It also has comment stats (1, 0) and (2, 1), a general comment G1,
     * line comments V1 and V2, and the issue set holding FE-1.
     */
    private void addReview(Date closeDate)
    {
        reviewService.addReview(REVIEW, new DetailedReviewData(
                new ReviewData("Fix CR-7", "See FE-1 and CR-7", null, CREATED, closeDate, Collections.singleton("FE-1")),
                Arrays.asList(new ReviewerData("r1", true, 60000L), new ReviewerData("r2", false, null)),
                Collections.singletonList(new FisheyeReviewItemData(
                        Arrays.asList(new ParticipantStatus(new UserData("r1"), true), new ParticipantStatus(new UserData("r2"), true),
                                new ParticipantStatus(new UserData("author"), true)),
                        Arrays.asList(new ReviewItemRevisionData(3), new ReviewItemRevisionData(4)))),
                Arrays.asList(new CommentStats(1, 0), new CommentStats(2, 1)),
                new GeneralComments(Collections.singletonList(new GeneralCommentData(G1))),
                new VersionedComments(Arrays.asList(new VersionedLineCommentData(V1), new VersionedLineCommentData(V2)))));
    }

    /**
     * Only the review id and the new state are published, so the publisher must fetch the review
     * from the service.
     */
    private void close()
    {
        events.eventPublisher.publish(new ReviewStateChangedEvent(REVIEW, ReviewData.State.Closed));
    }

    @Test
    public void closingAReviewPublishesItsStatisticsAndItsCommentResolutions() throws Exception
    {
        // The review closes 3600000 ms after it was created, which the duration reports as 3600
        // seconds.
        addReview(new Date(CREATED.getTime() + 3600000L));
        reviewService.setCommentResolution(G1, new CommentResolutionData(CommentResolutionStatus.RESOLVED));
        reviewService.setCommentResolution(V1, new CommentResolutionData(CommentResolutionStatus.UNRESOLVED));
        reviewService.setCommentResolution(V2, new CommentResolutionData(CommentResolutionStatus.UNRESOLVED));
        startPlugin(true);
        close();

        assertEquals(2, events.published.size());
        ReviewCloseStatisticsEvent stats = (ReviewCloseStatisticsEvent) events.published.get(0);
        // The review item has three participants marked true, but the completed-item-reviewer
        // count is 2, since only r1 and r2 are reviewers. The 3 comments and 1 defect match 1+2
        // and 0+1 in the comment stats.
        assertEquals(Arrays.asList(2, 1, 1, 2, 7, 2, 3, 1, 1, 1),
                Arrays.asList(stats.getReviewerCount(), stats.getCompletedReviewerCount(), stats.getFrxCount(), stats.getRevisionCount(),
                        stats.getChangedLineCount(), stats.getCompletedFrxReviewerCount(), stats.getPublishedCommentCount(),
                        stats.getPublishedDefectCount(), stats.getLinkedIssuesCount(), stats.getSuggestedIssuesCount()));
        assertFalse(stats.isModeratorPresent());
        // 60000 ms of reviewer time is reported as 60 seconds.
        assertEquals(60, stats.getReviewersTimeSpent());
        assertEquals(3600, stats.getDuration());

        ReviewCloseCommentResolutionStatisticsEvent resolutions = (ReviewCloseCommentResolutionStatisticsEvent) events.published.get(1);
        // V1 and V2 are unresolved and G1 is resolved, so all three count as needing resolution.
        assertEquals(2, resolutions.getUnresolvedCount());
        assertEquals(1, resolutions.getResolvedCount());
        assertEquals(3, resolutions.getNeedsResolutionCount());
    }

    @Test
    public void withoutCommentsNeedingResolutionOrACloseDateThereAreNoResolutionsAndNoDuration() throws Exception
    {
        // With no close date the duration is -1, and with no resolution on any comment only the
        // statistics event is published.
        addReview(null);
        startPlugin(true);
        close();
        assertEquals(-1, events.only(ReviewCloseStatisticsEvent.class).getDuration());
    }

    @Test
    public void nothingIsPublishedWhenAnalyticsMayNotBeCollectedOrTheReviewIsNotFound() throws Exception
    {
        addReview(new Date());
        startPlugin(false);
        close();
        // Even the async event, published directly, yields nothing while analytics may not be
        // collected.
        events.eventPublisher.publish(new ReviewClosedAsyncEvent(REVIEW));
        assertEquals(0, events.published.size());

        AnalyticsEvents others = new AnalyticsEvents();
        // This service holds no review, so closing REVIEW finds nothing to report.
        new ReviewClosedEventPublisher(others.eventPublisher, () -> true, new ReviewService(), new ImpersonationService()).afterPropertiesSet();
        others.eventPublisher.publish(new ReviewStateChangedEvent(REVIEW, ReviewData.State.Closed));
        assertEquals(0, others.published.size());
    }
}
