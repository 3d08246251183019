/*
 * Carries repository counts as one analytics event of named numbers. The Builder fills a map keyed
 * by RepositoryStatsBuilder constants, and build() hands that map to the base class, which copies
 * it into an unmodifiable map. Because of that copy, later setter calls on the same builder don't
 * change an event that has already been built.
 */
package com.atlassian.fecru.plugin.analytics.events;

import com.atlassian.analytics.api.annotations.EventName;
import com.atlassian.fecru.plugin.analytics.collectors.RepositoryStatsBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * The annotation gives the name under which analytics records this event.
 */
@EventName("fecru.stats.repositories")
public class FecruStatsRepositoriesEvent extends FecruStatsEventBase
{
    public static class Builder
    {
        /**
         * Calling a setter twice keeps only its last value, and a count that is never set is
         * absent from the map rather than 0.
         */
        private final Map<String, Number> properties = new HashMap<>();

        /**
         * Each setter boxes its int under its key and returns this builder, so calls can be
         * chained.
         */
        public Builder setReposGit(final int reposGit)
        {
            properties.put(RepositoryStatsBuilder.REPOS_GIT, reposGit);
            return this;
        }

        public Builder setReposCvs(final int reposCvs)
        {
            properties.put(RepositoryStatsBuilder.REPOS_CVS, reposCvs);
            return this;
        }

        public Builder setReposSvn(final int reposSvn)
        {
            properties.put(RepositoryStatsBuilder.REPOS_SVN, reposSvn);
            return this;
        }

        public Builder setReposP4(final int reposP4)
        {
            properties.put(RepositoryStatsBuilder.REPOS_P4, reposP4);
            return this;
        }

        public Builder setReposHG(final int reposHG)
        {
            properties.put(RepositoryStatsBuilder.REPOS_HG, reposHG);
            return this;
        }

        public Builder setReposTotal(final int reposTotal)
        {
            properties.put(RepositoryStatsBuilder.REPOS_TOTAL, reposTotal);
            return this;
        }

        public Builder setReposEnabled(final int reposEnabled)
        {
            properties.put(RepositoryStatsBuilder.REPOS_ENABLED, reposEnabled);
            return this;
        }

        public Builder setReposWithStoreDiff(final int reposWithStoreDiff)
        {
            properties.put(RepositoryStatsBuilder.REPOS_WITH_STORE_DIFF, reposWithStoreDiff);
            return this;
        }

        public Builder setReposRenamed(final int reposRenamed)
        {
            properties.put(RepositoryStatsBuilder.REPOS_RENAMED, reposRenamed);
            return this;
        }

        /**
         * May be called more than once; each event gets its own copy of the counts set so far.
         */
        public FecruStatsRepositoriesEvent build()
        {
            return new FecruStatsRepositoriesEvent(properties);
        }
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Private, so events of this kind are made only through builder().
     */
    private FecruStatsRepositoriesEvent(final Map<String, Number> properties)
    {
        super(properties);
    }
}
