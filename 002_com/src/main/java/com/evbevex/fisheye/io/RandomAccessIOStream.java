package com.evbevex.fisheye.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * A byte stream that can be positioned anywhere in its length.
 */
public interface RandomAccessIOStream extends FilePointerStream, Closeable
{
    int read() throws IOException;

    void seek(long pos) throws IOException;

    long length() throws IOException;
}
