/*
 * Builds the system data event from the JVM's operating system name, architecture and version, the
 * Java version and the name of the current database type. Each value is read when
 * buildStatisticsEvent is called.
 */
package com.atlassian.fecru.plugin.analytics.collectors;

import com.atlassian.fecru.plugin.analytics.events.FecruSystemDataEvent;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.evbevex.crucible.hibernate.DBControlFactory;
import com.evbevex.crucible.hibernate.DatabaseConfig;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SystemDataBuilder implements AnalyticsStatsBuilder {

    private final DBControlFactory dbControlFactory;

    @Inject
    public SystemDataBuilder(@ComponentImport DBControlFactory dbControlFactory) {
        this.dbControlFactory = dbControlFactory;
    }

    @Override
    public Object buildStatisticsEvent() {
        String dbType;
        try {
            // Any exception along the lookup chain, from getting the current control to resolving
            // the type, is caught below, so the event is still built.
            dbType = new DatabaseConfig(dbControlFactory.getCurrentControl().getInfo().getConnectionInfo()).getType().name();
        } catch (Exception ex) {
            // A failed lookup is reported as the literal UNKNOWN rather than aborting the
            // statistics build.
            dbType = "UNKNOWN";
        }
        // System.getProperty returns null for an unset property, and such a null is passed into
        // the event unchanged.
        return new FecruSystemDataEvent(
                System.getProperty("os.name"),
                System.getProperty("os.arch"),
                System.getProperty("os.version"),
                System.getProperty("java.version"),
                dbType
        );
    }


}
