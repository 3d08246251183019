package com.atlassian.fecru.util;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * General-purpose utility functions for Java regexes.
 */
public class Patterns
{
    private static final Logger logger = LoggerFactory.getLogger(Patterns.class);

    /**
     * Get a single pattern that combines any number of patterns using disjunction.  If all of your patterns use leading ^
     * matchers and/or trailing $ matchers, there may be problems.
     */
    public static Pattern combine(@Nonnull Iterable<Pattern> patterns)
    {
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        int i = 0;
        for (Pattern pattern : patterns)
        {
            if (i > 0) sb.append(")|(");
            sb.append(embeddedFlags(pattern.flags()));
            sb.append(pattern.pattern());
            i++;
        }
        sb.append(')');
        return Pattern.compile(sb.toString());
    }

    /**
     * Get a single pattern that combines any number of patterns using disjunction.  If all of your patterns use leading ^
     * matchers and/or trailing $ matchers, there may be problems.
     */
    public static Pattern combine(@Nonnull Pattern... patterns)
    {
        return combine(Arrays.asList(patterns));
    }

    /**
     * Get a string suitable for use at the beginning of a regex that will cause the regex to behave as if it had been
     * compiled with the given flags.  Only the case-insensitive, multiline and dotall flags are converted; any other
     * flags are logged and ignored.
     *
     * @param regexFlags a set of flags (Pattern.CASE_INSENSITIVE, etc), as might be given to {@link java.util.regex.Pattern#compile(String, int)}
     * @return a string usable in a regex of the requested configuration
     */
    public static String embeddedFlags(int regexFlags)
    {
        if ((regexFlags & ~EMBEDDED_FLAGS_MASK) != 0)
            logger.warn(String.format("Patterns: cannot convert pattern flags 0x%x into embedded flags", (regexFlags & ~EMBEDDED_FLAGS_MASK)));

        if ((regexFlags & EMBEDDED_FLAGS_MASK) != 0) // has some interesting flags
        {
            StringBuilder sb = new StringBuilder(9);
            sb.append("(?");
            for (Map.Entry<Integer, Character> flagChar : EMBEDDED_FLAGS.entrySet())
            {
                if ((regexFlags & flagChar.getKey()) != 0)
                    sb.append(flagChar.getValue());
            }

            sb.append(")");
            return sb.toString();
        }
        else return "";
    }

    private static final Map<Integer, Character> EMBEDDED_FLAGS = ImmutableMap.<Integer, Character>builder()
            .put(Pattern.CASE_INSENSITIVE, 'i')
            .put(Pattern.MULTILINE, 'm')
            .put(Pattern.DOTALL, 's')
            .build();

    private static final int EMBEDDED_FLAGS_MASK = or(EMBEDDED_FLAGS.keySet());

    private static int or(@Nonnull Iterable<Integer> flags)
    {
        int sum = 0;
        for (Integer flag : flags)
            sum |= flag;
        return sum;
    }
}
