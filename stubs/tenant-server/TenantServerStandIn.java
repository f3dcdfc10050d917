// Stand-in for the tenant sync SOAP service (the calls of app/otp/SyncApi and BackgroundTask10): the real
// service cannot be had. It does the work itself: it builds the per-device database package (the device
// schema and named queries of src/main/assets/database plus stubs/tenant-server/tenant_data.sql, through
// the sqlite3 command-line tool), serves it and the load sheet over HTTP, decodes and stores the uploads
// (gzip + Base64), media and logs, and answers the status, key, time, version, OTP, transaction SMS, approval, notification,
// wallet, promotion quota, claim, purchase invoice, dashboard, warehouse stock and sales order fulfilment calls from its state. Calls it does not serve get a SOAP fault.
// It also stands in for the DR (smart online) sync service at /SmartSyncOffline/SmartSyncServiceOffline.svc (the address
// More settings makes of its DR field): its page answers the app's connection check, and SetTransactionData stores the
// day's sales that the app sends (JSONStringCompressed: Base64 of gzip of the JSON) under <work>/dr.
// Run from the repository root: java stubs/tenant-server/TenantServerStandIn.java [port] [work folder] [https]
// (listens on 127.0.0.1 only; needs sqlite3 on the PATH; the work folder defaults to target/tenant-server).
// The app reaches it through its tenant URL setting, e.g. http://127.0.0.1:<port>/XnappService.asmx.
// With "https" it serves HTTPS (the app's connection check and downloads take https only), with a
// certificate for 127.0.0.1 that it makes with the JDK's keytool; the client trusts <work>/tenant.crt.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * All service state is static and lives in memory: the device, transaction, short-link, OTP,
 * approval and wallet maps start empty on each run. The master database is rebuilt from scratch in
 * main, so quota and purchase-invoice changes last only until a restart. Calls must come in order:
 * a device first appears in PrepareDownloadDBPathV2. Only after that can it get an authentication
 * key, and only after that can its signed uploads, load sheets and real-time downloads pass
 * checkRequest.
 */
public class TenantServerStandIn {
    // Sync error codes of the app (AppUtils.getSyncErrorMessage)
    private static final String INVALID_DB_NAME = "2", INVALID_DEVICE = "3", ROUTE_NOT_ASSIGNED = "6",
            DEVICE_NOT_ACTIVE = "7", NO_DATA_TO_UPLOAD = "11", AUTHENTICATION_FAILED = "12",
            SYNC_KEY_NOT_FOUND = "15", LOAD_SHEET_NOT_ASSIGNED = "19", DECOMPRESS_ERROR = "28",
            INVALID_DEVICE_TIME = "99";
    /**
     * The zip name the device downloads, and the single database entry inside it, which the app
     * extracts over its own database.
     */
    private static final String PACKAGE_NAME = "VelmetixPresales.zip", DATABASE_NAME = "VelmetixPresalesDB.s3db";
    /**
     * Devices whose clock differs from the server's by more than ten whole minutes are refused. An
     * OTP stays valid for five minutes after it is issued.
     */
    private static final long DEVICE_TIME_TOLERANCE_MINUTES = 10, OTP_MINUTES = 5;
    /**
     * The format used for device GMT times, OTP expiry times and the download time written into
     * the package.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A device that has downloaded its route. */
    static class Device {
        /**
         * Replaced on every package build, so a device that downloads again gets a new key.
         * Load-sheet requests must then carry that newest key.
         */
        int routeKey;
        String journeyDate;
        /**
         * Made once by CheckActiveAndGenerateAuthenticationKey and kept for the device's life in
         * memory. The private half goes to the device, and checkRequest verifies signatures with
         * the public half.
         */
        KeyPair authKey;
        /**
         * Filled only by SetAppVersionDetails; nothing else in this server reads them back.
         */
        String appVersion = "", configVersion = "";
    }

    /** One sync request: an upload, a load sheet or a download; path is what its status call hands out. */
    static class Transaction {
        /**
         * kind is "DOWNLOAD", "UPLOAD" or "LOADSHEET". deviceTimeSyncKey is never null (register
         * stores "" instead). path stays null for uploads, which report status "1".
         */
        String key, kind, deviceId, deviceTimeSyncKey, path;
    }

