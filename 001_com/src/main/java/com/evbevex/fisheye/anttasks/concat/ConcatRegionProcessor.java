/*
 * Rewrites the body of one CONCAT region and builds the bundled files that replace its tags.
 * findScripts and then findCss check each script or stylesheet tag, swap it for a JSP comment, and
 * record its path with the href prefix removed. concatScripts and concatCss must come after them,
 * since they read the recorded files under basedir, join them between marker comments, write the
 * result to a file named by its MD5, and return the tag that loads it. Counters on the shared
 * ConcatStats object rise as tags and outputs are handled, and every recorded path also goes into
 * dependantFiles for the caller.
 */
package com.evbevex.fisheye.anttasks.concat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Does the core of the work when you find one chunk of text of the form
 * 
 * <!-- [CONCAT region --> <script> tags </script> ...<!-- CONCAT] -->
 * 
 */
public class ConcatRegionProcessor {
    /**
     * Group 1 is the tag's attribute text and group 2 its body with surrounding spaces dropped;
     * the lookbehind and lookahead skip a script tag wrapped directly in <%-- and --%>.
     */
    private static final Pattern SCRIPT_PROG =
            Pattern.compile("(?s)(?<!<%--)<script(.*?)> *(.*?) *</script>(?!--%>)");
    private static final Pattern LINK_PROG =
            Pattern.compile("(?s)<link(.*?)>");

    /**
     * Only name="value" or name='value' pairs are read, and a value ends at the first quote of
     * either kind; unquoted values are not captured.
     */
    private static final Pattern ATTRS_PROG =
            Pattern.compile("((?s)[a-zA-Z]+) *= *['\"](.*?)['\"]");
    /**
     * The only attributes a stylesheet link may carry inside a region.
     */
    private static final List<String> ALLOWD_LINK_ATTRIBS =
            Arrays.asList("href", "rel", "type", "media");


    private final Task task;
    private final ConcatStats stats;
    private final String regionName;
    private final List<String> scripts = new ArrayList<String>();

    /**
     * A run of consecutive stylesheets from one directory: parent is the directory path without a
     * trailing slash, and children are the file names in page order.
     */
    private static class CSSFile {
        final String parent;
        final List<String> children = new ArrayList<String>();

        private CSSFile(String parent) {
            this.parent = parent;
        }
    }
    private final List<CSSFile> stylesheets = new ArrayList<CSSFile>();

    private List<String> dependantFiles;

    public ConcatRegionProcessor(Task task, ConcatStats stats, String regionName) {
        dependantFiles = new ArrayList<String>();
        // An empty region name is stored as null so that cacheFilename leaves it out of the output
        // name.
        if ("".equals(regionName)) {
            regionName = null;
        }
        this.task = task;
        this.stats = stats;
        this.regionName = regionName;
    }

    public List<String> getDependantFiles() {
        return dependantFiles;
    }

    public String findCss(String srcPrefix, String file, String text) {
        StringBuffer out = new StringBuffer(text.length());
        Matcher m = LINK_PROG.matcher(text);
        while (m.find()) {
            // If an attribute repeats, the last value wins, since parseAttrs puts each pair into
            // the map in turn.
            Map<String, String> attrs = new HashMap(parseAttrs(m.group(1)));
            String type = attrs.get("type");
            String rel = attrs.get("rel");
            String href = attrs.get("href");
            // Links that are not CSS are copied back unchanged; repEscape keeps any $ or backslash
            // in the tag from being read as a group reference.
            if (!"text/css".equals(type)) {
                m.appendReplacement(out, ConcatUtil.repEscape(m.group()));
                continue;
            }
            if (href == null) {
                task.log("<link> tag with no href attribute not supported inside CONCAT, in file "+ file, Project.MSG_ERR);
                throw new BuildException();
            }
            if (!"stylesheet".equals(rel)) {
                task.log("<link> tag with 'rel' attribute not equal to 'stylesheet', not supported inside CONCAT, in file "+ file, Project.MSG_ERR);
                throw new BuildException();
            }
            if (!ALLOWD_LINK_ATTRIBS.containsAll(attrs.keySet())) {
                Set<String> unknown = new HashSet(attrs.keySet());
                unknown.removeAll(ALLOWD_LINK_ATTRIBS);
                task.log("<link> tag with attributes other than " + ALLOWD_LINK_ATTRIBS + " are not supported inside CONCAT, in file "+ file + ", unsupported attributes " + unknown, Project.MSG_ERR);
                throw new BuildException();
            }

            if (!href.startsWith(srcPrefix)) {
                task.log("<link> has 'href' attribute that is not " + srcPrefix + ", in file "+ file, Project.MSG_ERR);
                throw new BuildException();
            }

            href = href.substring(srcPrefix.length());
            m.appendReplacement(out, ConcatUtil.repEscape(commentLink("css", href)));
            dependantFiles.add(href);
            addStyleSheet(href);
        }
        m.appendTail(out);
        return out.toString();

    }

