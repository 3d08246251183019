/*
 * Regex substitution filter: initialize() reads the "regex" and "replace" parameters and compiles
 * the pattern with DOTALL so '.' also matches line breaks. process() then replaces every match
 * across the fully buffered input.
 */
package com.evbevex.fisheye.anttasks;

import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.types.Parameter;

public class RegExpReplaceFilterReader extends AbstractReadFullyFilterReader {
    private Pattern regex;
    /**
     * Defaults to empty, so matches are deleted when no "replace" parameter is given.
     */
    private String replace = "";

    public RegExpReplaceFilterReader(Reader in) {
        super(in);
    }

    @Override
    protected void initialize() {
        Parameter[] params = getParameters();
        String pattern = null;
        if (params != null) {
            for (Parameter param : params) {
                // If a name repeats, the last value wins.
                if ("regex".equals(param.getName())) {
                    pattern = param.getValue();
                } else if ("replace".equals(param.getName())) {
                    replace = param.getValue();
                }
            }
        }
        regex = Pattern.compile(pattern, Pattern.DOTALL);
    }

    @Override
    protected void process(StringBuffer buf) {
        Matcher m = regex.matcher(buf);
        // replaceAll expands group references, so regex "a(b)" with replace "$1" turns "xab" into
        // "xb".
        String result = m.replaceAll(replace);
        // The result is written back into the same buffer because the base class reads its output
        // from it.
        buf.replace(0, buf.length(), result);
    }
}
