package com.atlassian.crucible.spi.services;

import com.atlassian.crucible.spi.PermId;
import com.atlassian.crucible.spi.data.CommentData;
import com.atlassian.crucible.spi.data.CommentResolutionData;
import com.atlassian.crucible.spi.data.DetailedReviewData;
import com.atlassian.crucible.spi.data.ReviewData;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): holds reviews and comment resolutions in memory.
 */
public class ReviewService
{
    /**
     * Reviews and resolutions live only in these in-memory maps, filled by addReview and
     * setCommentResolution, unlike the real server, which keeps them in its database.
     */
    private final Map<PermId<ReviewData>, DetailedReviewData> reviews = new HashMap<>();
    private final Map<PermId<CommentData>, CommentResolutionData> resolutions = new HashMap<>();

    public void addReview(PermId<ReviewData> permId, DetailedReviewData review)
    {
        reviews.put(permId, review);
    }

    public void setCommentResolution(PermId<CommentData> permId, CommentResolutionData resolution)
    {
        resolutions.put(permId, resolution);
    }

    public DetailedReviewData getReviewDetails(PermId<ReviewData> permId) throws NotFoundException
    {
        return found(reviews.get(permId), permId);
    }

    public CommentResolutionData getCommentResolution(PermId<CommentData> permId) throws NotFoundException
    {
        return found(resolutions.get(permId), permId);
    }

    private static <T> T found(T value, PermId<?> permId) throws NotFoundException
    {
        if (value == null)
        {
            throw new NotFoundException("Not found: " + permId);
        }
        return value;
    }
}
