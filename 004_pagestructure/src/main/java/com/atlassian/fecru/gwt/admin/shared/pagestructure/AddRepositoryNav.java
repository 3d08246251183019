/*
 * Defines the element id strings for a three-page add-repository dialog. Every derived id is built
 * with concatIdParts, either from ADD_REPO_DIALOG_ID or from a section prefix that is itself built
 * from it. The ids form a tree: section prefixes hang off the dialog id, and field ids hang off
 * their section prefix. Per-page button ids come from buttonIdForPage, which appends a PageId
 * number to one of the button prefixes. inputOf derives an input id from any base id.
 */
package com.atlassian.fecru.gwt.admin.shared.pagestructure;

import static com.atlassian.fecru.gwt.admin.shared.pagestructure.AdminNav.concatIdParts;

public class AddRepositoryNav{

    public static final String ADD_REPO_DIALOG_ID = "add-repository";
    /**
     * The four button constants are prefixes, not full ids. Pass one to buttonIdForPage with a
     * PageId to get the id of that button on a given page.
     */
    public static final String ADD_REPO_BACK_BUTTON_PREFIX = concatIdParts(ADD_REPO_DIALOG_ID, "-back-button-page");
    public static final String ADD_REPO_NEXT_BUTTON_PREFIX = concatIdParts(ADD_REPO_DIALOG_ID, "next-button-page");
    public static final String ADD_REPO_CANCEL_BUTTON_PREFIX = concatIdParts(ADD_REPO_DIALOG_ID, "-cancel-button-page");
    public static final String ADD_REPO_ADD_BUTTON_PREFIX = concatIdParts(ADD_REPO_DIALOG_ID, "add-button-page");
    public static final String ADD_REPO_SHOW_ADVANCED_SETTINGS = concatIdParts(ADD_REPO_DIALOG_ID, "show-advanced-settings");
    public static final String ADD_REPO_BASIC_DETAILS_PREFIX = concatIdParts(ADD_REPO_DIALOG_ID, "basic-details");
    /**
     * Field ids are computed from their section prefix while the class initialises. Java rejects a
     * simple-name forward reference in a static initialiser, so each prefix must stay declared
     * above the ids built from it.
     */
    public static final String ADD_REPO_BASIC_DETAILS_NAME = concatIdParts(ADD_REPO_BASIC_DETAILS_PREFIX, "name");
    public static final String ADD_REPO_BASIC_DETAILS_DESCRIPTION = concatIdParts(ADD_REPO_BASIC_DETAILS_PREFIX, "description");
    public static final String ADD_REPO_BASIC_DETAILS_REPO_TYPE = concatIdParts(ADD_REPO_BASIC_DETAILS_PREFIX, "repository-type");

    public static final String ADD_REPO_PASSWORD_SECTION_PREFIX = concatIdParts(ADD_REPO_DIALOG_ID, "password-section");
    /**
     * The password id hangs off its own password-section prefix under the dialog id, not off the
     * Perforce or Git prefix.
     */
    public static final String ADD_REPO_CONNECTION_DETAILS_PASSWORD = concatIdParts(ADD_REPO_PASSWORD_SECTION_PREFIX, "password");

    public static final String ADD_REPO_PERFORCE_PREFIX = concatIdParts(ADD_REPO_DIALOG_ID, "perforce-details");
    public static final String ADD_REPO_PERFORCE_CONNECTION_DETAILS = concatIdParts(ADD_REPO_PERFORCE_PREFIX, "connection-details");
    /**
     * Host, path, port and username are built from ADD_REPO_PERFORCE_PREFIX directly, so they sit
     * beside ADD_REPO_PERFORCE_CONNECTION_DETAILS rather than under it. The Git location id
     * follows the same pattern.
     */
    public static final String ADD_REPO_PERFORCE_CONNECTION_DETAILS_HOST = concatIdParts(ADD_REPO_PERFORCE_PREFIX, "host");
    public static final String ADD_REPO_PERFORCE_CONNECTION_DETAILS_PATH = concatIdParts(ADD_REPO_PERFORCE_PREFIX, "path");
    public static final String ADD_REPO_PERFORCE_CONNECTION_DETAILS_PORT = concatIdParts(ADD_REPO_PERFORCE_PREFIX, "port");
    public static final String ADD_REPO_PERFORCE_CONNECTION_DETAILS_USERNAME = concatIdParts(ADD_REPO_PERFORCE_PREFIX, "username");
    public static final String ADD_REPO_PERFORCE_OPTIONS = concatIdParts(ADD_REPO_PERFORCE_PREFIX, "options");

    public static final String ADD_REPO_GIT_PREFIX = concatIdParts(ADD_REPO_DIALOG_ID, "git-details");
    public static final String ADD_REPO_GIT_CONNECTION_DETAILS = concatIdParts(ADD_REPO_GIT_PREFIX, "connection-details");
    public static final String ADD_REPO_GIT_CONNECTION_DETAILS_LOCATION = concatIdParts(ADD_REPO_GIT_PREFIX, "location");

    public static final String ADD_REPO_FINAL_SETTINGS_PREFIX = concatIdParts(ADD_REPO_DIALOG_ID, "final-settings");
    public static final String ADD_REPO_FINAL_SETTINGS_ENABLE_REPO_AFTER_ADDING = concatIdParts(ADD_REPO_FINAL_SETTINGS_PREFIX, "enable-repository-after-adding");

    public static final String COMMAND = "add";

    /**
     * Pages of the dialog in display order. Each carries an explicit number, equal here to its
     * ordinal, and that number is what appears in button ids.
     */
    public enum PageId
    {
        BASIC_DETAILS(0),
        CONNECTION_DETAILS(1),
        FINAL_SETTINGS(2);

        private final int id;

        PageId(int id) {
            this.id = id;
        }

        public int get() {
            return id;
        }
    }

    /**
     * Joins a button prefix and a page number with a hyphen; for example FINAL_SETTINGS (2) with
     * ADD_REPO_ADD_BUTTON_PREFIX gives that prefix followed by "-2". A null pageId throws
     * NullPointerException, and a null prefix yields "null-2".
     */
    public static String buttonIdForPage(PageId pageId, String buttonPrefix)
    {
        return buttonPrefix + "-" + pageId.get();
    }

    /**
     * Derives an input id from a base id by adding the part "input" through concatIdParts, so it
     * follows the same joining rule as every other id here.
     */
    public static String inputOf(String baseId)
    {
        return concatIdParts(baseId, "input");
    }

}
