// Stand-in for the central licence / device registration SOAP service (AuthenticateDeviceLicenseKey,
// RemapDeviceID): the real service cannot be had. It ALWAYS refuses: it never hands out a licence,
// a tenant URL or a device mapping, so the app's activation check stays in force.
// Run: java stubs/licence-server/LicenceServerStandIn.java [port]   (listens on 127.0.0.1 only)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenceServerStandIn {
    // The first element inside the SOAP Body is the called method.
    private static final Pattern METHOD = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", LicenceServerStandIn::handle);
        server.start();
        System.out.println("licence stand-in (refuses every request) on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = METHOD.matcher(request);
        String method = m.find() ? m.group(1) : "";
        String result;
        int status = 200;
        if (method.equals("AuthenticateDeviceLicenseKey")) {
            // an error code in place of LicenseKeyDetails: the app reads it as "device not assigned"
            result = "<AuthenticateDeviceLicenseKeyResponse xmlns=\"http://soap.example/\">"
                    + "<AuthenticateDeviceLicenseKeyResult>3</AuthenticateDeviceLicenseKeyResult>"
                    + "</AuthenticateDeviceLicenseKeyResponse>";
        } else if (method.equals("RemapDeviceID")) {
            // an error code in place of the {"status_id":1,...} mapping, as above: the app shows its text
            result = "<RemapDeviceIDResponse xmlns=\"http://soap-namespace.example/\">"
                    + "<RemapDeviceIDResult>3</RemapDeviceIDResult>"
                    + "</RemapDeviceIDResponse>";
        } else {
            status = 500;
            result = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method "
                    + method + "</faultstring></soap:Fault>";
        }
        System.out.println(method + " -> refused (" + status + ")");
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + result + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
