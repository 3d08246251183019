package com.evbevex.fisheye.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A utility class for reading from any file mirroring in many ways a
 * {@link java.io.BufferedInputStream}
 *
 */
public class BufferedRandomAccessInputStream extends InputStream implements RandomAccessIOStream,FilePointerStream
{
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    private final byte[] buf;   // buffer

    private int count = 0;        // number of characters read into buffer

    private int pos = 0;          // current position in buffer

    private final File mRealFile; // actual "file"
    private final RandomAccessFile mFile;
    /**
     * Invariant: buf[0..count) holds the file bytes starting at fpos, the logical position is fpos
     * + pos, and the RandomAccessFile pointer sits at fpos + count.
     */
    private long fpos = 0;
    /**
     * -1 means no mark has been set, and reset() refuses that value.
     */
    protected long markpos = -1;

    /**
     * Creates a <code>BufferedRandomAccessInputStream</code> object.
     * @param realFile the <code>File</code> being read
     * @param aFile the <code>RandomAccessFile</code> to read from
     * @param aSize the buffer size
     */
    public BufferedRandomAccessInputStream(File realFile, RandomAccessFile aFile, int aSize)
    {
        super();
        if (aSize <= 0)
            throw new IllegalArgumentException("Buffer size <= 0");

        mRealFile = realFile;
        mFile = aFile;
        buf = new byte[aSize];
    }

