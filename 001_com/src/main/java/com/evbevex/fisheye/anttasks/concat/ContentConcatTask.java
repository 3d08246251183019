/*
 * Ant task that rewrites in place every file of its filesets that holds CONCAT regions, replacing
 * each region with tags for bundled script and stylesheet files. execute loads the dependency file
 * and passes each region to a new ConcatRegionProcessor. It records which static sources each
 * rewritten file used, then saves the record with the enabled flag for ConcatDependTask to read
 * later. When it finishes it sets the concat.completed project property, so any later run of a
 * task of this type in the same project does nothing.
 */
package com.evbevex.fisheye.anttasks.concat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class ContentConcatTask extends Task {
    /**
     * Matches a region opened by <!-- [CONCAT name --> or <%-- [CONCAT name --%> and closed by a
     * CONCAT] comment of either style; group 1 is the region name, possibly empty, and group 2 the
     * body, which ends at the first closing comment.
     */
    private static final Pattern CONCAT_PROG = Pattern.compile("(?s)<[!%]-- *\\[CONCAT *([^ ]*?) *--%?>(.*?)<[!%]-- *CONCAT\\] *--%?>");

    private final List<FileSet> fileSets = new ArrayList<FileSet>();
    private File staticSrcDir;
    private File staticOutDir;
    private String hrefPrefix;
    private File dependFile;
    private boolean enabled = true;

    private final ConcatStats stats = new ConcatStats();
    private final ConcatDeps deps = new ConcatDeps();

    public ContentConcatTask() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDependFile(File dependFile) {
        this.dependFile = dependFile;
    }

    public void setStaticSrcDir(File staticSrcDir) {
        this.staticSrcDir = staticSrcDir;
    }

    public void setStaticOutDir(File staticOutDir) {
        this.staticOutDir = staticOutDir;
    }

    public void setHrefPrefix(String hrefPrefix) {
        this.hrefPrefix = hrefPrefix;
    }

    public void addFileset(FileSet set) {
        fileSets.add(set);
    }

    public void execute() throws BuildException {
        if (alreadyConcated()) return;
        
        try {
            deps.load(dependFile);
            // When the task is disabled no file is touched, but the record is still saved with
            // lastRun false, keeping the dependencies loaded above.
            if (enabled) {
                for (FileSet fs : fileSets) {
                    DirectoryScanner ds = fs.getDirectoryScanner(getProject());
                    String[] files = ds.getIncludedFiles();
                    for (String file : files) {
                        processFile(ds.getBasedir(), file);
                    }
                }
            }
            deps.save(dependFile, enabled);

        } catch (IOException e) {
            throw new BuildException(e);
        }

        // Totals are logged only when at least one file had a region.
        if (enabled && stats.inputJsp > 0) {
            log("Processed " + stats.inputJsp + " files and found " + stats.inputConcatTags + " CONCAT tags.");
            if (stats.inputJs > 0) {
                log("Concatenated " + stats.inputJs + " .js files into " + stats.outputJs + " files.");
            }
            if (stats.inputCssFiles > 0) {
                log("Concatenated " + stats.inputCssFiles + " .css files from " + stats.inputCssDirs + " directories into " + stats.outputCss + " files.");
            }
        }
        // Set a property that we've concatenated so any subsequent concat invocations become a no-op
        getProject().setProperty("concat.completed", "true");
    }
    
    private boolean alreadyConcated() {
        return Boolean.valueOf(getProject().getProperty("concat.completed"));
    }

    private void processFile(File basedir, String file) throws IOException {
        File f = new File(basedir, file);
        long origLastMod = f.lastModified();
        String text = ConcatUtil.readFully(f);
        // A null read is treated as an empty file and stops the build.
        if (text == null) {
            throw new IOException("Your content output is borked - " + f + " is empty");
        }
        Matcher m = CONCAT_PROG.matcher(text);
        StringBuffer out = null;
        while (m.find()) {
            // The buffer is created on the first match, so a file without regions is neither
            // counted nor rewritten.
            if (out == null) {
                out = new StringBuffer(text.length());
                log("Processing " + file, Project.MSG_VERBOSE);
                stats.inputJsp++;
            }
            stats.inputConcatTags++;
            String result = processConcat(f, file, m.group(1), m.group(2));
            m.appendReplacement(out, ConcatUtil.repEscape(result));
        }
        if (out == null) {
            // no replacements were made
            return;
        }
        m.appendTail(out);

        ConcatUtil.writeFully(f, out.toString());
        log("Rewriting " + file, Project.MSG_VERBOSE);
        // The original timestamp is put back, so the dependency check compares sources against
        // when the page itself last changed, not when it was rewritten.
        f.setLastModified(origLastMod);
    }

    private String processConcat(File f, String file, String regionName, String text) {
        // if we add another file generator, add it here...
        ConcatRegionProcessor processor = new ConcatRegionProcessor(this, stats, regionName);
        // Stylesheets are searched in what is left after script tags become placeholders. The new
        // script tag comes first, then the link tags, then the remainder with its placeholders and
        // any other markup. Sources are read from staticOutDir and bundles are written there,
        // while the recorded dependencies are resolved against staticSrcDir.
        String remainder = processor.findScripts(hrefPrefix, file, text);
        remainder = processor.findCss(hrefPrefix, file, remainder);
        String scriptTags = processor.concatScripts(staticOutDir, hrefPrefix);
        String cssTags = processor.concatCss(staticOutDir, hrefPrefix);
        deps.addDepends(f, staticSrcDir, processor.getDependantFiles());
        return scriptTags + "\n" + cssTags + "\n" + remainder;
    }
}
