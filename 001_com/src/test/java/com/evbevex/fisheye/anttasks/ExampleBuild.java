package com.evbevex.fisheye.anttasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Runs targets of example/build.xml as Ant runs them, its work folder moved to the given one.
 */
public final class ExampleBuild
{
    /**
     * Resolved against the working directory, so the tests must run with the module folder as
     * working directory.
     */
    public static final File BASEDIR = new File("example").getAbsoluteFile();

    private ExampleBuild()
    {
    }

    public interface Work
    {
        void run() throws Exception;
    }

    public static Project load(File work)
    {
        Project project = new Project();
        project.init(); // takes the -D system properties first, so that they override db.properties
        project.setUserProperty("basedir", BASEDIR.getPath()); // surefire's own basedir property would win
        // Points the targets' output into the given folder, which keeps example/ unchanged.
        project.setUserProperty("work", work.getAbsolutePath());
        ProjectHelper.configureProject(project, new File(BASEDIR, "build.xml"));
        return project;
    }

    /**
     * @return what the targets logged and printed
     */
    public static String run(Project project, String... targets) throws Exception
    {
        return printedBy(() -> {
            // The logger is made inside the lambda, after printedBy has replaced System.out, so
            // its log lines go into the captured stream.
            DefaultLogger logger = new DefaultLogger();
            logger.setOutputPrintStream(System.out);
            logger.setErrorPrintStream(System.out);
            logger.setMessageOutputLevel(Project.MSG_INFO);
            project.addBuildListener(logger);
            try
            {
                for (String target : targets)
                {
                    project.executeTarget(target);
                }
            }
            finally
            {
                // Removed even on failure, so a later run on the same project does not log twice
                // or to a stale stream.
                project.removeBuildListener(logger);
            }
        });
    }

    /**
     * @return what the work printed to System.out
     */
    public static String printedBy(Work work) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream original = System.out;
        System.setOut(new PrintStream(out, true));
        try
        {
            work.run();
        }
        finally
        {
            // Restored before echoing, so the captured text still reaches the test log, even when
            // the work throws.
            System.setOut(original);
            original.print(out);
        }
        return out.toString();
    }
}
