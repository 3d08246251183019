/*
 * Counts the repositories that the repository admin service reports and returns the tallies as one
 * repositories statistics event. Each call to buildStatisticsEvent fetches the current set once,
 * scans it in a single pass and keeps all counters local, so nothing is kept between calls except
 * the injected service.
 */
package com.atlassian.fecru.plugin.analytics.collectors;

import com.atlassian.fecru.plugin.analytics.events.FecruStatsRepositoriesEvent;
import com.atlassian.fisheye.spi.admin.data.RepositoryData;
import com.atlassian.fisheye.spi.admin.services.RepositoryAdminService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class RepositoryStatsBuilder implements AnalyticsStatsBuilder
{
    public final static String REPOS_GIT = "reposGit";
    public final static String REPOS_CVS = "reposCvs";
    public final static String REPOS_SVN = "reposSvn";
    public final static String REPOS_P4 = "reposP4";
    public final static String REPOS_HG = "reposHg";
    public final static String REPOS_TOTAL = "reposTotal";
    public final static String REPOS_ENABLED = "reposEnabled";
    public final static String REPOS_WITH_STORE_DIFF = "reposWithStoreDiff";
    public final static String REPOS_RENAMED = "reposRenamed";

    private final RepositoryAdminService repositoryAdminService;

    @Inject
    public RepositoryStatsBuilder(@ComponentImport final RepositoryAdminService repositoryAdminService)
    {
        this.repositoryAdminService = repositoryAdminService;
    }

    @Override
    public FecruStatsRepositoriesEvent buildStatisticsEvent()
    {
        // An empty set gives an event in which every count is zero.
        final Set<RepositoryData> data = repositoryAdminService.getRepositories();
        int git = 0;
        int hg = 0;
        int svn = 0;
        int p4 = 0;
        int cvs = 0;
        int total = 0;
        int enabledRepos = 0;
        int reposWithStoreDiff = 0;
        int reposRenamed = 0;
        for (RepositoryData repo : data)
        {
            // Every repository raises total, but only the five types checked below raise a
            // per-type count. Any other type adds to total alone, so the type counts can sum to
            // less than total.
            total++;
            if (repo.getType().equals(RepositoryData.Type.CVS))
            {
                cvs++;
            }
            else if (repo.getType().equals(RepositoryData.Type.SUBVERSION))
            {
                svn++;
            }
            else if (repo.getType().equals(RepositoryData.Type.PERFORCE))
            {
                p4++;
            }
            else if (repo.getType().equals(RepositoryData.Type.HG))
            {
                hg++;
            }
            else if (repo.getType().equals(RepositoryData.Type.GIT))
            {
                git++;
            }
            // The enabled and store-diff tallies are separate from the type chain, so one
            // repository can add to several counters.
            if (repo.getEnabled())
            {
                enabledRepos++;
            }
            if (repo.isStoreDiff()) {
                reposWithStoreDiff++;
            }
            // A repository counts as renamed only when its name and display name differ beyond
            // letter case. For example, "core" shown as "Core" is not counted, but "core" shown as
            // "Core Libs" is.
            if(!repo.getName().equalsIgnoreCase(repo.getDisplayName())){
                reposRenamed++;
            }
        }
        return FecruStatsRepositoriesEvent.builder()
                .setReposGit(git)
                .setReposCvs(cvs)
                .setReposSvn(svn)
                .setReposP4(p4)
                .setReposHG(hg)
                .setReposTotal(total)
                .setReposEnabled(enabledRepos)
                .setReposWithStoreDiff(reposWithStoreDiff)
                .setReposRenamed(reposRenamed)
                .build();
    }
}
