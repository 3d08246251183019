package com.evbevex.fisheye.util;

/**
 * Something that holds resources until it is disposed of.
 */
public interface Disposable
{
    void dispose() throws Exception;
}
