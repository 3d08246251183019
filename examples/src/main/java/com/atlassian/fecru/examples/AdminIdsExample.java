package com.atlassian.fecru.examples;

import com.atlassian.fecru.gwt.admin.shared.pagestructure.AddRepositoryNav;
import com.atlassian.fecru.gwt.admin.shared.pagestructure.MenuTreeNav;

/**
 * Example of 004_pagestructure: prints the element ids of the add-repository dialog's pages, and the menu ids
 * of the menu keys given on the command line.
 * <p>
 * Usage: AdminIdsExample [MENU_KEY...]
 */
public class AdminIdsExample
{
    public static void main(String[] args)
    {
        for (AddRepositoryNav.PageId page : AddRepositoryNav.PageId.values())
        {
            System.out.println(page + ": " + AddRepositoryNav.buttonIdForPage(page, AddRepositoryNav.ADD_REPO_BACK_BUTTON_PREFIX)
                    + " " + AddRepositoryNav.buttonIdForPage(page, AddRepositoryNav.ADD_REPO_NEXT_BUTTON_PREFIX)
                    + " " + AddRepositoryNav.buttonIdForPage(page, AddRepositoryNav.ADD_REPO_CANCEL_BUTTON_PREFIX));
        }
        System.out.println("name input: " + AddRepositoryNav.inputOf(AddRepositoryNav.ADD_REPO_BASIC_DETAILS_NAME));
        for (String key : args)
        {
            System.out.println("menu " + key + ": " + MenuTreeNav.menuDebugId(key));
        }
    }
}
