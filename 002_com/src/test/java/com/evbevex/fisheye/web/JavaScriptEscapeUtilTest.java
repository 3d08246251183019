package com.evbevex.fisheye.web;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JavaScriptEscapeUtilTest
{
    @Test
    public void quotesBackslashesAndLineEndsAreEscaped() throws Exception
    {
        assertEquals("\"say \\\"hi\\\" \\\\ bye\\r\\n\"", JavaScriptEscapeUtil.asJavascriptString("say \"hi\" \\ bye\r\n"));
    }

    @Test
    public void otherCharactersBecomeFourDigitUnicodeEscapes() throws Exception
    {
        assertEquals("\\u003cb\\u003e\\u0009caf\\u00e9 \\u2028\\u2029\\u20ac", JavaScriptEscapeUtil.escapeString("<b>\tcaf\u00e9 \u2028\u2029\u20ac"));
    }
}
