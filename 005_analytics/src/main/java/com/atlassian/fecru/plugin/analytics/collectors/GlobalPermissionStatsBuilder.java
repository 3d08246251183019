/*
 * Builds the global permission statistics event from two counts taken from the global permission
 * manager: the users holding the Fisheye user permission and the users holding the Crucible user
 * permission. Each call to buildStatisticsEvent queries the manager afresh.
 */
package com.atlassian.fecru.plugin.analytics.collectors;

import com.atlassian.fecru.plugin.analytics.events.FecruStatsGlobalPermissionsEvent;
import com.atlassian.fisheye.user.permissions.GlobalPermissionManager;
import com.atlassian.fisheye.user.permissions.GlobalPermissionType;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class GlobalPermissionStatsBuilder implements AnalyticsStatsBuilder {

    private final GlobalPermissionManager globalPermissionManager;

    @Inject
    public GlobalPermissionStatsBuilder(@ComponentImport final GlobalPermissionManager globalPermissionManager) {
        this.globalPermissionManager = globalPermissionManager;
    }

    @Override
    public FecruStatsGlobalPermissionsEvent buildStatisticsEvent() {
        // Both values are user counts from countUsersWithPermission, passed unchanged into the
        // event builder's feGroups and cruGroups fields.
        int feGroups = count(GlobalPermissionType.FISHEYE_USER);
        int cruGroups = count(GlobalPermissionType.CRUCIBLE_USER);
        return FecruStatsGlobalPermissionsEvent.builder()
                .setFeGroups(feGroups)
                .setCruGroups(cruGroups)
                .build();
    }

    private int count(final GlobalPermissionType permissionType) {
        return globalPermissionManager.countUsersWithPermission(permissionType);
    }
}
