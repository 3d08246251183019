/*
 * Presents a byte range of a RandomAccessIOStream as a CharSequence, turning each byte read into
 * one char. A view holds only the stream and its offsets, and charAt and toString seek that shared
 * stream before reading, so the stream's position moves on every access. subSequence returns a new
 * view over the same stream with offsets shifted by this view's start. IOExceptions are rethrown
 * as RuntimeException.
 */
package com.evbevex.fisheye.io;

import java.io.IOException;

/**
 * A CharSequence view over a range of a RandomAccessIOStream, one byte per char.
 */
public class BufferedCharSequence implements CharSequence
{

    private final RandomAccessIOStream input;
    private final int start;
    /**
     * The end offset is exclusive, so the view covers stream positions start through end-1.
     */
    private final int end;


    public BufferedCharSequence(RandomAccessIOStream input)
    {
        try
        {
            this.input = input;
            this.start = 0;
            this.end = (int) input.length();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }


    public BufferedCharSequence(RandomAccessIOStream input, int start, int end)
    {
        try
        {
            // Bounds are checked against the stream's length at construction, so start 2 and end 5
            // on a 4-byte stream fail because 5 > 4.
            guardSubSequence(start, end, (int) input.length());
            this.input = input;
            this.start = start;
            this.end = end;
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }


    public int length()
    {
        return end - start;
    }


    public char charAt(int index)
    {
        if (index < 0 || index >= length())
        {
            throw new IndexOutOfBoundsException();
        }
        try
        {
            // The index is relative to this view, so index 1 of a view starting at 10 reads stream
            // position 11.
            input.seek(start + index);
            return (char) input.read();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }


    public CharSequence subSequence(int substart, int subend)
    {
        guardSubSequence(substart, subend, length());
        // Offsets are relative to this view, so substart 1 and subend 3 on a view starting at 10
        // give stream range 11 to 13.
        return new BufferedCharSequence(input, start + substart, start + subend);
    }

    public String toString()
    {
        try
        {
            StringBuilder buf = new StringBuilder(length());
            // This seeks once and then reads sequentially, relying on each read to advance the
            // position.
            input.seek(start);
            for (int i = 0; i < length(); i++)
            {
                buf.append((char) input.read());
            }
            return buf.toString();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Equal start and end pass these checks and give an empty range.
     */
    private void guardSubSequence(int start, int end, int length)
    {
        if (start < 0)
        {
            throw new IndexOutOfBoundsException("start index " + start + " < 0");
        }
        if (end < 0)
        {
            throw new IndexOutOfBoundsException("end index " + end + " < 0");
        }
        if (start > end)
        {
            throw new IndexOutOfBoundsException("start index " + start + " > end index " + end);
        }
        if (end > length)
        {
            throw new IndexOutOfBoundsException("end index " + end + " > length " + length);
        }
    }


}
