/*
 * Builds the identifiers for the admin menu tree: a fixed menu id, a page-name parameter,
 * hyperlink tokens and three prebuilt menu items. Each MenuItem keeps a display name and a history
 * token, and gets its debug id from a key through menuDebugId. That method drops any colon prefix
 * from the key, sanitises the rest and joins it onto the menu id using AdminNav helpers.
 */
package com.atlassian.fecru.gwt.admin.shared.pagestructure;

import static com.atlassian.fecru.gwt.admin.shared.pagestructure.AdminNav.concatIdParts;
import static com.atlassian.fecru.gwt.admin.shared.pagestructure.AdminNav.sanitiseForIdUse;

public class MenuTreeNav{

    public final static String MENU_ID = "menu-tree";
    public final static String PAGE_NAME_PARAM = "pageName";

    public static class MenuItem {
        private String pageName;
        private String debugId;
        private String historyAnchorToken;

        public MenuItem(String name, String hyperlinkSuffix, String historyToken)
        {
            pageName = name;
            // The debug id comes from the suffix, not the name; "repositorylist" gives
            // concatIdParts("menu-tree", sanitiseForIdUse("repositorylist")).
            debugId = menuDebugId(hyperlinkSuffix);
            historyAnchorToken = historyToken;
        }
        public String getPageName()
        {
            return pageName;
        }

        public String getDebugId()
        {
            return debugId;
        }

        public String getHistoryAnchorToken()
        {
            return historyAnchorToken;
        }
    }

    public final static String REPOSITORIES_HYPERLINK = "repositories";
    public final static String REPOSITORYDEFAULTS_HYPERLINK = "repositorydefaults";
    public final static String AVATARS_HYPERLINK = "avatars";
	public final static String FRONTPAGECUSTOMIZATION_HYPERLINK = "frontpagecustomization";

    /**
     * This item's debug-id key "repositorylist" differs from its history token "repositories"; the
     * other two items use one string for both.
     */
    public final static MenuItem REPOSITORIES_MENU_ITEM = new MenuItem("Repositories", "repositorylist", REPOSITORIES_HYPERLINK);
    public final static MenuItem REPOSITORY_DEFAULTS_MENU_ITEM = new MenuItem("Repository Defaults", REPOSITORYDEFAULTS_HYPERLINK, REPOSITORYDEFAULTS_HYPERLINK);
    public final static MenuItem FRONTPAGECUSTOMIZATION_MENU_ITEM = new MenuItem("Front Page Customization", FRONTPAGECUSTOMIZATION_HYPERLINK, FRONTPAGECUSTOMIZATION_HYPERLINK);

    public static String menuDebugId(String key)
    {
        String shortKey = extractShortKey(key);
        return concatIdParts(MENU_ID, sanitiseForIdUse(shortKey));
    }

    public static String extractHyperlink(String hyperlink)
    {
        // Only the text after the last '#' is returned: "a#b#c" gives "c", "x#" gives "", and no
        // '#' gives null.
        int hashIdx = hyperlink.lastIndexOf('#');
        if( hashIdx != -1 )
        {
            return hyperlink.substring(hashIdx + 1);
        }
        return null;
    }

    public static String extractShortKey( String key )
    {
        // Only the text after the last colon is kept: "a:b:c" gives "c", and a key with no colon
        // is returned unchanged.
        int colonIdx = key.lastIndexOf(':');
        if( colonIdx != -1 )
        {
            return key.substring(colonIdx+1);
        }

        return key;
    }

}
