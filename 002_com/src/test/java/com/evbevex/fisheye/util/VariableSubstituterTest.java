/*
 * Each ${name} found in the map is replaced, including names with '.', '_' and digits; an unknown
 * name, $name without braces and an empty ${} stay as written.
 */
package com.evbevex.fisheye.util;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VariableSubstituterTest
{
    @Test
    public void mappedTokensAreSubstitutedAndUnmappedOnesLeftAsTheyAre()
    {
        Map<String, String> map = new HashMap<>();
        map.put("user.name", "Alice");
        map.put("repo_1", "fecru");
        assertEquals("Hello Alice of fecru: ${unknown}, $name, ${}",
                VariableSubstituter.substituteRefs("Hello ${user.name} of ${repo_1}: ${unknown}, $name, ${}", map));
    }
}
