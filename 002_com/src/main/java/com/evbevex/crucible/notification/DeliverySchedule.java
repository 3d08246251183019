package com.evbevex.crucible.notification;

/**
 * How often a user gets the e-mails of a kind of notification.
 */
public class DeliverySchedule
{
    public static final int IMMEDIATE = 0;
    public static final int BATCH = 1;
    public static final int DAILY = 2;
    public static final int WEEKLY = 3;
    public static final int NONE = 4;
}
