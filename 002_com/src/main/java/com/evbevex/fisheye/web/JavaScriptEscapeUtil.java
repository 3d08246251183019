/*
 * Escapes text for use inside a double-quoted JavaScript string literal. escape streams characters
 * from a Reader to a Writer, escapeString runs it over an in-memory string, and asJavascriptString
 * wraps that result in quotes.
 */
package com.evbevex.fisheye.web;

import com.evbevex.fisheye.util.StringUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

public class JavaScriptEscapeUtil {
    private static boolean escapeAnyway(int c) {
        return "<>".indexOf(c) != -1;
    }

    public static void escape(Reader input, Writer out) throws IOException {
        int c;
        while ((c = input.read()) != -1) {
            if (c == '"') {
                out.write("\\\"");
            } else if (c == '\\') {
                out.write("\\\\");
            } else if (c == '\n') {
                out.write("\\n");
            } else if (c == '\r') {
                out.write("\\r");
            } else if (c == '\u2028') {
                out.write("\\u2028");
            } else if (c == '\u2029') {
                out.write("\\u2029");
            } else if (!StringUtil.isPrintableAscii((char) c) || escapeAnyway(c)) {
                // emit as a \\uXXXX escape, zero-padded to four hex digits
                String optimizedHexChar = Integer.toHexString(c);
                out.write("\\u");
                for (int i = 4; i > optimizedHexChar.length(); i--) {
                    out.write('0');
                }
                out.write(optimizedHexChar);
            } else {
                out.write((char) c);
            }
        }
    }

    public static String escapeString(String in) throws IOException {
        StringWriter out = new StringWriter();
        escape(new StringReader(in), out);
        return out.toString();
    }

    public static String asJavascriptString(String s) throws IOException {
        // Capacity covers the input plus two quotes; escaping can still make the buffer grow.
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('"').append(escapeString(s)).append('"');
        return sb.toString();
    }

}
