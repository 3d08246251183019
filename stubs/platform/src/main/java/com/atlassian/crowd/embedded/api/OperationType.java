package com.atlassian.crowd.embedded.api;

/**
 * Stand-in for Crowd's operations that a directory may allow.
 */
public enum OperationType
{
    CREATE_USER,
    CREATE_GROUP,
    UPDATE_USER,
    UPDATE_GROUP,
    DELETE_USER,
    DELETE_GROUP
}
