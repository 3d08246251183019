package com.atlassian.fecru.gwt.admin.shared.pagestructure;

/**
 * Builds the element ids of the admin UI, shared by the UI and its page tests.
 */
public class AdminNav {

    /**
     * Joins two parts of an element id with a single '-', whether or not the first part already ends,
     * or the second starts, with one.
     */
    public static String concatIdParts(String first, String second)
    {
        String head = first.endsWith("-") ? first.substring(0, first.length() - 1) : first;
        String tail = second.startsWith("-") ? second.substring(1) : second;
        return head + "-" + tail;
    }

    /**
     * Makes text usable in an element id: lower case, each character other than a letter, a digit,
     * '-' or '_' replaced by '-'.
     */
    public static String sanitiseForIdUse(String text)
    {
        return text.toLowerCase().replaceAll("[^a-z0-9_-]", "-");
    }
}
