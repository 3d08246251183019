/*
 * Ant task that empties every file matched by its nested filesets while keeping each file's
 * modification time, then logs how many files it emptied. addFileset collects the sets, and
 * execute scans each one against the project and passes every match to truncate.
 */
package com.evbevex.fisheye.anttasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class FileTruncateTask extends Task {
    private final List<FileSet> mFileSets = new ArrayList<FileSet>();

    public void addFileset(FileSet set) {
        mFileSets.add(set);
    }

    public void execute() throws BuildException {
        int count = 0;
        for (FileSet fs : mFileSets) {
            DirectoryScanner ds = fs.getDirectoryScanner(getProject());
            String[] files = ds.getIncludedFiles();
            for (String fname : files) {
                final File file = new File(ds.getBasedir(), fname);
                // Files that cannot be opened for writing are skipped with a warning and left out
                // of the count.
                if (!truncate(file)) continue;
                log("truncated " + file, Project.MSG_VERBOSE);
                count++;
            }
        }
        log("truncated " + count + " files", Project.MSG_INFO);
    }

    private boolean truncate(File file) {
        long timestamp = file.lastModified();
        try {
            // Opening in non-append mode cuts the file to zero bytes, and closing at once writes
            // nothing. The earlier timestamp is restored afterwards because this write changes it.
            FileOutputStream out = new FileOutputStream(file, false);
            out.close();
        } catch (IOException e) {
            log("could not truncate file, skipping: " + e.getMessage(), Project.MSG_WARN);
            return false;
        }
        file.setLastModified(timestamp);
        return true;
    }
}
