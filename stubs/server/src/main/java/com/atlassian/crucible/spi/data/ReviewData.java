/*
 * Getters return the constructor's values as stored.
 */
package com.atlassian.crucible.spi.data;

import java.util.Date;
import java.util.Set;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts).
 */
public class ReviewData
{
    /**
     * Only Closed here; Crucible's State also has Draft, Review and others.
     */
    public enum State
    {
        Closed
    }

    private final String name;
    private final String description;
    private final UserData moderator;
    private final Date createDate;
    private final Date closeDate;
    private final Set<String> linkedIssues;

    public ReviewData(String name, String description, UserData moderator, Date createDate, Date closeDate, Set<String> linkedIssues)
    {
        this.name = name;
        this.description = description;
        this.moderator = moderator;
        this.createDate = createDate;
        this.closeDate = closeDate;
        this.linkedIssues = linkedIssues;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public UserData getModerator()
    {
        return moderator;
    }

    public Date getCreateDate()
    {
        return createDate;
    }

    public Date getCloseDate()
    {
        return closeDate;
    }

    public Set<String> getLinkedIssues()
    {
        return linkedIssues;
    }
}
