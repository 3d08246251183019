/*
 * Checks the database Ant tasks and reads every host, port, name and credential from the example
 * build's properties. The PostgreSQL and MySQL tests run against live servers. Each of those
 * clears leftovers over a DBA connection, creates through a build target, and counts the results
 * in the server's catalogue tables. The Oracle and SQL Server tests assert only on the connect and
 * execute lines captured from System.out. Each test gets a freshly loaded build, so a user
 * property set in one test never reaches another.
 */
package com.atlassian.fecru.anttasks.testdbs;

import com.evbevex.fisheye.anttasks.ExampleBuild;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.tools.ant.Project;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each database is created by one route (the build's db.* properties, or the constructor and execute(basedir))
 * and dropped by the other.
 */
public class DbTasksTest
{
    /**
     * Absolute path of the example folder, handed to every task that is constructed directly and
     * run with execute(basedir).
     */
    private static final String BASEDIR = ExampleBuild.BASEDIR.getPath();

    /**
     * A new folder for each test, which ExampleBuild.load gives to the build as its work property.
     */
    @Rule
    public TemporaryFolder work = new TemporaryFolder();

    private Project build;

    @Before
    public void loadBuild()
    {
        // Reloading before each test discards user properties set by earlier tests, such as
        // db.oracle.sysdba in the Oracle test.
        build = ExampleBuild.load(work.getRoot());
    }

    /**
     * Returns null for a property the build does not define, which would then appear as the text
     * "null" inside a JDBC URL or SQL statement.
     */
    private String p(String name)
    {
        return build.getProperty(name);
    }

    /**
     * Connects as the DBA to the maintenance database postgres, so the test databases can be
     * counted and dropped without holding a connection to any of them.
     */
    private Connection postgresql() throws SQLException
    {
        return DriverManager.getConnection("jdbc:postgresql://" + p("db.host") + ":" + p("db.postgresql.port") + "/postgres",
                p("db.postgresql.dba.username"), p("db.postgresql.dba.password"));
    }

    /**
     * Connects as the DBA to the mysql system schema, which also allows the mysql.db grant table
     * to be read.
     */
    private Connection mysql() throws SQLException
    {
        return DriverManager.getConnection("jdbc:mysql://" + p("db.host") + ":" + p("db.mysql.port") + "/mysql",
                p("db.mysql.dba.username"), p("db.mysql.dba.password"));
    }

    /**
     * Takes ownership of the connection and closes it with the statement, so callers pass a fresh
     * one, as in count(postgresql(), ...). The args bind in order to placeholders 1..n. The result
     * of next() is not checked because a count(*) query always returns exactly one row.
     */
    private static int count(Connection connection, String sql, String... args) throws SQLException
    {
        try (Connection c = connection; PreparedStatement statement = c.prepareStatement(sql))
        {
            for (int i = 0; i < args.length; i++)
            {
                statement.setString(i + 1, args[i]);
            }
            try (ResultSet rs = statement.executeQuery())
            {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    /**
     * Gives 0, 1 or 2, depending on which of db.name and db.name2 exist.
     */
    private int postgresqlDatabases() throws SQLException
    {
        return count(postgresql(), "select count(*) from pg_database where datname in (?, ?)", p("db.name"), p("db.name2"));
    }

    private int postgresqlUsers() throws SQLException
    {
        return count(postgresql(), "select count(*) from pg_roles where rolname = ?", p("db.username"));
    }

    /**
     * The databases are dropped before the role because PostgreSQL refuses to drop a role that
     * still owns databases. With "if exists" the cleanup also works on a clean server. Names are
     * concatenated unquoted, so they must be plain identifiers.
     */
    private void cleanPostgresql() throws SQLException
    {
        try (Connection c = postgresql(); Statement s = c.createStatement())
        {
            s.execute("drop database if exists " + p("db.name"));
            s.execute("drop database if exists " + p("db.name2"));
            s.execute("drop role if exists " + p("db.username"));
        }
    }

    /**
     * Arguments are positional and mix DBA and user credentials, with db.password second and the
     * DBA password seventh. Swapping two strings still compiles but connects with the wrong
     * credentials.
     */
    private DropPostgresqlDBsTask dropPostgresqlTask()
    {
        return new DropPostgresqlDBsTask(p("db.postgresql.dba.username"), p("db.password"), p("db.postgresql.port"), p("db.host"),
                p("db.name"), p("db.name2"), p("db.postgresql.dba.password"), p("db.username"));
    }

    @Test
    public void postgresqlDatabasesAndOwnerAreCreatedThenDropped() throws Exception
    {
        // Starting from a clean server lets the counts below be exact even after an earlier run
        // failed partway.
        cleanPostgresql();
        ExampleBuild.run(build, "create-postgresql");
        assertEquals(2, postgresqlDatabases());
        assertEquals(1, postgresqlUsers());
        // Joins pg_database.datdba to pg_roles.oid to prove that the created user owns db.name.
        // The owner of db.name2 is not checked.
        assertEquals(1, count(postgresql(), "select count(*) from pg_database d join pg_roles r on d.datdba = r.oid"
                + " where d.datname = ? and r.rolname = ?", p("db.name"), p("db.username")));

        dropPostgresqlTask().execute(BASEDIR);
        assertEquals(0, postgresqlDatabases());
        assertEquals(0, postgresqlUsers());
    }

    @Test
    public void aFailingStatementStopsCreateButNotDrop() throws Exception
    {
        // Pre-creating db.name forces the build's CREATE DATABASE for it to fail.
        cleanPostgresql();
        try (Connection c = postgresql(); Statement s = c.createStatement())
        {
            s.execute("create database " + p("db.name"));
        }
        // the user is created, creating the first database fails, and nothing after it runs
        ExampleBuild.run(build, "create-postgresql");
        // The one database counted is the pre-created db.name, so db.name2 was never made.
        assertEquals(1, postgresqlDatabases());
        assertEquals(1, postgresqlUsers());

        // drop goes on: revoking on the missing second database fails, the rest is done
        dropPostgresqlTask().execute(BASEDIR);
        assertEquals(0, postgresqlDatabases());
        assertEquals(0, postgresqlUsers());
    }

    @Test
    public void mysqlDatabasesAreCreatedAndGrantedThenDropped() throws Exception
    {
        // Only the databases are cleared here. Leftover grants would not make the count of 1 fail,
        // because mysql.db keeps one row per database, user and host.
        try (Connection c = mysql(); Statement s = c.createStatement())
        {
            s.execute("drop database if exists " + p("db.name"));
            s.execute("drop database if exists " + p("db.name2"));
        }
        String databases = "select count(*) from information_schema.schemata where schema_name in (?, ?)";
        // host '%' requires the grant to be for any host, not only the local one.
        String grants = "select count(*) from mysql.db where db = ? and user = ? and host = '%'";

        ExampleBuild.run(build, "create-mysql");
        assertEquals(2, count(mysql(), databases, p("db.name"), p("db.name2")));
        for (String name : new String[] {p("db.name"), p("db.name2")})
        {
            assertEquals(1, count(mysql(), grants, name, p("db.username")));
            // Logging in as the new user proves that the password and the grant both work.
            // getConnection throws on failure, so the isClosed check is only a sanity check.
            try (Connection asUser = DriverManager.getConnection("jdbc:mysql://" + p("db.host") + ":" + p("db.mysql.port") + "/" + name,
                    p("db.username"), p("db.password")))
            {
                assertFalse(asUser.isClosed());
            }
        }

        new DropMySQLDBsTask(p("db.mysql.dba.username"), p("db.password"), p("db.mysql.port"), p("db.host"), p("db.name"),
                p("db.name2"), p("db.mysql.dba.password"), p("db.username")).execute(BASEDIR);
        assertEquals(0, count(mysql(), databases, p("db.name"), p("db.name2")));
        // Grants must be gone as well as the databases, because dropping a MySQL database does not
        // remove its rows in mysql.db.
        assertEquals(0, count(mysql(), grants, p("db.name"), p("db.username")));
        assertEquals(0, count(mysql(), grants, p("db.name2"), p("db.username")));
    }

    @Test
    public void oracleUsersAreCreatedAsSysdbaThenDroppedThroughTheStandIn() throws Exception
    {
        // The boolean true selects a SYSDBA logon, which shows as internal_logon=SYSDBA in the
        // printed connect line. The second user's name and password are set separately through
        // setters. The password prints masked.
        CreateOracleUsersTask create = new CreateOracleUsersTask(p("db.oracle.dba.username"), p("db.password"), p("db.oracle.port"),
                p("db.host"), p("db.name"), p("db.name2"), p("db.oracle.dba.password"), p("db.username"), true, p("db.service"));
        create.setUsername2(p("db.username2"));
        create.setPassword2(p("db.password2"));
        String printed = ExampleBuild.printedBy(() -> create.execute(BASEDIR));
        assertTrue(printed, printed.contains("[OracleDriver] connect jdbc:oracle:thin:@localhost:1521/fecru_test {internal_logon=SYSDBA, password=****, user=sys}"));
        assertTrue(printed, printed.contains("execute  GRANT CONNECT, RESOURCE TO fecru_user2 IDENTIFIED BY fecru_pw2"));
        assertTrue(printed, printed.contains("execute  GRANT UNLIMITED TABLESPACE TO fecru_user"));

        // As a user property this overrides the build's value, so the drop target's connect line
        // carries no internal_logon.
        build.setUserProperty("db.oracle.sysdba", "false");
        printed = ExampleBuild.run(build, "drop-oracle");
        assertTrue(printed, printed.contains("[OracleDriver] connect jdbc:oracle:thin:@localhost:1521/fecru_test {password=****, user=sys}"));
        assertTrue(printed, printed.contains("execute  DROP USER fecru_user2 CASCADE"));
    }

    @Test
    public void sqlServerLoginAndDatabasesAreCreatedThenDroppedThroughTheStandIn() throws Exception
    {
        // The regex enforces this order: connect as sa, CREATE LOGIN, reconnect as the new user,
        // then create the second database with a case-sensitive collation. (?s) lets .* span
        // lines, and the braces are escaped.
        String printed = ExampleBuild.printedBy(() -> new CreateSQLServerDBsTask(p("db.sqlserver.dba.username"), p("db.sqlserver.dba.password"),
                p("db.name"), p("db.name2"), p("db.host"), p("db.sqlserver.port"), p("db.username"), p("db.password")).execute(BASEDIR));
        assertTrue(printed, printed.matches("(?s).*connect jdbc:sqlserver://localhost:1433 \\{password=\\*\\*\\*\\*, user=sa}"
                + ".*execute  CREATE LOGIN fecru_user WITH PASSWORD = 'fecru_pw'.*"
                + "connect jdbc:sqlserver://localhost:1433 \\{password=\\*\\*\\*\\*, user=fecru_user}"
                + ".*execute  CREATE DATABASE \\[fecru_test2] COLLATE SQL_Latin1_General_CP1_CS_AS.*"));

        printed = ExampleBuild.run(build, "drop-sqlserver");
        // Enforces that the databases are dropped as the user first and the login is dropped as sa
        // afterwards.
        assertTrue(printed, printed.matches("(?s).*user=fecru_user}.*DROP DATABASE \\[fecru_test].*user=sa}.*DROP LOGIN \\[fecru_user].*"));
    }
}
