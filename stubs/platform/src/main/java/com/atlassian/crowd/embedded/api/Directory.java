package com.atlassian.crowd.embedded.api;

import java.util.Set;

/**
 * Stand-in for Crowd's user directory configuration: the members that the parts call.
 */
public interface Directory
{
    Long getId();

    String getName();

    Set<OperationType> getAllowedOperations();
}
