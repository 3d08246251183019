/*
 * Grants CONNECT, RESOURCE and UNLIMITED TABLESPACE to two Oracle accounts while connected as the
 * DBA, and stops at the first statement that fails.
 */
package com.atlassian.fecru.anttasks.testdbs;

public class CreateOracleUsersTask extends BaseOracleDbTask
{
    public CreateOracleUsersTask()
    {
    }

    public CreateOracleUsersTask(final String dbaName, final String password, final String port, final String host,
                                 final String name, final String name2, final String dbaPassword,
                                 final String username, final boolean sysDbaRoleNeeded, final String service)
    {
        super(dbaName, password, port, host, name, name2, dbaPassword, username, sysDbaRoleNeeded, service);
    }

    @Override
    public void execute(final String basedir) throws Exception
    {
        // The IDENTIFIED BY grants come first because they set each account's password. The
        // tablespace grants that follow then refer to accounts already in place, and STOP skips
        // the rest after any error.
        executeSQL(basedir, getDbaUsername(), getDbaPassword(), OnErrorAction.STOP,
                "GRANT CONNECT, RESOURCE TO ${db.username} IDENTIFIED BY ${db.password}",
                "GRANT CONNECT, RESOURCE TO ${db.username2} IDENTIFIED BY ${db.password2}",
                "GRANT UNLIMITED TABLESPACE TO ${db.username}",
                "GRANT UNLIMITED TABLESPACE TO ${db.username2}"
        );
    }

}
