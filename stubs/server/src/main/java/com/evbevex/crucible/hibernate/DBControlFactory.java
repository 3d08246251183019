package com.evbevex.crucible.hibernate;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): the control of the database that the server is connected to, known by its JDBC URL.
 */
public class DBControlFactory
{
    public static class ConnectionInfo
    {
        private final String url;

        public ConnectionInfo(String url)
        {
            this.url = url;
        }

        public String getUrl()
        {
            return url;
        }
    }

    public static class DBInfo
    {
        private final ConnectionInfo connectionInfo;

        DBInfo(ConnectionInfo connectionInfo)
        {
            this.connectionInfo = connectionInfo;
        }

        public ConnectionInfo getConnectionInfo()
        {
            return connectionInfo;
        }
    }

    public static class DBControl
    {
        private final DBInfo info;

        DBControl(DBInfo info)
        {
            this.info = info;
        }

        public DBInfo getInfo()
        {
            return info;
        }
    }

    private final DBControl currentControl;

    public DBControlFactory(String jdbcUrl)
    {
        this.currentControl = new DBControl(new DBInfo(new ConnectionInfo(jdbcUrl)));
    }

    public DBControl getCurrentControl()
    {
        return currentControl;
    }
}
