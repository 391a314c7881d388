/*
 * Runs postRequest against a local HTTP server and schedule against real threads. The server logs
 * each request as method, path and body. It answers /old with a redirect to /new and answers
 * anything else with "ok", so the test can check both the encoded form and that the redirect was
 * followed.
 */
package com.talsalia.vmark.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.jupiter.api.Test;

class NetUtilTest {
    @Test
    void postRequestPostsTheFormAndFollowsTheRedirect() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, and the real port is
        // read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> requests = new ArrayList<>();
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body);
            if (exchange.getRequestURI().getPath().equals("/old")) {
                exchange.getResponseHeaders().add("Location", "/new");
                // A length of -1 sends the 302 with no body.
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.sendResponseHeaders(200, 2);
                exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            }
            exchange.close();
        });
        server.start();
        try {
            // Insertion order fixes the order of the fields in the encoded body.
            Map<String, String> form = new LinkedHashMap<>();
            form.put("email", "a@b.c");
            form.put("key", "A B");
            NetUtilKt.postRequest("http://localhost:" + server.getAddress().getPort() + "/old", form);
        } finally {
            server.stop(0);
        }
        // The form is URL-encoded, so @ becomes %40 and the space becomes +.
        assertEquals("POST /old email=a%40b.c&key=A+B", requests.get(0));
        assertEquals(2, requests.size());
        // The second request went to /new; its method and body are not checked.
        assertTrue(requests.get(1).contains(" /new "));
    }

    @Test
    void scheduleRunsTheOperationLaterOnAnotherThread() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        AtomicReference<Thread> thread = new AtomicReference<>();
        NetUtilKt.schedule(50, () -> {
            thread.set(Thread.currentThread());
            ran.countDown();
            // Java code must return Unit explicitly to satisfy the Kotlin function type.
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // A different thread shows that the operation did not run inline on the caller.
        assertNotSame(Thread.currentThread(), thread.get());
    }
}
