/*
 * Deletes generated page files whose recorded inputs have changed, using the dependency file that
 * ContentConcatTask.execute writes. execute loads that file through ConcatDeps, whose map links
 * each rewritten page file to the static source files it was built from. If the enabled flag
 * differs from the recorded lastRun value, every recorded page that exists is deleted. If both are
 * true, only pages older than one of their sources are deleted. If both are false, nothing
 * happens.
 */
package com.evbevex.fisheye.anttasks.concat;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class ConcatDependTask extends Task {
    private File dependFile;
    private boolean enabled = true;

    public ConcatDependTask() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDependFile(File dependFile) {
        this.dependFile = dependFile;
    }

    public void execute() throws BuildException {
        // No dependency file means no earlier run was recorded, so there is nothing to delete.
        if (!dependFile.exists()) return;
        try {
            ConcatDeps deps = new ConcatDeps();
            deps.load(dependFile);
            Map<File, List<File>> map = deps.getDeps();
            // A missing lastRun key reads as false, so with enabled true an older file that lacks
            // the key deletes every page.
            if (enabled != deps.getLastRun()) {
                deleteAll(map);
            } else if (enabled) {
                deleteOutOfDate(map);
            } else {
                // if we're already disabled, then we're already a no-op
            }
        } catch (IOException e) {
            throw new BuildException(e);
        }
    }

    private void deleteAll(Map<File, List<File>> map) {
        int count = 0;
        for (File dest : map.keySet()) {
            if (dest.exists()) {
                log("Deleting " + dest, Project.MSG_VERBOSE);
                count++;
                if (!dest.delete()) {
                    log("Could not delete " + dest, Project.MSG_WARN);
                }
            }
        }
        if (count > 0) {
            log("Deleted " + count + " out of date files because CONCAT is now " + (enabled ? "enabled" : "disabled."));
        }
    }

    private void deleteOutOfDate(Map<File, List<File>> map) {
        int count = 0;
        for (File dest : map.keySet()) {
            long destLastMod = dest.lastModified();
            for (File src : map.get(dest)) {
                // For example, a page modified at 1000 with sources at 900 and 1200 is deleted on
                // 1200; break stops further checks, so each page is counted once.
                if (src.lastModified() > destLastMod) {
                    if (dest.exists()) {
                        log("Deleting " + dest, Project.MSG_VERBOSE);
                        count++;
                        if (!dest.delete()) {
                            log("Could not delete " + dest, Project.MSG_WARN);
                        }
                    }
                    break;
                }
            }
        }
        if (count > 0) {
            log("Deleted " + count + " out of date files.");
        }
    }
}
