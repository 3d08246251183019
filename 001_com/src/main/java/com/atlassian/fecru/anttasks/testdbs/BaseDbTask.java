/*
 * Base for Ant tasks that run administrative SQL against a test database server. Connection
 * settings come from Ant attribute setters or the constructor, and credentials left unset fall
 * back to project properties. A subclass supplies the driver class, a JDBC URL template and the
 * DBA property names, and implements execute(String) by handing SQL templates to executeSQL.
 * executeSQL builds an SQLExec through newSqlExec, expands each statement's ${...} placeholders
 * and runs them all in one call, with the OnErrorAction deciding whether a failure reaches the
 * caller.
 */
package com.atlassian.fecru.anttasks.testdbs;

import java.io.File;
import java.util.Locale;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildLogger;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.SQLExec;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;

public abstract class BaseDbTask extends Task
{
    /**
     * Comma-separated include patterns resolved against the project base directory by
     * getDriverLocations; every matching jar goes on the SQLExec driver classpath, whichever
     * subclass is running.
     */
    private static final String DBDRIVERS_LOCATION = "output-lib/maven-dependencies-test/mysql-connector-java-*.jar, " +
                                                     "output-lib/maven-dependencies-test/ojdbc8*.jar, " +
                                                     "output-lib/maven-dependencies/postgresql*.jar, " +
                                                     "output-lib/maven-dependencies/mssql-jdbc-*.jar";

    protected String dbaUsername;
    protected String dbaPassword;
    protected String name;
    /**
     * Fields ending in 2 describe a second database and its user, published by newSqlExec as the
     * db.*2 properties.
     */
    protected String name2;
    protected String host;
    protected String port;
    protected String username;
    protected String username2;
    protected String password;
    protected String password2;

    /**
     * Starts empty rather than null, and no setter in this class changes it.
     */
    protected String service = "";

    protected BaseDbTask()
    {
    }

    /**
     * Sets fields directly for callers that build the task in code rather than through Ant
     * attributes; username2 and password2 stay null unless their setters are called.
     */
    public BaseDbTask(final String dbaUsername, final String password, final String port, final String host, final String name, final String name2, final String dbaPassword, final String username)
    {

        this.dbaUsername = dbaUsername;
        this.password = password;
        this.port = port;
        this.host = host;
        this.name = name;
        this.name2 = name2;
        this.dbaPassword = dbaPassword;
        this.username = username;
    }

    public void setDbaUsername(final String dbaName)
    {
        this.dbaUsername = dbaName;
    }

