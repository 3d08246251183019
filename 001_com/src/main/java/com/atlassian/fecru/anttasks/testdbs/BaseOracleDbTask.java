/*
 * Adapts the shared database task base to Oracle by naming the ojdbc8 jar, the thin driver class,
 * a URL template with service and name slots, and the DBA property keys. Unlike the other vendors
 * it also keeps a flag. When a constructor or the setter turns the flag on, each SQLExec it builds
 * logs in with the SYSDBA role.
 */
package com.atlassian.fecru.anttasks.testdbs;

import java.io.File;

import org.apache.tools.ant.taskdefs.Property;
import org.apache.tools.ant.taskdefs.SQLExec;
import org.apache.tools.ant.types.FileSet;

public abstract class BaseOracleDbTask extends BaseDbTask
{
    public static final String ORACLE_DRIVER_LOCATION = "output-lib/maven-dependencies-test/ojdbc8*.jar";

    protected BaseOracleDbTask()
    {
    }

    protected BaseOracleDbTask(final String dbaName, final String password, final String port, final String host,
                               final String name, final String name2, final String dbaPassword, final String username,
                               final boolean sysDbaRoleNeeded, final String service)
    {
        super(dbaName, password, port, host, name, name2, dbaPassword, username);
        this.sysDbaRoleNeeded = sysDbaRoleNeeded;
        this.service = service;
    }

    /**
     * The field is declared after the constructor, but its initializer still runs before the
     * constructor body. So the value passed in is not overwritten, and the default stays false.
     */
    private boolean sysDbaRoleNeeded = false;

    /**
     * Indicates whether user can connect using 'as sysdba'
     */
    public void setSysDbaRoleNeeded(boolean sysDbaRoleNeeded)
    {
        this.sysDbaRoleNeeded = sysDbaRoleNeeded;
    }
    
    protected FileSet getDriverLocations(final File baseDir)
    {
        FileSet driverLocations = super.getDriverLocations(baseDir);
        driverLocations.setIncludes(ORACLE_DRIVER_LOCATION);
        return driverLocations;
    }

    @Override
    protected SQLExec newSqlExec(final String basedir, final String actingAsUsername, final String actingAsPassword)
    {
        // The plain connection is built first. Only when the flag is set does it add
        // internal_logon=SYSDBA, the Oracle driver's connection property for a privileged login.
        SQLExec sqlExec = super.newSqlExec(basedir, actingAsUsername, actingAsPassword);
        if (sysDbaRoleNeeded)
        {
            Property internalLoginProp = new Property();
            internalLoginProp.setName("internal_logon");
            internalLoginProp.setValue("SYSDBA");
            sqlExec.addConnectionProperty(internalLoginProp);
        }
        return sqlExec;
    }

    @Override
    protected String getDriverClassName()
    {
        return "oracle.jdbc.OracleDriver";
    }

    @Override
    protected String getJdbcUrlTemplate()
    {
        // Service and name follow the port with no separator in the template, so any separator has
        // to come from the property values themselves.
        return "jdbc:oracle:thin:@${db.host}:${db.port}${db.service}${db.name}";
    }

    @Override
    protected String getDbaPasswordPropertyName()
    {
        return "db.oracle.dba.password";
    }

    @Override
    protected String getDbaUsernamePropertyName()
    {
        return "db.oracle.dba.username";
    }
}
