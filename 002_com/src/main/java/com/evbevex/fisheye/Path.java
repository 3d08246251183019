package com.evbevex.fisheye;

/**
 * A path in a repository.
 */
public class Path
{
    private final String path;

    public Path(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }
}
