package com.evbevex.fisheye.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Nonnull;

import org.apache.commons.io.FileDeleteStrategy;
import org.apache.commons.io.input.CharSequenceReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IOHelper
{

    private static final Logger logger = LoggerFactory.getLogger(IOHelper.class);

    // /////////////////////////////////////////////////////////////////////////
    // File handling

    public static void close(Closeable... closeable)
    {
        if (closeable != null)
        {
            for (Closeable c : closeable)
            {
                if (c != null)
                {
                    try
                    {
                        c.close();
                    }
                    catch (Exception e)
                    {
                        logger.info("problem closing resource: {}", c, e);
                    }
                }
            }
        }
    }

    /**
     * @param fromDir copy all files from this directory...
     * @param toDir   into this directory
     */
    public static void copyDir(final File fromDir, File toDir) throws IOException
    {
        if (fromDir.getCanonicalPath().equals(toDir.getCanonicalPath()))
            return; // same directory!

        toDir.mkdirs();
        File[] entries = fromDir.listFiles();
        if (entries != null)
        {
            for (File entry : entries)
            {
                File dest = new File(toDir, entry.getName());
                if (entry.isDirectory())
                {
                    copyDir(entry, dest);
                }
                else
                {
                    copy(entry, dest);
                }
            }
        }
    }

    public static boolean rename(File src, File dest) throws IOException
    {
        if (src == null || dest == null)
            throw new IllegalArgumentException("arguments to rename cannot be null");
        return src.renameTo(dest);
    }

    /**
     * Copy, regardless of location on disk... not the most efficient.
     */
    public static void copy(File src, File dest) throws IOException
    {
        if (src.getCanonicalPath().equals(dest.getCanonicalPath()))
            return; // same file!

        if (dest.exists() && dest.isDirectory())
        {
            dest = new File(dest, src.getName());
        }

        FileOutputStream out = new FileOutputStream(dest);
        try
        {
            copyStream(src, out);
        }
        finally
        {
            close(out);
        }
    }

    public static void copyStream(InputStream is, File dest) throws IOException
    {
        FileOutputStream fos = new FileOutputStream(dest);
        try
        {
            copyStream(is, fos);
        }
        finally
        {
            close(is);
            close(fos);
        }
    }

    public static void copyStream(File srcFile, OutputStream dest) throws IOException
    {
        FileInputStream in = new FileInputStream(srcFile);
        try
        {
            copyStream(in, dest);
        }
        finally
        {
            close(in);
        }
    }

    public static void copyStream(InputStream src, OutputStream dest) throws IOException
    {
        final byte[] buffer = new byte[8192];
        int count = 0;
        do
        {
            dest.write(buffer, 0, count);
            count = src.read(buffer, 0, buffer.length);
        }
        while (count != -1);
    }

    public static void copyReader(Reader src, Writer dest) throws IOException
    {
        final char[] buffer = new char[8192];
        int count = 0;
        do
        {
            dest.write(buffer, 0, count);
            count = src.read(buffer, 0, buffer.length);
        }
        while (count != -1);
    }

    public static String copyReaderToString(Reader src) throws IOException
    {
        StringWriter dest = new StringWriter();
        IOHelper.copyReader(src, dest);
        return dest.toString();
    }

    public static void copyStringToWriter(String src, Writer dest) throws IOException
    {
        IOHelper.copyReader(new StringReader(src), dest);
    }

    public static void copyCharSequenceToWriter(CharSequence src, Writer dest) throws IOException
    {
        IOHelper.copyReader(new CharSequenceReader(src), dest);
    }

    public static String copyFileToString(Charset charset, File file) throws IOException
    {
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), charset))
        {
            return copyReaderToString(reader);
        }
    }

    public static void copyStringToFile(String src, Charset charset, File file) throws IOException
    {
        try (Writer writer = new OutputStreamWriter(Files.newOutputStream(file.toPath()), charset))
        {
            copyStringToWriter(src, writer);
        }
    }

    public static void copyCharSequenceToFile(CharSequence src, Charset charset, File file) throws IOException
    {
        try (Writer writer = new OutputStreamWriter(Files.newOutputStream(file.toPath()), charset))
        {
            copyCharSequenceToWriter(src, writer);
        }
    }

    /**
     * Ensure we don't recurse too deeply.
     *
     * @param dir           the dir to wipe out
     * @param maxRecurse    no more than this deep
     * @param deleteThisDir if true, also delete dir.
     */
    public static void recursiveDelete(File dir, int maxRecurse, boolean deleteThisDir)
    {
        recursiveDeleteImpl(dir, 0, maxRecurse, deleteThisDir);
    }

    public static void recursiveDelete(File dir, int maxRecurse)
    {
        recursiveDeleteImpl(dir, 0, maxRecurse, true);
    }

    private static void recursiveDeleteImpl(File dir, int currentRecurse, int maxRecurse, boolean deleteThisDir)
    {
        if (currentRecurse > maxRecurse)
        {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null)
        {
            return;
        }
        logger.debug("deleting {} file/dir in {}", files.length, dir);
        for (File file : files)
        {
            if (file.isFile())
            {
                if (!file.delete())
                {
                    logger.warn("problem deleting {}", file);
                }
            }
            else if (file.isDirectory())
            {
                recursiveDeleteImpl(file, currentRecurse + 1, maxRecurse, true);
            }
        }
        //and our directory
        if (deleteThisDir && !dir.delete())
        {
            logger.warn("problem deleting directory {}", dir);
        }
    }


    /**
     * Copies characters from in to out, one at a time, until the end of in.
     */
    public static void copyStream(Reader in, Writer out) throws IOException
    {
        int c;
        while (-1 != (c = in.read()))
        {
            out.write(c);
        }
    }

    /**
     * Converts the original file from srcEnc to destEnc.
     * Actually just byte copies from one to the other, with converted
     * encoding at the end.
     */
    public static void translateEncodings(File srcFile, Charset srcEnc, File dstFile, Charset dstEnc)
            throws IOException
    {
        Reader in = null;
        Writer out = null;
        try
        {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(srcFile), srcEnc));
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dstFile), dstEnc));
            IOHelper.copyStream(in, out);
        }
        finally
        {
            IOHelper.close(in);
            IOHelper.close(out);
        }
    }


    /**
     * Attempt to create the specified dir.
     *
     * @param dir that we want to create
     * @return true if the specified directory was created
     * @throws IOException if it wasn't able to be created
     */
    public static boolean mkdirs(File dir) throws IOException
    {
        if (dir != null)
        {
            boolean result = dir.mkdirs();
            if (dir.exists() && dir.isDirectory())
            {
                return result;
            }

            throw new IOException("Could not create directory: " + dir);
        }
        else
        {
            return false;
        }
    }

    /**
     * Attempt to create a file with <code>File.createNewFile()</code> and provide more information
     * about the IOException thrown if it fails.
     *
     * @param file a file to be created
     * @return true if this invocation of File.createNewFile() created the file
     * @throws IOException if <code>File.createNewFile()</code> throws an {@link IOException}
     */
    public static boolean createNewFile(File file) throws IOException
    {
        try
        {
            return file.createNewFile();
        }
        catch (IOException e)
        {
            throw new IOException(e.getMessage() + " - " + file.getAbsolutePath());
        }
    }

    /**
     * This method deletes a single file (i.e. it cannot delete folders).
     *
     * @param file The file to delete
     */
    public static void deleteFile(File file)
    {
        if (file != null)
        {
            if (file.exists())
            {
                if (!file.delete())
                {
                    logger.warn("Unable to delete file: {}", file);
                }
            }
        }
    }


    /**
     * This method will traverse the immediate directory of a parent dir and delete the files that match
     * a particular filter.
     *
     * @param parentDir                the parent directory to search
     * @param fileFilter               will be used to filter files for deletion
     * @param fileDeleteStrategy       if fileFilter.accept(filePath) == true then fileDeleteStrategy.deleteQuietly(filePath)
     *                                 will be called.
     */
    public static void deleteFiles(@Nonnull final File parentDir, @Nonnull final FileFilter fileFilter, @Nonnull final FileDeleteStrategy fileDeleteStrategy)
    {

        FileFilter deleteFileFilter = new FileFilter()
        {
            @Override
            public boolean accept(File file)
            {
                if (fileFilter.accept(file))
                {
                    fileDeleteStrategy.deleteQuietly(file);
                }
                return false;
            }
        };

        parentDir.listFiles(deleteFileFilter);
    }

    /**
     * This method will delete all files, using the normal deletion strategy,
     * in the parent directory that match a particular filter.
     *
     * @see #deleteFiles(File, FileFilter, FileDeleteStrategy)
     */
    public static void deleteFiles(@Nonnull File parentDir, @Nonnull FileFilter fileFilter)
    {
        deleteFiles(parentDir, fileFilter, FileDeleteStrategy.NORMAL);
    }


    /**
     * unzip the specified zipfile into the specified destination directory
     *
     * @param zipFile file to unzip
     * @param dir     target directory
     * @throws java.io.IOException
     */
    public static void unzip(File zipFile, File dir)
            throws IOException
    {
        unzip(zipFile, dir, null);
    }

    @SuppressWarnings("unchecked")
    public static void unzip(File zipFile, File dir, String charset)
            throws IOException
    {

        ZipFile zf = charset != null ? new ZipFile(zipFile, Charset.forName(charset)) : new ZipFile(zipFile);
        try
        {
            String dirPath = dir.getCanonicalPath();

            for (Enumeration e = zf.entries(); e.hasMoreElements(); /* done */)
            {

                ZipEntry entry = (ZipEntry) e.nextElement();
                String name = entry.getName();
                File entryFile = new File(dir, name);

                // refuse entries that would be written outside the target directory
                String entryPath = entryFile.getCanonicalPath();
                if (!entryPath.equals(dirPath) && !entryPath.startsWith(dirPath + File.separator))
                {
                    throw new IOException("Zip entry is outside the target directory: " + name);
                }

                if (entry.isDirectory())
                {

                    entryFile.mkdirs();

                    continue;
                }

                entryFile.getParentFile().mkdirs();

                InputStream stream = zf.getInputStream(entry);
                copyStream(stream, entryFile);
            }
        }
        finally
        {
            close(zf);
        }
    }

    public static void write(FileWriter addedLineWriter, String s) throws IOException
    {
        addedLineWriter.write(s);
    }

    public static void write(OutputStream addedByteWriter, byte b) throws IOException
    {
        addedByteWriter.write(b);
    }

    /**
     * If <code>file</code> is a file, and its size is zero, delete it
     *
     * @param file to test for deletion
     */
    public static void deleteIfEmpty(File file)
    {
        if (file != null && file.isFile() && file.length() == 0)
        {
            file.delete();
        }
    }

    public static boolean touch(File journalFile) throws IOException
    {
        if (journalFile.exists())
        {
            return journalFile.setLastModified(System.currentTimeMillis());
        }
        else
        {
            return journalFile.createNewFile();
        }
    }

    /**
     * Deletes the files and directories within dir, keeping dir itself.
     */
    public static void clearDir(File dir)
    {
        if (dir != null)
        {
            recursiveDeleteImpl(dir, 0, 100, false);
        }
    }

    /**
     * Answers whether two File objects represent the same canonical path.
     *
     * @param a path
     * @param b path
     * @return true if the files represent the same path, false otherwise
     */
    public static boolean isSameFile(File a, File b)
    {
        try
        {
            a = a.getCanonicalFile();
            b = b.getCanonicalFile();
        }
        catch (IOException e)
        {
            a = a.getAbsoluteFile();
            b = b.getAbsoluteFile();
        }
        return a.equals(b);
    }

    public static File ensureDirectoryExists(File dir)
    {
        try
        {
            IOHelper.mkdirs(dir);
            return dir;
        }
        catch (IOException e)
        {
            throw new RuntimeException("Couldn't create directory " + dir.getAbsolutePath(), e);
        }
    }

    public static File ensureDirectoryExists(File location, String subdir)
    {
        return ensureDirectoryExists(new File(location, subdir));
    }


}
