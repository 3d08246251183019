/*
 * Gives the shared database task base its PostgreSQL details: a driver jar pattern, the driver
 * class, a URL template and the DBA property keys. Subclasses choose the statements.
 */
package com.atlassian.fecru.anttasks.testdbs;

import java.io.File;

import org.apache.tools.ant.types.FileSet;

public abstract class BasePostgresqlDbTask extends BaseDbTask
{
    /**
     * Unlike the MySQL and Oracle patterns, this one looks in the main dependency folder and not
     * the test one.
     */
    public static final String POSTGRESQL_DRIVER_LOCATION = "output-lib/maven-dependencies/postgresql*.jar";

    protected BasePostgresqlDbTask()
    {}

    protected BasePostgresqlDbTask(final String dbaName, final String password, final String port, final String host, final String name,
                                   final String name2, final String dbaPassword, final String username)
    {
        super(dbaName, password, port, host, name, name2, dbaPassword, username);
    }

    @Override
    protected FileSet getDriverLocations(final File baseDir)
    {
        FileSet driverLocations = super.getDriverLocations(baseDir);
        driverLocations.setIncludes(POSTGRESQL_DRIVER_LOCATION);
        return driverLocations;
    }

    @Override
    public String getDriverClassName()
    {
        return "org.postgresql.Driver";
    }

    @Override
    public String getJdbcUrlTemplate()
    {
        // It connects to the postgres maintenance database instead of a test database, because
        // PostgreSQL refuses to drop the database a session is connected to.
        return "jdbc:postgresql://${db.host}:${db.port}/postgres";
    }

    @Override
    protected String getDbaPasswordPropertyName()
    {
        return "db.postgresql.dba.password";
    }

    @Override
    protected String getDbaUsernamePropertyName()
    {
        return "db.postgresql.dba.username";
    }
}
