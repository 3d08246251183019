package com.atlassian.fisheye.activity;

/**
 * What to search for when pulling activity from a linked application.
 */
public interface ExternalActivityItemSearchParams
{
}
