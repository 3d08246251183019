package com.atlassian.crowd.embedded.api;

/**
 * Stand-in for Crowd's user (the product's maker's library, not fetched): the members that the parts call.
 */
public interface User
{
    String getName();

    String getDisplayName();

    String getEmailAddress();

    boolean isActive();
}
