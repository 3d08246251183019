package com.atlassian.fecru.external.activity;

import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.fisheye.activity.ExternalActivityItem;
import com.atlassian.fisheye.activity.ExternalActivityItemSearchParams;

/**
 * Retrieves a feed of activities from an application link
 */
public interface ActivityStreamFeedManager
{
    Iterable<ExternalActivityItem> getItems(ApplicationLink applicationLink, ExternalActivityItemSearchParams params) throws Exception;
}
