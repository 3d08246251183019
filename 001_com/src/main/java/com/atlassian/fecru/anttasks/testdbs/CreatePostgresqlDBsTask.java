/*
 * Creates one PostgreSQL user and two UTF-8 databases owned by it, all as the DBA, and halts on
 * the first error.
 */
package com.atlassian.fecru.anttasks.testdbs;

public class CreatePostgresqlDBsTask extends BasePostgresqlDbTask
{

    public CreatePostgresqlDBsTask()
    {
    }

    public CreatePostgresqlDBsTask(final String dbaName, final String password, final String port, final String host, final String name,
                                   final String name2, final String dbaPassword, final String username)
    {
        super(dbaName, password, port, host, name, name2, dbaPassword, username);
    }

    @Override
    public void execute(final String basedir) throws Exception {
        // The user is created first because both CREATE DATABASE statements name it as OWNER. For
        // example, with db.name=a and db.name2=b, both a and b belong to that one user, and it is
        // granted all privileges on each.
        executeSQL(basedir, getDbaUsername(), getDbaPassword(), OnErrorAction.STOP,
                "CREATE USER ${db.username} WITH PASSWORD '${db.password}'",
                "create DATABASE ${db.name} ENCODING 'UTF-8' OWNER ${db.username}",
                "create DATABASE ${db.name2} ENCODING 'UTF-8' OWNER ${db.username}",
                "grant all on DATABASE ${db.name} to ${db.username}",
                "grant all on DATABASE ${db.name2} to ${db.username}"
        );

    }
}
