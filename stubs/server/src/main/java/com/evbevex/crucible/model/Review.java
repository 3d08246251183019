package com.evbevex.crucible.model;

import com.atlassian.fecru.user.FecruUser;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): a review's participants, and the issues it could be linked to.
 */
public class Review
{
    private static final Pattern ISSUE_KEY = Pattern.compile("\\b[A-Z][A-Z0-9_]+-[0-9]+\\b");

    private final FecruUser author;
    private final FecruUser moderator;
    private final Collection<FecruUser> reviewers;

    public Review(FecruUser author, FecruUser moderator, Collection<FecruUser> reviewers)
    {
        this.author = author;
        this.moderator = moderator;
        this.reviewers = reviewers;
    }

    public boolean isAuthor(FecruUser user)
    {
        return Objects.equals(author, user);
    }

    public boolean isModerator(FecruUser user)
    {
        return Objects.equals(moderator, user);
    }

    public boolean isReviewer(FecruUser user)
    {
        return reviewers.contains(user);
    }

    /**
     * @return the issue keys (such as CR-12) named in the review's name or description that are not linked yet
     */
    public static Set<String> getSuggestedIssuesForLinking(String name, String description, Set<String> linkedIssues)
    {
        Set<String> suggested = new LinkedHashSet<>();
        for (String text : new String[]{name, description})
        {
            Matcher matcher = ISSUE_KEY.matcher(text == null ? "" : text);
            while (matcher.find())
            {
                suggested.add(matcher.group());
            }
        }
        if (linkedIssues != null)
        {
            suggested.removeAll(linkedIssues);
        }
        return suggested;
    }
}
