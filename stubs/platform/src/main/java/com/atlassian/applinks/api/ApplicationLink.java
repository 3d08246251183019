package com.atlassian.applinks.api;

/**
 * Stand-in for the application links library's link to another application (no member is called).
 */
public interface ApplicationLink
{
}
