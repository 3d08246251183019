package com.atlassian.fecru.util;

import org.apache.commons.text.StringEscapeUtils;

public final class EscapeUtils
{
    private EscapeUtils()
    {
    }

    /**
     * unescapes XML to most pure html. For example, <tt>&amp;amp;&lt;&amp;copy;</tt> results in
     * <tt>&lt;&#169;</tt> and <tt>&amp;amp;&amp;lt;&amp;amp;copy;</tt> results in the same: <tt>&lt;&#169;</tt>
     *
     * @param string (perhaps) xml string which should be converted to pure html.
     * @return string converted to pure HTML
     */
    public static String unescapeToPureHtml(String string)
    {
        // Unescapes one level per pass and recurses until a pass changes nothing, so
        // "&amp;amp;lt;" goes to "&amp;lt;", then "&lt;", then "<".
        final String unescapedString = StringEscapeUtils.unescapeHtml4(string);
        return string.equals(unescapedString) ?
                unescapedString : unescapeToPureHtml(unescapedString) ;
    }
}