    public BufferedRandomAccessInputStream(File realFile, RandomAccessFile aFile)
    {
        this(realFile, aFile, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Creates a <code>BufferedRandomAccessInputStream</code> object.
     * @param aFile a <code>File</code>
     * @param aSize the buffer size
     * @exception FileNotFoundException if the file cannot be opened for reading
     */
    public BufferedRandomAccessInputStream(File aFile, int aSize)
            throws FileNotFoundException
    {
        // The stream opens the file itself here. close() always closes the RandomAccessFile,
        // including one passed in by the caller.
        this(aFile, new RandomAccessFile(aFile, "r"), aSize);
    }

    public BufferedRandomAccessInputStream(File aFile)
            throws FileNotFoundException
    {
        this(aFile, new RandomAccessFile(aFile, "r"));
    }

    public File getFile()
    {
        return mRealFile;
    }

    /**
     * Sets position in stream to newFpos.
     * @param newFpos a <code>long</code> value
     * @exception IOException if an error occurs
     */
    public void seek(long newFpos) throws IOException
    {
        long fposDiff = newFpos - fpos;
        // With fpos 1000 and count 500, seeking to 1200 only sets pos to 200. Seeking to 1500 or
        // beyond, or before 1000, rereads from the file.
        if (fposDiff >= 0 && fposDiff < count)
        {
            // Within buffer
            pos = (int) fposDiff;
        }
        else
        {
            // Out of buffer
            pos = 0;
            count = 0;
            fpos = newFpos;
            // The buffer is emptied and the file pointer is moved to newFpos, so the next fill()
            // reads from the new position.
            mFile.seek(fpos);
        }
    }


    public void mark()
    {
        markpos = getFilePointer();
    } //mark



    /**
     * Marks the current position in this input stream.
     * @param readlimit the maximum limit of bytes that can be read before
     *        the mark position becomes invalid.
     */
    @Override
    public void mark(int readlimit)
    {
        // readlimit is ignored. The mark is an absolute file position, so reset() works no matter
        // how far the stream has read since.
        mark();
    } // mark()

    /**
     * Resets the position in this inputstream to the previously marked position.
     * If no position has been marked an IOException will be thrown.
     * Calls <code>seek(markpos); </code>
     *
     * @see InputStream#mark
     * @exception IOException if no position has been marked.
     */
    @Override//Slowly - calls seek!
    public void reset() throws IOException
    {
        if (markpos < 0)
            throw new IOException("Resetting to invalid mark");
        // Resetting goes through seek(), so it only rereads from the file when the mark has fallen
        // outside the buffer.
        seek(markpos);
    } //reset

    /**
     * Flushes the stream.
     * Discards the buffer and repositions the underlying file at the start of the buffer.
     * The buffer will be filled on subsequent reads.
     * @see InputStream
     * @exception IOException if an I/O error occurs
     */
    public void flush() throws IOException
    {
        pos = 0;
        count = 0;
        mFile.seek(fpos);
    } //flush()


    /**
     * Skips over and discards <code>nbytes</code> of data from this input stream.
     * The <code>skip</code> method may, for a variety of reasons, end up skipping over some smaller number of bytes, possibly 0.
     * This may result from any of a number of conditions; reaching end of file before <code>n</code> bytes have been skipped is only one possibility.
     * The actual number of bytes skipped is returned as long as no IOException is thrown.

     * <p>This method does not support reading past end of stream.
     * @param  nbytes   the number of bytes to be skipped.
     * @return the actual number of bytes skipped.
     * @exception  IOException  if an I/O error occurs.
     */
    @Override
    public long skip(long nbytes)
            throws IOException
    {
        if (nbytes < 0)
            return 0;

        // This is strict: skipping exactly the rest of the buffer goes through the file path
        // below.
        if (nbytes < count - pos)       // inside buffer
        {
            pos += nbytes;
            return nbytes;
        }

        // The buffer offset is folded into fpos before the buffer is discarded, so fpos becomes
        // the logical position.
        fpos += pos;
        pos = 0;        // empty buffer
        count = 0;
        // The skip is clamped to the file length. With fpos 110, nbytes 60 and length 150, the
        // stream moves to 150 and 40 is returned.
        long dest = Math.min(fpos + nbytes, length());
        long skipped = dest - fpos;
        if (skipped > 0)
        {
            fpos = dest;
            mFile.seek(fpos);   // skip bytes
            return skipped;
        }
        else
            return 0;
    } //skip(long)


    /**
     * Returns a true if the <code>mark()</code> and <code>reset()</code> method overide InputStream.
     *
     * @return True, it should return true
     * @see InputStream#mark
     * @see InputStream#reset
     */
    @Override
    public boolean markSupported()
    {
        return true;
    } //markSupported()




    /**
     * Returns the number of bytes that can be read from this input stream
     * without blocking. The <code>available</code> method of class <code>BufferedRandomAccessInputStream</code> returns the result of the expression
     * <code>(count - pos)</code>, which specifies the number of unread bytes in the buffer. The value of this expression is
     * returned as an <code>int</code> value.
     * @return the number of bytes available
     */
    @Override
    public int available()
    {
        return count-pos;
    } // available()



    /** Reads a byte.
      * @return the byte read, or -1 at end of stream.
      * @exception IOException if an I/O error occurs
      */
    @Override
    public int read()
            throws IOException
    {
        if (pos >= count)
        {
            fill();
            if (pos >= count)
                return -1;
        }
        return buf[pos++] & 0XFF;
    } //read()


    /**
     * Reads up to <code>len</code> bytes of data from this
     * buffered stream into an array of bytes. This method blocks
     * until the some input is available.
     *
     * @param      b     the buffer into which the data is read.
     * @param      off   the start offset of the data.
     * @param      len   the maximum number of bytes read.
     * @return     the total number of bytes read into the buffer, or
     *             <code>-1</code> if there is no more data because the end of
     *             the stream has been reached.
     * @exception  IOException if an I/O error occurs.
     */
    @Override
    public synchronized int read(byte b[], int off, int len)
            throws IOException
    {
        // If any operand is negative, its sign bit makes the OR negative. This catches a negative
        // off or len, int overflow of off + len, and off + len past b.length.
        if ((off | len | (off + len) | (b.length - (off + len))) < 0)
            throw new IndexOutOfBoundsException();

        if (len == 0)
            return 0;

        int ncopied = 0;
        for (; ncopied < len; )
        {
            if (pos >= count)
            {
                fill();
                if (pos >= count)
                    break;
            }

            int n = Math.min(len-ncopied, count-pos);
            System.arraycopy(buf, pos, b, off+ncopied, n);
            pos += n;
            ncopied += n;
        }
        // A short count is returned at end of file, and -1 only when nothing at all was copied.
        return ncopied == 0 ? -1 : ncopied;
    } //read(byte[],int,int)

    /** Returns the length of the underlying stream.
     */
    public long length()
            throws IOException
    {
        return mFile.length();
    } //length()

    /** Returns the current byte position in the stream.
     */
    public long getFilePointer()
    {
        return fpos + pos;
    } //getFilePointer()

    /** Closes this stream and releases any system resources associated
      * with the stream.
      * @exception  IOException  if an I/O error occurs.
      */
    @Override
    public void close()
            throws IOException
    {
        mFile.close();
    } //close()

    /** Fills the buffer from the underlying file.
      */
    private void fill()
            throws IOException
    {
        // When the buffer is full, the window slides forward. Otherwise new bytes are appended
        // after the existing ones, so earlier buffered bytes stay reachable by seek().
        if (pos >= buf.length)
        {
            fpos += pos;
            pos = 0;
        } //if

        // If the read returns -1 or 0, count stays equal to pos, and callers treat that as end of
        // stream.
        count = pos;

        // Fill from stream
        int n = mFile.read(buf, pos, buf.length - pos);

        if (n > 0)
            count = n + pos;
    } //fill()


    /**
     * Returns a string containing the characters between the current position of the file pointer and the next newline or the end of file.
     * The characters are interpreted as an ISO Latin-1 byte stream.
     */
    public String readLine()
            throws IOException
    {
        StringBuilder input = new StringBuilder();
        int c = -1;
        boolean eol = false;

        while (!eol)
        {
            switch (c = read())
            {
                case -1:
                case '\n':
                    eol = true;
                    break;
                case '\r':
                    eol = true;
                    long cur = getFilePointer();
                    // The byte after '\r' is read ahead. If it is not '\n', or end of file was
                    // reached, the stream seeks back so that byte is not consumed.
                    if ((read()) != '\n')
                    {
                        seek(cur);
                    }
                    break;
                default:
                    // Each byte 0–255 maps directly to the char of the same value.
                    input.append((char) c);
                    break;
            } //switch
        } //while

        // null is returned only at end of file with nothing read, and an empty line still yields
        // "".
        if ((c == -1) && (input.length() == 0))
        {
            return null;
        }
        return input.toString();
    } //readLine()

    // TODO Should move this somewhere else
    public void streamContent(long position, int contentLength, int bufferSize, OutputStream out)
            throws IOException
    {
        byte[] buffer = new byte[bufferSize];
        int numRead = 0;
        int numToRead = 0;
        int remaining = contentLength;

        this.seek(position);
        while (remaining > 0)
        {
            numToRead = (remaining < bufferSize) ? remaining : bufferSize;  // Min(remaining, bufferSize)
            numRead = read(buffer, 0, numToRead);
            remaining -= numRead;
            out.write(buffer, 0, numRead);
        } //while
        out.flush();
    } //streamContent

}
