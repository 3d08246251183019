/*
 * Names the line-feed and carriage-return characters as one-character strings.
 */
package com.evbevex.fisheye.cvsrep;

public class LineWriter
{
    public static final String NEWLINE_STR = "\n";
    public static final String CARRIAGERETURN_STR = "\r";
}