    /**
     * Splits at the last slash and adds the file to the previous group only when that group has
     * the same directory, so order is kept: /css/a.css, /img/b.css, /css/c.css give three groups,
     * while /css/a.css, /css/c.css give one. A path with no slash gets the empty directory.
     */
    private void addStyleSheet(String href) {
        String parent = "";
        String child = href;
        int i = href.lastIndexOf("/");
        if (i != -1) {
            parent = href.substring(0, i);
            child = href.substring(i + 1, href.length());
        }
        if (parent.endsWith("/")) parent = parent.substring(0, parent.length() - 1); // remove tailing slash
        if (child.startsWith("/")) child = child.substring(1);  // remove leading slash

        stats.inputCssFiles++;
        if (!stylesheets.isEmpty()) {
            CSSFile last = stylesheets.get(stylesheets.size() - 1);
            if (last.parent.equals(parent)) {
                last.children.add(child);
                return;
            }
        }
        // inputCssDirs counts groups, so a directory met twice with another in between is counted
        // twice.
        stats.inputCssDirs++;
        CSSFile file = new CSSFile(parent);
        file.children.add(child);
        stylesheets.add(file);
    }

    public String findScripts(String srcPrefix, String file, String text) {
        StringBuffer out = new StringBuffer(text.length());
        Matcher m = SCRIPT_PROG.matcher(text);
        while (m.find()) {
            Map<String, String> attrs = parseAttrs(m.group(1));
            // Checks run in this order, so a tag that breaks several rules reports only the first;
            // each failure logs at error level and aborts the build.
            boolean emptyBody = m.group(2).length() == 0;
            if (!emptyBody) {
                task.log("<script> with non-empty bodies not supported inside CONCAT, in file "+ file, Project.MSG_ERR);
                throw new BuildException();
            }

            String type = attrs.get("type");
            String src = attrs.get("src");
            if(!"text/javascript".equals(type)) {
                task.log("<script> tag with type != text/javascript not supported inside CONCAT, in file "+ file, Project.MSG_ERR);
                throw new BuildException();
            }

            if (src == null) {
                task.log("<script> tag with no src attribute not supported inside CONCAT, in file "+ file, Project.MSG_ERR);
                throw new BuildException();
            }
            // With type and src both present, a size of two means no other attribute was given.
            if (attrs.size() != 2) {
                task.log("<script> tag with attributes other than 'src' and 'type' not supported inside CONCAT, in file "+ file, Project.MSG_ERR);
                throw new BuildException();
            }

            if (!src.startsWith(srcPrefix)) {
                task.log("<script> has 'src' attribute that is not " + srcPrefix + ", in file "+ file, Project.MSG_ERR);
                throw new BuildException();
            }

            stats.inputJs++;
            src = src.substring(srcPrefix.length());
            m.appendReplacement(out, ConcatUtil.repEscape(commentLink("js", src)));
            this.scripts.add(src);
            dependantFiles.add(src);
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * The placeholder is a JSP comment naming the removed path; e.g. commentLink("js", "/a.js")
     * gives <%-- concat-js: /a.js --%> followed by a space.
     */
    private String commentLink(String type, String link) {
        return "<%-- concat-" + type + ": " + link + " --%> ";
    }

    private Map<String, String> parseAttrs(String s) {
        Map<String, String> attrs = new HashMap();
        Matcher m = ATTRS_PROG.matcher(s);
        while(m.find()) {
            attrs.put(m.group(1), m.group(2));
        }
        return attrs;
    }

    /**
     * Writes one bundle per stylesheet group into that group's directory under basedir and returns
     * one link tag per bundle, in group order; basedir is both where sources are read and where
     * bundles go.
     */
    public String concatCss(File basedir, String srcPrefix) {
        if (stylesheets.isEmpty()) {
            return ""; // no output
        }

        try {
            StringBuilder scriptfrag = new StringBuilder();
            for (CSSFile file : stylesheets) {
                StringBuilder buf = new StringBuilder();
                buf.append("/* CONCAT of\n");
                for (String child : file.children) {
                    buf.append(file.parent).append("/").append(child).append("\n");
                }
                buf.append("*/\n");

                for (String child : file.children) {
                    String href = file.parent + "/" + child;
                    buf.append("/* START ").append(href).append(" */\n");
                    buf.append(load(new File(basedir, href)));
                    buf.append("\n/* END ").append(href).append(" */\n");
                }
                // The name comes from the MD5 of the exact UTF-8 bytes written, so unchanged input
                // gives the same name and any change gives a new one.
                byte[] bytes = buf.toString().getBytes("UTF-8");
                String md5 = ConcatUtil.md5(bytes);
                String outfname = file.parent + "/" + cacheFilename(md5, "css");
                // Group directories keep their leading slash; e.g. parent /css, region main and
                // hash h give /css/concat.main.h.cache.css, cut here to
                // css/concat.main.h.cache.css so that it resolves under basedir and joins the
                // prefix with a single slash.
                if (outfname.startsWith("/")) {
                    outfname = outfname.substring(1);
                }
                File outfile = new File(basedir, outfname);
                copy(bytes, outfile);
                task.log("Generated " + outfname, Project.MSG_VERBOSE);
                stats.outputCss++;
                scriptfrag.append("<link type=\"text/css\" rel=\"stylesheet\" href=\"");
                scriptfrag.append(srcPrefix);
                if (!srcPrefix.endsWith("/")) {   // account for trailing/not
                    scriptfrag.append("/");
                }
                scriptfrag.append(outfname);
                scriptfrag.append("\">\n");
            }
            return scriptfrag.toString();
        } catch (IOException e) {
            throw new BuildException(e);
        }
    }

    /**
     * A null region leaves its part out: region main gives concat.main.<md5>.cache.js, and no
     * region gives concat.<md5>.cache.js.
     */
    private String cacheFilename(String md5, String ext) {
        String name = regionName == null ? "" : regionName + ".";
        return "concat." + name + md5 + ".cache." + ext;
    }

    /**
     * Puts all of the region's scripts into one bundle at the top of basedir, in the order found,
     * and returns a single script tag.
     */
    public String concatScripts(File basedir, String srcPrefix) {
        if (scripts.isEmpty()) {
            return ""; // no output
        }

        try {
            StringBuilder buf = new StringBuilder();
            buf.append("/* CONCAT of\n");
            for (String script : this.scripts) {
                buf.append(script).append("\n");
            }
            buf.append("*/\n");
            for (String script : this.scripts) {
                buf.append("/* START ").append(script).append(" */\n");
                String js = load(new File(basedir, script));
                buf.append(js);
                // A semicolon after each file ends a final statement that lacks one, so it cannot
                // join with the first statement of the next file.
                buf.append(";");
                buf.append("\n/* END ").append(script).append(" */\n");
            }
            byte[] bytes = buf.toString().getBytes("UTF-8");
            String md5 = ConcatUtil.md5(bytes);
            String outfname = cacheFilename(md5, "js");
            File outfile = new File(basedir, outfname);
            copy(bytes, outfile);
            task.log("Generated " + outfname, Project.MSG_VERBOSE);
            stats.outputJs++;
            StringBuilder scriptfrag = new StringBuilder();
            scriptfrag.append("<script type=\"text/javascript\" src=\"");
            scriptfrag.append(srcPrefix);
            if (!srcPrefix.endsWith("/")) {   // account for trailing/not
                scriptfrag.append("/");
            }
            scriptfrag.append(outfname);
            scriptfrag.append("\"></script>\n");
            return scriptfrag.toString();
        } catch (IOException e) {
            throw new BuildException(e);
        }
    }

    /**
     * Creates outfile, or overwrites it, with the given bytes.
     */
    private void copy(byte[] bytes, File outfile) throws IOException {
        FileOutputStream out = new FileOutputStream(outfile);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private String load(File infile) throws IOException {
        String txt = ConcatUtil.readFully(infile);
        String bom = "\uFEFF";
        if (txt.startsWith(bom)) {
            txt = txt.substring(bom.length());  // remove leading byte-order-mark so that it's not copied to the generated file
        }
        return txt;
    }
}
