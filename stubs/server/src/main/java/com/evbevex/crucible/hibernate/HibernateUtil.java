package com.evbevex.crucible.hibernate;

/**
 * Part of the stand-in for the FishEye/Crucible server API that the analytics plug-in uses (the server is not among the parts): there is no Hibernate session here to close.
 */
public final class HibernateUtil
{
    private HibernateUtil()
    {
    }

    public static void closeSession()
    {
    }
}
