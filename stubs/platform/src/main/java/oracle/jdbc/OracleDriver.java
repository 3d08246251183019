package oracle.jdbc;

import com.atlassian.fecru.stubs.PrintingJdbcDriver;

/**
 * Stand-in for Oracle's JDBC driver: prints what it gets and runs nothing (see {@link PrintingJdbcDriver}).
 */
public class OracleDriver extends PrintingJdbcDriver
{
    public OracleDriver()
    {
        super("jdbc:oracle:");
    }
}
