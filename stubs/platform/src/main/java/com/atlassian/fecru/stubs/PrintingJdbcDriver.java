/*
 * Hands out proxy connections and statements that print executed SQL and answer every other call
 * with a fixed value.
 */
package com.atlassian.fecru.stubs;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.Statement;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * Stand-in for the JDBC driver of a database server that can't be had here (Oracle, SQL Server):
 * it accepts a connection to any URL with its prefix, prints the URL, the connection properties
 * (the password masked) and each statement that it gets, and runs nothing.
 */
public abstract class PrintingJdbcDriver implements Driver
{
    private final String urlPrefix;

    protected PrintingJdbcDriver(String urlPrefix)
    {
        this.urlPrefix = urlPrefix;
    }

    public Connection connect(String url, Properties info)
    {
        if (!acceptsURL(url))
        {
            return null;
        }
        TreeMap<Object, Object> properties = new TreeMap<>(info);
        properties.computeIfPresent("password", (name, value) -> "****");
        System.out.println("[" + getClass().getSimpleName() + "] connect " + url + " " + properties);
        return printing(Connection.class);
    }

    private <T> T printing(Class<T> type)
    {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.startsWith("execute") && args != null && args[0] instanceof String)
            {
                System.out.println("[" + getClass().getSimpleName() + "] execute " + args[0]);
            }
            Class<?> returnType = method.getReturnType();
            if (name.equals("createStatement"))
            {
                return printing(Statement.class);
            }
            if (name.equals("equals"))
            {
                return proxy == args[0];
            }
            if (name.equals("hashCode"))
            {
                return System.identityHashCode(proxy);
            }
            if (name.equals("toString"))
            {
                return type.getSimpleName() + " of " + getClass().getSimpleName();
            }
            // getAutoCommit gets false here, though a JDBC connection starts in auto-commit mode.
            if (returnType == boolean.class)
            {
                return false;
            }
            if (returnType == int.class)
            {
                return name.equals("getUpdateCount") ? -1 : 0;
            }
            if (returnType == long.class)
            {
                return 0L;
            }
            // executeQuery, prepareStatement and getMetaData return null here, where a real driver
            // returns an object.
            return null;
        }));
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(urlPrefix);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger()
    {
        return Logger.getLogger(getClass().getName());
    }
}
