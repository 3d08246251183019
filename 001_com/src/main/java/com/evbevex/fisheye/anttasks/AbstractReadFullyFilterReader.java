/*
 * Ant filter reader that reads the whole upstream character stream into one buffer on the first
 * read() call, lets a subclass rewrite that buffer once, then returns the rewritten characters one
 * by one. initialize() runs before the buffering, and process() runs once after it.
 */
package com.evbevex.fisheye.anttasks;

import java.io.IOException;
import java.io.Reader;

import org.apache.tools.ant.filters.BaseParamFilterReader;

public abstract class AbstractReadFullyFilterReader extends BaseParamFilterReader {
    private StringBuffer mBuf;

    /**
     * Offset in mBuf of the next character to return.
     */
    private int mIndex = 0;

    public AbstractReadFullyFilterReader(Reader in) {
        super(in);
    }

    protected abstract void initialize();

    @Override
    public int read() throws IOException {
        if (!getInitialized()) {
            initialize();
            setInitialized(true);
        }
        // A null mBuf marks that the input is not yet buffered, so the input is read and processed
        // only once.
        if (mBuf == null) {
            mBuf = new StringBuffer();
            int c;
            while (-1 != (c = super.read())) {
                mBuf.append((char) c);
            }
            process(mBuf);
        }
        // Once the buffer is used up, this and every later call return -1.
        if (mIndex >= mBuf.length()) {
            return -1;
        } else {
            return mBuf.charAt(mIndex++);
        }
    }

    /**
     * Operate on the stringbuffer
     *
     * @param buf Buf containing the whole input
     */
    protected abstract void process(StringBuffer buf);
}
