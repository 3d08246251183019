/*
 * Counts how many of a review's general and versioned comments have a resolved status and how many
 * an unresolved one. Comments from both lists are merged into one stream. Each comment's perm id
 * string is then looked up through the supplied provider function. Comments for which the provider
 * returns an empty Optional are dropped, and the remaining statuses are added into a mutable
 * CommentResolutionStats.
 */
package com.atlassian.fecru.plugin.analytics;

import com.atlassian.crucible.spi.data.CommentResolutionData;
import com.atlassian.crucible.spi.data.CommentResolutionStatus;
import com.atlassian.crucible.spi.data.DetailedReviewData;
import com.atlassian.crucible.spi.data.GeneralCommentData;
import com.atlassian.crucible.spi.data.GeneralComments;
import com.atlassian.crucible.spi.data.VersionedComments;
import com.atlassian.crucible.spi.data.VersionedLineCommentData;

import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.annotation.Nullable;

/**
 * Collects how many comments have been resolved and how many unresolved
 */
class CommentResolutionStatsCollector
{

    private final DetailedReviewData reviewDetails;
    private final Function<String, Optional<CommentResolutionData>> commentResolutionDataProvider;

    CommentResolutionStatsCollector(final DetailedReviewData reviewDetails, final Function<String, Optional<CommentResolutionData>> commentResolutionDataProvider)
    {
        this.reviewDetails = reviewDetails;
        this.commentResolutionDataProvider = commentResolutionDataProvider;
    }

    CommentResolutionStats resolutionStats()
    {
        // Uses the three-argument collect: a new stats object as the container,
        // addResolutionStatus as the accumulator and add as the combiner. For example, three
        // comments where one has no resolution data, one is RESOLVED and one is UNRESOLVED give
        // resolved 1 and unresolved 1.
        return Stream.concat(commentsStream(reviewDetails.getGeneralComments()), commentsStream(reviewDetails.getVersionedComments()))
            .map(commentData -> commentResolutionDataProvider.apply(commentData.getPermaIdAsString()))
            .filter(Optional::isPresent)
            .map(Optional::get)
            .map(CommentResolutionData::getStatus)
            .collect(CommentResolutionStats::new, CommentResolutionStats::addResolutionStatus, CommentResolutionStats::add);
    }

    /**
     * A null wrapper or a null comment list yields an empty stream, so a review without comments
     * of that kind adds nothing.
     */
    private Stream<GeneralCommentData> commentsStream(@Nullable final GeneralComments comments)
    {
        return comments != null && comments.comments != null ? comments.comments.stream() : Stream.empty();
    }

    private Stream<VersionedLineCommentData> commentsStream(@Nullable final VersionedComments comments)
    {
        return comments != null && comments.comments != null ? comments.comments.stream() : Stream.empty();
    }

    /**
     * Its goal is to tell how many comments were resolved and how many unresolved when the review was closed
     */
    static class CommentResolutionStats
    {

        private int unresolvedCount = 0;
        private int resolvedCount = 0;

        void addResolutionStatus(final CommentResolutionStatus resolutionStatus)
        {
            // Statuses other than these two are skipped without counting.
            switch (resolutionStatus)
            {
                case UNRESOLVED:
                    unresolvedCount++;
                    break;
                case RESOLVED:
                    resolvedCount++;
                    break;
            }
        }

        /**
         * Also true when comments exist but none had resolution data, because nothing was counted.
         */
        boolean isEmpty()
        {
            return unresolvedCount == 0 && resolvedCount == 0;
        }

        /**
         * Merges partial results during collect by summing both counters.
         */
        void add(final CommentResolutionStats stats)
        {
            unresolvedCount += stats.unresolvedCount;
            resolvedCount += stats.resolvedCount;
        }

        int getUnresolvedCount()
        {
            return unresolvedCount;
        }

        int getResolvedCount()
        {
            return resolvedCount;
        }
    }

}
