package com.samsung.videohub.common;

import com.samsung.videohub.StoreServerProcess;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test support: the store server replacement (stubs/server) that StoreServerProcess runs or names
 * (videohub.store.root, which the app's settings follow), and the analytics events it received.
 */
public final class LocalStoreServer {
    /** The replacement's root, once ensureRunning() has run. */
    public static String ROOT;

    private LocalStoreServer() {}

    public static synchronized void ensureRunning() throws Exception {
        ROOT = StoreServerProcess.start();
    }

    /** The received analytics event whose page title is the given one, or null (GET /_analytics). */
    public static String analyticsEvent(String page) throws IOException {
        try (InputStream in = new URL(ROOT + "/_analytics").openStream()) {
            String all = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            int at = all.indexOf("WT.ti=" + page + "&");
            return at < 0 ? null : all.substring(all.lastIndexOf('{', at), all.indexOf('}', at) + 1);
        }
    }
}
