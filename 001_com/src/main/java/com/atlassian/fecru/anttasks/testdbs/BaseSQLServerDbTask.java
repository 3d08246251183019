/*
 * Supplies the SQL Server driver jar pattern, driver class, URL template and DBA property keys to
 * the shared base task. The create and drop subclasses supply the statements.
 */
package com.atlassian.fecru.anttasks.testdbs;

import java.io.File;

import org.apache.tools.ant.types.FileSet;

/**
 * Base class for Microsoft Sql Server database management tasks
 */
public abstract class BaseSQLServerDbTask extends BaseDbTask
{

    /**
     * This glob matches any mssql-jdbc version in the main dependency folder, not the test one.
     */
    public static final String MSSQL_DRIVER_LOCATION = "output-lib/maven-dependencies/mssql-jdbc-*.jar";

    protected BaseSQLServerDbTask() {}

    public BaseSQLServerDbTask(final String dbaName, final String password, final String port, final String host, final String name, final String name2, final String dbaPassword, final String username)
    {
        super(dbaName, password, port, host, name, name2, dbaPassword, username);
    }

    @Override
    protected FileSet getDriverLocations(final File baseDir) {
        FileSet driverLocations = super.getDriverLocations(baseDir);
        driverLocations.setIncludes(MSSQL_DRIVER_LOCATION);
        return driverLocations;
    }

    @Override
    public String getDriverClassName() {
        return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    }

    @Override
    public String getJdbcUrlTemplate() {
        // The template names no database, so statements run in the connecting login's default
        // database and fully bracketed names are used for the test databases.
        return "jdbc:sqlserver://${db.host}:${db.port}";
    }

    @Override
    protected String getDbaUsernamePropertyName() {
        return "db.sqlserver.dba.username";
    }

    @Override
    protected String getDbaPasswordPropertyName() {
        return  "db.sqlserver.dba.password";
    }
}
