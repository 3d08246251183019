/*
 * Checks the IOHelper file utilities on a temporary folder: copying, clearing and deleting
 * directories, and unzipping with entries kept inside the target. It also checks re-encoding text,
 * writing a CharSequence, and touch, deleteIfEmpty and deleteFiles.
 */
package com.evbevex.fisheye.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class IOHelperTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates missing parent directories so nested paths such as sub/b.txt can be written
     * directly.
     */
    private static File write(File file, String content) throws IOException
    {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Each entry's content is its own name, so a read file shows which entry produced it. Because
     * newFile fails on an existing file, zip can be called only once per test.
     */
    private File zip(String... names) throws IOException
    {
        File zip = folder.newFile("test.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
        {
            for (String name : names)
            {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void filesAndDirectoriesAreCopiedAndDeleted() throws IOException
    {
        File src = folder.newFolder("src");
        write(new File(src, "a.txt"), "alpha");
        write(new File(src, "sub/b.txt"), "beta");
        File dest = new File(folder.getRoot(), "dest");
        // The destination does not exist beforehand, so copyDir creates it along with its nested
        // sub folder.
        IOHelper.copyDir(src, dest);
        assertEquals("beta", read(new File(dest, "sub/b.txt")));

        File into = folder.newFolder("into");
        // Copying a file into a directory keeps the file's name.
        IOHelper.copy(new File(src, "a.txt"), into);
        assertEquals("alpha", IOHelper.copyFileToString(StandardCharsets.UTF_8, new File(into, "a.txt")));

        // clearDir empties the directory but keeps the directory itself.
        IOHelper.clearDir(dest);
        assertTrue(dest.isDirectory());
        assertEquals(0, dest.list().length);
        IOHelper.recursiveDelete(src, 5);
        assertFalse(src.exists());
    }

    @Test
    public void unzipWritesEntriesUnderTheTarget() throws IOException
    {
        File target = folder.newFolder("target");
        IOHelper.unzip(zip("dir/", "dir/one.txt", "two.txt"), target);
        assertEquals("dir/one.txt", read(new File(target, "dir/one.txt")));
        assertEquals("two.txt", read(new File(target, "two.txt")));
    }

    @Test
    public void unzipRefusesAnEntryOutsideTheTarget() throws IOException
    {
        File target = folder.newFolder("target");
        try
        {
            // The message must name the offending entry.
            IOHelper.unzip(zip("ok.txt", "../evil.txt"), target);
            fail("unzipped an entry outside the target");
        }
        catch (IOException expected)
        {
            assertTrue(expected.getMessage(), expected.getMessage().contains("../evil.txt"));
        }
        // Nothing may be written outside the target, even if the refused entry comes after a valid
        // one.
        assertFalse(new File(folder.getRoot(), "evil.txt").exists());
    }

    @Test
    public void encodingsAreTranslatedAndCharSequencesWritten() throws IOException
    {
        File utf8 = folder.newFile("utf8.txt");
        IOHelper.copyCharSequenceToFile(new StringBuilder("caf\u00e9"), StandardCharsets.UTF_8, utf8);
        File latin1 = folder.newFile("latin1.txt");
        IOHelper.translateEncodings(utf8, StandardCharsets.UTF_8, latin1, StandardCharsets.ISO_8859_1);
        // Converting UTF-8 to ISO-8859-1 changes the two-byte UTF-8 form of the accented letter to
        // the single byte 0xe9.
        assertArrayEquals(new byte[]{'c', 'a', 'f', (byte) 0xe9}, Files.readAllBytes(latin1.toPath()));
    }

    @Test
    public void touchDeleteIfEmptyAndDeleteFiles() throws IOException
    {
        File journal = new File(folder.getRoot(), "journal");
        // touch creates a missing file and returns true.
        assertTrue(IOHelper.touch(journal));
        // Setting the time to 1000000 ms makes the second touch's update to the modification time
        // detectable.
        journal.setLastModified(1000000L);
        IOHelper.touch(journal);
        assertTrue(journal.lastModified() > 1000000L);

        // The journal is empty and is deleted, while kept.log holds one byte and survives.
        IOHelper.deleteIfEmpty(journal);
        assertFalse(journal.exists());
        File kept = write(new File(folder.getRoot(), "kept.log"), "x");
        IOHelper.deleteIfEmpty(kept);
        assertTrue(kept.exists());

        File old = write(new File(folder.getRoot(), "old.tmp"), "x");
        // The filter matches by name only, so only the .tmp file goes.
        IOHelper.deleteFiles(folder.getRoot(), file -> file.getName().endsWith(".tmp"));
        assertFalse(old.exists());
        assertTrue(kept.exists());
    }
}
