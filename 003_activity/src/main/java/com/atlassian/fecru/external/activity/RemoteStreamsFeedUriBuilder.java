package com.atlassian.fecru.external.activity;

import com.atlassian.applinks.api.ApplicationLink;
import com.atlassian.fisheye.activity.ExternalActivityItemSearchParams;

import java.net.URI;

/**
 * Creates streams feed URIs for use by the ActivityStreamFeedManager
 */
public interface RemoteStreamsFeedUriBuilder
{
    URI buildUri(ApplicationLink applicationLink, ExternalActivityItemSearchParams params);
}
