/*
 * Tears down the PostgreSQL setup as the DBA: it revokes the user's privileges, drops both
 * databases, then drops the user, and keeps going past errors.
 */
package com.atlassian.fecru.anttasks.testdbs;

public class DropPostgresqlDBsTask extends BasePostgresqlDbTask
{
    public DropPostgresqlDBsTask()
    {
    }

    public DropPostgresqlDBsTask(final String dbaName, final String password, final String port, final String host, final String name,
                                 final String name2, final String dbaPassword, final String username)
    {
        super(dbaName, password, port, host, name, name2, dbaPassword, username);
    }

    @Override
    public void execute(final String basedir) throws Exception {
        // The user goes last because PostgreSQL will not drop a role that still owns databases.
        // CONTINUE lets later steps run when something is already gone.
        executeSQL(basedir, getDbaUsername(), getDbaPassword(), OnErrorAction.CONTINUE,
                "revoke all on DATABASE ${db.name} from ${db.username}",
                "revoke all on DATABASE ${db.name2} from ${db.username}",
                "DROP DATABASE ${db.name}",
                "DROP DATABASE ${db.name2}",
                "DROP user ${db.username}"
        );
    }

}
