package com.atlassian.fecru.examples;

import com.evbevex.fisheye.io.BufferedRandomAccessInputStream;
import com.evbevex.fisheye.io.StreamIndexedLineReader;
import com.evbevex.fisheye.util.StringUtil;
import com.evbevex.fisheye.web.JavaScriptEscapeUtil;

import java.io.File;

/**
 * Example of 002_com: reads a file through StreamIndexedLineReader, and prints each line's number and offset,
 * the line abbreviated by StringUtil and escaped for JavaScript.
 * <p>
 * Usage: LineReaderExample FILE [ABBREVIATE_TO]
 */
public class LineReaderExample
{
    public static void main(String[] args) throws Exception
    {
        int limit = args.length > 1 ? Integer.parseInt(args[1]) : 20;
        StreamIndexedLineReader reader = new StreamIndexedLineReader(new BufferedRandomAccessInputStream(new File(args[0])), args[0]);
        try
        {
            reader.scanRestOfFile();
            System.out.println(reader.getTotalLines() + " lines, " + reader.length() + " bytes, ends with a newline: "
                    + reader.isEolTerminated());
            for (int line = 0; line < reader.getTotalLines(); line++)
            {
                reader.seekLine(line);
                String text = StringUtil.stripEOL(reader.readline());
                System.out.println(line + " @" + reader.getOffsetForLine(line) + " " + StringUtil.abbreviateText(text, limit)
                        + " " + JavaScriptEscapeUtil.asJavascriptString(text));
            }
        }
        finally
        {
            reader.dispose();
        }
    }
}
