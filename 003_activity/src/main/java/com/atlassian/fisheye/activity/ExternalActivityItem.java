package com.atlassian.fisheye.activity;

/**
 * An item of activity pulled from a linked application.
 */
public interface ExternalActivityItem
{
}
