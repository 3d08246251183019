/*
 * Removes the SQL Server test setup in the reverse order of its creation, and both batches ignore
 * errors.
 */
package com.atlassian.fecru.anttasks.testdbs;

public class DropSQLServerDBsTask extends BaseSQLServerDbTask
{
    public DropSQLServerDBsTask()
    {
    }

    public DropSQLServerDBsTask(final String dbaName, final String dbaPassword, final String name, final String name2, final String host, final String port, final String username, final String password)
    {
        super(dbaName, password, port, host, name, name2, dbaPassword, username);
    }

    @Override
    public void execute(final String basedir) throws Exception
    {
        // The databases are dropped first while connected as the login that created them, because
        // that login is removed in the next batch.
        executeSQL(basedir, getUsername(), getPassword(), OnErrorAction.CONTINUE,
                    "DROP DATABASE [${db.name}]",
                    "DROP DATABASE [${db.name2}]");

        // The database user is dropped before the login it maps to.
        executeSQL(basedir, getDbaUsername(), getDbaPassword(), OnErrorAction.CONTINUE,
                    "DROP USER [${db.username}]",
                    "DROP LOGIN [${db.username}]");
    }
}
