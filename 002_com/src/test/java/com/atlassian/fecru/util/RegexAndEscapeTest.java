/*
 * Checks the HTML unescaping in EscapeUtils, the combining of regexes and flags in Patterns, and
 * which regexes RegexSafetyChecker accepts or refuses.
 */
package com.atlassian.fecru.util;

import java.util.regex.Pattern;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegexAndEscapeTest
{
    @Test
    public void unescapeToPureHtmlUnescapesUntilNothingChanges()
    {
        assertEquals("&<\u00a9", EscapeUtils.unescapeToPureHtml("&amp;&lt;&copy;"));
        // Unescaping repeats until the text stops changing, so "&amp;amp;copy;" becomes
        // "&amp;copy;", then "&copy;", then the single character.
        assertEquals("&<\u00a9", EscapeUtils.unescapeToPureHtml("&amp;amp;&amp;lt;&amp;amp;copy;"));
        assertEquals("plain", EscapeUtils.unescapeToPureHtml("plain"));
    }

    @Test
    public void combineKeepsEachPatternsFlags()
    {
        Pattern combined = Patterns.combine(Pattern.compile("abc", Pattern.CASE_INSENSITIVE), Pattern.compile("x.y", Pattern.DOTALL));
        // Each pattern becomes its own group with its flags embedded, so the flags stay scoped to
        // that alternative.
        assertEquals("((?i)abc)|((?s)x.y)", combined.pattern());
        assertTrue(combined.matcher("ABC").matches());
        assertTrue(combined.matcher("x\ny").matches());
        // Fails because case-insensitivity applies only to the first alternative.
        assertFalse(combined.matcher("X\nY").matches());
    }

    @Test
    public void embeddedFlagsConvertsOnlyCaseMultilineAndDotall()
    {
        assertEquals("(?ims)", Patterns.embeddedFlags(Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL));
        // Only the i, m and s flags convert, so COMMENTS is dropped from the result.
        assertEquals("(?m)", Patterns.embeddedFlags(Pattern.MULTILINE | Pattern.COMMENTS));
        assertEquals("", Patterns.embeddedFlags(0));
    }

    @Test
    public void simpleRegexesAreSafe()
    {
        assertTrue(RegexSafetyChecker.isSafeRegex("[A-Z]+-\\d+"));
        assertTrue(RegexSafetyChecker.isSafeRegex("(?:feature|bugfix)/\\(.*\\)"));
        assertTrue(RegexSafetyChecker.isSafeRegex("(?:(?:feat|fix)-)?\\d+"));
    }

    @Test
    public void deepNestingNestedLookaheadsAndQuantifiersAtManyLevelsAreRefused()
    {
        // Each regex exercises one refused shape: deep group nesting, a group inside a lookahead,
        // quantified groups at several levels, and a quantifier on a quantified group.
        assertFalse(RegexSafetyChecker.isSafeRegex("((((a))))"));
        assertFalse(RegexSafetyChecker.isSafeRegex("(?=(a))"));
        assertFalse(RegexSafetyChecker.isSafeRegex("a+(b+(c+))"));
        assertFalse(RegexSafetyChecker.isSafeRegex("(a+)+"));
        assertFalse(RegexSafetyChecker.isSafeRegex("(?:a+)*"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anInvalidRegexIsRefusedWithAnException()
    {
        // An unparsable regex throws instead of returning false.
        RegexSafetyChecker.isSafeRegex("(unclosed");
    }
}
