package com.evbevex.fisheye.io;

import com.evbevex.fisheye.util.Disposable;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a lightweight IndexedLineReader that builds an index as lines are read.  It reads lines off of a
 * RandomAccessIOStream.
 */
public class StreamIndexedLineReader implements IndexedLineReader, Disposable
{
    private static final Logger logger = LoggerFactory.getLogger(StreamIndexedLineReader.class);
    private final RandomAccessIOStream mFile;
    private final String path;
    private final LongArrayList mIndexes = new LongArrayList();
    private boolean scanned = false;
    private int mCurrentLineNumber = 0;
    /**
     * -1 means the length has not been read yet; getFileLength caches it after the first call.
     */
    private long fileLength = -1;

    public StreamIndexedLineReader(RandomAccessIOStream aFile, String path)
    {
        mFile = aFile;
        // Entry 0 is the stream's current position, not necessarily 0, so indexing may begin
        // mid-stream.
        mIndexes.add(mFile.getFilePointer());
        this.path = path;
    }

    public StreamIndexedLineReader(RandomAccessIOStream aFile)
    {
        this(aFile, null);
    }

    public StreamIndexedLineReader(File aFile)
            throws FileNotFoundException
    {
        this(new BufferedRandomAccessInputStream(aFile));
    }

    public String readline() throws IOException
    {
        StringBuffer buf = new StringBuffer();
        int nread = readline(buf);
        if (nread == -1)
        {
            return null;
        }

        return buf.toString();
    }

    public int getLineNumber()
    {
        return mCurrentLineNumber;
    }

    public int readline(StringBuffer aBuf)
            throws IOException
    {
        int c, nread = 0;
        while ((c = mFile.read()) != -1)
        {
            nread++;
            aBuf.append((char) c);

            // A lone CR ends a line, and CRLF is taken as one terminator with both chars kept in
            // the buffer. For "a\rb", the reader reads a, \r and b, then seeks back one byte so b
            // starts the next line, and returns 2.
            if (c == '\r')
            {
                int c2 = mFile.read();
                if (c2 == '\n')
                {
                    nread++;
                    aBuf.append((char) c2);
                }
                else
                {
                    if (c2 != -1)
                    {
                        //crumb, we were reading the first byte of chars of the next string
                        mFile.seek(mFile.getFilePointer() - 1);
                    }
                }
                break;
            }
            else
            if (c == '\n')
            {
                break;

            }
        }
        if (nread == 0)
        {
            //must be some sort of EOF
            return -1;
        }

        // A line that ends exactly at end of stream adds no index entry and no line number, since
        // no line follows it. For "abc\ndefgh\n" (10 bytes), offset 4 is added after the first
        // line, while the second ends at 10 == length, leaving 2 entries.
        long fp = mFile.getFilePointer();
        boolean atEOF = (fp == getFileLength());

        if (atEOF)
        {
            return nread;
        }

        mCurrentLineNumber++;
        // Only append on reaching a line past the indexed ones, so rereading after seekLine does
        // not duplicate offsets.
        if (mCurrentLineNumber >= mIndexes.size())
        {
            mIndexes.add(fp);
        }

        return nread;
    }

    private long getFileLength() throws IOException
    {
        if (fileLength == -1)
        {
            fileLength = mFile.length();
        }
        return fileLength;
    }

    public void close() throws IOException
    {
        mFile.close();
    }

    public void dispose() throws Exception
    {
        close();
    }

    public int getTotalLines()
    {
        return mIndexes.size();
    }

    public int length()
    {
        try
        {
            return (int) mFile.length();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    public void seekLine(int lineno) throws IOException
    {
        long fp;
        if (guardLineNumber(lineno))
            fp = mIndexes.getLong(lineno);
        else
            // line number requested is beyond the indexed lines, jump to the last indexed line
            fp = mIndexes.getLong(mIndexes.size() - 1);

        mFile.seek(fp);
        // The current line number is clamped the same way as the offset, so it matches the
        // position actually sought.
        mCurrentLineNumber = Math.min(lineno, mIndexes.size() - 1);
    }

    public void scanRestOfFile() throws IOException
    {
        scanRestOfFile(new StringBuffer());
    }

    private  void scanRestOfFile(StringBuffer buf) throws IOException
    {
        // The scan runs only once and reads from the current stream position to the end.
        if (!scanned)
        {
            buf.setLength(0);
            while ((readline(buf)) != -1)
                buf.setLength(0);
            scanned = true;
        }
    }

    public CharSequence getCharSequence()
    {
        return new BufferedCharSequence(mFile);
    }

    public int getOffsetForLine(int lineno)
    {
        // Asking for the line just past the last indexed one yields the stream length, checked
        // first so it logs no warning.
        if (lineno == mIndexes.size())
            return length();
        else
            if (guardLineNumber(lineno))
                return (int) mIndexes.getLong(lineno);
            else
                return length();
    }

    public boolean isEolTerminated() throws IOException
    {
        long len = mFile.length();
        if (len == 0) return false;

        // This leaves the stream positioned at its end without updating mCurrentLineNumber, so
        // callers must seekLine before reading again.
        mFile.seek(len - 1);
        int c = mFile.read();

        return c == '\n' || c == '\r';
    }

    private boolean guardLineNumber(int lineno)
    {
        if (lineno >= mIndexes.size())
        {
            final String msg = String.format("unknown line number %d only know about %d in %s",
                                             lineno,
                                             getTotalLines(),
                                             path == null ? "" : path);
            logger.warn(msg);
            if (logger.isDebugEnabled())
            {
                // Index 1 skips this method's own frame, and the next seven caller frames are kept
                // for the debug trace.
                List<StackTraceElement> stack = Arrays.asList(new Throwable().getStackTrace()).subList(1, 8);
                StringBuilder stacktraceMsg = new StringBuilder();
                for (StackTraceElement s : stack)
                {
                    stacktraceMsg.append("--> ").append(s.toString()).append("\n");
                }
                logger.debug(String.format("%s\n%s",msg, stacktraceMsg));
            }
            return false;
        }
        else
        {
            return true;
        }
    }
}
