package com.samsung.videohub;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Test support: the store server replacement (stubs/server) that the app's requests reach. Uses the
 * one that videohub.store.root names (.ci/run starts it); else runs `java stubs/server/StoreServer.java PORT`
 * on a free port for this test JVM and sets videohub.store.root to it.
 */
public final class StoreServerProcess {
    private StoreServerProcess() {}

    /** Returns the root URL of a running replacement. */
    public static synchronized String start() throws Exception {
        String root = System.getProperty("videohub.store.root");
        if (root != null) return root;
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process server = new ProcessBuilder(java, "stubs/server/StoreServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (i > 300 || !server.isAlive()) fail("store server replacement did not start");
                Thread.sleep(100);
            }
        }
        root = "http://127.0.0.1:" + port;
        System.setProperty("videohub.store.root", root);
        return root;
    }
}
