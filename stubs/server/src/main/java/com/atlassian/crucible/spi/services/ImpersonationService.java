package com.atlassian.crucible.spi.services;

import java.util.function.Supplier;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): there are no permissions here, so a privileged action runs as it is.
 */
public class ImpersonationService
{
    public <T> T doPrivilegedAction(String username, Supplier<T> action)
    {
        return action.get();
    }
}
