/*
 * Ant task that starts a remote test run over HTTP and turns its outcome into a project property.
 * execute first polls an optional wait URL until the server answers. It then builds a request URL
 * from baseUrl, the parent directory of dest, and the include, exclude and agent settings, and
 * reads the response on a daemon GetThread. The task waits up to maxTimeSeconds for that thread. A
 * timeout, a final response line other than SUCCESS, or an exception sets the failure property
 * instead of failing the build. Errors raised while waiting or building the URL, such as a
 * malformed wait URL or a missed wait deadline, escape execute and stop the build.
 */
package com.evbevex.fisheye.anttasks;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Get;
import org.apache.tools.ant.util.FileUtils;

/**
 * Runs tests in a remote appserver over HTTP
 */
public class JUnitRemoteTask extends Task {

    private String baseUrl = null;
    private String waitUrl = null;
    private int maxwaitTimeSeconds = 600;
    private int maxTimeSeconds = 1800;
    private String includes = ".*Test";
    private String excludes = null;
    private File testDest;
    private int serverLogLevel = Project.MSG_INFO;
    private String failurePropName = "remote.tests.failure";
    private String param = "";
    private String agentsCount;
    private String agentNumber;

    @Override
    public void execute() throws BuildException {
        // Runs outside the try below, so a BuildException from waiting is not turned into a
        // failure property.
        waitUntilReady();

        StringBuilder urlBuilder = buildUrlWithParams();

        try {
            URL source = new URL(urlBuilder.toString());

            log("Running tests via: " + urlBuilder);
            log("Timeout set to   : " + maxTimeSeconds + "s");
            URLConnection connection = source.openConnection();
            // The response is read on its own thread so that the join below can give up after
            // maxTimeSeconds even if the server never closes the stream. As a daemon thread it
            // does not keep the JVM alive afterwards.
            GetThread thread = new GetThread(connection);
            thread.setDaemon(true);
            // Registers the thread with the project so that log calls made from it are attributed
            // to this task.
            getProject().registerThreadTask(thread, this);
            thread.start();
            try {
                // A maxTimeSeconds of 0 makes join wait with no limit.
                thread.join(maxTimeSeconds * 1000);
                // isComplete stays false only if the reader has neither reached end of stream nor
                // hit an IOException within the limit.
                if (!thread.isComplete()) {
                    failWithTimeout(maxTimeSeconds);
                } else if (!thread.isSuccess()) {
                    // The server is expected to end its output with a line reading exactly
                    // SUCCESS; any other last line, or none at all, becomes the reason.
                    getProject().setProperty(failurePropName, "Reason: " + thread.getLastLine());
                }
            } catch (InterruptedException e) {
                log(e.getMessage(), e, Project.MSG_ERR);
                failWithTimeout(maxTimeSeconds);
            }
        } catch (Throwable e) {
            failWithException(e);
        }
    }

    protected StringBuilder buildUrlWithParams() {
        // Requires dest to be set and to have a parent directory. With baseUrl B, dest
        // /out/wait.txt and the default includes, the result is B?outdir=/out&includes=.*Test&
        // followed by param as given.
        StringBuilder urlBuilder = new StringBuilder(baseUrl + "?outdir=" + testDest.getParentFile().getAbsolutePath() + "&");

        appendMultiArgs(urlBuilder, "includes", includes);
        appendMultiArgs(urlBuilder, "excludes", excludes);
        appendMultiArgs(urlBuilder, "agentsCount", agentsCount);
        appendMultiArgs(urlBuilder, "agentNumber", agentNumber);
        urlBuilder.append(param);
        return urlBuilder;
    }

    private void failWithException(Throwable e) {
        getProject().setProperty(failurePropName, e.getMessage());
    }


    private void failWithTimeout(int timeoutInSeconds) {
        getProject().setProperty(failurePropName, "Timeout waiting for tests to run. maxTime = " + timeoutInSeconds + " seconds.");
    }

    class GetThread extends Thread {
        String lastLine = null;
        boolean complete = false;
        final URLConnection connection;

        GetThread(URLConnection connection) {
            this.connection = connection;
        }

        @Override
        public void run() {
            try {
                readResponse();
            } catch (IOException e) {
                log(e.getMessage(), e, Project.MSG_ERR);
                lastLine = e.toString(); // reported as the reason, not as a timeout
                complete = true;
            }
        }

