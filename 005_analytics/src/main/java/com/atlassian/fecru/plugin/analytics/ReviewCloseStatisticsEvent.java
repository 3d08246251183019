/*
 * Carries the figures of one closed review as an immutable event. Callers take a Builder from
 * builder(), set values through chained setters and call build(). build() uses the private
 * constructor, which copies each builder field into the final field of the same name, and the
 * getters return those values unchanged. A value never set keeps Java's default of 0 or false, so
 * a missing duration reads 0, not -1.
 */
package com.atlassian.fecru.plugin.analytics;

import com.atlassian.analytics.api.annotations.EventName;

/**
 * An event with the statistics of a review when it is closed: time spent and duration in seconds,
 * a duration of -1 when the review has no create or close date.
 */
@EventName ("cru.review.close.statistics")
public class ReviewCloseStatisticsEvent
{
    // Mutable holder for the event's values; each setter overwrites one field and returns this
    // builder, so calls chain in any order. Nothing is checked, so any int or long, negative
    // included, passes through to the event.
    public static class Builder
    {
        /**
         * These mirror the event's fields one to one. A field added here but not copied in the
         * event's constructor is silently lost, while a final event field left unassigned fails to
         * compile.
         */
        private int reviewerCount;
        private int completedReviewerCount;
        private int frxCount;
        private int revisionCount;
        private int changedLineCount;
        private boolean moderatorPresent;
        private long reviewersTimeSpent;
        private int completedFrxReviewerCount;
        private int publishedCommentCount;
        private int publishedDefectCount;
        private int linkedIssuesCount;
        private int suggestedIssuesCount;
        /**
         * Stays 0 unless setDuration is called; the -1 for a review without both dates has to be
         * passed in.
         */
        private long duration;

        public Builder setReviewerCount(final int reviewerCount)
        {
            this.reviewerCount = reviewerCount;
            return this;
        }

        public Builder setCompletedReviewerCount(final int completedReviewerCount)
        {
            this.completedReviewerCount = completedReviewerCount;
            return this;
        }

        public Builder setFrxCount(final int frxCount)
        {
            this.frxCount = frxCount;
            return this;
        }

        public Builder setRevisionCount(final int revisionCount)
        {
            this.revisionCount = revisionCount;
            return this;
        }

        public Builder setChangedLineCount(final int changedLineCount)
        {
            this.changedLineCount = changedLineCount;
            return this;
        }

        public Builder setModeratorPresent(final boolean moderatorPresent)
        {
            this.moderatorPresent = moderatorPresent;
            return this;
        }

        public Builder setReviewersTimeSpent(final long reviewersTimeSpent)
        {
            this.reviewersTimeSpent = reviewersTimeSpent;
            return this;
        }

        public Builder setCompletedFrxReviewerCount(final int completedFrxReviewerCount)
        {
            this.completedFrxReviewerCount = completedFrxReviewerCount;
            return this;
        }

        public Builder setPublishedCommentCount(final int publishedCommentCount)
        {
            this.publishedCommentCount = publishedCommentCount;
            return this;
        }

        public Builder setPublishedDefectCount(final int publishedDefectCount)
        {
            this.publishedDefectCount = publishedDefectCount;
            return this;
        }

        public Builder setLinkedIssuesCount(final int linkedIssuesCount)
        {
            this.linkedIssuesCount = linkedIssuesCount;
            return this;
        }

        public Builder setSuggestedIssuesCount(final int suggestedIssuesCount)
        {
            this.suggestedIssuesCount = suggestedIssuesCount;
            return this;
        }

        public Builder setDuration(final long duration)
        {
            this.duration = duration;
            return this;
        }

        /**
         * Each call makes a new event from the builder's current values, so one builder can yield
         * several events, and later setter calls don't alter events already built.
         */
        public ReviewCloseStatisticsEvent build()
        {
            return new ReviewCloseStatisticsEvent(this);
        }
    }

    // Returns a builder with every value at its default; as the constructor is private, events are
    // made only through a Builder.
    public static Builder builder()
    {
        return new Builder();
    }

    private final int reviewerCount;
    private final int completedReviewerCount;
    private final int frxCount;
    private final int revisionCount;
    private final int changedLineCount;
    private final boolean moderatorPresent;
    private final long reviewersTimeSpent;
    private final int completedFrxReviewerCount;
    private final int publishedCommentCount;
    private final int publishedDefectCount;
    private final int linkedIssuesCount;
    private final int suggestedIssuesCount;
    private final long duration;

    // Primitive copies, so the event holds no reference to the builder and stays fixed after
    // construction.
    private ReviewCloseStatisticsEvent(final Builder builder)
    {
        this.reviewerCount = builder.reviewerCount;
        this.completedReviewerCount = builder.completedReviewerCount;
        this.frxCount = builder.frxCount;
        this.revisionCount = builder.revisionCount;
        this.changedLineCount = builder.changedLineCount;
        this.moderatorPresent = builder.moderatorPresent;
        this.reviewersTimeSpent = builder.reviewersTimeSpent;
        this.completedFrxReviewerCount = builder.completedFrxReviewerCount;
        this.publishedCommentCount = builder.publishedCommentCount;
        this.publishedDefectCount = builder.publishedDefectCount;
        this.linkedIssuesCount = builder.linkedIssuesCount;
        this.suggestedIssuesCount = builder.suggestedIssuesCount;
        this.duration = builder.duration;
    }

    // The get/is names matter to the example's AnalyticsEventPrinter, which derives each printed
    // key from the getter name, reviewerCount here; renaming a getter renames its key there.
    public int getReviewerCount()
    {
        return reviewerCount;
    }

    public int getCompletedReviewerCount()
    {
        return completedReviewerCount;
    }

    public int getFrxCount()
    {
        return frxCount;
    }

    public int getRevisionCount()
    {
        return revisionCount;
    }

    public int getChangedLineCount()
    {
        return changedLineCount;
    }

    // Read through the is prefix, which that printer strips to give moderatorPresent.
    public boolean isModeratorPresent()
    {
        return moderatorPresent;
    }

    // Time spent is a long, like duration, unlike the int counts; setter and getter types must
    // stay in step.
    public long getReviewersTimeSpent()
    {
        return reviewersTimeSpent;
    }

    public int getCompletedFrxReviewerCount()
    {
        return completedFrxReviewerCount;
    }

    public int getPublishedCommentCount()
    {
        return publishedCommentCount;
    }

    public int getPublishedDefectCount()
    {
        return publishedDefectCount;
    }

    public int getLinkedIssuesCount()
    {
        return linkedIssuesCount;
    }

    public int getSuggestedIssuesCount()
    {
        return suggestedIssuesCount;
    }

    public long getDuration()
    {
        return duration;
    }
}
