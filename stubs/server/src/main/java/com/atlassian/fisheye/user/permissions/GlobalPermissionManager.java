package com.atlassian.fisheye.user.permissions;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): holds the users granted each global permission in memory.
 */
public class GlobalPermissionManager
{
    private final Map<GlobalPermissionType, Set<String>> granted = new EnumMap<>(GlobalPermissionType.class);

    public void grant(GlobalPermissionType permissionType, String username)
    {
        granted.computeIfAbsent(permissionType, type -> new HashSet<>()).add(username);
    }

    public int countUsersWithPermission(GlobalPermissionType permissionType)
    {
        return granted.getOrDefault(permissionType, new HashSet<>()).size();
    }
}
