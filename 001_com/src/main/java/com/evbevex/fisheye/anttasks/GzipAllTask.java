package com.evbevex.fisheye.anttasks;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.util.FileUtils;

/**
 * Obtains all files matching a set of filesets and gzips them,
 * unless the corresponding .gz file already exists and is newer
 */
public class GzipAllTask extends Task {

    private final List<FileSet> fileSets = new ArrayList<FileSet>();

    private int filesCompressed = 0;
    private long preSize = 0;
    private long postSize = 0;

    public void addFileset(FileSet set) {
        fileSets.add(set);
    }

    @Override
    public void execute() throws BuildException {
        try {
            for (FileSet fs : fileSets) {
                DirectoryScanner ds = fs.getDirectoryScanner(getProject());
                String[] files = ds.getIncludedFiles();
                for (String file : files) {
                    // Existing .gz files are never inputs, so a second run does not produce .gz.gz
                    // files.
                    if (file.endsWith(".gz"))
                        continue;
                    processFile(ds.getBasedir(), file);
                }
            }
            if (filesCompressed > 0) {
                // Only kept files are counted, and each has pre > 0, so preSize is nonzero here.
                // For example, 1000b compressed to 250b prints 25%.
                log(String.format("Compressed %d files, %db --> %db (now %1.0f%% of orig size)",
                    filesCompressed, preSize, postSize, 100.0 * postSize / preSize));
            }
        } catch (IOException e) {
            throw new BuildException(e);
        }
    }

    private void processFile(File basedir, String file) throws IOException {
        File f = new File(basedir, file);
        File g = new File(basedir, file + ".gz");
        if (g.exists()) { // older than the file? if so, delete it
            // Strictly newer only: when the timestamps are equal, the existing .gz is kept as up
            // to date.
            if (f.lastModified() > g.lastModified()) {
                g.delete();
            }
        }

        // Checked again because the .gz may have been deleted just above. A current .gz is left
        // alone and not counted in the totals.
        if (!g.exists()) {
            gzip(f, g);
            long pre = f.length();
            long post = g.length();
            log(String.format("Compressed %s %db --> %db (%1.0f%% of orig size)",
                file, pre, post, 100.0 * post / pre), Project.MSG_VERBOSE);
            // A larger result is deleted, so the next run compresses that file again. Empty files
            // always end up here because gzip adds a header and trailer.
            if (post > pre) {
                g.delete();
                log("Deleting compressed " + file + " as it ended up larger", Project.MSG_VERBOSE);
            } else {
                filesCompressed++;
                preSize += pre;
                postSize += post;
            }
        }
    }

    private void gzip(File src, File dest) throws IOException {
        BestGZIPOutputStream out = new BestGZIPOutputStream(
            new BufferedOutputStream(new FileOutputStream(dest)));
        BufferedInputStream in = null;
        boolean written = false;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            ReadableByteChannel inChannel = Channels.newChannel(in);
            WritableByteChannel outChannel = Channels.newChannel(out);

            ByteBuffer buffer = ByteBuffer.allocate(4096);
            while (inChannel.read(buffer) != -1) {
                buffer.flip();
                // One channel write may take only part of the buffer, so writing repeats until it
                // is drained.
                while (buffer.hasRemaining()) {
                    outChannel.write(buffer);
                }
                buffer.clear();
            }
            inChannel.close();
            // Closing the gzip channel writes the gzip trailer. written is set only after this, so
            // a failure while finishing still deletes dest.
            outChannel.close();
            written = true;
        } finally {
            FileUtils.close(in);
            FileUtils.close(out);
            if (!written) {
                dest.delete(); // a partial .gz would pass as up to date on the next run
            }
        }
    }

    /**
     * GZIPOutputStream that uses best compression.
     */
    private static class BestGZIPOutputStream extends GZIPOutputStream {
        public BestGZIPOutputStream(OutputStream out) throws IOException {
            super(out);
            // Replaces the default deflater with one at best compression. nowrap is true because
            // GZIPOutputStream writes its own gzip header and trailer.
            this.def = new Deflater(Deflater.BEST_COMPRESSION, true);
        }
    }
}