        private void readResponse() throws IOException {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            try {
                String line;
                // Each line is logged at serverLogLevel and kept, so at end of stream lastLine
                // holds the server's final line.
                while (!interrupted() && (line = bufferedReader.readLine()) != null) {
                    log(line, serverLogLevel);
                    lastLine = line;
                }
            } finally {
                FileUtils.close(bufferedReader);
            }
            // Also reached when the loop stops because the thread was interrupted.
            complete = true;
        }

        public boolean isSuccess() {
            return "SUCCESS".equals(lastLine);
        }

        public boolean isComplete() {
            return complete;
        }

        public String getLastLine() {
            return lastLine;
        }
    }

    protected void waitUntilReady() {
        try {
            waitForUrl(waitUrl == null ? null : new URL(waitUrl));
        } catch (MalformedURLException e) {
            throw new BuildException("waitUrl is malformed: " + e.getMessage(), e);
        }
    }

    protected void waitForUrl(URL url) {
        if (url == null) {
            return;
        }

        try {
            long start = System.currentTimeMillis();
            Get waitGet = new Get();
            waitGet.setProject(getProject());
            waitGet.init();
            waitGet.setTaskName("test-wait");
            waitGet.setSrc(url);
            waitGet.setIgnoreErrors(true);
            // Each successful poll downloads the wait URL's body into dest.
            waitGet.setDest(testDest);

            log("Waiting for: " + url + " or for " + maxwaitTimeSeconds + "s");
            // Polls about every four seconds. The deadline is checked before each attempt, so a
            // last attempt can start right at maxwaitTimeSeconds.
            while (System.currentTimeMillis() - start <= maxwaitTimeSeconds * 1000) {
                if (execGet(waitGet)) {
                    return;
                } else {
                    Thread.sleep(4000);
                }
            }
            throw new BuildException("Wait time of " + maxwaitTimeSeconds + "s for " + url + " was exceeded. Failing...");
        } catch (InterruptedException e) {
            // An interrupt ends the wait quietly, and execute goes on to run the tests.
            log(e.getMessage(), Project.MSG_DEBUG);
        }
    }

    private boolean execGet(Get waitGet) {
        try {
            // A false result and an IOException both count as not ready yet, so the caller sleeps
            // and retries.
            return waitGet.doGet(2, null);
        } catch (IOException e) {
            log(e.getMessage(), Project.MSG_VERBOSE);
            return false;
        }
    }

    private void appendMultiArgs(StringBuilder to, String name, String values) {
        if (values != null && values.length() > 0) {
            // Splits on commas and spaces and adds one name=value& pair per token. For includes
            // "FooTest, BarTest" it appends includes=FooTest&includes=BarTest&. A null or empty
            // value adds nothing.
            StringTokenizer tok = new StringTokenizer(values, ", ", false);
            while (tok.hasMoreTokens()) {
                to.append(name).append("=").append(tok.nextToken()).append("&");
            }
        }
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    public void setWaitUrl(String waitUrl) {
        this.waitUrl = waitUrl;
    }

    public void setMaxwaitTimeSeconds(int maxwaitTime) {
        this.maxwaitTimeSeconds = maxwaitTime;
    }

    public void setMaxTimeSeconds(int maxTimeSeconds) {
        this.maxTimeSeconds = maxTimeSeconds;
    }

    public void setIncludes(String includes) {
        this.includes = includes;
    }

    public void setExcludes(String excludes) {
        this.excludes = excludes;
    }

    /**
     * Names the property that receives the failure reason; it is left unset when the run reports
     * SUCCESS.
     */
    public void setFailureProp(String failurePropName) {
        this.failurePropName = failurePropName;
    }

    /**
     * param is appended raw after the last &, so it needs to be a ready query fragment such as
     * a=1&b=2.
     */
    public void setParam(String param) {
        this.param = param;
    }

    public void setDest(File dest) {
        this.testDest = dest;
    }

    public void setServerLogLevel(int serverLogLevel) {
        this.serverLogLevel = serverLogLevel;
    }

    public void setAgentsCount(String agentsCount) {
        this.agentsCount = agentsCount;
    }

    public void setAgentNumber(String agentNumber) {
        this.agentNumber = agentNumber;
    }
}
