/*
 * Serves one fixed PNG over HTTP on a free loopback port, so ad tests can download real assets and
 * check beacon hits through the recorded request paths. url and noScheme build addresses on that
 * port; stop releases it. await polls a condition while running Robolectric's paused main looper,
 * and Events turns listener callbacks into strings that compare directly.
 */
package io.display.sdk.ads.supers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import io.display.sdk.EventListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** A 127.0.0.1 server for the ad tests: a 1x1 PNG (404 for paths with "missing"); records the paths. */
final class LocalServer {
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    /**
     * Synchronized because the server's handler thread appends paths while the test thread reads
     * them with contains and isEmpty.
     */
    final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    LocalServer() throws IOException {
        // Port 0 lets the system choose a free port, which noScheme reads back; a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            paths.add(path);
            boolean missing = path.contains("missing");
            // A length of -1 tells HttpServer there is no body, so a 404 ends after its headers.
            ex.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : PNG.length);
            if (!missing) ex.getResponseBody().write(PNG);
            ex.close();
        });
        server.start();
    }

    String noScheme(String path) {
        return "//127.0.0.1:" + server.getAddress().getPort() + path;
    }

    String url(String path) {
        return "http:" + noScheme(path);
    }

    void stop() {
        server.stop(0);
    }

    /** Idles the main looper until cond holds (at most 5 s); returns its last value. */
    static boolean await(Callable<Boolean> cond) throws Exception {
        // Each round sleeps so worker threads can progress, then idles the main looper so work
        // posted to it runs; 250 rounds of 20 ms make up the limit.
        for (int i = 0; i < 250 && !cond.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cond.call();
    }

    /** Records callbacks as "action:placement". */
    static class Events extends EventListener {
        final List<String> calls = new ArrayList<>();

        @Override public void onAdReady(String p) { calls.add("onAdReady:" + p); }
        @Override public void onNoAds(String p) { calls.add("onNoAds:" + p); }
        @Override public void onAdShown(String p) { calls.add("onAdShown:" + p); }
    }
}
