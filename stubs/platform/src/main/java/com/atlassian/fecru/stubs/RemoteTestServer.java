package com.atlassian.fecru.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the product's remote test runner that JUnitRemoteTask drives, on a port on localhost.
 * It answers the wait URL <code>/ready</code>; on the test URL <code>/run</code> it runs no tests but
 * streams a line for each request parameter it got, then <code>SUCCESS</code>, or <code>FAILED</code>
 * when one of the parameters is named <code>fail</code>.
 * <p>
 * Start it with <code>java -cp stubs-platform.jar com.atlassian.fecru.stubs.RemoteTestServer PORT</code>.
 */
public class RemoteTestServer
{
    public static HttpServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ready", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write("READY\n".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/run", RemoteTestServer::run);
        server.start();
        return server;
    }

    private static void run(HttpExchange exchange) throws IOException
    {
        exchange.sendResponseHeaders(200, 0);
        String query = exchange.getRequestURI().getRawQuery();
        boolean failed = false;
        try (PrintWriter out = new PrintWriter(exchange.getResponseBody(), true, StandardCharsets.UTF_8))
        {
            for (String param : query == null ? new String[0] : query.split("&"))
            {
                if (!param.isEmpty())
                {
                    out.println(URLDecoder.decode(param, StandardCharsets.UTF_8));
                    failed |= param.equals("fail") || param.startsWith("fail=");
                }
            }
            out.println(failed ? "FAILED" : "SUCCESS");
        }
    }

    public static void main(String[] args) throws IOException
    {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Remote test server stand-in listening on http://localhost:" + server.getAddress().getPort() + "/");
    }
}
