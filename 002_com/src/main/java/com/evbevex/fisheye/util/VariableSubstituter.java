package com.evbevex.fisheye.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Given a mapping of tokens like ${token1} to strings substitute each
 * token with the mapping value.
 *
 */
public class VariableSubstituter
{
    // the permitted tokens like ${token1}
    private static final Pattern REPLACE_TOKEN = Pattern.compile("\\$\\{((\\w|\\d|[_.])+)\\}");

    // simple map of substitutes
    static public String substituteRefs(CharSequence input, final Map map)
    {
        // fill map mapping
        VariableMap vmap = new VariableMap()
        {
            public CharSequence map(String variable)
            {
                return (CharSequence)map.get(variable);
            }
        };

        return substituteRefs(input, vmap);
    }

    // java.util.Map like interface,
    public interface VariableMap
    {
        CharSequence map(String variable);
    }

    // mapping of variables to values, null mappings are left intact
    static public String substituteRefs(CharSequence input, VariableMap map)
    {
        StringBuilder out = new StringBuilder(input.length());
        substituteRefs(input, out, map);
        return out.toString();
    }

    static private void substituteRefs(CharSequence input, StringBuilder output, VariableMap map)
    {
        Matcher matcher = REPLACE_TOKEN.matcher(input);

        int start=0;
        while (matcher.find())
        {
            // first emit input between tokens
            output.append(input.subSequence(start, matcher.start()));

            // now append mapped token or unmapped
            String token = matcher.group(1);

            CharSequence region = map.map(token);

            // if no mapping then don't even substitute the variable ${foo}
            if (region != null)
                output.append(region);
            else
                output.append(matcher.group());

            start = matcher.end();
        }

        // now copy any of the remainder
        output.append(input.subSequence(start, input.length()));
    }

}
