/*
 * Holds five platform strings given once to the constructor and returned unchanged by the getters;
 * nothing is checked, so any may be null or empty.
 */
package com.atlassian.fecru.plugin.analytics.events;

import com.atlassian.analytics.api.annotations.EventName;

/**
 * An event with the operating system, Java version and kind of database that the instance runs on
 */
@EventName("fecru.system.data")
public class FecruSystemDataEvent
{
    private final String osName;
    private final String osArch;
    private final String osVersion;
    private final String javaVersion;
    private final String dbType;

    /**
     * Order is osName, osArch, osVersion, javaVersion, dbType; all are String, so swapped
     * arguments still compile and would silently mislabel values.
     */
    public FecruSystemDataEvent(final String osName, final String osArch, final String osVersion,
                                final String javaVersion, final String dbType)
    {
        this.osName = osName;
        this.osArch = osArch;
        this.osVersion = osVersion;
        this.javaVersion = javaVersion;
        this.dbType = dbType;
    }

    public String getOsName()
    {
        return osName;
    }

    public String getOsArch()
    {
        return osArch;
    }

    public String getOsVersion()
    {
        return osVersion;
    }

    public String getJavaVersion()
    {
        return javaVersion;
    }

    public String getDbType()
    {
        return dbType;
    }
}
