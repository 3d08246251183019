/*
 * Pins the element ids that the admin navigation classes build, so the admin UI and its page tests
 * agree on them.
 */
package com.atlassian.fecru.gwt.admin.shared.pagestructure;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AdminNavTest
{
    @Test
    public void idsOfTheAddRepositoryDialog()
    {
        assertEquals("add-repository-back-button-page", AddRepositoryNav.ADD_REPO_BACK_BUTTON_PREFIX);
        assertEquals("add-repository-next-button-page", AddRepositoryNav.ADD_REPO_NEXT_BUTTON_PREFIX);
        assertEquals("add-repository-basic-details-name", AddRepositoryNav.ADD_REPO_BASIC_DETAILS_NAME);
        // The page number, 1 for CONNECTION_DETAILS, follows the prefix after a '-'.
        assertEquals("add-repository-next-button-page-1",
                AddRepositoryNav.buttonIdForPage(AddRepositoryNav.PageId.CONNECTION_DETAILS, AddRepositoryNav.ADD_REPO_NEXT_BUTTON_PREFIX));
        assertEquals("add-repository-git-details-location-input",
                AddRepositoryNav.inputOf(AddRepositoryNav.ADD_REPO_GIT_CONNECTION_DETAILS_LOCATION));
        assertEquals("repositories-native-grid-popup", RepositoriesAdminNav.REPOS_NATIVE_POPUP_MENU_PREFIX);
        assertEquals("view-repository-updates-use-defaults", ViewRepositoryNav.UPDATES_PANEL_USE_DEFAULTS);
    }

    @Test
    public void concatIdPartsJoinsWithOneDash()
    {
        assertEquals("a-b", AdminNav.concatIdParts("a", "b"));
        // One trailing '-' of the first part and one leading '-' of the second are dropped before
        // the single '-' is put between them.
        assertEquals("a-b", AdminNav.concatIdParts("a-", "-b"));
    }

    @Test
    public void menuIdsUseTheSanitisedShortKey()
    {
        assertEquals("menu-tree-repositorylist", MenuTreeNav.REPOSITORIES_MENU_ITEM.getDebugId());
        // Only the text after the last ':' is used. It is lowered, its space and '.' become '-',
        // and '_' is kept.
        assertEquals("menu-tree-front-page_customization-2", MenuTreeNav.menuDebugId("admin:plugins:Front Page_Customization.2"));
        // A key with no ':' is its own short key.
        assertEquals("plugins", MenuTreeNav.extractShortKey("plugins"));
    }

    @Test
    public void extractHyperlinkTakesWhatFollowsTheLastHash()
    {
        assertEquals("repositories", MenuTreeNav.extractHyperlink("/admin/#tab#repositories"));
        // Without a '#' there is no link, so null is returned.
        assertNull(MenuTreeNav.extractHyperlink("/admin/repositories"));
    }
}
