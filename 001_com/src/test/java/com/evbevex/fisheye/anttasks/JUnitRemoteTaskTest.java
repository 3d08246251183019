/*
 * Runs the build's junit-remote target against a local HTTP server from RemoteTestServer. It
 * checks what the target prints and whether it sets remote.tests.failure.
 */
package com.evbevex.fisheye.anttasks;

import com.atlassian.fecru.stubs.RemoteTestServer;
import com.sun.net.httpserver.HttpServer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class JUnitRemoteTaskTest
{
    @Rule
    public TemporaryFolder work = new TemporaryFolder();

    private HttpServer server;
    private Project build;

    @Before
    public void startServer() throws Exception
    {
        // Port 0 lets the system pick a free port. The chosen port reaches the build as a user
        // property, which overrides the build's own remote.port.
        server = RemoteTestServer.start(0);
        build = ExampleBuild.load(work.getRoot());
        build.setUserProperty("remote.port", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer()
    {
        // Stopping with no delay frees the port before the next test starts its own server.
        server.stop(0);
    }

    @Test
    public void theTestsRunRemotelyWithTheirParameters() throws Exception
    {
        String printed = ExampleBuild.run(build, "junit-remote");
        assertTrue(printed, printed.contains("[junitRemote] includes=com.example.*Test\n"));
        assertTrue(printed, printed.contains("[junitRemote] agentNumber=1\n[junitRemote] SUCCESS\n"));
        // On success the failure property stays unset.
        assertNull(build.getProperty("remote.tests.failure"));
    }

    @Test
    public void theFailurePropertyIsSetUnlessTheLastLineIsSuccess() throws Exception
    {
        // This parameter makes the server report a failure. The target then throws a
        // BuildException after setting the property.
        build.setUserProperty("remote.param", "fail=true");
        try
        {
            ExampleBuild.run(build, "junit-remote");
            fail("the remote tests passed");
        }
        catch (BuildException expected)
        {
            assertEquals("Reason: FAILED", build.getProperty("remote.tests.failure"));
        }
    }
}
