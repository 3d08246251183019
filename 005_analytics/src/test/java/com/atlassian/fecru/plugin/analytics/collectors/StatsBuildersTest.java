/*
 * Checks the statistics events built by four analytics builders, each fed an in-memory service
 * that the test fills, against counts worked out by hand. Property maps are copied into a TreeMap
 * before printing, so the keys come out sorted and the expected string does not depend on the
 * event's own map order.
 */
package com.atlassian.fecru.plugin.analytics.collectors;

import com.atlassian.crucible.plugins.workflowconditions.AllReviewersCompletedCondition;
import com.atlassian.crucible.workflow.WorkflowCondition;
import com.atlassian.crucible.workflow.api.WorkflowConditionManager;
import com.atlassian.fecru.plugin.analytics.events.FecruStatsGlobalPermissionsEvent;
import com.atlassian.fecru.plugin.analytics.events.FecruStatsRepositoriesEvent;
import com.atlassian.fecru.plugin.analytics.events.FecruSystemDataEvent;
import com.atlassian.fecru.plugin.analytics.events.ReviewWorkflowConditionStatisticsEvent;
import com.atlassian.fisheye.spi.admin.data.RepositoryData;
import com.atlassian.fisheye.spi.admin.services.RepositoryAdminService;
import com.atlassian.fisheye.user.permissions.GlobalPermissionManager;
import com.atlassian.fisheye.user.permissions.GlobalPermissionType;
import com.evbevex.crucible.hibernate.DBControlFactory;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StatsBuildersTest
{
    /**
     * A workflow condition of the test's own, unlike AllReviewersCompletedCondition, which the
     * server bundles.
     */
    public static class CustomCondition implements WorkflowCondition
    {
    }

    @Test
    public void globalPermissionsAreCountedPerPermission()
    {
        GlobalPermissionManager permissions = new GlobalPermissionManager();
        permissions.grant(GlobalPermissionType.FISHEYE_USER, "alice");
        permissions.grant(GlobalPermissionType.FISHEYE_USER, "bob");
        permissions.grant(GlobalPermissionType.CRUCIBLE_USER, "alice");
        FecruStatsGlobalPermissionsEvent event = new GlobalPermissionStatsBuilder(permissions).buildStatisticsEvent();
        // alice and bob both hold FISHEYE_USER, giving feGroups=2; only alice holds CRUCIBLE_USER,
        // giving cruGroups=1.
        assertEquals("{cruGroups=1, feGroups=2}", new TreeMap<>(event.getProperties()).toString());
    }

    @Test
    public void repositoriesAreCountedByTypeEnabledStoreDiffAndRenamed()
    {
        RepositoryAdminService repositories = new RepositoryAdminService();
        repositories.addRepository(new RepositoryData("a", "A", RepositoryData.Type.GIT, true, true));
        repositories.addRepository(new RepositoryData("b", "B-renamed", RepositoryData.Type.GIT, false, false));
        repositories.addRepository(new RepositoryData("c", "c", RepositoryData.Type.HG, true, false));
        repositories.addRepository(new RepositoryData("d", "d", RepositoryData.Type.SUBVERSION, true, true));
        repositories.addRepository(new RepositoryData("e", "e", RepositoryData.Type.CVS, false, false));
        repositories.addRepository(new RepositoryData("f", "f", RepositoryData.Type.PERFORCE, true, false));
        Map<String, Number> counts = new RepositoryStatsBuilder(repositories).buildStatisticsEvent().getProperties();
        // Enabled is the fourth argument, true for a, c, d and f (4). Store diff is the fifth,
        // true for a and d (2). Git covers a and b (2), and each other type has one repository.
        // Only b counts as renamed, so key a with name A, which differs only in case, must not
        // count.
        assertEquals("{reposCvs=1, reposEnabled=4, reposGit=2, reposHg=1, reposP4=1, reposRenamed=1, reposSvn=1, reposTotal=6, reposWithStoreDiff=2}",
                new TreeMap<>(counts).toString());
    }

    @Test
    public void onlyConditionsNotBundledWithTheServerAreCounted()
    {
        WorkflowConditionManager conditions = new WorkflowConditionManager();
        conditions.addCondition(new AllReviewersCompletedCondition());
        conditions.addCondition(new CustomCondition());
        conditions.addCondition(new CustomCondition());
        ReviewWorkflowConditionStatisticsEvent event = new ReviewWorkflowConditionStatsBuilder(conditions).buildStatisticsEvent();
        // Each CustomCondition instance counts, so the two give 2, while the bundled
        // AllReviewersCompletedCondition is left out; the value is compared as a Long.
        assertEquals(2L, event.getProperties().get("nonBundledModules"));
    }

    @Test
    public void systemDataNamesTheDatabaseOfTheConnectionOrUnknown()
    {
        FecruSystemDataEvent event = (FecruSystemDataEvent) new SystemDataBuilder(new DBControlFactory("jdbc:mysql://localhost:3306/fecru")).buildStatisticsEvent();
        assertEquals("MYSQL", event.getDbType());
        assertEquals(System.getProperty("java.version"), event.getJavaVersion());
        assertEquals(System.getProperty("os.name"), event.getOsName());
        // The type comes from the JDBC URL: a MySQL URL gives MYSQL, while a Derby URL, which is
        // not recognised, gives UNKNOWN.
        assertEquals("UNKNOWN", ((FecruSystemDataEvent) new SystemDataBuilder(new DBControlFactory("jdbc:derby:fecru")).buildStatisticsEvent()).getDbType());
    }
}
