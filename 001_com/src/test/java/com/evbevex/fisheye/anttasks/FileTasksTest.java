/*
 * Runs the example build's truncate, gzip, build-stamp and filter targets into a temporary work
 * folder and checks the files left there. A test that needs a second run loads a new Project
 * through ExampleBuild, because Ant properties cannot change once set. This matters most for
 * build-stamp, whose second run must get its value from the saved file.
 */
package com.evbevex.fisheye.anttasks;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import org.apache.tools.ant.Project;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileTasksTest
{
    @Rule
    public TemporaryFolder work = new TemporaryFolder();

    private Project build;

    @Before
    public void loadBuild()
    {
        build = ExampleBuild.load(work.getRoot());
    }

    /**
     * Resolves a path under the temporary root, which is where the build writes.
     */
    private File work(String path)
    {
        return new File(work.getRoot(), path);
    }

    @Test
    public void truncateEmptiesTheFilesAndKeepsTheirTimestamps() throws Exception
    {
        String printed = ExampleBuild.run(build, "truncate");
        assertTrue(printed, printed.contains("truncated 2 files"));
        for (String name : new String[]{"server.log", "access.log"})
        {
            File input = new File(ExampleBuild.BASEDIR, "input/truncate/" + name);
            assertEquals(0, work("truncate/" + name).length());
            // Timestamps are compared in whole seconds because some file systems keep modification
            // times only to the second.
            assertEquals(input.lastModified() / 1000, work("truncate/" + name).lastModified() / 1000);
        }
    }

    @Test
    public void gzipCompressesEachFileUnlessTheGzipWouldBeLarger() throws Exception
    {
        ExampleBuild.run(build, "gzip");
        byte[] original = Files.readAllBytes(work("gzip/app.js").toPath());
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(work("gzip/app.js.gz"))))
        {
            assertArrayEquals(original, in.readAllBytes());
        }
        // No .gz is left for a file whose compressed form would be larger than the file itself.
        assertFalse(work("gzip/tiny.txt.gz").exists());
    }

    @Test
    public void aGzipIsKeptOnlyWhileNewerThanItsFile() throws Exception
    {
        ExampleBuild.run(build, "gzip");
        File js = work("gzip/app.js");
        File gz = work("gzip/app.js.gz");
        // Replacing the gzip with non-gzip text dated 10 s after its source shows whether a rerun
        // leaves it alone. The text must still read "kept" afterwards.
        Files.write(gz.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        gz.setLastModified(js.lastModified() + 10000);
        ExampleBuild.run(ExampleBuild.load(work.getRoot()), "gzip");
        assertEquals("kept", new String(Files.readAllBytes(gz.toPath()), StandardCharsets.UTF_8));

        // Dated 10 s before its source, the gzip is stale, so the rerun must recompress it into a
        // valid gzip of the current file.
        gz.setLastModified(js.lastModified() - 10000);
        ExampleBuild.run(ExampleBuild.load(work.getRoot()), "gzip");
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(gz)))
        {
            assertArrayEquals(Files.readAllBytes(js.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void theBuildStampIsCreatedOnceThenRead() throws Exception
    {
        ExampleBuild.run(build, "build-stamp");
        String stamp = build.getProperty("build.stamp");
        // The stamp is lowercase letters and digits, and the file holds exactly the stamp with no
        // newline.
        assertTrue(stamp, stamp.matches("[0-9a-z]+"));
        assertEquals(stamp, new String(Files.readAllBytes(work("build.stamp").toPath()), StandardCharsets.UTF_8));

        // The second build reads the existing stamp file instead of making a new stamp.
        Project next = ExampleBuild.load(work.getRoot());
        ExampleBuild.run(next, "build-stamp");
        assertEquals(stamp, next.getProperty("build.stamp"));
    }

    @Test
    public void theFilterReaderReplacesTheRegexOverTheWholeText() throws Exception
    {
        ExampleBuild.run(build, "filter");
        // The whole expected output is compared, so a replacement that left any line unchanged
        // would fail.
        assertEquals("<html>\n<body>\n<p>Repositories</p>\n</body>\n</html>\n",
                new String(Files.readAllBytes(work("filter/page.html").toPath()), StandardCharsets.UTF_8));
    }
}
