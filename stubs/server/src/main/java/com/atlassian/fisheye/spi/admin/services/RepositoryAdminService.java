package com.atlassian.fisheye.spi.admin.services;

import com.atlassian.fisheye.spi.admin.data.RepositoryData;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): holds the repositories' configurations in memory.
 */
public class RepositoryAdminService
{
    private final Set<RepositoryData> repositories = new LinkedHashSet<>();

    public void addRepository(RepositoryData repository)
    {
        repositories.add(repository);
    }

    public Set<RepositoryData> getRepositories()
    {
        return new LinkedHashSet<>(repositories);
    }
}