    /**
     * work is the absolute work folder; master is tenant.s3db inside it, set by buildMaster before
     * the server starts.
     */
    private static Path work, master;
    /**
     * Shared by every device, so route keys run 1, 2, 3 across all downloads of one run.
     * buildPackage is synchronized to keep the increments apart.
     */
    private static int nextRouteKey = 1;
    private static final Map<String, Device> devices = new ConcurrentHashMap<>();
    private static final Map<String, Transaction> transactions = new ConcurrentHashMap<>();
    /**
     * Short code to long URL; codes are base-36 counts, so they depend on the map's size.
     */
    private static final Map<String, String> shortUrls = new ConcurrentHashMap<>();
    /**
     * Salesman code to {six-digit OTP, expiry time in DATE_TIME format}.
     */
    private static final Map<String, String[]> otps = new ConcurrentHashMap<>();
    /**
     * Approval request ID to its state as a one-character string: "0" waiting, "1" approved, "2"
     * rejected, "3" cancelled.
     */
    private static final Map<String, String> approvals = new ConcurrentHashMap<>();
    // customer ID -> {balance, payout expiry as yyyyMMdd}; transaction key -> {customer ID, amount, OTP}
    private static final Map<String, double[]> wallets = new LinkedHashMap<>();
    /**
     * Both wallet maps are plain LinkedHashMaps. The two wallet calls read and change them only
     * inside synchronized (wallets).
     */
    private static final Map<String, String[]> walletHolds = new LinkedHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        // Default port 18081. The second argument replaces the work folder, and the third, when it
        // is exactly "https", switches to TLS.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        work = Paths.get(args.length > 1 ? args[1] : "target/tenant-server").toAbsolutePath();
        // The folders must exist before anything writes into them: buildMaster writes into work
        // itself, and the handlers write into these subfolders without creating them.
        for (String folder : new String[]{"packages", "loadsheets", "uploads", "media", "logs", "otp", "sms", "approvals", "claims", "einvoices", "dr"}) {
            Files.createDirectories(work.resolve(folder));
        }
        // Built before the server starts, so no request can reach a missing or half-built master
        // database.
        buildMaster();
        HttpServer server;
        if (args.length > 2 && args[2].equals("https")) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverTls()));
            server = https;
        } else {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        }
        // One context on "/" sends every path and method to handle. No executor is set, so the
        // JDK's default runs each exchange on the server's own thread.
        server.createContext("/", TenantServerStandIn::handle);
        server.start();
        System.out.println("tenant sync stand-in on 127.0.0.1:" + port + ", work folder " + work);
    }

    /** TLS with a new key and certificate for 127.0.0.1; the certificate goes to tenant.crt for the client. */
    private static SSLContext serverTls() throws Exception {
        // Both files are deleted first so keytool starts from an empty store. Every start makes a
        // new key pair, so the client must trust the fresh tenant.crt after each restart.
        Path store = work.resolve("tenant.p12"), cert = work.resolve("tenant.crt");
        Files.deleteIfExists(store);
        Files.deleteIfExists(cert);
        // A random password per run protects both the store and the key. It is only needed in
        // memory to load the store again below.
        char[] password = UUID.randomUUID().toString().toCharArray();
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        String pass = new String(password);
        run(keytool, "-genkeypair", "-alias", "tenant", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.toString(), "-storepass", pass, "-keypass", pass);
        // Exported as PEM (-rfc) so the client can load it as a trusted certificate.
        run(keytool, "-exportcert", "-rfc", "-alias", "tenant", "-keystore", store.toString(), "-storepass", pass,
                "-file", cert.toString());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given; null trust managers and null randomness make the JDK use
        // its defaults, and the server asks no client certificate.
        tls.init(managers.getKeyManagers(), null, null);
        return tls;
    }

    private static void run(String... command) throws Exception {
        // stderr is merged into stdout and read to the end before waitFor, so the tool cannot
        // block on a full pipe.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            // The message names only the tool and its first argument, so the store password among
            // the later arguments does not appear in it.
            throw new IOException(String.join(" ", command[0], command[1]) + ": " + out);
        }
    }

    // ---- the tenant database (master) and the device packages ----

    /** The tenant's database: device schema, named queries and the tenant's data, as the devices get it. */
    private static void buildMaster() throws Exception {
        // Deleted and rebuilt on each start: all changes that calls write into the master (quota
        // achievements, accepted purchase invoices) are lost on restart.
        master = work.resolve("tenant.s3db");
        Files.deleteIfExists(master);
        StringBuilder script = new StringBuilder();
        Path schemaDir = Paths.get("src/main/assets/database");
        for (String name : new String[]{"device_schema.sql", "core_sql.sql"}) {
            Path file = schemaDir.resolve(name);
            // The two schema files are optional. tenant_data.sql below is not: if it is missing,
            // readString throws and main stops before the server starts.
            if (Files.exists(file)) {
                script.append(Files.readString(file)).append('\n');
            }
        }
        script.append(Files.readString(Paths.get("stubs/tenant-server/tenant_data.sql")));
        String errors = sqlite(master, script.toString());
        // Refused statements are only printed; the server still starts with whatever rows the
        // schema accepted.
        if (!errors.isEmpty()) {
            System.out.println("tenant data: statements refused by the schema:\n" + errors);
        }
    }

    /** Runs a script with the sqlite3 tool; returns what it printed on stderr. */
    private static String sqlite(Path db, String script) throws Exception {
        // The script goes through stdin, so sqlite3 dot-commands such as .parameter work. Normal
        // output is discarded and only stderr is kept.
        Process p = new ProcessBuilder("sqlite3", db.toString()).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write(script.getBytes(StandardCharsets.UTF_8));
        }
        // stdin is closed first so sqlite3 sees the end of the script and finishes. An empty
        // return means every statement ran without error.
        String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return err.trim();
    }

    /** Runs a script with the sqlite3 tool; returns the rows it printed, columns split on tabs. */
    private static List<String[]> sqliteRows(Path db, String script) throws Exception {
        // Like query, but the script comes through stdin so it can carry .parameter commands.
        // -tabs with -noheader prints one tab-separated line per row and no column names.
        Process p = new ProcessBuilder("sqlite3", "-tabs", "-noheader", db.toString()).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write(script.getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        List<String[]> rows = new ArrayList<>();
        for (String line : out.split("\n")) {
            if (!line.isEmpty()) {
                // The -1 limit keeps trailing empty columns. For example, "5\t\t" gives three
                // values, "5", "" and "", so indexes stay aligned with the SELECT list.
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    /** The wallets of the tenant data, read once. */
    private static void loadWallets() throws Exception {
        // Only read when the map is empty, so balances changed by the wallet calls are not
        // overwritten by a later load. If the table has no rows, it is queried again on each call.
        if (wallets.isEmpty()) {
            // Removing the hyphens turns the expiry date into an eight-digit number that orders
            // like the date. It can then be compared with today's date in the same yyyyMMdd form.
            for (String[] w : query("SELECT CustomerID, Balance, REPLACE(PayoutExpiryDate, '-', '') FROM SvCustomerWallet")) {
                wallets.put(w[0], new double[]{parseAmount(w[1]), parseAmount(w[2])});
            }
        }
    }

    /**
     * Any text that is not a number gives 0, and so does null, since trim then throws and the
     * catch takes it. "12.5" gives 12.5 and "abc" gives 0.
     */
    private static double parseAmount(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Rows of a query on the master database, columns split on tabs. */
    private static List<String[]> query(String sql) throws Exception {
        // The SQL is passed as a command-line argument rather than through stdin, so it must be a
        // single statement and cannot use dot-commands.
        Process p = new ProcessBuilder("sqlite3", "-tabs", "-noheader", master.toString(), sql).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        List<String[]> rows = new ArrayList<>();
        for (String line : out.split("\n")) {
            if (!line.isEmpty()) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    /**
     * The device's package: a copy of the tenant database with a new route key, today's route control and a new session row,
     * without the server's own tables, zipped as the single entry the app extracts over its database.
     * Returns the package path, relative to the service host.
     */
    private static synchronized String buildPackage(String deviceId) throws Exception {
        // computeIfAbsent keeps the existing Device for a device that downloads again. Its
        // authentication key and versions stay, while the route key and journey date are replaced.
        Device device = devices.computeIfAbsent(deviceId, id -> new Device());
        device.routeKey = nextRouteKey++;
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        device.journeyDate = now.toLocalDate().toString();
        String token = UUID.randomUUID().toString();
        // A new random folder per package: earlier packages stay downloadable under their own
        // token, and concurrent builds never share a file.
        Path folder = Files.createDirectories(work.resolve("packages").resolve(token));
        Path db = folder.resolve(DATABASE_NAME);
        // The copy starts from the master, so the package holds the tenant data as of this call,
        // including changes other calls have written into the master.
        Files.copy(master, db, StandardCopyOption.REPLACE_EXISTING);
        // values go in as parameters of the statements
        String script = ".parameter init\n"
                + ".parameter set :routeKey " + device.routeKey + "\n"
                + ".parameter set :journeyDate \"'" + device.journeyDate + "'\"\n"
                + ".parameter set :downloadTime \"'" + now.format(DATE_TIME) + "'\"\n"
                + ".parameter set :routeWeek \"'" + weekOfCycle(now) + "'\"\n"
                + ".parameter set :routeDay \"'" + now.getDayOfWeek().getValue() + "'\"\n"
                + "DELETE FROM RtRouteControl;\n"
                + "INSERT INTO RtRouteControl (RouteKey, RouteNumber, RouteType, RouteKeyStatus, LocationID, SalesmanID, VehicleID,"
                + " JourneyDate, FiscalDate, DefaultDelDate, DownloadDateTime, RouteWeekNumber, RouteDayNumber, NumberOfDays)"
                + " SELECT :routeKey, (SELECT RouteNumber FROM RtRouteDetails LIMIT 1), '1', '1',"
                + " (SELECT LocationID FROM RtLocationDetails LIMIT 1), (SELECT SalesmanID FROM RtSalesmanDetails LIMIT 1), 1,"
                + " :journeyDate, :journeyDate, :journeyDate, :downloadTime, :routeWeek, :routeDay, 1;\n"
                + "UPDATE RtRouteSequence SET RouteKey = :routeKey;\n"
                // the session row the device moves through its states (InitialDownload, ApplicationState)
                + "DELETE FROM RtSessionControl;\n"
                + "INSERT INTO RtSessionControl (ProgramName, ProgramVersion, InitialDownload, ApplicationState)"
                + " SELECT 'Presales', CurrentHHTVersion, '0', '0' FROM RtRouteDetails LIMIT 1;\n"
                + "DROP TABLE IF EXISTS SvLoadSheet;\n"
                + "DROP TABLE IF EXISTS SvNotification;\n"
                + "DROP TABLE IF EXISTS SvCustomerWallet;\n"
                + "DROP TABLE IF EXISTS SvClearAppData;\n"
                + "DROP TABLE IF EXISTS SvWarehouseStock;\n"
                + "DROP TABLE IF EXISTS SvSOFHeader;\n"
                + "DROP TABLE IF EXISTS SvSOFDetail;\n"
                + "VACUUM;\n";
        // Errors are printed but do not stop the build: the package is zipped and handed out even
        // when a statement was refused.
        String errors = sqlite(db, script);
        if (!errors.isEmpty()) {
            System.out.println("package " + token + ": " + errors);
        }
        Path zip = folder.resolve(PACKAGE_NAME);
        // The package holds exactly one entry, named DATABASE_NAME, streamed from the prepared
        // copy.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(DATABASE_NAME));
            Files.copy(db, out);
            out.closeEntry();
        }
        // Only the zip stays in the token folder, which is what handleGet serves under /download/.
        Files.delete(db);
        System.out.println("package for device " + deviceId + ": route key " + device.routeKey + ", " + zip);
        // The path is relative and has no leading slash. The device joins it to the service host,
        // and handleGet maps "download" to the packages folder.
        return "download/" + token + "/" + PACKAGE_NAME;
    }

    /** Week 1 to 4 of the four-week journey cycle. */
    private static int weekOfCycle(LocalDateTime now) {
        // Integer week number within the year, wrapped into 1 to 4. Day 1 gives 0/7 % 4 + 1 = 1,
        // day 15 gives 14/7 = 2, so week 3. Day 29 gives 28/7 = 4, 4 % 4 = 0, so back to week 1.
        return (now.getDayOfYear() - 1) / 7 % 4 + 1;
    }

    /** The route's van load as the XML that UploadDataBuilder.fillLoadSheetData reads. */
    private static String buildLoadSheet(Device device) throws Exception {
        List<String[]> route = query("SELECT RouteNumber FROM RtRouteDetails LIMIT 1");
        // With no route row, the batch details carry an empty RouteNumber.
        String routeNumber = route.isEmpty() ? "" : route.get(0)[0];
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        // rows without a batch first: the app keeps the last batch number read for a record that has none
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><NewDataSet>");
        // Ordering by BatchNumber as text puts empty batch numbers before any non-empty one, which
        // gives the order the comment above asks for.
        List<String[]> rows = query("SELECT ItemNumber, BatchNumber, LoadQuantity, ExpiryDate FROM SvLoadSheet ORDER BY BatchNumber, ItemNumber");
        for (String[] r : rows) {
            xml.append("<RtLoadControl>").append(tag("RouteKey", String.valueOf(device.routeKey)))
                    .append(tag("ItemNumber", r[0])).append(tag("BatchNumber", r[1])).append(tag("LoadQuantity", r[2]))
                    .append(tag("AlternativeQty", "0")).append(tag("LoadRouteWeek", String.valueOf(weekOfCycle(now))))
                    .append(tag("LoadRouteDay", String.valueOf(now.getDayOfWeek().getValue()))).append(tag("Status", "1"))
                    .append("</RtLoadControl>");
        }
        // Only rows with a batch number get a batch detail; every row, with or without one,
        // already got its RtLoadControl element above.
        for (String[] r : rows) {
            if (!r[1].isEmpty()) {
                xml.append("<RtVanLoadBatchDetail>").append(tag("RouteNumber", routeNumber)).append(tag("ItemNumber", r[0]))
                        .append(tag("BatchNumber", r[1])).append(tag("DocumentNumber", String.valueOf(device.routeKey)))
                        .append(tag("LoadDate", device.journeyDate)).append(tag("ExpiryDate", r[3])).append(tag("Quantity", r[2]))
                        .append("</RtVanLoadBatchDetail>");
            }
        }
        // An empty SvLoadSheet gives null, which the load-sheet call reports as
        // LOAD_SHEET_NOT_ASSIGNED instead of an empty data set.
        return rows.isEmpty() ? null : xml.append("</NewDataSet>").toString();
    }

    private static String tag(String name, String value) {
        // The value is XML-escaped, so an ampersand or angle bracket in the data cannot break the
        // load-sheet document.
        return "<" + name + ">" + escape(value) + "</" + name + ">";
    }

    // ---- HTTP ----

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            // Every POST is taken as a SOAP call whatever its path; all other methods, including
            // HEAD, go to the GET routes.
            if (exchange.getRequestMethod().equals("POST")) {
                handleSoap(exchange);
            } else {
                handleGet(exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as unparsable XML or a failing sqlite3 run, gives a 500 with the
            // exception text as plain text, not a SOAP fault.
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Packages, load sheets and stored media by path; short links redirect; a supervisor approves or rejects a
     * waiting approval request; anything else is the service page.
     */
    private static void handleGet(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        // Group 1 picks the folder and group 2 allows one optional subfolder. This is how
        // "download/<token>/" plus the package name resolves inside the packages folder.
        Matcher m = Pattern.compile("^/(download|loadsheets|media)/([\\w.-]+(?:/[\\w.-]+)?)$").matcher(path);
        // [\w.-] admits dots, so a group containing ".." is refused here. Such a path does not get
        // 404; it falls through to the routes below and ends at the service page.
        if (m.find() && !m.group(2).contains("..")) {
            Path file = work.resolve(m.group(1).equals("download") ? "packages" : m.group(1)).resolve(m.group(2));
            if (Files.isRegularFile(file)) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Matcher decision = Pattern.compile("^/approvals/([\\w.-]+)/(approve|reject)$").matcher(path);
        // Only a request still waiting ("0") changes. An unknown, decided or cancelled request
        // falls through and ends at the service page.
        if (decision.find() && "0".equals(approvals.get(decision.group(1)))) {
            // "approve" stores "1" and "reject" stores "2". The reply text adds "d" to the verb,
            // as in "approved".
            approvals.put(decision.group(1), decision.group(2).equals("approve") ? "1" : "2");
            send(exchange, 200, "text/plain", (decision.group(1) + " " + decision.group(2) + "d").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher dashboard = Pattern.compile("^/dashboards/([\\w.-]+)$").matcher(path);
        if (dashboard.find()) {
            // the page of a dashboard whose address GetQuickSightDashboard handed out
            for (String[] d : query("SELECT DashboardID, DashboardName FROM SvDashboard")) {
                // An unknown dashboard ID falls through to the short-link check and then the
                // service page rather than a 404.
                if (d[0].equals(dashboard.group(1))) {
                    send(exchange, 200, "text/html", ("<html><body>" + escape(d[1]) + "</body></html>").getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        // path.substring(3) is the code after "/s/". Only a code that GetShortenedURL handed out
        // redirects.
        if (path.startsWith("/s/") && shortUrls.containsKey(path.substring(3))) {
            exchange.getResponseHeaders().set("Location", shortUrls.get(path.substring(3)));
            send(exchange, 302, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "text/html", "<html><body>Tenant sync service (stand-in)</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The JDK server takes -1 as "no body" (0 would mean chunked). An empty body therefore
        // goes out with no body, and the stream is not opened.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
        // Closing the exchange ends this request; it is also needed when no body stream was
        // opened.
        exchange.close();
    }

    // ---- SOAP ----

    private static void handleSoap(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // Namespace awareness is needed for getLocalName below. Without it the call and parameter
        // names would come back null.
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
        // The "*" namespace matches a Body element under any SOAP namespace prefix. Without a
        // Body, item(0) is null, the method name stays "" and answer gives the fault below.
        Element body = (Element) doc.getElementsByTagNameNS("*", "Body").item(0);
        Element call = firstElement(body);
        String method = call == null ? "" : call.getLocalName();
        String namespace = call == null || call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
        Map<String, String> params = new LinkedHashMap<>();
        for (Node n = call == null ? null : call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                // Each child element becomes one parameter by local name and its text. A repeated
                // name keeps its last value, and nested elements are flattened into their text.
                params.put(n.getLocalName(), n.getTextContent());
            }
        }
        // The scheme follows how the request arrived, and the host comes from the Host header.
        // Media, short-link and dashboard addresses then point back at the address the device
        // used.
        String host = (exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://") + exchange.getRequestHeaders().getFirst("Host");
        String result = answer(method, params, host);
        String reply;
        int status = 200;
        if (result == null) {
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Method " + escape(method)
                    + " is not served by the tenant stand-in</faultstring></soap:Fault>";
        } else {
            // The reply element reuses the call's own name and namespace. The result is escaped as
            // text, so JSON and XML results travel as character data inside the Result element.
            reply = "<" + method + "Response xmlns=\"" + escape(namespace) + "\"><" + method + "Result>" + escape(result)
                    + "</" + method + "Result></" + method + "Response>";
        }
        // Logs each call and its result, cut to 80 characters by abbreviate.
        System.out.println(method + " -> " + (result == null ? "fault" : abbreviate(result)));
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        send(exchange, status, "text/xml; charset=utf-8", bytes);
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The result text of one call, or null for a call this stand-in does not serve. */
    private static String answer(String method, Map<String, String> params, String host) throws Exception {
        // Calls without a DeviceID parameter work with "", which matches no device and fails
        // checkRequest.
        String deviceId = params.getOrDefault("DeviceID", "");
        switch (method) {
            case "PrepareDownloadDBPathV2": {
                // knownDevice is false because this is the call through which a device first
                // becomes known.
                String refused = checkRequest(params, false);
                if (refused != null) {
                    return refused;
                }
                // The clock check comes before buildPackage, so a device with a wrong clock is not
                // given a route key or a package.
                if (!deviceTimeValid(params.get("DeviceGMTTime"))) {
                    return INVALID_DEVICE_TIME;
                }
                // This call returns the package path directly. It also registers a transaction so
                // the sync-key and status calls can find the same download later.
                String path = buildPackage(deviceId);
                register("DOWNLOAD", deviceId, params.get("DeviceTimeSyncKey"), path);
                return path;
            }
            case "RealTimeDownloadSync": {
                String refused = checkRequest(params, true);
                // Unlike the call above, this one needs a device that has already downloaded, and
                // it returns the transaction key. The device reads the package path from a status
                // call.
                return refused != null ? refused : register("DOWNLOAD", deviceId, params.get("DeviceTimeSyncKey"), buildPackage(deviceId)).key;
            }
            case "XnappUploadCompressedV2": {
                // one JSON parameter: {"data": {"connection_name", "device_id", "xml_string", "xml_string_signed", ...}}
                String json = params.getOrDefault("uploadData", "");
                // The JSON fields are renamed to the parameter names that storeUpload and
                // checkRequest read, so all three upload calls share one path.
                Map<String, String> data = new LinkedHashMap<>();
                data.put("SQLConnectionName", jsonValue(json, "connection_name"));
                data.put("DeviceID", jsonValue(json, "device_id"));
                // xml_string_signed is the device ID signature that checkRequest verifies, despite
                // its name.
                data.put("DeviceIDSigned", jsonValue(json, "xml_string_signed"));
                data.put("XmlString", jsonValue(json, "xml_string"));
                data.put("DeviceTimeSyncKey", jsonValue(json, "device_time_synckey"));
                data.put("uploadType", jsonValue(json, "upload_type"));
                return storeUpload(data);
            }
            case "VelmetixUploadCompressed": {
                Map<String, String> data = new LinkedHashMap<>(params);
                // The signature arrives here as XmlStringSigned and is moved to the name
                // checkRequest reads.
                data.put("DeviceIDSigned", params.getOrDefault("XmlStringSigned", ""));
                return storeUpload(data);
            }
            case "VelmetixSmartSyncUpload": {
                Map<String, String> data = new LinkedHashMap<>(params);
                // The payload arrives as UploadDataString; uploadType "smart" is only written into
                // the upload's summary file.
                data.put("XmlString", params.getOrDefault("UploadDataString", ""));
                data.put("uploadType", "smart");
                return storeUpload(data);
            }
            case "SetTransactionData": {
                // the DR upload: { "NewDataSet": [ { "SalesHeader": [ ... ], "SalesDetail": [ ... ], ... } ] }; "true" once
                // stored (the app counts an empty or "true" reply as done), "false" when it does not decode
                String json;
                try {
                    // No device or connection checks are made for this call. Any payload that
                    // decodes and names a NewDataSet is stored.
                    byte[] zipped = decodeBase64(params.getOrDefault("JSONStringCompressed", ""));
                    json = new String(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    return "false";
                }
                if (!json.contains("\"NewDataSet\"")) {
                    return "false";
                }
                String key = UUID.randomUUID().toString();
                // Each DR upload gets its own random key, so uploads never overwrite each other.
                // The key is never registered as a transaction.
                Files.writeString(work.resolve("dr").resolve(key + ".json"), json);
                // rows of each table: the objects in each "Table": [ ... ] array
                StringBuilder summary = new StringBuilder();
                // Counts only arrays written as a colon, one space, "[", one space, and flat
                // objects right up to the "]". For example, "\"SalesHeader\": [
                // {\"a\":1},{\"a\":2}]" gives SalesHeader with 2.
                Matcher table = Pattern.compile("\"(\\w+)\": \\[ ((?:\\{[^{}]*\\},?)*)\\]").matcher(json);
                while (table.find()) {
                    // An empty array is counted as 0 here. Otherwise the number of "},{"
                    // separators plus one gives the row count.
                    summary.append(table.group(1)).append('\t').append(table.group(2).isEmpty() ? 0 : table.group(2).split("\\},\\{", -1).length).append('\n');
                }
                Files.writeString(work.resolve("dr").resolve(key + ".txt"), summary.toString());
                System.out.println("DR upload " + key + " stored: " + work.resolve("dr").resolve(key + ".json"));
                return "true";
            }
            case "GetVelmetixSyncKey":
            case "GetVelmetixSmartSyncKey": {
                // the request made earlier with this device time key
                for (Transaction t : transactions.values()) {
                    // A match needs the same device and the same non-empty device time key.
                    // Requests sent without a time key can never be found this way. With several
                    // matches, whichever the map yields first is returned.
                    if (t.deviceId.equals(deviceId) && t.deviceTimeSyncKey.equals(params.getOrDefault("DeviceTimeSyncKey", ""))
                            && !t.deviceTimeSyncKey.isEmpty()) {
                        return t.key;
                    }
                }
                return SYNC_KEY_NOT_FOUND;
            }
            case "GetVelmetixSyncStatus":
            case "GetXnappSyncStatusV1":
            case "GetRealTimeSyncStatus":
            case "GetVelmetixSmartSyncStatus": {
                // TransactionKey is preferred; TransactionID is only read when TransactionKey is
                // absent.
                Transaction t = transactions.get(params.containsKey("TransactionKey") ? params.get("TransactionKey") : params.getOrDefault("TransactionID", ""));
                if (t == null) {
                    return SYNC_KEY_NOT_FOUND;
                }
                // uploads are processed on receipt: 1; load sheets and downloads: the file to fetch
                return t.kind.equals("UPLOAD") ? "1" : t.path;
            }
            case "GetVelmetixLoadSheetDownload": {
                String refused = checkRequest(params, true);
                if (refused != null) {
                    return refused;
                }
                Device device = devices.get(deviceId);
                // The key must be the one from the device's latest package; an older key after a
                // new download gives ROUTE_NOT_ASSIGNED. device cannot be null here, because
                // checkRequest ran with knownDevice true.
                if (!String.valueOf(device.routeKey).equals(params.get("aintRouteKey"))) {
                    return ROUTE_NOT_ASSIGNED;
                }
                String xml = buildLoadSheet(device);
                if (xml == null) {
                    return LOAD_SHEET_NOT_ASSIGNED;
                }
                Transaction t = register("LOADSHEET", deviceId, params.get("DeviceTimeSyncKey"), null);
                Files.writeString(work.resolve("loadsheets").resolve(t.key + ".xml"), xml);
                // The path is set after the file is written, in the same form handleGet serves
                // from the loadsheets folder.
                t.path = "loadsheets/" + t.key + ".xml";
                return t.key;
            }
            case "ValidateDeviceTime":
                return deviceTimeValid(params.get("DeviceGMTTime")) ? "1" : INVALID_DEVICE_TIME;
            case "CheckActiveAndGenerateAuthenticationKey": {
                // the key the device signs its device ID with (PKCS#8, Base64)
                Device device = devices.get(deviceId);
                // The device must have downloaded already, and a connection name must be sent.
                if (device == null || params.getOrDefault("SQLConnectionName", "").isEmpty()) {
                    return DEVICE_NOT_ACTIVE;
                }
                if (device.authKey == null) {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(2048);
                    device.authKey = generator.generateKeyPair();
                }
                // getEncoded gives the private key in PKCS#8 form. The same key is returned on
                // every call for the device, since it is made only once.
                return Base64.getEncoder().encodeToString(device.authKey.getPrivate().getEncoded());
            }
            case "SetAppVersionDetails": {
                String json = params.getOrDefault("AppVersionDetails", "");
                // The device ID is read from the JSON, not from the DeviceID parameter.
                Device device = devices.get(jsonValue(json, "device_id"));
                if (device == null) {
                    return INVALID_DEVICE;
                }
                device.appVersion = jsonValue(json, "current_app_version");
                device.configVersion = jsonValue(json, "current_config_version");
                return "SUCCESS";
            }
            case "GetXnappApplicationUpgradePathV1": {
                // The CAST makes "10" sort above "9", so the highest numeric version code wins.
                List<String[]> app = query("SELECT DownloadPath, ForceApplicationUpdate FROM RtMobileAppMaster"
                        + " ORDER BY CAST(VersionCode AS INTEGER) DESC LIMIT 1");
                String path = app.isEmpty() ? "" : app.get(0)[0];
                String force = app.isEmpty() || app.get(0)[1].isEmpty() ? "0" : app.get(0)[1];
                // An empty flag gives 0. A flag that is not an integer makes parseInt throw, and
                // handle turns that into a 500 reply.
                return "{\"ApkDownloadPath\":\"" + jsonEscape(path) + "\",\"ForceApplicationUpdate\":" + Integer.parseInt(force) + "}";
            }
            case "UploadImageV1": {
                // fileName drops any folders in the name and refuses names with other characters.
                // A second upload with the same name overwrites the first.
                String name = fileName(params.getOrDefault("ImageFileName", ""));
                byte[] bytes = decodeBase64(params.getOrDefault("ImageFile", ""));
                if (name.isEmpty() || bytes == null || bytes.length == 0) {
                    return "0";
                }
                Files.write(work.resolve("media").resolve(name), bytes);
                // The returned address is served by handleGet under /media/.
                return host + "/media/" + name;
            }
            case "UploadLogDetailsV1": {
                String name = fileName(params.getOrDefault("LogFileName", ""));
                byte[] bytes = decodeBase64(params.getOrDefault("FileByteArray", ""));
                if (name.isEmpty()) {
                    return "0";
                }
                // Without file bytes, a note holding the device's own log path is written instead,
                // so the call still succeeds.
                Files.write(work.resolve("logs").resolve(name), bytes != null && bytes.length > 0 ? bytes
                        : ("stored at " + params.getOrDefault("LogFilePath", "")).getBytes(StandardCharsets.UTF_8));
                return "SUCCESS";
            }
            case "CheckClearAppDataStatus": {
                // what the tenant lets this device clear; a device not listed may clear nothing
                for (String[] d : query("SELECT DeviceID, ClearStatus FROM SvClearAppData")) {
                    if (d[0].equals(deviceId)) {
                        return d[1];
                    }
                }
                // A device not listed in SvClearAppData gets "-1".
                return "-1";
            }
            case "GetShortenedURL": {
                String url = params.getOrDefault("LongURL", "");
                if (!url.startsWith("http")) {
                    return "";
                }
                // Codes are the count of links so far plus one, in base 36: the first is "1" and
                // the tenth is "a".
                String code = Integer.toString(shortUrls.size() + 1, 36);
                shortUrls.put(code, url);
                return host + "/s/" + code;
            }
            case "SendTransactionSMS": {
                // the customer's message about a payment (parameter1 amount, parameter2 document, parameter3 GMT time) goes
                // to the customer's mobile; here it is written to sms/<mobile>.txt
                String json = params.getOrDefault("strDataDetails", "");
                String customer = jsonValue(json, "customer_id");
                for (String[] c : query("SELECT CustomerID, Mobile, CustomerName FROM RtCustomer")) {
                    // The first customer with the ID whose mobile passes fileName gets the
                    // message. The mobile number is the file name, so a new payment overwrites the
                    // last one.
                    if (!customer.isEmpty() && c[0].equals(customer) && !fileName(c[1]).isEmpty()) {
                        Files.writeString(work.resolve("sms").resolve(fileName(c[1]) + ".txt"), "Dear " + c[2] + ", we received "
                                + jsonValue(json, "parameter1") + " against " + jsonValue(json, "parameter2") + " on " + jsonValue(json, "parameter3") + " GMT.");
                        return "{\"status_code\":\"SUCCESS\"}";
                    }
                }
                return "{\"status_code\":\"FAILED\"}";
            }
            case "AuthenticateSalesmanViaOTP": {
                // the OTP goes to the salesman's phone; here it is written to otp/<salesman code>.txt
                String code = jsonValue(params.getOrDefault("strDataDetails", ""), "salesman_code");
                for (String[] s : query("SELECT SalesmanCode, Phone FROM RtSalesmanDetails")) {
                    if (s[0].equals(code) && !code.isEmpty()) {
                        // %06d keeps leading zeros, so 4211 becomes "004211". A new request
                        // replaces any earlier OTP for the same salesman.
                        String otp = String.format("%06d", random.nextInt(1000000));
                        otps.put(code, new String[]{otp, LocalDateTime.now(ZoneOffset.UTC).plusMinutes(OTP_MINUTES).format(DATE_TIME)});
                        Files.writeString(work.resolve("otp").resolve(fileName(code) + ".txt"), otp);
                        return "{\"status_id\":1,\"salesman_number\":\"" + jsonEscape(code) + "\",\"phone\":\"" + jsonEscape(s[1]) + "\"}";
                    }
                }
                return "{\"status_id\":12}";
            }
            case "ValidateOTP": {
                String json = params.getOrDefault("strDataDetails", "");
                String[] sent = otps.get(jsonValue(json, "salesman_number"));
                if (sent != null && sent[0].equals(jsonValue(json, "otp"))
                        && LocalDateTime.now(ZoneOffset.UTC).isBefore(LocalDateTime.parse(sent[1], DATE_TIME))) {
                    // Removed on success, so each OTP works only once.
                    otps.remove(jsonValue(json, "salesman_number"));
                    return "{\"status_id\":1}";
                }
                return "{\"status_id\":26}";
            }
            case "ValidateProspectDetails": {
                // "1": no customer of the tenant has these values; "17": one has (the app's "Prospect exist.")
                String refused = params.getOrDefault("SQLConnectionName", "").isEmpty() ? INVALID_DB_NAME : null;
                // fields is split without a limit, so trailing empty names are dropped, while
                // values keeps its trailing empties. "Mobile," with "555," gives 1 field against 2
                // values, and the answer is "0".
                String[] fields = params.getOrDefault("ValidateFields", "").split(",");
                String[] values = params.getOrDefault("ValidateValues", "").split(",", -1);
                if (refused != null || fields.length != values.length) {
                    return refused != null ? refused : "0";
                }
                List<String> columns = new ArrayList<>();
                // The real column names of RtCustomer, lower-cased. Every requested field must be
                // one of them before it goes into the SELECT text below.
                for (String[] c : query("SELECT name FROM pragma_table_info('RtCustomer')")) {
                    columns.add(c[0].toLowerCase());
                }
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = fields[i].trim();
                    if (!columns.contains(fields[i].toLowerCase())) {
                        return "0";
                    }
                }
                for (String[] row : query("SELECT " + String.join(", ", fields) + " FROM RtCustomer")) {
                    boolean same = true;
                    for (int i = 0; i < fields.length; i++) {
                        // Values are compared trimmed and ignoring case. Every field must match in
                        // the same row for the prospect to count as existing.
                        same &= row[i].trim().equalsIgnoreCase(values[i].trim());
                    }
                    if (same) {
                        return "17";
                    }
                }
                return "1";
            }
            case "RequestApproval": {
                // a supervisor answers it at /approvals/<request id>/approve or /reject
                String json = params.getOrDefault("strDataDetails", "");
                String previous = jsonValue(json, "previous_request_id");
                // Sending a previous request ID cancels it ("3"), but only while it is still
                // waiting.
                if (approvals.containsKey(previous) && approvals.get(previous).equals("0")) {
                    approvals.put(previous, "3");
                }
                String id = jsonValue(json, "request_id");
                // An empty or already-used request ID is replaced by a random one. The device must
                // use the returned ID when it polls for the status.
                if (id.isEmpty() || approvals.containsKey(id)) {
                    id = UUID.randomUUID().toString();
                }
                approvals.put(id, "0");
                // fileName turns an ID with other characters into "", so such a request is saved
                // as ".json".
                Files.writeString(work.resolve("approvals").resolve(fileName(id) + ".json"), json);
                return "{\"status_id\":\"1\",\"request_id\":\"" + jsonEscape(id) + "\"}";
            }
            case "GetApprovalStatus": {
                // request_status 0 waiting, 1 approved, 2 rejected, 3 cancelled
                String status = approvals.get(jsonValue(params.getOrDefault("strDataDetails", ""), "request_id"));
                return status == null ? "{\"status_id\":\"0\"}" : "{\"status_id\":\"1\",\"request_status\":\"" + status + "\"}";
            }
            case "UpdateApprovalStatus": {
                // the salesman cancels the request still waiting
                String id = jsonValue(params.getOrDefault("strDataDetails", ""), "previous_request_id");
                // Only a waiting request can be cancelled; any other state, or an unknown ID,
                // gives status 0.
                if (!"0".equals(approvals.get(id))) {
                    return "{\"status_id\":\"0\"}";
                }
                approvals.put(id, "3");
                return "{\"status_id\":\"1\"}";
            }
            case "UploadEInvoice": {
                // the invoice XML is kept under the transaction id the device made; the tenant clears it at once
                String json = params.getOrDefault("eInvoiceData", "");
                String id = fileName(jsonValue(json, "transaction_id"));
                // read without jsonValue: its pattern overflows the stack on a long value
                int from = json.indexOf("\"e_invoice_base64\":\"") + 20;
                // The value runs to the next quote. "\\/" is turned back into "/", which is a
                // Base64 character that JSON text may escape.
                byte[] xml = from < 20 ? null : decodeBase64(json.substring(from, json.indexOf('"', from)).replace("\\/", "/"));
                if (id.isEmpty() || xml == null || xml.length == 0) {
                    return "{\"status_id\":\"0\"}";
                }
                Files.write(work.resolve("einvoices").resolve(id + ".xml"), xml);
                return "{\"status_id\":\"1\",\"transaction_id\":\"" + jsonEscape(id) + "\"}";
            }
            case "GetEInvoiceStatus": {
                // internal_status_id 1 with a clearance status ends the device's polling
                String id = fileName(jsonValue(params.getOrDefault("eInvoiceData", ""), "transaction_id"));
                if (id.isEmpty() || !Files.isRegularFile(work.resolve("einvoices").resolve(id + ".xml"))) {
                    return "{\"status_id\":\"0\"}";
                }
                // Every stored invoice is reported cleared at once, with an empty QR code.
                return "{\"status_id\":\"1\",\"internal_status_id\":\"1\",\"clearance_status\":\"CLEARED\",\"qrcode\":\"\"}";
            }
            case "UpdateEInvoiceStatus": {
                // the device's closing word on a cleared invoice: document and user_accept_status beside its XML
                String json = params.getOrDefault("eInvoiceData", "");
                String id = fileName(jsonValue(json, "transaction_id"));
                if (id.isEmpty() || !Files.isRegularFile(work.resolve("einvoices").resolve(id + ".xml"))) {
                    return "{\"status_id\":\"0\"}";
                }
                // Written beside the invoice as "<prefix>-<number> <status>", replacing any
                // earlier closing word.
                Files.writeString(work.resolve("einvoices").resolve(id + ".status"), jsonValue(json, "document_prefix") + "-"
                        + jsonValue(json, "document_no") + " " + jsonValue(json, "user_accept_status"));
                return "{\"status_id\":\"1\"}";
            }
            case "UpdatePromotionQuota": {
                // the quota the device used since its last upload is added to what the tenant holds as achieved
                String json = params.getOrDefault("strDataDetails", "");
                // Shared tail of both UPDATE kinds. Its first six characters, " WHERE", are cut
                // off for the customer update, which already has its own WHERE and joins this tail
                // with AND.
                String key = " WHERE PromotionPlanNumber = :plan AND COALESCE(PromotionQuotaCode, '') = :code;\n";
                // Each row's .parameter set lines replace the values of the row before, so every
                // UPDATE runs with its own row's values. With no rows the script is just the init,
                // and the answer is "1".
                StringBuilder script = new StringBuilder(".parameter init\n");
                for (String row : jsonRows(json, "LocationPromotionQuota")) {
                    script.append(quotaParameters(row)).append("UPDATE xdLocationPromotionQuota SET PromotionAchieved = COALESCE(PromotionAchieved, 0) + :applied").append(key);
                }
                for (String row : jsonRows(json, "CustomerPromotionQuota")) {
                    // The customer ID goes through parseAmount, so "42" is bound as 42.0, which
                    // SQLite compares equal to an integer 42.
                    script.append(quotaParameters(row)).append(".parameter set :customer ").append(parseAmount(jsonValue(row, "CustomerID")))
                            .append("\nUPDATE RtCustomerPromotionQuota SET PromotionAchieved = COALESCE(PromotionAchieved, 0) + :applied")
                            .append(" WHERE CustomerID = :customer AND").append(key.substring(6));
                }
                // "1" only when sqlite3 printed nothing on stderr. One refused statement makes the
                // answer "0", though the statements that ran stay applied.
                return sqlite(master, script.toString()).isEmpty() ? "1" : "0";
            }
            case "GetLocationPromotionQuota": {
                // the tenant's location quotas and the customer's quotas, as achieved on the tenant
                String customer = jsonValue(params.getOrDefault("strDataDetails", ""), "customer_id");
                String[] location = {"LocationID", "PromotionPlanNumber", "PromotionQuotaCode", "PromotionQuota", "PromotionAchieved", "CapQuota"};
                String[] names = {"CustomerID", "PromotionPlanNumber", "PromotionQuotaCode", "PromotionQuota", "PromotionAchieved"};
                List<String[]> customers = new ArrayList<>();
                for (String[] q : query("SELECT " + String.join(", ", names) + " FROM RtCustomerPromotionQuota")) {
                    // Compared as numbers, so "42" and "42.0" match; an empty customer ID gets no
                    // customer quotas. The location quotas below are returned unfiltered.
                    if (!customer.isEmpty() && parseAmount(q[0]) == parseAmount(customer)) {
                        customers.add(q);
                    }
                }
                return "{\"LocationPromotionQuota\":" + jsonArray(location, query("SELECT " + String.join(", ", location)
                        + " FROM xdLocationPromotionQuota")) + ",\"CustomerPromotionQuota\":" + jsonArray(names, customers) + "}";
            }
            case "GetSalesmanNotifications": {
                // the route's messages newer than the device's last sync
                String json = params.getOrDefault("strDataDetails", "");
                String route = jsonValue(json, "route_number"), since = jsonValue(json, "last_sync_datetime");
                String[] names = {"NotificationID", "NotificationTitle", "NotificationBody", "NotificationData", "NotificationType",
                        "NotificationStatus", "NotificationImageURL", "Priority", "ModifiedDateTime"};
                StringBuilder list = new StringBuilder();
                for (String[] n : query("SELECT RouteNumber, " + String.join(", ", names) + " FROM SvNotification ORDER BY ModifiedDateTime")) {
                    // n[9] is ModifiedDateTime, because RouteNumber takes index 0. Times compare
                    // as text, so they must share one format, and an empty last sync time lets
                    // every non-empty time through.
                    if (n[0].equals(route) && n[9].compareTo(since) > 0) {
                        list.append(list.length() == 0 ? "{" : ",{");
                        for (int i = 0; i < names.length; i++) {
                            // Every value, numbers included, is sent as a JSON string.
                            list.append(i == 0 ? "" : ",").append('"').append(names[i]).append("\":\"").append(jsonEscape(n[i + 1])).append('"');
                        }
                        list.append('}');
                    }
                }
                return "{\"status_id\":1,\"notifications\":[" + list + "]}";
            }
            case "UpdateClaimDetails": {
                // the salesman submits a claim period's hotel bills; the claim is kept as sent (claims/<claim id>.json)
                String json = params.getOrDefault("strDataDetails", "");
                String claim = jsonValue(json, "claim_id");
                // The claim ID must be a positive whole number without leading zeros; it is also
                // the file name. A new submission of the same claim overwrites the old one.
                if (jsonValue(json, "connection_name").isEmpty() || !claim.matches("[1-9][0-9]*")) {
                    return "{\"status_id\":\"0\",\"claim_id\":0}";
                }
                Files.writeString(work.resolve("claims").resolve(claim + ".json"), json);
                return "{\"status_id\":\"1\",\"claim_id\":" + claim + "}";
            }
            case "UpdatePurchaseInvoiceStatus": {
                // the van accepts an open (status 1) purchase invoice of its location: the tenant marks it accepted (2);
                // the app shows the answer, and an empty one (no such open invoice) leaves the invoice open
                String json = params.getOrDefault("strDataDetails", "");
                // Quotes, backslashes and whitespace are removed because the number is placed
                // inside a quoted .parameter value below.
                String document = jsonValue(json, "document_no").replaceAll("[\"'\\\\\\s]", "");
                if (jsonValue(json, "connection_name").isEmpty()) {
                    return "";
                }
                List<String[]> changed = sqliteRows(master, ".parameter init\n"
                        + ".parameter set :internal " + parseAmount(jsonValue(json, "internal_document_no")) + "\n"
                        + ".parameter set :location " + parseAmount(jsonValue(json, "location_id")) + "\n"
                        + ".parameter set :document \"'" + document + "'\"\n"
                        + "UPDATE xdPurchaseHeader SET DocumentStatus = 2 WHERE InternalDocumentNo = :internal"
                        + " AND LocationID = :location AND DocumentNumber = :document AND DocumentStatus = 1;\n"
                        + "SELECT changes();\n");
                return !changed.isEmpty() && changed.get(0)[0].equals("1") ? "Purchase invoice " + document + " accepted." : "";
            }
            case "GetQuickSightDashboard": {
                // request_type DashboardList: the route's dashboards; QuickSightDashboard: the address of one of them
                String json = params.getOrDefault("requestData", "");
                String route = jsonValue(json, "route_code");
                List<String[]> dashboards = new ArrayList<>();
                for (String[] d : query("SELECT RouteCode, DashboardID, DashboardName, LastPublished FROM SvDashboard ORDER BY DashboardName")) {
                    // A request without a connection name sees no dashboards, so both the list and
                    // the single look-up come back empty or failed.
                    if (d[0].equals(route) && !jsonValue(json, "connection_name").isEmpty()) {
                        dashboards.add(new String[]{d[1], d[2], d[3]});
                    }
                }
                // Any request_type other than "DashboardList" is taken as the request for one
                // dashboard's address.
                if (jsonValue(json, "request_type").equals("DashboardList")) {
                    return "{\"status_code\":\"Success\",\"data\":{\"dashboardList\":"
                            + jsonArray(new String[]{"dashboardId", "name", "lastPublished"}, dashboards) + "}}";
                }
                for (String[] d : dashboards) {
                    if (d[0].equals(jsonValue(json, "dashboard_id"))) {
                        // The address is served by handleGet under /dashboards/ as a page with the
                        // dashboard's name.
                        return "{\"status_code\":\"Success\",\"data\":{\"url\":\"" + jsonEscape(host + "/dashboards/" + d[0]) + "\"}}";
                    }
                }
                return "{\"status_code\":\"Failed\",\"status_reason\":{\"message\":\"no such dashboard for the route\"}}";
            }
            case "ValidateAndBlockWalletDiscount": {
                // status 23: the discount is held for the invoice and an OTP goes to the customer
                // (otp/wallet_<transaction key>.txt); 24: nothing in the wallet; 35: the payout has expired
                String customer = params.getOrDefault("CustomerID", "");
                String key = params.getOrDefault("TransactionKey", "");
                double amount = parseAmount(params.get("Amount"));
                // One lock covers the lazy wallet load, the balance check and the hold, so two
                // calls cannot interleave there. The apply call takes the same lock.
                synchronized (wallets) {
                    loadWallets();
                    double[] wallet = wallets.get(customer);
                    // fileName(key) must be non-empty because the key names the OTP file below.
                    if (wallet == null || wallet[0] <= 0 || key.isEmpty() || fileName(key).isEmpty()) {
                        return "{\"status\":24}";
                    }
                    if (wallet[1] < Double.parseDouble(LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyyMMdd")))) {
                        return "{\"status\":35}";
                    }
                    // The hold is the smaller of balance and invoice amount: balance 30 against
                    // amount 50 holds 30. The balance itself is not reduced until the apply call.
                    double discount = Math.min(wallet[0], amount);
                    String otp = String.format("%06d", random.nextInt(1000000));
                    // A new block for the same transaction key replaces the earlier hold and its
                    // OTP.
                    walletHolds.put(key, new String[]{customer, String.valueOf(discount), otp});
                    Files.writeString(work.resolve("otp").resolve("wallet_" + fileName(key) + ".txt"), otp);
                    return "{\"status\":23,\"transaction_key\":\"" + jsonEscape(key) + "\",\"wallet_discount\":" + discount + "}";
                }
            }
            case "ValidateAndApplyWalletDiscount": {
                // status 25: the held discount is taken from the wallet; 26: wrong OTP; 0: no such hold
                String key = params.getOrDefault("TransactionKey", "");
                synchronized (wallets) {
                    String[] hold = walletHolds.get(key);
                    // The requested amount may be less than the hold but not more. The 0.000001
                    // margin absorbs rounding in the decimal text the device sends back.
                    if (hold == null || parseAmount(params.get("WalletDiscountAmount")) > Double.parseDouble(hold[1]) + 0.000001) {
                        return "{\"status\":0}";
                    }
                    if (!hold[2].equals(params.getOrDefault("TransactionOTP", "").trim())) {
                        return "{\"status\":26}";
                    }
                    double taken = parseAmount(params.get("WalletDiscountAmount"));
                    // Holds reserve nothing, so the balance is checked again at apply time. The
                    // same margin is used here.
                    if (taken > wallets.get(hold[0])[0] + 0.000001) {
                        // another invoice took the balance in the meantime
                        return "{\"status\":0}";
                    }
                    // The amount the device asked for is taken, not the full hold. A second apply
                    // for the key finds no hold and gets status 0.
                    wallets.get(hold[0])[0] -= taken;
                    walletHolds.remove(key);
                    return "{\"status\":25,\"transaction_key\":\"" + jsonEscape(key) + "\",\"wallet_discount\":" + taken + "}";
                }
            }
            case "GetWarehouseStockModifiedTime":
            case "GetWarehouseStockUpdate": {
                // the warehouse's stock (SvWarehouseStock): the time of its latest change, or its rows changed after astrModifiedTime
                String[] names = {"WarehouseID", "ItemNumber", "Quantity", "ManufactureCode", "ExpiringQty", "ExpiringDate"};
                List<String[]> changed = new ArrayList<>();
                String latest = "";
                for (String[] w : query("SELECT " + String.join(", ", names) + ", ModifiedTime FROM SvWarehouseStock ORDER BY ItemNumber")) {
                    // A row counts only with a connection name, the same warehouse compared as
                    // numbers, and a modified time later as text than astrModifiedTime. An empty
                    // astrModifiedTime lets every non-empty time through.
                    if (!params.getOrDefault("SQLConnectionName", "").isEmpty() && parseAmount(w[0]) == parseAmount(params.getOrDefault("aintWarehouseID", ""))
                            && w[6].compareTo(params.getOrDefault("astrModifiedTime", "")) > 0) {
                        changed.add(w);
                        // Keeps the greatest modified time of the matching rows; with none, the
                        // time call answers "".
                        latest = w[6].compareTo(latest) > 0 ? w[6] : latest;
                    }
                }
                return method.equals("GetWarehouseStockModifiedTime") ? latest : "{\"RTWarehouseInventory\":" + jsonArray(names, changed) + "}";
            }
            case "GetSOFData": {
                // the route's sales orders to fulfil (SvSOFHeader, SvSOFDetail), as the data set the device reads
                String[] header = {"LocationID", "InternalDocumentNo", "SyncKey", "RouteNumber", "CustomerID", "DocumentPrefix", "DocumentNumber",
                        "OrderStatus", "Remarks", "DownloadStatus"};
                String[] detail = {"LocationID", "SOFLineID", "InternalDocumentNo", "TransactionType", "ItemNumber", "OrderQuantity",
                        "FulfillQuantity", "IsFreeGood"};
                StringBuilder set = new StringBuilder();
                for (String[] h : query("SELECT " + String.join(", ", header) + " FROM SvSOFHeader ORDER BY InternalDocumentNo")) {
                    // Headers are matched on their route number as text against aintRouteNumber,
                    // and only when a connection name is sent.
                    if (!params.getOrDefault("SQLConnectionName", "").isEmpty() && h[3].equals(params.getOrDefault("aintRouteNumber", ""))) {
                        set.append(xmlRow("RTSOFHeader", header, h));
                        // The detail table is read again for each matching header, and only lines
                        // with that header's InternalDocumentNo are kept.
                        for (String[] d : query("SELECT " + String.join(", ", detail) + " FROM SvSOFDetail ORDER BY SOFLineID")) {
                            set.append(d[2].equals(h[1]) ? xmlRow("RTSOFDetail", detail, d) : "");
                        }
                    }
                }
                // With no order for the route, the answer is "" and not an empty data set.
                return set.length() == 0 ? "" : "<NewDataSet>" + set + "</NewDataSet>";
            }
            default:
                return null;
        }
    }

    /** One row of a data set as XML: an element per column inside the table's element. */
    private static String xmlRow(String table, String[] names, String[] row) {
        StringBuilder xml = new StringBuilder("<" + table + ">");
        for (int i = 0; i < names.length; i++) {
            // Values are XML-escaped; names are used as given, so they must be valid element
            // names.
            xml.append('<').append(names[i]).append('>').append(escape(row[i])).append("</").append(names[i]).append('>');
        }
        return xml.append("</").append(table).append('>').toString();
    }

    /**
     * The checks every sync request passes: a connection name, a device ID, for calls after the download a
     * device that has downloaded, and a valid signature of the device ID where one is sent.
     */
    private static String checkRequest(Map<String, String> params, boolean knownDevice) throws Exception {
        String deviceId = params.getOrDefault("DeviceID", "");
        // The connection name is checked first, then the device, then the signature. A request
        // failing several checks gets the earliest code.
        if (params.getOrDefault("SQLConnectionName", "").isEmpty()) {
            return INVALID_DB_NAME;
        }
        if (deviceId.isEmpty() || (knownDevice && !devices.containsKey(deviceId))) {
            return INVALID_DEVICE;
        }
        String signed = params.getOrDefault("DeviceIDSigned", "").trim();
        // An empty signature or "0" skips verification, so only requests that carry a signature
        // are checked.
        if (!signed.isEmpty() && !signed.equals("0")) {
            Device device = devices.get(deviceId);
            if (device == null || device.authKey == null) {
                return AUTHENTICATION_FAILED;
            }
            Signature verifier = Signature.getInstance("SHA256withRSA");
            // A public key is rebuilt from the device's encoded public half. A device with no key
            // made yet was refused above with AUTHENTICATION_FAILED.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new java.security.spec.X509EncodedKeySpec(device.authKey.getPublic().getEncoded())));
            // The signature must be SHA256withRSA over the device ID's UTF-8 bytes.
            verifier.update(deviceId.getBytes(StandardCharsets.UTF_8));
            byte[] signature = decodeBase64(signed);
            if (signature == null || !verifier.verify(signature)) {
                return AUTHENTICATION_FAILED;
            }
        }
        return null;
    }

    /** Decodes an upload (Base64 of gzip of the NewDataSet JSON), stores it and returns its transaction key. */
    private static String storeUpload(Map<String, String> params) throws Exception {
        // Runs before any decoding, so an unknown device or bad signature never stores anything.
        String refused = checkRequest(params, true);
        if (refused != null) {
            return refused;
        }
        String text;
        try {
            byte[] zipped = decodeBase64(params.getOrDefault("XmlString", ""));
            // A payload that is not Base64, or not gzip once decoded, is answered with
            // DECOMPRESS_ERROR. A null from decodeBase64 ends up here too, as an exception.
            text = new String(new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return DECOMPRESS_ERROR;
        }
        if (!text.contains("NewDataSet")) {
            return NO_DATA_TO_UPLOAD;
        }
        String deviceId = params.get("DeviceID");
        // Registered before writing so the files can be named by the transaction key.
        Transaction t = register("UPLOAD", deviceId, params.get("DeviceTimeSyncKey"), null);
        Path file = work.resolve("uploads").resolve(t.key + ".json");
        Files.writeString(file, text);
        // rows of each table: the objects in each "Table": [ ... ] array
        StringBuilder summary = new StringBuilder("device " + deviceId + ", route key " + devices.get(deviceId).routeKey
                + ", upload type " + params.getOrDefault("uploadType", "") + "\n");
        Matcher m = Pattern.compile("\"(\\w+)\": \\[ ((?:\\{[^{}]*\\},?)*)\\]").matcher(text);
        while (m.find()) {
            // The number of "},{" separators plus one. An empty array therefore splits into one
            // empty piece and is written as 1.
            int rows = m.group(2).split("\\},\\{", -1).length;
            summary.append(m.group(1)).append('\t').append(rows).append('\n');
        }
        Files.writeString(work.resolve("uploads").resolve(t.key + ".txt"), summary.toString());
        System.out.println("upload " + t.key + " stored: " + file);
        return t.key;
    }

    private static Transaction register(String kind, String deviceId, String deviceTimeSyncKey, String path) {
        Transaction t = new Transaction();
        t.key = UUID.randomUUID().toString();
        t.kind = kind;
        t.deviceId = deviceId;
        // A missing time key is stored as "", so the sync-key lookup's equals never meets null,
        // and such requests can never be found by it.
        t.deviceTimeSyncKey = deviceTimeSyncKey == null ? "" : deviceTimeSyncKey;
        t.path = path;
        transactions.put(t.key, t);
        return t;
    }

    /** The device clock ("yyyy-MM-dd HH:mm:ss", GMT) is within the tolerance of the server's. */
    private static boolean deviceTimeValid(String gmtTime) {
        try {
            // A null or badly formed time makes parse or trim throw, and the catch treats it as
            // invalid.
            LocalDateTime device = LocalDateTime.parse(gmtTime.trim(), DATE_TIME);
            // toMinutes drops the seconds, so 10 minutes 59 seconds still counts as 10 and passes.
            return Math.abs(Duration.between(device, LocalDateTime.now(ZoneOffset.UTC)).toMinutes()) <= DEVICE_TIME_TOLERANCE_MINUTES;
        } catch (Exception e) {
            return false;
        }
    }

    // ---- small helpers ----

    /** The value of a top-level "key" in flat JSON text, "" when absent. */
    private static String jsonValue(String json, String key) {
        // possessive (*+): the loop does not recurse per character, so a long xml_string can't overflow the stack
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*+)\"|[^,}\\s]+)").matcher(json);
        if (!m.find()) {
            return "";
        }
        if (m.group(2) == null) {
            // A bare null gives "", the same as a missing key.
            return m.group(1).equals("null") ? "" : m.group(1);
        }
        return m.group(2).replace("\\n", "\n").replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\");
    }

    /** The flat objects of the array under "key" in JSON text. */
    private static List<String> jsonRows(String json, String key) {
        List<String> rows = new ArrayList<>();
        // [^\]]* stops at the first "]", so only the array's text up to its first closing bracket
        // is searched.
        Matcher array = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(json);
        if (array.find()) {
            // Only objects without nested braces match; a row holding an object or array is
            // skipped.
            Matcher row = Pattern.compile("\\{[^{}]*\\}").matcher(array.group(1));
            while (row.find()) {
                rows.add(row.group());
            }
        }
        return rows;
    }

    /** Query rows as a JSON array of objects with the given names; empty columns come as null. */
    private static String jsonArray(String[] names, List<String[]> rows) {
        StringBuilder list = new StringBuilder("[");
        for (String[] r : rows) {
            // A length of 1 means only "[" has been written, so the first object gets no leading
            // comma.
            list.append(list.length() == 1 ? "{" : ",{");
            for (int i = 0; i < names.length; i++) {
                list.append(i == 0 ? "" : ",").append('"').append(names[i]).append("\":")
                        .append(i >= r.length || r[i].isEmpty() ? "null" : "\"" + jsonEscape(r[i]) + "\"");
            }
            list.append('}');
        }
        return list.append(']').toString();
    }

    /** sqlite3 parameters :applied, :plan and :code of one quota row of an UpdatePromotionQuota request. */
    private static String quotaParameters(String row) {
        // :applied is bound as a bare number. :plan and :code have everything but word characters,
        // dots and hyphens stripped, since they go inside quotes.
        return ".parameter set :applied " + parseAmount(jsonValue(row, "PromotionApplied")) + "\n"
                + ".parameter set :plan \"'" + jsonValue(row, "PromotionPlanNumber").replaceAll("[^\\w.-]", "") + "'\"\n"
                + ".parameter set :code \"'" + jsonValue(row, "PromotionQuotaCode").replaceAll("[^\\w.-]", "") + "'\"\n";
    }

    private static String jsonEscape(String s) {
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added for each quote would be doubled too. For example, a"b gives a\"b. Other control
        // characters pass unchanged.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** Base64 as the app sends it (wrapped every 76 characters); null when it does not decode. */
    private static byte[] decodeBase64(String s) {
        try {
            // The MIME decoder skips line breaks, as well as any other character outside the
            // Base64 alphabet.
            return Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The last path segment, kept only when it is a plain file name. */
    private static String fileName(String name) {
        // With no "/", lastIndexOf gives -1, so the whole name is kept. "a/b/c.txt" gives "c.txt",
        // while ".hidden" and "x y" give "".
        String base = name.substring(name.lastIndexOf('/') + 1);
        return base.matches("[\\w.-]+") && !base.startsWith(".") ? base : "";
    }

    private static String escape(String s) {
        // The ampersand goes first so the entities made by the later replacements are not escaped
        // again: "<" becomes "&lt;" and not "&amp;lt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String abbreviate(String s) {
        // Only used for the console log of each SOAP call.
        return s.length() > 80 ? s.substring(0, 80) + "..." : s;
    }
}
