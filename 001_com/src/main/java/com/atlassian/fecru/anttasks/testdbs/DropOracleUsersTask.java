/*
 * Removes both Oracle test accounts as the DBA and carries on past errors.
 */
package com.atlassian.fecru.anttasks.testdbs;

public class DropOracleUsersTask extends BaseOracleDbTask
{
    public DropOracleUsersTask()
    {
    }

    public DropOracleUsersTask(final String dbaName, final String password, final String port, final String host,
                               final String name, final String name2, final String dbaPassword,
                               final String username, final boolean sysDbaRoleNeeded, final String service)
    {
        super(dbaName, password, port, host, name, name2, dbaPassword, username, sysDbaRoleNeeded, service);
    }

    @Override
    public void execute(final String basedir) throws Exception
    {
        // CASCADE also drops each account's schema objects. CONTINUE lets the second drop run even
        // when the first account is absent, for example after a partial create.
        executeSQL(basedir, getDbaUsername(), getDbaPassword(), OnErrorAction.CONTINUE,
                "DROP USER ${db.username} CASCADE",
                "DROP USER ${db.username2} CASCADE"
        );
    }

}
