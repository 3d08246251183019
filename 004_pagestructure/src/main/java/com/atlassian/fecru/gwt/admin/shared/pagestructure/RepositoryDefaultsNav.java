/*
 * Holds fixed id strings for the repository defaults form: general polling settings, their CVS
 * counterparts plus a CVS full-scan interval, and a save control, none derived from another.
 */
package com.atlassian.fecru.gwt.admin.shared.pagestructure;

public class RepositoryDefaultsNav {
    public final static String UPDATER_DISABLE_POLLING = "disable-polling";
    public final static String UPDATER_POLL_INTERVAL = "poll-interval";

    //
    // CVS options
    //
    public final static String UPDATER_CVS_DISABLE_POLLING = "cvs-disable-polling";
    public final static String UPDATER_CVS_POLL_INTERVAL = "cvs-poll-interval";
    public final static String UPDATER_CVS_FULLSCAN_INTERVAL = "cvs-fullscan-interval";

    public final static String SAVE = "repository-defaults-save";
}
