/*
 * Starts a local HTTPS sync server as a child Java process on a free loopback port, waits for its
 * ready line and keeps collecting its console output on a daemon thread. It then swaps the
 * JVM-wide default HttpsURLConnection socket factory for one that trusts the certificate the
 * server wrote into the work directory. activate() writes the app's AppConfig preferences to point
 * at serviceUrl() and makes the Robolectric connectivity manager report Wi-Fi as the active
 * network. close() puts back the factory that was the default when this instance was built, then
 * stops the process.
 */
package com.evdenor.xnapppresales;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Runs the tenant sync stand-in (stubs/tenant-server/TenantServerStandIn.java) as its own process on a free
 * port of 127.0.0.1, over HTTPS, and makes this JVM trust the certificate it made, as a device trusts its
 * tenant's server. The service URL the app's settings hold is {@link #serviceUrl}.
 */
public final class TenantStandIn implements AutoCloseable {
    /**
     * Written as DEVICEID by activate(), so tests can compare it with what the server receives.
     */
    public static final String DEVICE_ID = "DEVICE-0001";
    public final File work;
    public final int port;
    private final Process process;
    private final List<String> output = new ArrayList<>();
    /**
     * Captured during field initialisation, before the constructor installs the new factory, so
     * close() restores the earlier one.
     */
    private final SSLSocketFactory previous = HttpsURLConnection.getDefaultSSLSocketFactory();

    public TenantStandIn() throws Exception {
        work = Files.createTempDirectory("tenant-server").toFile();
        // The socket is closed at once so that the child process can bind the same port number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Uses the running JVM's own java binary in single-file source mode, passing port, work
        // directory and "https"; stderr is merged so one reader sees everything.
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/tenant-server/TenantServerStandIn.java", String.valueOf(port), work.getPath(), "https")
                .redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Lines printed before the ready line are kept; if the stream ends first, line is null and
        // startup fails with that output.
        while ((line = reader.readLine()) != null && !line.startsWith("tenant sync stand-in on")) {
            output.add(line);
        }
        if (line == null) {
            throw new IOException("the tenant stand-in did not start: " + output);
        }
        // Reading on keeps the child from blocking on a full pipe and lets output() see later
        // lines; the lock guards against output() copying the list from the test thread.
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
        // Loading with null makes an empty store, so the new factory trusts only the tenant
        // certificate, not the JDK's default authorities.
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        try (InputStream in = Files.newInputStream(new File(work, "tenant.crt").toPath())) {
            trusted.setCertificateEntry("tenant", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        // No key managers means no client certificate is offered; null random uses the default
        // source.
        tls.init(null, trust.getTrustManagers(), null);
        // Affects every HttpsURLConnection opened afterwards in this JVM, including the app code
        // under test.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /**
     * The AppConfig settings that a licence activation writes (SyncTask mode 0), pointing at this stand-in, on
     * a device whose network is Wi-Fi (the app's downloads go through HttpsURLConnection there).
     */
    public void activate() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the settings are stored before the app reads them.
        app.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit()
                .putString("WEBSERVICEURL", serviceUrl())
                .putString("SQLCONNECTIONNAME", "Tenant_Connection")
                .putString("DEVICEID", DEVICE_ID)
                .putInt("ISDEVICELICENSEKEYDOWNLOADED", 1)
                .putInt("PRINCIPLENUMBER", 1)
                .commit();
        // Wi-Fi connected, mobile disconnected and Wi-Fi set as active, so the app takes its Wi-Fi
        // path.
        ShadowConnectivityManager network = Shadows.shadowOf(app.getSystemService(ConnectivityManager.class));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        network.setActiveNetworkInfo(wifi);
    }

    public String serviceUrl() {
        return "https://127.0.0.1:" + port + "/XnappService.asmx";
    }

    /** What the stand-in has printed so far (one line per call it answered). */
    public List<String> output() {
        synchronized (output) {
            return new ArrayList<>(output);
        }
    }

    @Override
    public void close() throws Exception {
        // Restored first, so the default is back even if stopping the process throws.
        HttpsURLConnection.setDefaultSSLSocketFactory(previous);
        process.destroy();
        // Waits at most ten seconds; the result is ignored.
        process.waitFor(10, TimeUnit.SECONDS);
    }
}
