package com.atlassian.crowd.embedded.impl;

import java.util.Locale;

/**
 * Stand-in for Crowd's identifier utilities: user and group names compare in lower case.
 */
public final class IdentifierUtils
{
    private IdentifierUtils()
    {
    }

    public static String toLowerCase(String identifier)
    {
        return identifier == null ? null : identifier.toLowerCase(Locale.ENGLISH);
    }
}
