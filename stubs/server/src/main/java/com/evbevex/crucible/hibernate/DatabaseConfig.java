package com.evbevex.crucible.hibernate;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): the kind of database, told from the connection's JDBC URL.
 */
public class DatabaseConfig
{
    public enum Type
    {
        HSQL("hsqldb"),
        MYSQL("mysql"),
        ORACLE("oracle"),
        POSTGRESQL("postgresql"),
        SQLSERVER("sqlserver");

        private final String subprotocol;

        Type(String subprotocol)
        {
            this.subprotocol = subprotocol;
        }
    }

    private final DBControlFactory.ConnectionInfo connectionInfo;

    public DatabaseConfig(DBControlFactory.ConnectionInfo connectionInfo)
    {
        this.connectionInfo = connectionInfo;
    }

    public Type getType()
    {
        for (Type type : Type.values())
        {
            if (connectionInfo.getUrl().startsWith("jdbc:" + type.subprotocol + ":"))
            {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown database for " + connectionInfo.getUrl());
    }
}
