/*
 * Sets up SQL Server over two connections. As the DBA it creates a login and a matching user and
 * grants the dbcreator server role. It then connects as that new login to create two
 * case-sensitive databases.
 */
package com.atlassian.fecru.anttasks.testdbs;

public class CreateSQLServerDBsTask extends BaseSQLServerDbTask
{
    public CreateSQLServerDBsTask()
    {
    }

    /**
     * The arguments arrive in a different order from the base constructor and are reordered in the
     * super call, so callers must follow this signature.
     */
    public CreateSQLServerDBsTask(final String dbaName, final String dbaPassword, final String name, final String name2, final String host, final String port, final String username, final String password)
    {
        super(dbaName, password, port, host, name, name2, dbaPassword, username);
    }

    @Override
    public void execute(final String basedir) throws Exception

    {
        executeSQL(basedir, getDbaUsername(), getDbaPassword(), OnErrorAction.STOP,
                    "CREATE LOGIN ${db.username} WITH PASSWORD = '${db.password}', CHECK_POLICY = OFF, CHECK_EXPIRATION = OFF",
                    "CREATE USER ${db.username} FOR LOGIN ${db.username};",
                    "EXECUTE sp_addsrvrolemember '${db.username}', 'dbcreator'"
                  );

        // This batch must follow the first one, because it connects as the new login, which has to
        // exist and hold dbcreator before it can create databases.
        executeSQL(basedir, getUsername(), getPassword(), OnErrorAction.STOP,
                    "CREATE DATABASE [${db.name}] COLLATE SQL_Latin1_General_CP1_CS_AS",
                    "CREATE DATABASE [${db.name2}] COLLATE SQL_Latin1_General_CP1_CS_AS"
                  );
    }
}
