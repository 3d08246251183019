package com.microsoft.sqlserver.jdbc;

import com.atlassian.fecru.stubs.PrintingJdbcDriver;

/**
 * Stand-in for Microsoft's SQL Server JDBC driver: prints what it gets and runs nothing (see {@link PrintingJdbcDriver}).
 */
public class SQLServerDriver extends PrintingJdbcDriver
{
    public SQLServerDriver()
    {
        super("jdbc:sqlserver:");
    }
}
