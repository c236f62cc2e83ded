package com.samsung.videohub.service.download;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

/** Loopback HTTP server for the download tests: answers a path suffix with the bytes set for it. */
public class DownloadTestServer {
    public final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();
    public final Map<String, String> ranges = new ConcurrentHashMap<String, String>();
    private final HttpServer server;

    public DownloadTestServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            for (Map.Entry<String, byte[]> e : answers.entrySet()) {
                if (path.endsWith(e.getKey())) body = e.getValue();
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.put(path, range == null ? "" : range);
            int status = body == null ? 404 : 200;
            if (body != null && range != null && range.startsWith("bytes=")) {
                int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                byte[] rest = new byte[Math.max(0, body.length - from)];
                System.arraycopy(body, Math.min(from, body.length), rest, 0, rest.length);
                body = rest;
                status = 206;
            }
            exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                if (body != null) os.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static String result(int code, String more) {
        return "{\"resultCode\":" + code + ",\"clientMessage\":\"m" + code + "\",\"clientMessageDetail\":\"d\"" + more + "}";
    }

    /** Runs the main looper until the condition holds (background threads post to it), 15 s at most. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
