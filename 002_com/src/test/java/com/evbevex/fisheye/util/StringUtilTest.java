/*
 * Pins StringUtil's text helpers at their limits: first-line extraction with a length limit,
 * abbreviation, truncation, line-end stripping, plurals and list joining, and the SQL, hex, date
 * and padding conversions.
 */
package com.evbevex.fisheye.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StringUtilTest
{
    @Test
    public void firstLineOfAtItsLimits()
    {
        assertEquals("", StringUtil.firstLineOf(null, 10, true, true, true));
        // A limit of -1 applies no length limit; the leading spaces are dropped and the text stops
        // at the first "\n".
        assertEquals("first line", StringUtil.firstLineOf("  first line\nsecond", -1, true, false, true));
        assertEquals("first line", StringUtil.firstLineOf("first line\r\nsecond", 10, true, false, true));
        assertEquals("exactly10!", StringUtil.firstLineOf("exactly10!", 10, true, false, true));
        // 11 characters against a limit of 10: the first 10 are kept and "..." is added.
        assertEquals("exactly10!...", StringUtil.firstLineOf("exactly10!!", 10, true, false, true));
        // The first 12 characters, "the quick br", end inside a word, so the cut moves back to the
        // space after "the quick".
        assertEquals("the quick...", StringUtil.firstLineOf("the quick brown fox", 12, true, true, true));
        // With these flags the cut runs on to the end of "brown", giving 15 characters for a limit
        // of 14, and no "..." is added.
        assertEquals("the quick brown", StringUtil.firstLineOf("the quick brown fox", 14, false, true, false));
        // With no space to cut at, the text is cut at exactly 10 characters.
        assertEquals("abcdefghij...", StringUtil.firstLineOf("abcdefghijklmnop", 10, true, true, true));
    }

    @Test
    public void abbreviateTextAtItsLimits()
    {
        assertEquals("twenty characters!!!", StringUtil.abbreviateText("twenty characters!!!", 20));
        assertEquals("twenty characters!!!...", StringUtil.abbreviateText("twenty characters!!!!", 20));
        // 2 characters are kept from the start and 3 from the end, around "...".
        assertEquals("01...789", StringUtil.abbreviateText("0123456789", 2, 3));
        assertEquals("01...89", StringUtil.abbreviateText("0123456789", 2, 2));
        // "short" stays whole even though it is longer than the 4 characters that would be kept.
        assertEquals("short", StringUtil.abbreviateText("short", 2, 2));
    }

    @Test
    public void truncateStripEolAndPluralise()
    {
        assertEquals("abc...", StringUtil.truncate("abcdef", 3, true));
        assertEquals("abc", StringUtil.truncate("abc", 3, true));
        assertEquals("line", StringUtil.stripEOL("line\r\n"));
        assertEquals("line", StringUtil.stripEOL("line\r"));
        assertEquals("files", StringUtil.pluralise("file", "files", 0));
        assertEquals("file", StringUtil.pluralise("file", "files", 1));
    }

    @Test
    public void formatListJoinsWithCommasAndAnd()
    {
        assertEquals("a, b and c", StringUtil.formatList(Arrays.asList("a", "b", "c")));
        assertEquals("a and b", StringUtil.formatList(Arrays.asList("a", "b")));
        assertEquals("", StringUtil.formatList(Collections.emptyList()));
    }

    @Test
    public void conversions()
    {
        // '%' is escaped as "!%", and an escape clause naming '!' follows the text.
        assertEquals("dir/100!%' escape '!'", StringUtil.escapeSQL(StringUtil.asPath("dir/100%")));
        assertEquals("00ff10", StringUtil.hexEncode(new byte[]{0, (byte) 0xff, 0x10}));
        assertEquals("00FF10", StringUtil.hexEncode(new byte[]{0, (byte) 0xff, 0x10}, true));
        // The digits are read as milliseconds since the epoch; text that isn't a number gives
        // null.
        assertEquals(new Date(1234L), StringUtil.strToDate("1234"));
        assertNull(StringUtil.strToDate("yesterday"));
        // 7 is padded on the left with zeros to a width of 4.
        assertEquals("0007", StringUtil.pad(new StringBuffer(), 7, 4).toString());
    }
}
