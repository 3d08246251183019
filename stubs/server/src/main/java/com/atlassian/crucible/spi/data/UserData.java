package com.atlassian.crucible.spi.data;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts).
 */
public class UserData
{
    private final String userName;

    public UserData(String userName)
    {
        this.userName = userName;
    }

    public String getUserName()
    {
        return userName;
    }
}
