package com.evbevex.fisheye.user;

import com.atlassian.fecru.user.FecruUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): holds users in memory by their normalised usernames.
 */
public class UserManager
{
    private final Map<String, FecruUser> users = new HashMap<>();

    public void addUser(FecruUser user)
    {
        users.put(user.getUsername(), user);
    }

    public FecruUser getUser(String username)
    {
        return users.get(UserUtils.USERNAME_NORMALIZATION.apply(username));
    }
}
