package com.evbevex.fisheye.user;

import com.atlassian.crowd.embedded.impl.IdentifierUtils;
import com.google.common.base.Strings;

import java.util.function.Function;

/**
 * Functions and utilities related to common user data manipulation
 */
public final class UserUtils
{
    /**
     * Sanitizes the provided username, by removing trailing and leading whitespace, and lower casing it.
     */
    public static final Function<String, String> USERNAME_NORMALIZATION = userName ->
            IdentifierUtils.toLowerCase(Strings.nullToEmpty(userName).trim());

    /**
     * Sanitizes the provided username, by removing trailing and leading whitespace, and replacing nulls with empty
     * string
     */
    public static String sanitize(String username) {
        return Strings.nullToEmpty(username).trim();
    }
}
