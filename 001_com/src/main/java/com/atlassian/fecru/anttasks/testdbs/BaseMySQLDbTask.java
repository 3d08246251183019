/*
 * Supplies the MySQL details that the shared database task base asks for: a driver jar pattern,
 * the driver class, a JDBC URL template and the names of the DBA credential properties. It keeps
 * no state of its own, and subclasses decide which statements run.
 */
package com.atlassian.fecru.anttasks.testdbs;

import java.io.File;

import org.apache.tools.ant.types.FileSet;

public abstract class BaseMySQLDbTask extends BaseDbTask
{
    /**
     * This glob looks in the test-only dependency folder, and the star lets any connector version
     * match.
     */
    public static final String MYSQL_DRIVER_LOCATION = "output-lib/maven-dependencies-test/mysql-connector-java-*.jar";

    protected BaseMySQLDbTask()
    {}

    protected BaseMySQLDbTask(final String dbaName, final String password, final String port, final String host, final String name,
                              final String name2, final String dbaPassword, final String username)
    {
        super(dbaName, password, port, host, name, name2, dbaPassword, username);
    }

    @Override
    protected FileSet getDriverLocations(final File baseDir)
    {
        FileSet driverLocations = super.getDriverLocations(baseDir);
        driverLocations.setIncludes(MYSQL_DRIVER_LOCATION);
        return driverLocations;
    }

    @Override
    public String getDriverClassName()
    {
        return "com.mysql.jdbc.Driver";
    }

    @Override
    public String getJdbcUrlTemplate()
    {
        // The URL names the built-in mysql schema rather than a test database, which may not exist
        // yet.
        return "jdbc:mysql://${db.host}:${db.port}/mysql";
    }

    @Override
    protected String getDbaPasswordPropertyName()
    {
        return "db.mysql.dba.password";
    }

    @Override
    protected String getDbaUsernamePropertyName()
    {
        return "db.mysql.dba.username";
    }
}
