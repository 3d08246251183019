package com.atlassian.crucible.spi.services;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts).
 */
public class NotFoundException extends Exception
{
    public NotFoundException(String message)
    {
        super(message);
    }
}
