package com.samsung.videohub.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.fail;

/**
 * Test support: the store server replacement (stubs/server) on 127.0.0.1:8480, the address the
 * app's settings name (wt_dc_url, -Dvideohub.store.root); started here unless one already runs.
 */
public final class LocalStoreServer {
    public static final String ROOT = "http://127.0.0.1:8480";

    private LocalStoreServer() {}

    public static synchronized void ensureRunning() throws Exception {
        if (listening()) return;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process server = new ProcessBuilder(java, "stubs/server/StoreServer.java", "8480")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; !listening(); i++) {
            if (i > 300 || !server.isAlive()) fail("store server replacement did not start");
            Thread.sleep(50);
        }
    }

    private static boolean listening() {
        try (Socket s = new Socket("127.0.0.1", 8480)) {
            return true;
        } catch (IOException e) {
            return false;
        }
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
