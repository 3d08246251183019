package com.atlassian.crowd.manager.directory;

import com.atlassian.crowd.embedded.api.Directory;
import com.atlassian.crowd.embedded.api.OperationType;
import com.atlassian.crowd.embedded.impl.ImmutableDirectory;
import com.atlassian.crowd.exception.DirectoryNotFoundException;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Crowd's directory manager: an in-memory store of directory configurations that,
 * like a new FishEye instance, starts with the "Internal Directory" allowing every operation.
 */
public class DirectoryManager
{
    private final Map<Long, Directory> directories = new LinkedHashMap<>();

    public DirectoryManager()
    {
        // Seeds one fixed directory with id 1 and keeps all changes in memory, unlike Crowd's
        // manager, which works on stored directory configuration.
        directories.put(1L, new ImmutableDirectory(1L, "Internal Directory", EnumSet.allOf(OperationType.class)));
    }

    public Directory findDirectoryByName(String name) throws DirectoryNotFoundException
    {
        for (Directory directory : directories.values())
        {
            if (directory.getName().equals(name))
            {
                return directory;
            }
        }
        throw new DirectoryNotFoundException(name);
    }

    public Directory updateDirectory(Directory directory) throws DirectoryNotFoundException
    {
        if (!directories.containsKey(directory.getId()))
        {
            throw new DirectoryNotFoundException(directory.getName());
        }
        directories.put(directory.getId(), directory);
        return directory;
    }
}
