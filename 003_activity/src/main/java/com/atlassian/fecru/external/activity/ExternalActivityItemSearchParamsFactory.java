package com.atlassian.fecru.external.activity;

import com.atlassian.fisheye.activity.ExternalActivityItem;
import com.atlassian.fisheye.activity.ExternalActivityItemSearchParams;

/**
 * Creates ExternalActivityItemParams for the "next" or "previous" pages.
 *
 */
public interface ExternalActivityItemSearchParamsFactory
{
    /**
     * This method takes a previous ExternalActivityItem (the "newest" in the group), and gives you the params for a
     * search that would give you the next page
     *
     */
    ExternalActivityItemSearchParams laterActivityParams(ExternalActivityItem previous);

    /**
     * This method takes a previous ExternalActivityItem (the "oldest" in the group), and gives you the params for a
     * search that would give you the previous page
     *
     */
    ExternalActivityItemSearchParams earlierActivityParams(ExternalActivityItem previous);
}
