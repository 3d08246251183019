package com.atlassian.crucible.spi;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): the permanent id of a review, comment or other entity.
 */
public class PermId<T>
{
    private final String id;

    public PermId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof PermId && id.equals(((PermId<?>) o).id);
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }

    @Override
    public String toString()
    {
        return id;
    }
}
