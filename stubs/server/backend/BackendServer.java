/*
 * Stand-in for the laundry app's PHP backend (android_app/*.php and the master/ image folder),
 * which cannot be had. It is kept in stubs/ and started by the tests and by the start command.
 *
 * start() binds 127.0.0.1 on a free port and makes itself the JVM's HTTP proxy (http.proxyHost /
 * http.proxyPort), so every HttpURLConnection to http://*.example/ (laundry, shop, api, store)
 * arrives here; the host is ignored. State is seeded from the classpath resource
 * backend/seed.json, kept in memory, and every reply is computed from it. A form field that a
 * cart or order request leaves out is stored and listed as null, as the backend's database keeps it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {
    private static final String NONE = "null";
    private static final String[] PRODUCT_KEYS = {"id", "product_name", "sel_price", "price", "discount", "prd_img"};
    private static final String[] ADDRESS_KEYS = {"first", "last", "email", "address", "city", "state", "pincode", "number"};
    private static final String[] CART_KEYS = {"id", "invoice_no", "product_id", "product_name", "actual_price",
            "actual_price_temp", "product_price", "product_qty", "subtotal", "image", "discount"};
    private static final String[] ORDER_KEYS = {"invoice_no", "product_id", "product_name", "order_date", "receive",
            "order_stutus", "subtotal", "image"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final JSONObject categories; // id -> {name, sub_menu: [{id, name, products}], products}
    private final JSONObject users;      // email -> {first, last, email, address, ..., password}
    private final JSONObject carts = new JSONObject();  // email -> [cart rows]
    private final JSONObject orders = new JSONObject(); // email -> [order rows]
    private int nextCartId = 1;

    private BackendServer(JSONObject seed) throws IOException, JSONException {
        categories = seed.getJSONObject("categories");
        users = seed.getJSONObject("users");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/android_app/", this::handleApp);
        server.createContext("/master/", this::handleImage);
    }

    /** Starts the server on a free port and routes the JVM's plain-HTTP traffic through it. */
    public static BackendServer start() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new IOException("classpath resource backend/seed.json is missing");
        BackendServer backend;
        try {
            backend = new BackendServer(new JSONObject(new String(readBytes(in), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("backend/seed.json is not valid", e);
        }
        backend.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // ---- HTTP plumbing ----

    private void handleApp(HttpExchange ex) throws IOException {
        String endpoint = ex.getRequestURI().getPath().substring("/android_app/".length());
        Map<String, String> params = parseForm(new String(readBytes(ex.getRequestBody()), StandardCharsets.UTF_8));
        String reply;
        try {
            synchronized (this) {
                reply = dispatch(endpoint, params);
            }
        } catch (JSONException e) {
            send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (reply == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** Returns the reply body, or null (the Java value) for an unknown endpoint. */
    private String dispatch(String endpoint, Map<String, String> p) throws JSONException {
        switch (endpoint) {
            case "sub_menu.php": return subMenu(get(p, "id"));
            case "product_details_count.php": return productCount(get(p, "id"));
            case "product_details.php": return rowsOrNone("product_details", subCategoryProducts(get(p, "id")), PRODUCT_KEYS);
            case "direct_product_details.php": return rowsOrNone("product_details", directProducts(get(p, "id")), PRODUCT_KEYS);
            case "add_to_cart.php": return addToCart(p);
            case "cart_list.php": return rowsOrNone("cart_list", carts.optJSONArray(get(p, "invoice_no")), CART_KEYS);
            case "search_address.php": return searchAddress(get(p, "email"));
            case "update_user_details.php": return updateUserDetails(p);
            case "update_password.php": return updatePassword(p);
            case "payment_insert.php": return paymentInsert(p);
            case "payment_insert_cart.php": return paymentInsertCart(p);
            case "myorder_list.php": return rowsOrNone("myorder_list", orders.optJSONArray(get(p, "invoice_no")), ORDER_KEYS);
            default: return null;
        }
    }

    /** /master/<name>: a product image from backend/images/. */
    private void handleImage(HttpExchange ex) throws IOException {
        readBytes(ex.getRequestBody());
        String name = ex.getRequestURI().getPath().substring("/master/".length());
        InputStream in = BackendServer.class.getResourceAsStream("images/" + name);
        if (in == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "image/png", readBytes(in));
    }

    // ---- Catalogue: sub menus, product counts, product lists ----

    private String subMenu(String categoryId) throws JSONException {
        JSONObject category = categories.optJSONObject(categoryId);
        JSONArray subs = category == null ? null : category.optJSONArray("sub_menu");
        if (subs == null || subs.length() == 0) return NONE;
        JSONArray items = new JSONArray();
        for (int i = 0; i < subs.length(); i++) {
            JSONObject sub = subs.getJSONObject(i);
            items.put(new JSONObject().put("id", sub.optString("id")).put("subcategory_name", sub.optString("name")));
        }
        return new JSONObject().put("sub_menu", items).toString();
    }

    private String productCount(String categoryId) throws JSONException {
        JSONArray products = directProducts(categoryId);
        int count = products == null ? 0 : products.length();
        return new JSONObject().put("product_details_count", String.valueOf(count)).toString();
    }

    private JSONArray directProducts(String categoryId) {
        JSONObject category = categories.optJSONObject(categoryId);
        return category == null ? null : category.optJSONArray("products");
    }

    private JSONArray subCategoryProducts(String subCategoryId) throws JSONException {
        for (Iterator<String> it = categories.keys(); it.hasNext(); ) {
            JSONArray subs = categories.getJSONObject(it.next()).optJSONArray("sub_menu");
            for (int i = 0; subs != null && i < subs.length(); i++) {
                JSONObject sub = subs.getJSONObject(i);
                if (sub.optString("id").equals(subCategoryId)) return sub.optJSONArray("products");
            }
        }
        return null;
    }

    // ---- Cart ----

    private String addToCart(Map<String, String> p) throws JSONException {
        BigDecimal price, qty;
        try {
            price = new BigDecimal(get(p, "sel_price").trim());
            qty = new BigDecimal(get(p, "product_qty").trim());
        } catch (NumberFormatException e) {
            return "error";
        }
        String user = get(p, "webuser");
        JSONObject row = new JSONObject()
                .put("id", String.valueOf(nextCartId++))
                .put("invoice_no", user)
                .put("product_id", value(p, "product_id"))
                .put("product_name", value(p, "product_name"))
                .put("actual_price", value(p, "actual_price"))
                .put("actual_price_temp", value(p, "actual_price"))
                .put("product_price", value(p, "sel_price"))
                .put("product_qty", value(p, "product_qty"))
                .put("subtotal", price.multiply(qty).stripTrailingZeros().toPlainString())
                .put("image", value(p, "prd_img"))
                .put("discount", value(p, "discount"));
        rows(carts, user).put(row);
        return new JSONObject().put("add_to_cart", "success").toString();
    }

    // ---- Users: address lookup, profile update, password change ----

    private String searchAddress(String email) throws JSONException {
        JSONObject user = users.optJSONObject(email);
        if (user == null) return NONE;
        return new JSONObject().put("search_address", new JSONArray().put(pick(user, ADDRESS_KEYS))).toString();
    }

    private String updateUserDetails(Map<String, String> p) throws JSONException {
        String email = get(p, "email");
        JSONObject user = users.optJSONObject(email);
        if (user == null) users.put(email, user = new JSONObject());
        for (String key : ADDRESS_KEYS) user.put(key, get(p, key));
        return "success";
    }

    private String updatePassword(Map<String, String> p) throws JSONException {
        JSONObject user = users.optJSONObject(get(p, "email"));
        if (user == null || !user.has("password") || !user.getString("password").equals(get(p, "old_password"))) {
            return "failed";
        }
        user.put("password", get(p, "password"));
        return "success";
    }

    // ---- Orders: single product, whole cart, order list ----

    private String paymentInsert(Map<String, String> p) throws JSONException {
        rows(orders, get(p, "email")).put(order(p, value(p, "product_id"), value(p, "product_name"),
                value(p, "product_subtotal"), value(p, "prd_img")));
        return "success";
    }

    private String paymentInsertCart(Map<String, String> p) throws JSONException {
        String email = get(p, "email");
        JSONArray cart = carts.optJSONArray(email);
        if (cart == null || cart.length() == 0) return NONE;
        JSONArray placed = rows(orders, email);
        for (int i = 0; i < cart.length(); i++) {
            JSONObject item = cart.getJSONObject(i);
            placed.put(order(p, item.opt("product_id"), item.opt("product_name"),
                    item.opt("subtotal"), item.opt("image")));
        }
        carts.put(email, new JSONArray());
        return "success";
    }

    private static JSONObject order(Map<String, String> p, Object productId, Object productName,
                                    Object subtotal, Object image) throws JSONException {
        return new JSONObject()
                .put("invoice_no", value(p, "order_no"))
                .put("product_id", productId)
                .put("product_name", productName)
                .put("order_date", value(p, "order_date"))
                .put("receive", value(p, "receive"))
                .put("order_stutus", "Pending")
                .put("subtotal", subtotal)
                .put("image", image);
    }

    // ---- Helpers ----

    /** {"key":[rows restricted to keys]}, or the body null when there are no rows. */
    private static String rowsOrNone(String key, JSONArray rows, String[] keys) throws JSONException {
        if (rows == null || rows.length() == 0) return NONE;
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) out.put(pick(rows.getJSONObject(i), keys));
        return new JSONObject().put(key, out).toString();
    }

    private static JSONObject pick(JSONObject source, String[] keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) out.put(key, source.opt(key) == JSONObject.NULL ? JSONObject.NULL : source.optString(key));
        return out;
    }

    private static JSONArray rows(JSONObject byUser, String email) throws JSONException {
        JSONArray rows = byUser.optJSONArray(email);
        if (rows == null) byUser.put(email, rows = new JSONArray());
        return rows;
    }

    private static String get(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /** A form field's value, or null (JSON's) when the request left it out. */
    private static Object value(Map<String, String> params, String key) {
        return params.containsKey(key) ? params.get(key) : JSONObject.NULL;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        try (InputStream source = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = source.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
