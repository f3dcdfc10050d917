// Stand-in for the embedded BI dashboard REST service (velmetix/tasks/EmbeddedDashboardTask, app/analytics/EmbeddedRestClient):
// the real service cannot be had. It signs users in (POST /api/1.0/auth with principle_code, user_name and password,
// checked against <data>/users.txt, one "principle user password" a line) and hands out a token; the dashboard calls
// (POST /api/1.0/<dashboard>) need "Authorization: Bearer <token>" and get the route's figures from
// <data>/<route_code>/<dashboard>.json, or <dashboard>-<metric_type>.json where the request names a metric type
// (an empty list when the route has none). Each call it answers is printed as one line.
// Run from the repository root: java stubs/embedded-dashboard-server/EmbeddedDashboardServerStandIn.java [port] [data folder]
// (listens on 127.0.0.1 only; the data folder defaults to stubs/embedded-dashboard-server/data).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmbeddedDashboardServerStandIn {
    private static Path data;
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18082;
        data = Paths.get(args.length > 1 ? args[1] : "stubs/embedded-dashboard-server/data").toAbsolutePath();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/1.0/", EmbeddedDashboardServerStandIn::handle);
        server.start();
        System.out.println("embedded dashboard stand-in on 127.0.0.1:" + server.getAddress().getPort() + ", data " + data);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/api/1.0/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String reply;
        try {
            if (!exchange.getRequestMethod().equals("POST") || !call.matches("[\\w-]+")) {
                status = 404;
                reply = "{\"message\":\"not found\"}";
            } else if (call.equals("auth")) {
                String user = value(body, "principle_code") + " " + value(body, "user_name") + " " + value(body, "password");
                if (Files.readAllLines(data.resolve("users.txt")).stream().anyMatch(line -> line.trim().equals(user))) {
                    String token = UUID.randomUUID().toString();
                    tokens.add(token);
                    reply = "{\"token\":\"" + token + "\"}";
                } else {
                    status = 401;
                    reply = "{\"message\":\"invalid user name or password\"}";
                }
            } else if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", ""))) {
                status = 401;
                reply = "{\"message\":\"not signed in\"}";
            } else {
                String route = value(body, "route_code").replaceAll("[^\\w-]", "");
                String metric = value(body, "metric_type").replaceAll("[^\\w-]+", "_");
                Path file = data.resolve(route).resolve(call + (metric.isEmpty() ? "" : "-" + metric) + ".json");
                reply = !route.isEmpty() && Files.isRegularFile(file) ? Files.readString(file).trim() : "[]";
            }
        } catch (Exception e) {
            status = 500;
            reply = "{\"message\":\"" + e.toString().replace("\"", "'") + "\"}";
        }
        System.out.println(call + " " + value(body, "metric_type") + " -> " + status);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The value of "key" in flat JSON text, "" when absent. */
    private static String value(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)").matcher(json);
        return !m.find() ? "" : m.group(2) != null ? m.group(2) : m.group(1).equals("null") ? "" : m.group(1);
    }
}
