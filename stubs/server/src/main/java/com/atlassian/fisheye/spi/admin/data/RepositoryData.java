package com.atlassian.fisheye.spi.admin.data;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): a repository's configuration.
 */
public class RepositoryData
{
    public enum Type
    {
        CVS,
        SUBVERSION,
        PERFORCE,
        HG,
        GIT
    }

    private final String name;
    private final String displayName;
    private final Type type;
    private final boolean enabled;
    private final boolean storeDiff;

    public RepositoryData(String name, String displayName, Type type, boolean enabled, boolean storeDiff)
    {
        this.name = name;
        this.displayName = displayName;
        this.type = type;
        this.enabled = enabled;
        this.storeDiff = storeDiff;
    }

    public String getName()
    {
        return name;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public Type getType()
    {
        return type;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public boolean isStoreDiff()
    {
        return storeDiff;
    }
}
