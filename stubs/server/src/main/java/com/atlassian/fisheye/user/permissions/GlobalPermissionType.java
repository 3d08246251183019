package com.atlassian.fisheye.user.permissions;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts).
 */
public enum GlobalPermissionType
{
    FISHEYE_USER,
    CRUCIBLE_USER
}
