/*
 * Exercises StreamIndexedLineReader, which records where each line starts as it reads, over
 * BufferedRandomAccessInputStream, a seekable buffered byte stream, and BufferedCharSequence, a
 * CharSequence view over such a stream. Each test writes its content to a temporary file and
 * checks lines, offsets and positions against byte counts of that content.
 */
package com.evbevex.fisheye.io;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LineReadingTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the content as ISO-8859-1, one byte per character, so expected offsets equal
     * character indices in the string.
     */
    private File file(String content) throws Exception
    {
        File file = folder.newFile();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        return file;
    }

    @Test
    public void linesAreIndexedAcrossEveryKindOfLineEnd() throws Exception
    {
        // A 3-byte buffer makes "\r\n" and the other lines cross buffer refills. The lines start
        // at offsets 0, 2, 6 and 8 of the 9-byte file, and are counted from 0.
        StreamIndexedLineReader reader = new StreamIndexedLineReader(new BufferedRandomAccessInputStream(file("a\nbb\r\nc\rd"), 3));
        assertEquals("a\n", reader.readline());
        assertEquals("bb\r\n", reader.readline());
        assertEquals("c\r", reader.readline());
        assertEquals("d", reader.readline());
        assertNull(reader.readline());
        assertEquals(4, reader.getTotalLines());
        assertEquals(6, reader.getOffsetForLine(2));
        assertEquals(9, reader.getOffsetForLine(4));
        // False because the last line, "d", has no line end.
        assertFalse(reader.isEolTerminated());

        reader.seekLine(1);
        assertEquals("bb\r\n", reader.readline());
        assertEquals("c\rd", reader.getCharSequence().subSequence(6, 9).toString());
        reader.dispose();
    }

    @Test
    public void seekLinePastTheIndexedLinesGoesToTheLastIndexedLine() throws Exception
    {
        StreamIndexedLineReader reader = new StreamIndexedLineReader(file("one\ntwo\nthree\n"));
        reader.readline();
        reader.seekLine(10);
        assertEquals("two\n", reader.readline());
        // 14 is the length of the file, which is expected for a line past its end.
        assertEquals(14, reader.getOffsetForLine(10));

        reader.scanRestOfFile();
        assertEquals(3, reader.getTotalLines());
        assertTrue(reader.isEolTerminated());
        reader.close();
    }

    @Test
    public void streamSeeksSkipsAndReadsLinesAcrossItsBuffersEdge() throws Exception
    {
        // With a 4-byte buffer the reads cross several refills; the file is 13 bytes long.
        BufferedRandomAccessInputStream in = new BufferedRandomAccessInputStream(file("abc\r\ndefgh\rij"), 4);
        assertEquals("abc", in.readLine());
        // 5, not 4, because readLine consumes "\r\n" as one line end and leaves it out of the
        // returned line.
        assertEquals(5, in.getFilePointer());
        assertEquals("defgh", in.readLine());
        assertEquals("ij", in.readLine());
        assertNull(in.readLine());

        in.seek(1);
        assertEquals('b', in.read());
        assertEquals(3, in.skip(3));
        assertEquals('d', in.read());
        in.mark(0);
        // After seek(1), a read, skip(3) and another read, the position is 6, so only 7 of the 100
        // bytes remain to skip.
        assertEquals(7, in.skip(100));
        assertEquals(-1, in.read());
        // reset returns to position 6, saved by mark, so 'e' is read next.
        in.reset();
        assertEquals('e', in.read());

        byte[] bytes = new byte[6];
        assertEquals(6, in.read(bytes, 0, 6));
        assertEquals("fgh\rij", new String(bytes, StandardCharsets.ISO_8859_1));
        in.close();
    }

    @Test
    public void charSequenceReadsARangeOfTheStream() throws Exception
    {
        BufferedCharSequence chars = new BufferedCharSequence(new BufferedRandomAccessInputStream(file("hello world")));
        assertEquals(11, chars.length());
        assertEquals('w', chars.charAt(6));
        CharSequence world = chars.subSequence(6, 11);
        assertEquals("world", world.toString());
        assertEquals("rl", world.subSequence(2, 4).toString());
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void charSequenceRefusesARangePastItsEnd() throws Exception
    {
        new BufferedCharSequence(new BufferedRandomAccessInputStream(file("abc"))).subSequence(1, 4);
    }
}
