package com.evdenor.xnapppresales;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the licence stand-in (stubs/licence-server/LicenceServerStandIn.java, which refuses every request) as
 * its own process on a free port of 127.0.0.1. The service URL the app's LICENSESERVICEURL setting holds is
 * {@link #serviceUrl}.
 */
public final class LicenceStandIn implements AutoCloseable {
    public final int port;
    private final Process process;
    private final List<String> output = new ArrayList<>();

    public LicenceStandIn() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/licence-server/LicenceServerStandIn.java", String.valueOf(port))
                .redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null && !line.startsWith("licence stand-in")) {
            output.add(line);
        }
        if (line == null) {
            throw new IOException("the licence stand-in did not start: " + output);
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

    public String serviceUrl() {
        return "http://127.0.0.1:" + port + "/SyncService/SyncService.asmx";
    }

    /** What the stand-in has printed so far (one line per call it refused). */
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
