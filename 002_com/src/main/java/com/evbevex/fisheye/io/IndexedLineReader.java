package com.evbevex.fisheye.io;

import java.io.IOException;

/**
 * Reads lines, and goes back to a line by its number.
 */
public interface IndexedLineReader
{
    String readline() throws IOException;

    void seekLine(int lineno) throws IOException;
}
