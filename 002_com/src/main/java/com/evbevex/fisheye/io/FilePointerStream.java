package com.evbevex.fisheye.io;

/**
 * A stream that knows its byte position.
 */
public interface FilePointerStream
{
    long getFilePointer();
}
