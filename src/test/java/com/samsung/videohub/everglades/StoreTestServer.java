package com.samsung.videohub.everglades;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.RequestThread;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Loopback HTTP server for the request tests: answers a path suffix with the body set for it. */
class StoreTestServer {
    final Map<String, String> answers = new HashMap<String, String>();
    final Map<String, String> received = new HashMap<String, String>();
    private final HttpServer server;

    StoreTestServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream body = exchange.getRequestBody();
            for (int b; (b = body.read()) != -1; ) in.write(b);
            String query = exchange.getRequestURI().getRawQuery();
            received.put(path, (query == null ? "" : query) + "|" + in.toString("UTF-8"));
            String answer = null;
            for (Map.Entry<String, String> e : answers.entrySet()) {
                if (path.endsWith(e.getKey())) answer = e.getValue();
            }
            byte[] out = (answer == null ? "" : answer).getBytes("UTF-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(out); }
        });
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    /** Runs one request through RequestThread's dispatch and returns the reply bundle. */
    static Bundle dispatch(android.content.Context context, long id, int type, Bundle extras) {
        RequestMessage request = new RequestMessage();
        request.requestId = id;
        request.requestType = type;
        request.extras = extras;
        final Bundle[] reply = new Bundle[1];
        new RequestThread(context, request, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = msg.getData();
            }
        }).run();
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    static String result(int code, String more) {
        return "{\"resultCode\":" + code + ",\"clientMessage\":\"m" + code + "\",\"clientMessageDetail\":\"d\"" + more + "}";
    }
}
