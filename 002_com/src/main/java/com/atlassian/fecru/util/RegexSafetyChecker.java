package com.atlassian.fecru.util;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexSafetyChecker {

    private static final int MAX_NESTING_LEVEL = 3;
    private static final int MAX_LOOKAHEAD_LEVEL = 1; // Only allow a single level of nested lookaheads
    private static final int MAX_QUANTIFIERS_LEVEL = 1;


    /**
     * Checks if the given regular expression is safe from catastrophic backtracking.
     *
     * @param regex The regular expression string to check.
     * @return true if the regex is considered safe, false otherwise.
     * @throws IllegalArgumentException if the provided string is not a valid regular expression.
     */
    public static boolean isSafeRegex(String regex) {
        // Compiling first means a malformed pattern throws here instead of being scanned, and
        // checkSafety only ever sees syntactically valid input.
        if (!isValidRegex(regex)) {
            throw new IllegalArgumentException("Invalid regular expression: " + regex);
        }
        return checkSafety(regex);
    }

    /**
     * Internal logic to check regex safety against catastrophic backtracking.
     */
    private static boolean checkSafety(String regex) {
        int nestingLevel = 0;
        int lookaheadLevel = 0;
        boolean insideLookahead = false;
        boolean escapeNext = false;
        // Index 0 is the top level. Since a group deeper than MAX_NESTING_LEVEL returns before
        // indexing, the index never goes past the end.
        int[] quantifierCounts = new int[MAX_NESTING_LEVEL + 1]; // Array to track quantifiers at each nesting level

        for (int i = 0; i < regex.length(); i++) {
            char c = regex.charAt(i);

            // Handle escaped characters
            if (escapeNext) {
                // The escaped character is skipped, so "\(" or "\+" is not counted as a group or a
                // quantifier.
                escapeNext = false;
                continue;
            }
            if (c == '\\') {
                escapeNext = true;
                continue;
            }

            switch (c) {
                case '(':
                    nestingLevel++;
                    // Check if this is the beginning of a lookahead
                    if (isLookahead(regex, i)) {
                        // The lookahead group itself brings lookaheadLevel to 1, so any further
                        // group opened inside it exceeds MAX_LOOKAHEAD_LEVEL and fails.
                        insideLookahead = true;
                    }
                    // Every group opened inside a lookahead counts towards the lookahead level
                    if (insideLookahead) {
                        lookaheadLevel++;
                    }
                    // If nesting or lookahead level exceeds the maximum allowed, return false
                    if (nestingLevel > MAX_NESTING_LEVEL || lookaheadLevel > MAX_LOOKAHEAD_LEVEL) {
                        return false;
                    }
                    quantifierCounts[nestingLevel] = 0; // a new group: no quantifiers of its own yet
                    break;

                case ')':
                    nestingLevel--;
                    // Check if this is the end of a lookahead
                    if (insideLookahead) {
                        // Because no inner group is allowed inside a lookahead, this closing
                        // parenthesis is the lookahead's own.
                        insideLookahead = false;
                        lookaheadLevel--;
                    }
                    if (nestingLevel < 0) {
                        return false; // Unbalanced parentheses
                    }
                    // A repeated group that holds a repeated atom, as in (a+)+
                    if (quantifierCounts[nestingLevel + 1] > 0 && i + 1 < regex.length() && "*+".indexOf(regex.charAt(i + 1)) >= 0) {
                        return false;
                    }
                    break;

                case '*':
                case '+':
                    if (!insideLookahead) {
                        // Quantifiers inside a lookahead are not counted.
                        quantifierCounts[nestingLevel]++;
                        if (hasExcessiveQuantifiers(quantifierCounts, nestingLevel)) {
                            return false;
                        }
                    }
                    // Not focusing on '{' and '}' for this version
                    break;

                // Ignore other characters
            }
        }

        // If we end with more opened than closed parentheses or lookahead branches, the pattern is malformed
        return nestingLevel == 0 && lookaheadLevel == 0;
    }

    private static boolean isLookahead(String regex, int index) {
        // Check if the current parenthesis starts a lookahead expression, (?= or (?!
        return index + 2 < regex.length() && regex.charAt(index + 1) == '?' && "=!".indexOf(regex.charAt(index + 2)) >= 0;
    }

    private static boolean hasExcessiveQuantifiers(int[] quantifierCounts, int nestingLevel) {
        // Check if more than one level has quantifiers
        int levelsWithQuantifiers = 0;
        // Only the enclosing levels are counted, not the current one. In "a+(b+(c+", the check at
        // "c+" sees levels 0 and 1, gets 2, and fails, while "a+(b+" passes.
        for (int j = 0; j < nestingLevel; j++) {
            if (quantifierCounts[j] > 0) {
                levelsWithQuantifiers++;
            }
        }
        return levelsWithQuantifiers > 1;
    }

    /**
     * Tries to compile the regex to check if it is syntactically valid.
     *
     * @param regex The regular expression string to check.
     * @return true if the regex is syntactically valid, false otherwise.
     */
    private static boolean isValidRegex(String regex) {
        try {
            Pattern.compile(regex);
            return true;
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
