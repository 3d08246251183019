/*
 * Checks ContentConcatTask and ConcatDependTask. ContentConcatTask replaces marked regions of
 * pages with tags pointing to concatenated, hash-named files. ConcatDependTask deletes pages
 * according to a depend file of sources. The first test runs both through the example build. The
 * others drive the tasks directly on the temporary folder, building the page or the depend file
 * themselves.
 */
package com.evbevex.fisheye.anttasks.concat;

import com.evbevex.fisheye.anttasks.ExampleBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ConcatTasksTest
{
    @Rule
    public TemporaryFolder work = new TemporaryFolder();

    private static String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void concatRewritesTheRegionThenDependDeletesThePageOlderThanItsSources() throws Exception
    {
        Project build = ExampleBuild.load(work.getRoot());
        String printed = ExampleBuild.run(build, "concat");
        File page = new File(work.getRoot(), "web/index.jsp");
        String text = read(page);
        // Two source scripts were joined into one output file.
        assertTrue(printed, printed.contains("Concatenated 2 .js files into 1 files."));
        assertFalse(text, text.contains("<!-- [CONCAT"));
        assertTrue(text, text.contains("<%-- concat-js: js/lib.js --%>"));

        // The greedy leading .* makes the replacement keep the src of the last matching script
        // tag, minus the /static/ prefix.
        String script = text.replaceAll("(?s).*<script type=\"text/javascript\" src=\"/static/([^\"]+)\".*", "$1");
        // The output name is a 32-digit hex string between concat.main. and .cache.js.
        assertTrue(script, script.matches("concat\\.main\\.[0-9a-f]{32}\\.cache\\.js"));
        String js = read(new File(work.getRoot(), "web/static/" + script));
        // Sources keep their tag order, so lib.js comes before the script that uses it.
        assertTrue(js, js.indexOf("var lib = { version: 1 };") < js.indexOf("lib.start = function"));
        String css = text.replaceAll("(?s).*<link type=\"text/css\" rel=\"stylesheet\" href=\"/static/([^\"]+)\".*", "$1");
        assertTrue(read(new File(work.getRoot(), "web/static/" + css)).contains("#content { width: 100%; }"));

        // the example dates the page before its scripts, so it is out of date
        ExampleBuild.run(build, "concat-depend");
        assertFalse(page.exists());
    }

    /**
     * Writes page.jsp with one region named r between the markers. Both source and output folders
     * are the temporary root and the href prefix is /static/, so src="/static/a.js" resolves to
     * root/a.js. newFile fails if page.jsp already exists.
     */
    private void concat(String region) throws Exception
    {
        File page = work.newFile("page.jsp");
        Files.write(page.toPath(), ("<!-- [CONCAT r -->" + region + "<!-- CONCAT] -->").getBytes(StandardCharsets.UTF_8));
        Project project = new Project();
        project.init();
        ContentConcatTask task = new ContentConcatTask();
        task.setProject(project);
        task.setStaticSrcDir(work.getRoot());
        task.setStaticOutDir(work.getRoot());
        task.setHrefPrefix("/static/");
        task.setDependFile(new File(work.getRoot(), "deps"));
        FileSet pages = new FileSet();
        pages.setDir(work.getRoot());
        pages.setIncludes("*.jsp");
        task.addFileset(pages);
        task.execute();
    }

    @Test
    public void markupLeftInTheRegionKeepsItsBackslashesAndDollars() throws Exception
    {
        Files.write(work.newFile("a.js").toPath(), "a();".getBytes(StandardCharsets.UTF_8));
        // Backslashes and $1 are special in a java.util.regex replacement string, and this checks
        // that the kept markup still contains them literally.
        concat("<script type=\"text/javascript\" src=\"/static/a.js\"></script><p>C:\\temp\\new $1</p>");
        String text = read(new File(work.getRoot(), "page.jsp"));
        assertTrue(text, text.endsWith("<p>C:\\temp\\new $1</p>"));
    }

    @Test
    public void unsupportedScriptsFailTheBuild() throws Exception
    {
        Files.write(work.newFile("a.js").toPath(), "a();".getBytes(StandardCharsets.UTF_8));
        // Three rejected forms: a script with both src and an inline body, a type other than
        // text/javascript, and a src outside the /static/ prefix.
        for (String script : Arrays.asList(
                "<script type=\"text/javascript\" src=\"/static/a.js\">a();</script>",
                "<script type=\"module\" src=\"/static/a.js\"></script>",
                "<script type=\"text/javascript\" src=\"/other/a.js\"></script>"))
        {
            try
            {
                concat(script);
                fail("concatenated " + script);
            }
            catch (BuildException expected)
            {
                // Deleting page.jsp lets the next concat call create it again with newFile.
                new File(work.getRoot(), "page.jsp").delete();
            }
        }
    }

    private File file(String name, long lastModified) throws Exception
    {
        File file = work.newFile(name);
        file.setLastModified(lastModified);
        return file;
    }

    /**
     * The varargs are page, source pairs, so an odd count throws ArrayIndexOutOfBoundsException.
     * Each source is recorded by name relative to the root. lastRun is the concatenation setting
     * saved in the depend file, and enabled is the task's current setting.
     */
    private void depend(boolean lastRun, boolean enabled, File... pagesAndSources) throws Exception
    {
        ConcatDeps deps = new ConcatDeps();
        for (int i = 0; i < pagesAndSources.length; i += 2)
        {
            deps.addDepends(pagesAndSources[i], work.getRoot(), Collections.singletonList(pagesAndSources[i + 1].getName()));
        }
        File dependFile = new File(work.getRoot(), "deps");
        deps.save(dependFile, lastRun);
        ConcatDependTask task = new ConcatDependTask();
        task.setProject(new Project());
        task.setDependFile(dependFile);
        task.setEnabled(enabled);
        task.execute();
    }

    @Test
    public void dependDeletesOnlyThePagesOlderThanTheirSources() throws Exception
    {
        long now = System.currentTimeMillis();
        File stale = file("stale.jsp", now - 20000);
        File fresh = file("fresh.jsp", now);
        // The stale page is 20 s old and its source 10 s old, so it is deleted. The fresh page is
        // newer than its 30-second-old source, so it is kept.
        depend(true, true, stale, file("new.js", now - 10000), fresh, file("old.js", now - 30000));
        assertFalse(stale.exists());
        assertTrue(fresh.exists());
    }

    @Test
    public void dependDeletesEveryPageWhenConcatenationIsSwitched() throws Exception
    {
        long now = System.currentTimeMillis();
        File page = file("page.jsp", now);
        // Saved as on and run as off, the page is deleted even though it is newer than its source.
        depend(true, false, page, file("old.js", now - 30000));
        assertFalse(page.exists());

        File other = file("other.jsp", now);
        // The reverse switch, saved as off and run as on, deletes the page in the same way.
        depend(false, true, other, file("older.js", now - 30000));
        assertFalse(other.exists());
    }
}
