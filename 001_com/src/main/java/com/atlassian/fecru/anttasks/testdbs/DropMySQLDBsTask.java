/*
 * Connecting as the DBA, revokes db.username's any-host rights on both test databases and then
 * drops them.
 */
package com.atlassian.fecru.anttasks.testdbs;

public class DropMySQLDBsTask extends BaseMySQLDbTask
{
    public DropMySQLDBsTask()
    {
    }

    public DropMySQLDBsTask(final String dbaName, final String password, final String port, final String host, final String name,
                            final String name2, final String dbaPassword, final String username)
    {
        super(dbaName, password, port, host, name, name2, dbaPassword, username);
    }

    @Override
    public void execute(final String basedir) throws Exception {
        // CONTINUE keeps cleanup going past errors, e.g. if db.name is absent its REVOKE and DROP
        // fail but db.name2 is still dropped.
        executeSQL(basedir, getDbaUsername(), getDbaPassword(), OnErrorAction.CONTINUE,
                "REVOKE ALL ON ${db.name}.* from '${db.username}'@'%'",
                "REVOKE ALL ON ${db.name2}.* from '${db.username}'@'%'",
                "FLUSH PRIVILEGES",
                "DROP DATABASE ${db.name}",
                "DROP DATABASE ${db.name2}"
        );
    }
}
