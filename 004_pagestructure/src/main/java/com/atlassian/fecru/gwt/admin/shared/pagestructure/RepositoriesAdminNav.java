/*
 * Defines the id strings for the repositories admin page and its native, other and Stash tabs.
 * Each tab id is REPOS_ID joined by concatIdParts with a tab name. The native tab's controls,
 * rows, grid and popup menu are then joined onto that tab id in turn. The other two tabs get only
 * a tab id, and one numeric setting, FILTER_KEY_DELAY_MS, sits alongside the ids.
 */
package com.atlassian.fecru.gwt.admin.shared.pagestructure;

import static com.atlassian.fecru.gwt.admin.shared.pagestructure.AdminNav.concatIdParts;

public class RepositoriesAdminNav {

    /**
     * Root of every id in this class; changing it changes all tab and control ids.
     */
    public static final String REPOS_ID = "repositories";

    /**
     * Each tab id below is built from one of these names, so changing a name changes its tab id
     * and every id nested under it.
     */
    public static final String NATIVE_TAB_NAME = "native";
    public static final String OTHER_TAB_NAME = "other";
    public static final String STASH_TAB_NAME = "stash";

    //================================================================================
    // Native FeCru repository tab
    //================================================================================
    public static final String REPOS_NATIVE_TAB_ID = concatIdParts(REPOS_ID, NATIVE_TAB_NAME);
    /**
     * The seven control ids that follow are each the native tab id joined with one fixed part.
     */
    public static final String REPOS_NATIVE_ADD_ID = concatIdParts(REPOS_NATIVE_TAB_ID, "add-button");
    public static final String REPOS_NATIVE_REFRESH_ID = concatIdParts(REPOS_NATIVE_TAB_ID, "refresh-button");
    public static final String REPOS_NATIVE_FILTER_ID = concatIdParts(REPOS_NATIVE_TAB_ID, "filter-edit");
    public static final String REPOS_NATIVE_BACK_PAGE_ID = concatIdParts(REPOS_NATIVE_TAB_ID, "page-back");
    public static final String REPOS_NATIVE_NEXT_PAGE_ID = concatIdParts(REPOS_NATIVE_TAB_ID, "page-next");
    public static final String REPOS_NATIVE_PAGE_BLURB_ID = concatIdParts(REPOS_NATIVE_TAB_ID, "page-blurb");
    /**
     * Named as a prefix, yet no per-row suffix is added in this class.
     */
    public static final String REPOS_NATIVE_ROW_ID_PREFIX = concatIdParts(REPOS_NATIVE_TAB_ID, "row");

    // These two must be in sync.  keep the lower levels next to the higher levels.
    public static final String REPOS_NATIVE_GRID_ID = concatIdParts(REPOS_NATIVE_TAB_ID, "grid");
    /**
     * Derived from the grid id rather than the tab id, so it nests one level deeper than the other
     * native-tab ids.
     */
    public static final String REPOS_NATIVE_POPUP_MENU_PREFIX = concatIdParts(REPOS_NATIVE_GRID_ID, "popup");

    //================================================================================
    // Other FeCru repository tab
    //================================================================================
    public static final String REPOS_OTHER_TAB_ID = concatIdParts(REPOS_ID, OTHER_TAB_NAME);

    //================================================================================
    // Stash tab
    //================================================================================
    public static final String REPOS_STASH_TAB_ID = concatIdParts(REPOS_ID, STASH_TAB_NAME);

    //================================================================================
    // Sensible params
    //================================================================================
    public static final int FILTER_KEY_DELAY_MS = 200;

}
