/*
 * Connecting as the DBA, creates both test databases with the db.encoding character set and the
 * db.collation collation. It then grants db.username full rights on each database, from localhost
 * and from any host.
 */
package com.atlassian.fecru.anttasks.testdbs;

public class CreateMySQLDBsTask extends BaseMySQLDbTask
{
    public CreateMySQLDBsTask()
    {
    }

    public CreateMySQLDBsTask(final String dbaName, final String password, final String port, final String host, final String name,
                              final String name2, final String dbaPassword, final String username)
    {
        super(dbaName, password, port, host, name, name2, dbaPassword, username);
    }

    @Override
    public void execute(final String basedir) throws Exception {
        // STOP makes the first failed statement end the run and rethrow, so no grants are issued
        // after a CREATE DATABASE fails.
        executeSQL(basedir, getDbaUsername(), getDbaPassword(), OnErrorAction.STOP,
                "CREATE DATABASE ${db.name} CHARACTER SET ${db.encoding} COLLATE ${db.collation}",
                "CREATE DATABASE ${db.name2} CHARACTER SET ${db.encoding} COLLATE ${db.collation}",
                "GRANT ALL ON ${db.name}.* TO '${db.username}'@'localhost' identified by '${db.password}'",
                "GRANT ALL ON ${db.name}.* TO '${db.username}'@'%' identified by '${db.password}'",
                "GRANT ALL ON ${db.name2}.* TO '${db.username}'@'localhost' identified by '${db.password}'",
                "GRANT ALL ON ${db.name2}.* TO '${db.username}'@'%' identified by '${db.password}'",
                "FLUSH PRIVILEGES"
        );
    }
}
