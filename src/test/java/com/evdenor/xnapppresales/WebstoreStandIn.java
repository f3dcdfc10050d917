package com.evdenor.xnapppresales;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the webstore stand-in (stubs/webstore-server/WebstoreServerStandIn.java) as its own process on a free
 * port of 127.0.0.1, and points the app's webstore setting (AppConfig WEBSTORESERVICEURL) at it.
 */
public final class WebstoreStandIn implements AutoCloseable {
    public final File work;
    public final int port;
    private final Process process;
    private final List<String> output = new ArrayList<>();

    public WebstoreStandIn() throws Exception {
        work = Files.createTempDirectory("webstore-server").toFile();
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/webstore-server/WebstoreServerStandIn.java", String.valueOf(port), work.getPath())
                .redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null && !line.startsWith("webstore stand-in on")) {
            output.add(line);
        }
        if (line == null) {
            throw new IOException("the webstore stand-in did not start: " + output);
        }
        Thread drain = new Thread(() -> {
            try {
                for (String l; (l = reader.readLine()) != null; ) {
                    synchronized (output) {
                        output.add(l);
                    }
                }
            } catch (IOException ignored) {
                // the process ended
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    /** The webstore settings that the tenant's activation writes (SyncTask: WebstoreAPIUrl), pointing here. */
    public void configure() {
        RuntimeEnvironment.getApplication().getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit()
                .putString("WEBSTORESERVICEURL", "http://127.0.0.1:" + port + "/api/")
                .putString("WEBSTORESQLCONNECTION", "Webstore_Connection")
                .commit();
    }

    /** The orders the stand-in has placed, one JSON text each. */
    public List<String> orders() throws IOException {
        List<String> orders = new ArrayList<>();
        File[] files = new File(work, "orders").listFiles();
        if (files != null) {
            for (File f : files) {
                orders.add(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            }
        }
        return orders;
    }

    /** What the stand-in has printed so far (one line per call it answered). */
    public List<String> output() {
        synchronized (output) {
            return new ArrayList<>(output);
        }
    }

    @Override
    public void close() throws Exception {
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
    }
}
