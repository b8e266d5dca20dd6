/*
 * Starts the embedded REST server on a free port with a handler under /t, then sends a GET and a
 * POST. Each must reach the handler, get status 200, and carry the any-origin CORS header.
 */
package com.quaralia.util;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SpringBootApplicationTest {

    private static HttpURLConnection request(int port, String method, String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        conn.setRequestMethod(method);
        if ("POST".equals(method)) {
            conn.setDoOutput(true);
            // A POST with a small form body, so the request carries content.
            conn.getOutputStream().write("x=1".getBytes());
        }
        assertEquals(200, conn.getResponseCode());
        assertEquals("*", conn.getHeaderField("Access-Control-Allow-Origin"));
        return conn;
    }

    @Test
    public void requestsReachHandler() throws Exception {
        int port;
        // Port 0 lets the OS pick a free port, and the socket is closed before the server binds
        // it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("server.address", "127.0.0.1");
        List<String> seen = new ArrayList<String>();
        // The handler records the method and full URI; paths below /t at any depth must reach it.
        SpringBootApplication.startRestFul(port, "/t", (req, resp) -> {
            seen.add(req.getMethod() + " " + req.getRequestURI());
            resp.getWriter().write("ok");
        });
        request(port, "GET", "/t/check");
        request(port, "POST", "/t/a/b");
        assertEquals(Arrays.asList("GET /t/check", "POST /t/a/b"), seen);
    }
}
