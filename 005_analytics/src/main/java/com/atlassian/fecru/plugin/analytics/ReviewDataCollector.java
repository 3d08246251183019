/*
 * Derives analytics figures from one DetailedReviewData: reviewer, review item, revision, changed
 * line, comment, linked issue and suggested issue counts, plus the reviewers' total time and the
 * review's open duration. Each method reads the wrapped review on its own and changes no state, so
 * they can be called in any order. The time values come back in seconds. countDuration returns -1
 * when either the create date or the close date is missing.
 */
package com.atlassian.fecru.plugin.analytics;

import com.atlassian.crucible.spi.data.CommentStats;
import com.atlassian.crucible.spi.data.DetailedReviewData;
import com.atlassian.crucible.spi.data.FisheyeReviewItemData;
import com.atlassian.crucible.spi.data.ReviewItemData;
import com.atlassian.crucible.spi.data.ReviewItemRevisionData;
import com.atlassian.crucible.spi.data.ReviewerData;
import com.atlassian.crucible.spi.data.UserData;
import com.evbevex.crucible.model.Review;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;

/**
 * Collects metrics and statistics for analytics purpose from {@link DetailedReviewData}
 */
class ReviewDataCollector
{
    private final DetailedReviewData reviewDetails;

    ReviewDataCollector(final DetailedReviewData reviewDetails)
    {
        this.reviewDetails = reviewDetails;
    }

    /**
     * The filtered count is a long and is narrowed to int here.
     */
    int countReviewers(Predicate<ReviewerData> filter)
    {
        return (int) countFilteredElements(reviewDetails.getReviewers().reviewer, filter);
    }

    int countFrxes()
    {
        // Counts the entries in the review item list.
        return reviewDetails.getReviewItems().reviewItem.size();
    }

    /**
     * Sums the expanded revisions over all review items; items with 2 and 3 revisions give 5.
     */
    int countRevisions()
    {
        int revisionCount = 0;
        for (FisheyeReviewItemData reviewItemData : reviewDetails.getReviewItems().reviewItem)
        {
            revisionCount += reviewItemData.getExpandedRevisions().size();
        }
        return revisionCount;
    }

    /**
     * Adds up the changed lines of every expanded revision of every review item.
     */
    int countChangedLines()
    {
        int changedLineCount = 0;
        for (FisheyeReviewItemData reviewItemData : reviewDetails.getReviewItems().reviewItem)
        {
            for (ReviewItemRevisionData reviewItemRevisionData : reviewItemData.getExpandedRevisions())
            {
                changedLineCount += reviewItemRevisionData.getChangedLines();
            }
        }
        return changedLineCount;
    }

    long calculateTotalTimeSpentByReviewers()
    {
        long totalTimeSpent = 0L;
        for (ReviewerData reviewerData : reviewDetails.getReviewers().reviewer)
        {
            // Null reviewer entries are skipped, and a reviewer with no recorded time counts as
            // zero.
            if (null == reviewerData)
            {
                continue;
            }
            totalTimeSpent += Optional.ofNullable(reviewerData.getTimeSpent()).orElse(0L);
        }
        // The time spent is summed in milliseconds and converted to whole seconds, dropping the
        // remainder; 2500 ms gives 2.
        return Duration.ofMillis(totalTimeSpent).getSeconds();
    }

    /**
     * Counts completion entries, one for each review item on which a participant marked
     * completion, when that participant's username matches one of the review's reviewers. A
     * reviewer who completed three items adds 3, and participants who are not reviewers add
     * nothing.
     */
    int countCompletedFrxReviewer()
    {
        ImmutableSet<String> reviewersUserNames = ImmutableSet.copyOf(
                Collections2.transform(reviewDetails.getReviewers().reviewer, UserData::getUserName));
        int count = 0;
        for (FisheyeReviewItemData reviewItemData : reviewDetails.getReviewItems().reviewItem)
        {
            for (ReviewItemData.ParticipantStatus participantStatus : reviewItemData.getParticipants())
            {
                if (participantStatus.isCompleted() && reviewersUserNames.contains(participantStatus.getUser().getUserName()))
                {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The transform picks which number to take from each CommentStats entry, and the results are
     * summed over all entries.
     */
    int countComments(Function<CommentStats, Integer> transform)
    {
        int count = 0;
        for (CommentStats commentStats : reviewDetails.commentStats)
        {
            count += transform.apply(commentStats);
        }
        return count;
    }


    long countDuration()
    {
        Instant createDate = reviewDetails.getCreateDate() == null ? null : reviewDetails.getCreateDate().toInstant();
        Instant closeDate = reviewDetails.getCloseDate() == null ? null : reviewDetails.getCloseDate().toInstant();
        if (null != createDate && null != closeDate)
        {
            // Returns the seconds between creation and closing; created at 10:00:00 and closed at
            // 10:01:30 gives 90. The result is negative if the close date is before the create
            // date.
            return Duration.between(createDate, closeDate).get(ChronoUnit.SECONDS);
        }
        // -1 marks a duration that cannot be computed because a date is missing.
        return -1;
    }

    int countLinkedIssues()
    {
        Set<String> linkedIssues = reviewDetails.getLinkedIssues();
        return linkedIssues == null ? 0 : linkedIssues.size();
    }

    int countSuggestedIssues()
    {
        // Counts the issues that Review suggests from the review's name, description and already
        // linked issues.
        return Review.getSuggestedIssuesForLinking(reviewDetails.getName(), reviewDetails.getDescription(), reviewDetails.getLinkedIssues()).size();
    }

    private <T> long countFilteredElements(Iterable<T> iterable, final Predicate<? super T> filter)
    {
        // Wraps the iterable in a sequential stream (the false argument) so any Iterable can be
        // filtered and counted.
        return StreamSupport.stream(iterable.spliterator(), false).filter(filter).count();
    }
}
