package com.atlassian.fecru.external.activity;

import com.atlassian.fisheye.activity.ExternalActivityItem;

/**
 * Creates ExternalActivityItems from XML
 *
 */
public interface ExternalActivityItemFactory
{
    /**
     * Given xml with an atom feed, this method returns an Iterable of ExternalActivityItems
     *
     */
    Iterable<ExternalActivityItem> getItems(String xml);
}
