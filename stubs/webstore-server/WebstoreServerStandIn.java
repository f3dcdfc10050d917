// Stand-in for the B2B webstore REST service (the app's webstore_* calls, made by ProductClickListener,
// ActionClickListener8, PurchaseOrderSummary, ActionClickListener5): the real service cannot be had.
// It does the work itself from its own state: a small warehouse catalogue (stock and prices) that it
// lists, one shopping cart per connection and customer that the app uploads, the processing of that
// cart (prices, tax, totals, a process id) and its confirmation as a purchase order, which it numbers,
// takes out of its stock and stores as <work folder>/orders/<prefix>-<number>.json.
// Calls it does not serve get HTTP 404. Each call it answers is printed as one line.
// Run from the repository root: java stubs/webstore-server/WebstoreServerStandIn.java [port] [work folder]
// (listens on 127.0.0.1 only). The app reaches it through its WEBSTORESERVICEURL setting,
// e.g. http://127.0.0.1:<port>/api/ (the app appends the call's name to it).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class WebstoreServerStandIn {
    // Status ids the app reads: 1 done, 71 the cart changed since it was processed, 72 the cart is empty
    private static final int OK = 1, CART_CHANGED = 71, CART_EMPTY = 72;
    private static final String WAREHOUSE = "WH1", PREFIX = "PO";
    private static final double TAX_RATE = 0.05;

    /** One catalogue item: stock on hand in the warehouse and its list price. */
    static final class Item {
        final String code, description;
        final double price;
        double stock;

        Item(String code, String description, double price, double stock) {
            this.code = code;
            this.description = description;
            this.price = price;
            this.stock = stock;
        }
    }

    /** A cart line as the app uploaded it. */
    static final class Line {
        String code, description, displayQty, displayUom;
        double quantity;
    }

    /** A customer's cart: its lines and the process id of its last processing ("" when not processed). */
    static final class Cart {
        final List<Line> lines = new ArrayList<>();
        String processId = "";
    }

    private static final Map<String, Item> CATALOGUE = new LinkedHashMap<>();
    private static final Map<String, Cart> CARTS = new HashMap<>();
    private static final Map<String, Integer> CUSTOMER_IDS = new HashMap<>();
    private static int lastOrderNumber;
    private static Path orders;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        Path work = Paths.get(args.length > 1 ? args[1] : "target/webstore-server");
        orders = Files.createDirectories(work.resolve("orders"));
        CATALOGUE.put("P001", new Item("P001", "Cola 330ml can", 1.10, 240));
        CATALOGUE.put("P002", new Item("P002", "Orange 330ml can", 1.00, 120));
        CATALOGUE.put("P003", new Item("P003", "Water 500ml bottle", 0.50, 0));
        CATALOGUE.put("P900", new Item("P900", "Lemonade 1l bottle", 1.80, 60));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", WebstoreServerStandIn::handle);
        server.start();
        System.out.println("webstore stand-in on 127.0.0.1:" + port);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        Map<String, Object> response = null;
        try {
            Object body = new Json(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).value();
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) body).get("data");
            String customer = data.get("connection_name") + "/" + data.get("customer_code");
            switch (call) {
                case "webstore_getwarehouseinventory": response = inventory(); break;
                case "webstore_updateshoppingcart_v3": response = updateCart(customer, data); break;
                case "webstore_processshoppingcart_v3": response = processCart(customer); break;
                case "webstore_confirmshoppingcart_v3": response = confirmCart(customer, data); break;
                default: break;
            }
        } catch (RuntimeException e) {
            response = new LinkedHashMap<>();
            response.put("status_id", 0);
            response.put("status_reason", "bad request: " + e);
        }
        byte[] out = (response == null ? "" : Json.write(response)).getBytes(StandardCharsets.UTF_8);
        System.out.println(call + " -> " + (response == null ? "404" : response.get("status_id")));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The warehouse stock rows (the app keeps them and lists the items in stock). */
    private static Map<String, Object> inventory() {
        List<Object> rows = new ArrayList<>();
        for (Item item : CATALOGUE.values()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("WarehouseCode", WAREHOUSE);
            row.put("ItemCode", item.code);
            row.put("Quantity", item.stock);
            rows.add(row);
        }
        Map<String, Object> response = status(OK);
        response.put("warehouse_inventory_details", Json.write(rows));
        return response;
    }

    /** Replaces the customer's cart with the uploaded item list; items the catalogue lacks are refused. */
    private static Map<String, Object> updateCart(String customer, Map<String, Object> data) {
        Cart cart = new Cart();
        for (Object o : (List<?>) data.get("item_list")) {
            Map<?, ?> row = (Map<?, ?>) o;
            Line line = new Line();
            line.code = String.valueOf(row.get("item_code"));
            line.description = String.valueOf(row.get("item_description"));
            line.quantity = ((Number) row.get("item_quantity")).doubleValue();
            line.displayQty = String.valueOf(row.get("item_display_qty"));
            line.displayUom = String.valueOf(row.get("item_display_qty_uom"));
            if (!CATALOGUE.containsKey(line.code)) {
                Map<String, Object> refused = status(0);
                refused.put("status_reason", "unknown item " + line.code);
                return refused;
            }
            cart.lines.add(line);
        }
        CARTS.put(customer, cart);
        return status(OK);
    }

    /** Prices the cart from the catalogue and gives it a new process id. */
    private static Map<String, Object> processCart(String customer) {
        Cart cart = CARTS.get(customer);
        if (cart == null || cart.lines.isEmpty()) {
            return status(CART_EMPTY);
        }
        cart.processId = UUID.randomUUID().toString();
        return priced(cart);
    }

    /** Places the processed cart as an order: numbers it, takes the stock, stores it and empties the cart. */
    private static Map<String, Object> confirmCart(String customer, Map<String, Object> data) throws IOException {
        Cart cart = CARTS.get(customer);
        if (cart == null || cart.lines.isEmpty()) {
            return status(CART_EMPTY);
        }
        if (!cart.processId.equals(data.get("shoppingcart_process_id"))) {
            cart.processId = UUID.randomUUID().toString();
            return priced(cart);
        }
        int number = ++lastOrderNumber;
        Integer customerId = CUSTOMER_IDS.get(customer);
        if (customerId == null) {
            customerId = CUSTOMER_IDS.size() + 1;
            CUSTOMER_IDS.put(customer, customerId);
        }
        List<Object> details = new ArrayList<>();
        double quantity = 0, value = 0, tax = 0;
        for (Line line : cart.lines) {
            Item item = CATALOGUE.get(line.code);
            double lineValue = round(line.quantity * item.price), lineTax = round(lineValue * TAX_RATE);
            item.stock -= line.quantity;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("InternalDocumentNo", number);
            row.put("SalesLineID", details.size() + 1);
            row.put("SequenceNumber", details.size() + 1);
            row.put("ItemCode", item.code);
            row.put("ItemDescription", item.description);
            row.put("ItemQuantity", line.quantity);
            row.put("ItemPrice", item.price);
            row.put("IsFreeGood", 0);
            row.put("ItemDisplayQty", line.displayQty);
            row.put("ItemDisplayQtyUOM", line.displayUom);
            row.put("TotalLineValue", round(lineValue + lineTax));
            row.put("TotalLineTax", lineTax);
            details.add(row);
            quantity += line.quantity;
            value += lineValue;
            tax += lineTax;
        }
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("InternalDocumentNo", number);
        header.put("DocumentPrefix", PREFIX);
        header.put("DocumentNumber", number);
        header.put("TransactionType", 1);
        header.put("TransactionDateTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")));
        header.put("CustomerID", customerId);
        header.put("TotalQuantity", quantity);
        header.put("TotalDebitSales", round(value));
        header.put("TotalTaxes", round(tax));
        header.put("DiscountAmount", 0);
        header.put("BalanceDueAmount", round(value + tax));
        header.put("OrderStatus", 0);
        header.put("CouponDiscountAmount", 0);
        List<Object> headers = new ArrayList<>();
        headers.add(header);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("customer", customer);
        order.put("header", header);
        order.put("lines", details);
        // written beside the folder, then moved in whole, so a reader of orders/ never sees a half-written order
        Path written = Files.write(orders.resolveSibling(PREFIX + "-" + number + ".json"), Json.write(order).getBytes(StandardCharsets.UTF_8));
        Files.move(written, orders.resolve(written.getFileName()), StandardCopyOption.ATOMIC_MOVE);
        CARTS.remove(customer);
        Map<String, Object> response = status(OK);
        response.put("document_prefix", PREFIX);
        response.put("xoSOHeader", Json.write(headers));
        response.put("xoSODetail", Json.write(details));
        return response;
    }

    /** The processed cart as the app shows it: header totals and one priced row per line. */
    private static Map<String, Object> priced(Cart cart) {
        List<Object> rows = new ArrayList<>();
        double value = 0, tax = 0;
        for (Line line : cart.lines) {
            Item item = CATALOGUE.get(line.code);
            double lineValue = round(line.quantity * item.price), lineTax = round(lineValue * TAX_RATE);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("ItemCode", item.code);
            row.put("item_description", item.description);
            row.put("item_description_a", item.description);
            row.put("short_description", null);
            row.put("item_price", item.price);
            row.put("tax", lineTax);
            row.put("discount", 0);
            row.put("total_value", round(lineValue + lineTax));
            row.put("Thumbnail_ProductImageURL", "");
            row.put("display_quantity", line.displayQty);
            row.put("item_quantity", line.quantity);
            row.put("IsFreeGood", 0);
            rows.add(row);
            value += lineValue;
            tax += lineTax;
        }
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("item_count", cart.lines.size());
        header.put("total_value", round(value + tax));
        header.put("discount", 0);
        header.put("total_tax", round(tax));
        header.put("coupon_amount", 0);
        Map<String, Object> response = status(cart.processId.isEmpty() ? CART_EMPTY : OK);
        response.put("shoppingcart_process_id", cart.processId);
        response.put("shopping_cart_header", Json.write(header));
        response.put("shopping_cart_detail", Json.write(rows));
        return response;
    }

    private static Map<String, Object> status(int id) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("status_id", id);
        return response;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The little JSON the calls need: objects, arrays, strings, numbers, true/false/null. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return map; }
                while (true) {
                    skip();
                    String key = (String) value();
                    skip();
                    // The separator after a key is stepped over without checking that it is a
                    // colon, unlike strict JSON parsing, which rejects any other character in that
                    // place.
                    i++; // ':'
                    map.put(key, value());
                    skip();
                    // Any character after a member value is consumed as the separator, and only
                    // '}' ends the object, so a missing or wrong comma is not rejected as it would
                    // be by a strict JSON parser.
                    if (s.charAt(i++) == '}') return map;
                }
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return list; }
                while (true) {
                    list.add(value());
                    skip();
                    // As with objects, the character after each element is consumed unchecked and
                    // only ']' ends the array, so strict JSON's requirement of a comma between
                    // elements is not enforced here.
                    if (s.charAt(i++) == ']') return list;
                }
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        // An escape letter other than u, n, t, r, b or f is kept as the character
                        // itself. This gives the right result for \", \\ and \/, but unlike strict
                        // JSON, unknown escapes are accepted rather than refused.
                        if (ch == 'u') { ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16); i += 4; }
                        else if (ch == 'n') ch = '\n';
                        else if (ch == 't') ch = '\t';
                        else if (ch == 'r') ch = '\r';
                        else if (ch == 'b') ch = '\b';
                        else if (ch == 'f') ch = '\f';
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            if (word.equals("null")) return null;
            if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
            // Every bare word other than null, true and false goes to Double.valueOf. Each number,
            // whole or not, therefore comes back as a Double, so callers read numbers through
            // Number. Forms strict JSON forbids, such as a leading plus sign, are accepted.
            return Double.valueOf(word);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        static String write(Object v) {
            if (v == null) return "null";
            if (v instanceof Number || v instanceof Boolean) return String.valueOf(v);
            if (v instanceof Map) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (b.length() > 1) b.append(',');
                    b.append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
                }
                return b.append('}').toString();
            }
            if (v instanceof List) {
                StringBuilder b = new StringBuilder("[");
                for (Object o : (List<?>) v) {
                    if (b.length() > 1) b.append(',');
                    b.append(write(o));
                }
                return b.append(']').toString();
            }
            StringBuilder b = new StringBuilder("\"");
            for (char ch : String.valueOf(v).toCharArray()) {
                if (ch == '"' || ch == '\\') b.append('\\').append(ch);
                else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
                else b.append(ch);
            }
            return b.append('"').toString();
        }
    }
}
