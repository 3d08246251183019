/*
 * Defines id strings for the view-repository dialog: three button prefixes and the ids of the
 * updates panel, all built with concatIdParts from VIEW_REPO_DIALOG_PREFIX. The nested TabNames
 * class lists the dialog's tab names. The updates panel id combines the dialog prefix with one of
 * those names, and its four field ids hang off that panel id.
 */
package com.atlassian.fecru.gwt.admin.shared.pagestructure;

import static com.atlassian.fecru.gwt.admin.shared.pagestructure.AdminNav.concatIdParts;

public class ViewRepositoryNav {
    public final static String VIEW_REPO_DIALOG_PREFIX = "view-repository";
    /**
     * These three are named as prefixes, but no suffix is appended to them in this class.
     */
    public final static String VIEW_REPO_SAVE_BUTTON_PREFIX = concatIdParts(VIEW_REPO_DIALOG_PREFIX, "save-button");
    public final static String VIEW_REPO_TEST_CONNECTION_BUTTON_PREFIX = concatIdParts(VIEW_REPO_DIALOG_PREFIX, "test-connection-button");
    public final static String VIEW_REPO_CLOSE_BUTTON_PREFIX = concatIdParts(VIEW_REPO_DIALOG_PREFIX, "close-button");

    /**
     * Holds eleven tab name strings, of which only UPDATES_TAB_NAME feeds an id in this class.
     * Renaming it changes the updates panel id and all four ids under it.
     */
    public static class TabNames {
        public final static String SUMMARY_TAB_NAME = "summary";
        public final static String MAINTENANCE_TAB_NAME = "maintenance";
        public final static String UPDATES_TAB_NAME = "updates";
        public final static String SCMDETAILS_TAB_NAME = "scmdetails";
        public final static String LINKERS_TAB_NAME = "linkers";
        public final static String PERMISSIONS_TAB_NAME = "permissions";
        public final static String ALLOWPROCESS_TAB_NAME = "allowprocess";
        public final static String HIDDENDIRS_TAB_NAME = "hiddendirs";
        public final static String TARBALLS_TAB_NAME = "tarballs";
        public final static String COMMITMESSAGES_TAB_NAME = "commitmessages";
        public final static String OTHERSETTINGS_TAB_NAME = "othersettings";
    }

    // UpdatesPanel
    public final static String UPDATES_PANEL = concatIdParts(VIEW_REPO_DIALOG_PREFIX, TabNames.UPDATES_TAB_NAME);
    public final static String UPDATES_PANEL_USE_DEFAULTS = concatIdParts(UPDATES_PANEL, "use-defaults");
    public final static String UPDATES_PANEL_DISABLE_POLLING = concatIdParts(UPDATES_PANEL, "disable-polling");
    public final static String UPDATES_PANEL_POLLING_INTERVAL = concatIdParts(UPDATES_PANEL, "polling-interval");
    public final static String UPDATES_PANEL_CVS_FULLSCAN_INTERVAL = concatIdParts(UPDATES_PANEL, "cvs-fullscan-interval");


    public static final String COMMAND = "view";

}
