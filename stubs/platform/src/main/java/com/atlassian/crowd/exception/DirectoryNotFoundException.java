package com.atlassian.crowd.exception;

/**
 * Stand-in for Crowd's exception for a directory that does not exist.
 */
public class DirectoryNotFoundException extends Exception
{
    public DirectoryNotFoundException(String directory)
    {
        super("Directory not found: " + directory);
    }
}