    public void setDbaPassword(final String dbaPassword)
    {
        this.dbaPassword = dbaPassword;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public void setName2(final String name2)
    {
        this.name2 = name2;
    }

    public void setHost(final String host)
    {
        this.host = host;
    }

    public void setPort(final String port)
    {
        this.port = port;
    }

    public void setUsername(final String username)
    {
        this.username = username;
    }

    public void setPassword(final String password) { this.password = password; }

    public void setUsername2(final String username2) { this.username2 = username2; }

    public void setPassword2(final String password2) { this.password2 = password2; }

    public abstract void execute(String basedir) throws Exception;

    /**
     * Ant calls this entry point; passing a null basedir makes newSqlExec use the task's own
     * project, and any non-BuildException is wrapped so Ant reports it as a build failure.
     */
    public void execute() throws BuildException
    {
        try
        {
            execute(null);
        }
        catch (BuildException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new BuildException(e);
        }
    }

    /**
     * Each getter prefers the set field and otherwise reads a project property, e.g. with no
     * password attribute getPassword returns db.password; the DBA pair reads whatever property
     * names the subclass returns.
     */
    protected String getPassword()
    {
        return this.password == null ? getProject().getProperty("db.password") : this.password;
    }

    protected String getUsername()
    {
        return this.username == null ? getProject().getProperty("db.username") : this.username;
    }

    protected String getDbaPassword()
    {
        return this.dbaPassword == null ? getProject().getProperty(getDbaPasswordPropertyName()) : this.dbaPassword;
    }

    protected String getDbaUsername()
    {
        return this.dbaUsername == null ? getProject().getProperty(getDbaUsernamePropertyName()) : this.dbaUsername;
    }

    protected abstract String getDriverClassName();

    protected abstract String getJdbcUrlTemplate();

    protected abstract String getDbaPasswordPropertyName();

    protected abstract String getDbaUsernamePropertyName();

    protected SQLExec newSqlExec(final String basedir, final String actingAsUsername, final String actingAsPassword)
    {
        Project proj;
        // With a basedir, a fresh Project is seeded from this task's fields under the same db.*
        // names the SQL templates use, so placeholders resolve without an enclosing build; the
        // console logger is attached because the new project has no listeners of its own.
        if (basedir != null)
        {
            proj = new Project();
            proj.setBasedir(basedir);
            proj.setProperty("db.name", this.name);
            proj.setProperty("db.name2", this.name2);
            proj.setProperty("db.host", this.host);
            proj.setProperty("db.port", this.port);
            proj.setProperty("db.username", this.username);
            proj.setProperty("db.username2", this.username2);
            proj.setProperty("db.password", this.password);
            proj.setProperty("db.password2", this.password2);
            proj.setProperty(getDbaUsernamePropertyName(), this.dbaUsername);
            proj.setProperty(getDbaPasswordPropertyName(), this.dbaPassword);
            proj.setProperty("db.service", this.service);

            BuildLogger logger = new DefaultLogger();
            logger.setErrorPrintStream(System.err);
            logger.setOutputPrintStream(System.out);
            logger.setMessageOutputLevel(Project.MSG_VERBOSE);

            proj.addBuildListener(logger);
            proj.init();
        }
        else
        {
            proj = getProject();
        }
        SQLExec sqlExec = new SQLExec();

        sqlExec.setProject(proj);
        // The URL template's placeholders are resolved against whichever project was chosen, so
        // they pick up either the seeded fields or the build's properties.
        sqlExec.setUrl(proj.replaceProperties(getJdbcUrlTemplate()));
        sqlExec.setDriver(getDriverClassName());
        sqlExec.setUserid(actingAsUsername);
        sqlExec.setPassword(actingAsPassword);
        // With autocommit, statements that succeeded before a failure stay applied.
        sqlExec.setAutocommit(true);

        Path driverClasspath = new Path(proj);
        FileSet driverLocations = getDriverLocations(proj.getBaseDir());
        driverClasspath.addFileset(driverLocations);
        sqlExec.setClasspath(driverClasspath);

        return sqlExec;
    }

    protected FileSet getDriverLocations(File baseDir)
    {
        FileSet fileSet = new FileSet();
        fileSet.setDir(baseDir);
        fileSet.setIncludes(DBDRIVERS_LOCATION);
        return fileSet;
    }

    /**
     * Each template is expanded against the SQLExec's project and added as its own transaction,
     * and all of them run in one execute call. SQLExec gets the action lower-cased, "stop" or
     * "continue", to handle failed statements; any exception that escapes is logged as a warning
     * and rethrown only for STOP.
     */
    protected void executeSQL(final String basedir, final String username, final String password, final OnErrorAction onError, final String... sqlStatements) throws Exception
    {
        try
        {
            SQLExec sqlExec = newSqlExec(basedir, username, password);
            sqlExec.setOnerror((SQLExec.OnError) SQLExec.OnError.getInstance(SQLExec.OnError.class, onError.name().toLowerCase(Locale.US)));

            for (String sqlStatement : sqlStatements)
            {
                String sqlText = sqlExec.getProject().replaceProperties(sqlStatement);
                // log the template so that resolved passwords stay out of the build log
                log("About to execute: " + sqlStatement);
                sqlExec.createTransaction().addText(sqlText);
            }

            sqlExec.execute();
        }
        catch (Exception e)
        {
            log("Failed to execute SQL", e, Project.MSG_WARN);
            if (onError == OnErrorAction.STOP)
            {
                throw e;
            }
        }
    }

    /**
     * Constants must match SQLExec's onerror values by lower-cased name, because executeSQL looks
     * them up that way.
     */
    public enum OnErrorAction
    {
        STOP,
        CONTINUE
    }
}
