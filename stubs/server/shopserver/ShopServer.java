// Stand-in for the shop's PHP server (https://shop.example/app), which can't be had here. It serves
// every URL of WebServices that the app calls, on 127.0.0.1:443 (HTTPS, with the self-signed
// certificate in stubs/shop.p12) and on 127.0.0.1:80, from memory, seeded from stubs/shop-data.json,
// with the placeholder pictures of stubs/images.
// Requests and answers use the keys the app's code sends and reads. It "sends" OTPs and forgotten
// passwords by printing them, as the SMS gateway would.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {
    private static final String STUBS = System.getProperty("stubs.dir", "stubs");
    private static ShopServer running;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>();
    public JsonObject data;
    public final Map<String, JsonObject> usersById = new LinkedHashMap<>();
    public final Map<String, JsonObject> ordersById = new LinkedHashMap<>();
    public final List<JsonObject> appRatings = new ArrayList<>();
    public final List<JsonObject> productRatings = new ArrayList<>();
    public final List<JsonObject> payments = new ArrayList<>();
    private int nextId = 1000;

    interface Handler {
        Object handle(JsonObject request) throws Exception;
    }

    /** Starts the server once for this JVM and returns it; later calls return the running one. */
    public static synchronized ShopServer start() throws Exception {
        if (running == null) {
            ShopServer server = new ShopServer();
            server.reset();
            server.listen();
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Shop server stand-in listening on https://127.0.0.1:443 and http://127.0.0.1:80");
    }

    /** Forgets every change and loads the seed data again. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(STUBS, "shop-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        usersById.clear();
        ordersById.clear();
        appRatings.clear();
        productRatings.clear();
        payments.clear();
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            u.add("addresses", new JsonArray());
            usersById.put(u.get("user_id").getAsString(), u);
        }
    }

    private void listen() throws Exception {
        routes();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(Paths.get(STUBS, "shop.p12").toFile())) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", this::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shop-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        String type = "application/json";
        int code = 200;
        try {
            JsonObject request = request(exchange);
            if (path.startsWith("/app/images/") && Files.isRegularFile(Paths.get(STUBS, "images", name))) {
                body = Files.readAllBytes(Paths.get(STUBS, "images", name));
                type = "image/png";
            } else if (PAGES.containsKey(name)) {
                body = ("<html><body><h2>" + PAGES.get(name)[0] + "</h2><p>" + PAGES.get(name)[1] + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html";
            } else if (path.startsWith("/app/api/") && routes.containsKey(name)) {
                Object answer;
                synchronized (this) {
                    answer = routes.get(name).handle(request);
                }
                body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            } else {
                code = 404;
                body = "{\"success\":\"0\",\"mesage\":\"Not Found\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            body = ("{\"success\":\"0\",\"mesage\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON body (absent or empty: an empty object) with the query's parameters added. */
    private JsonObject request(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JsonObject request = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                String key = URLDecoder.decode(kv[0], "UTF-8");
                if (!request.has(key)) {
                    request.addProperty(key, kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
        }
        return request;
    }

    private static final Map<String, String[]> PAGES = Map.of(
            "aboutus.php", new String[]{"About Us", "Sunrise Foods brings fresh milk, dairy and groceries to your door."},
            "contactus.php", new String[]{"Contact Us", "Call us at 0123456789 or visit our store."},
            "tc.php", new String[]{"Terms and Conditions", "Orders are delivered on the chosen date; prices include taxes."},
            "policy.php", new String[]{"Privacy Policy", "We keep your name, mobile and address only to deliver your orders."},
            "refund.php", new String[]{"Refund Policy", "Cancelled or damaged orders are refunded within 7 days."});

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject answer(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonObject u : usersById.values()) {
            if (str(u, "mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject product(String id) {
        for (JsonElement p : data.getAsJsonArray("products")) {
            if (str(p.getAsJsonObject(), "id").equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** A product as the app reads it, with its variants under the given key ("item" or "other"). */
    private JsonObject productView(JsonObject p, String itemsKey) {
        JsonObject view = p.deepCopy();
        view.remove("items");
        view.add(itemsKey, p.getAsJsonArray("items"));
        return view;
    }

    private JsonArray subCategories(String categoryId) {
        JsonArray list = new JsonArray();
        for (JsonElement s : data.getAsJsonArray("sub_categories")) {
            if (categoryId == null || str(s.getAsJsonObject(), "category_id").equals(categoryId)) {
                list.add(s);
            }
        }
        return list;
    }

    private void routes() {
        routes.put("gettopcategory.php", r -> {
            JsonObject a = answer("success", "1");
            a.add("data", data.get("categories"));
            JsonArray banners = new JsonArray();
            for (JsonElement url : data.getAsJsonArray("banners")) {
                banners.add(answer("banner_image", url.getAsString()));
            }
            a.add("bnr", banners);
            JsonArray min = new JsonArray();
            min.add(answer("amount", str(data, "min_amount")));
            a.add("min_amount", min);
            a.add("offer", data.get("offer"));
            return a;
        });
        routes.put("getversion.php", r -> answer("success",
                !str(r, "versionCode").isEmpty() && Integer.parseInt(str(r, "versionCode")) < data.get("version_code").getAsInt() ? "true" : "false"));
        routes.put("product.php", r -> {
            String category = str(r, "category_id");
            JsonArray list = new JsonArray();
            for (JsonElement p : data.getAsJsonArray("products")) {
                if (str(p.getAsJsonObject(), "category_id").equals(category)) {
                    list.add(productView(p.getAsJsonObject(), "item"));
                }
            }
            if (list.size() == 0) {
                return answer("success", "-1");
            }
            JsonArray sub = subCategories(category);
            JsonObject all = answer("id", category);
            all.addProperty("sub_category_name", "View All");
            sub.add(all);
            JsonObject a = answer("success", "1");
            a.add("data", list);
            a.add("scdata", sub);
            return a;
        });
        routes.put("getallproduct.php", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement p : data.getAsJsonArray("products")) {
                list.add(productView(p.getAsJsonObject(), "other"));
            }
            JsonObject a = answer("success", "1");
            a.add("data", list);
            a.add("scdata", subCategories(null));
            return a;
        });
        routes.put("getproductbyid.php", r -> {
            JsonObject p = product(str(r, "product_id"));
            if (p == null) {
                return answer("success", "-1");
            }
            JsonObject view = productView(p, "other");
            double sum = 0;
            int count = 0;
            for (JsonObject rating : productRatings) {
                if (str(rating, "product_id").equals(str(p, "id"))) {
                    sum += Double.parseDouble(str(rating, "rating"));
                    count++;
                }
            }
            view.addProperty("rating", count == 0 ? "0" : String.valueOf(sum / count));
            JsonArray list = new JsonArray();
            list.add(view);
            JsonObject a = answer("success", "1");
            a.add("data", list);
            return a;
        });
        routes.put("registration.php", r -> {
            if (str(r, "mobile").isEmpty() || str(r, "password").isEmpty()) {
                JsonObject a = answer("success", "false");
                a.addProperty("mesage", "Mobile Number and Password are required");
                return a;
            }
            if (userByMobile(str(r, "mobile")) != null) {
                JsonObject a = answer("success", "-1");
                a.addProperty("mesage", "Mobile Number Already Registered");
                return a;
            }
            JsonObject u = answer("user_id", newId());
            for (String key : new String[]{"name", "mobile", "password"}) {
                u.addProperty(key, str(r, key));
            }
            u.addProperty("email", "");
            u.addProperty("address", "");
            u.addProperty("verified", false);
            u.addProperty("otp", String.format("%04d", random.nextInt(10000)));
            u.add("addresses", new JsonArray());
            usersById.put(str(u, "user_id"), u);
            System.out.println("SMS to " + str(u, "mobile") + ": your Sunrise Foods OTP is " + str(u, "otp"));
            JsonObject a = answer("success", "true");
            a.addProperty("mesage", "OTP sent to your mobile number");
            a.addProperty("otp", "sent by SMS");
            a.add("data", answer("user_id", str(u, "user_id")));
            return a;
        });
        routes.put("verifyotp.php", r -> {
            JsonObject u = usersById.get(str(r, "user_id"));
            boolean ok = u != null && u.has("otp") && str(u, "otp").equals(str(r, "otp"));
            if (ok) {
                u.addProperty("verified", true);
                u.remove("otp");
            }
            return answer("status", ok ? "true" : "false");
        });
        routes.put("login.php", r -> {
            JsonObject u = userByMobile(str(r, "mobile"));
            if (u == null || !u.get("verified").getAsBoolean() || !str(u, "password").equals(str(r, "password"))) {
                JsonObject a = answer("success", "false");
                a.addProperty("mesage", "Invalid Mobile Number or Password");
                return a;
            }
            JsonObject user = answer("user_id", str(u, "user_id"));
            for (String key : new String[]{"name", "mobile", "email", "address"}) {
                user.addProperty(key, str(u, key));
            }
            JsonObject a = answer("success", "true");
            a.add("data", user);
            return a;
        });
        routes.put("forgetpassword.php", r -> {
            JsonObject u = userByMobile(str(r, "mobile"));
            if (u == null) {
                return answer("success", "-1");
            }
            System.out.println("SMS to " + str(u, "mobile") + ": your Sunrise Foods password is " + str(u, "password"));
            JsonObject a = answer("success", "1");
            JsonArray list = new JsonArray();
            list.add(answer("mobile", str(u, "mobile")));
            a.add("data", list);
            return a;
        });
        routes.put("getchangepassword.php", r -> {
            JsonObject u = usersById.get(str(r, "regId"));
            if (u == null || !str(u, "password").equals(str(r, "oldPassword")) || str(r, "newPassword").isEmpty()) {
                return answer("success", "-1");
            }
            u.addProperty("password", str(r, "newPassword"));
            return answer("success", "1");
        });
        routes.put("setrating.php", r -> {
            if (str(r, "rating").isEmpty() || str(r, "comment").isEmpty()) {
                return answer("status", "false");
            }
            appRatings.add(r);
            return answer("status", "true");
        });
        routes.put("getstate.php", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement s : data.getAsJsonArray("states")) {
                JsonObject state = answer("state_id", str(s.getAsJsonObject(), "state_id"));
                state.addProperty("state_name", str(s.getAsJsonObject(), "state_name"));
                list.add(state);
            }
            JsonObject a = answer("success", "1");
            a.add("data", list);
            return a;
        });
        routes.put("getcity.php", r -> {
            for (JsonElement s : data.getAsJsonArray("states")) {
                if (str(s.getAsJsonObject(), "state_id").equals(str(r, "state_id"))) {
                    JsonObject a = answer("success", "1");
                    a.add("data", s.getAsJsonObject().get("cities"));
                    return a;
                }
            }
            return answer("success", "-1");
        });
        routes.put("address.php", r -> {
            JsonObject u = usersById.get(str(r, "user_id"));
            if (u == null || u.getAsJsonArray("addresses").size() == 0) {
                return answer("status", "false");
            }
            JsonObject a = answer("status", "true");
            a.add("address", u.getAsJsonArray("addresses"));
            return a;
        });
        routes.put("order.php", this::bookOrder);
        routes.put("dailyorder.php", this::bookOrder);
        routes.put("payment.php", r -> {
            JsonObject order = ordersById.get(str(r, "order_id"));
            if (order == null) {
                return answer("success", "false");
            }
            payments.add(r);
            boolean paid = str(r, "payment_status").equals("TXN_SUCCESS");
            order.addProperty("payment_status", paid ? "Paid" : "Failed");
            return answer("success", paid ? "true" : "false");
        });
        routes.put("history.php", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject order : ordersById.values()) {
                if (str(order, "user_id").equals(str(r, "user_id"))) {
                    JsonObject row = answer("orderId", str(order, "order_id"));
                    row.addProperty("name", str(order.getAsJsonObject("address"), "name"));
                    row.addProperty("address", str(order.getAsJsonObject("address"), "address"));
                    row.addProperty("orderDate", str(order, "order_date"));
                    row.addProperty("paymentAmount", str(order, "amount"));
                    row.addProperty("status", str(order, "status"));
                    list.add(row);
                }
            }
            if (list.size() == 0) {
                return answer("success", "-1");
            }
            JsonObject a = answer("success", "true");
            a.add("data", list);
            return a;
        });
        routes.put("orderdetail.php", r -> {
            JsonObject order = ordersById.get(str(r, "order_id"));
            if (order == null) {
                return answer("success", "-1");
            }
            JsonObject a = answer("success", "true");
            a.add("data", order.get("lines"));
            return a;
        });
        routes.put("deleteorder.php", r -> {
            JsonObject order = ordersById.get(str(r, "order_id"));
            if (order == null || str(order, "status").equals("Cancelled")) {
                return answer("success", "-1");
            }
            order.addProperty("status", "Cancelled");
            order.addProperty("cancel_reason", str(r, "order_reason").isEmpty() ? str(r, "reason") : str(r, "order_reason"));
            return answer("success", "1");
        });
        routes.put("sendrating.php", r -> {
            String productId = str(r, "product_id").isEmpty() ? str(r, "prodId") : str(r, "product_id");
            String userId = str(r, "user_id").isEmpty() ? str(r, "userId") : str(r, "user_id");
            if (product(productId) == null || !usersById.containsKey(userId)) {
                return answer("success", "0");
            }
            for (JsonObject rating : productRatings) {
                if (str(rating, "product_id").equals(productId) && str(rating, "user_id").equals(userId)) {
                    return answer("success", "-1");
                }
            }
            JsonObject rating = answer("product_id", productId);
            rating.addProperty("user_id", userId);
            rating.addProperty("rating", str(r, "rating"));
            productRatings.add(rating);
            return answer("success", "1");
        });
        routes.put("productlist.php", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement p : data.getAsJsonArray("products")) {
                for (JsonElement item : p.getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject row = answer("product_id", str(p.getAsJsonObject(), "id"));
                    row.addProperty("product_item_id", str(item.getAsJsonObject(), "item_id"));
                    row.addProperty("product_name", str(p.getAsJsonObject(), "product_name") + " " + str(item.getAsJsonObject(), "item_quantity"));
                    row.addProperty("price", str(item.getAsJsonObject(), "item_price"));
                    list.add(row);
                }
            }
            JsonObject a = answer("success", "true");
            a.add("data", list);
            return a;
        });
    }

    /** order.php and dailyorder.php: stores the order from the posted lines and address. */
    private Object bookOrder(JsonObject r) throws Exception {
        JsonObject user = usersById.get(str(r, "user_id"));
        JsonArray posted = r.has("order") ? r.getAsJsonArray("order") : new JsonArray();
        if (user == null || posted.size() == 0) {
            return answer("success", "-1");
        }
        JsonObject address = null;
        for (JsonElement a : user.getAsJsonArray("addresses")) {
            if (str(a.getAsJsonObject(), "address_id").equals(str(r, "address_id"))) {
                address = a.getAsJsonObject();
            }
        }
        if (address == null && r.get("address").isJsonObject()) {
            JsonObject given = r.getAsJsonObject("address");
            address = answer("address_id", newId());
            for (String key : new String[]{"name", "mobile", "address", "pincode"}) {
                address.addProperty(key, str(given, key));
            }
            for (JsonElement s : data.getAsJsonArray("states")) {
                if (str(s.getAsJsonObject(), "state_id").equals(str(given, "state_id"))) {
                    address.addProperty("state_name", str(s.getAsJsonObject(), "state_name"));
                    for (JsonElement c : s.getAsJsonObject().getAsJsonArray("cities")) {
                        if (str(c.getAsJsonObject(), "city_id").equals(str(given, "city_id"))) {
                            address.addProperty("city_name", str(c.getAsJsonObject(), "city_name"));
                        }
                    }
                }
            }
            user.getAsJsonArray("addresses").add(address);
        }
        if (address == null) {
            return answer("success", "-1");
        }
        JsonArray lines = new JsonArray();
        double amount = 0;
        for (JsonElement e : posted) {
            JsonObject line = e.getAsJsonObject();
            JsonObject p = product(str(line, "product_id"));
            JsonObject row = answer("product_id", str(line, "product_id"));
            row.addProperty("product_name", p == null ? "" : str(p, "product_name"));
            row.addProperty("product_image", p == null ? "" : str(p, "product_image"));
            row.addProperty("item_id", str(line, "item_id"));
            row.addProperty("qty", str(line, "quantity"));
            row.addProperty("price", str(line, "price"));
            lines.add(row);
            amount += Double.parseDouble(str(line, "quantity")) * Double.parseDouble(str(line, "price"));
        }
        String orderId = newId();
        JsonObject order = answer("order_id", orderId);
        order.addProperty("user_id", str(user, "user_id"));
        order.add("address", address);
        order.add("lines", lines);
        order.addProperty("amount", String.valueOf(amount));
        order.addProperty("order_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        order.addProperty("status", "New Order");
        order.addProperty("payment_method", str(r, "payment_method"));
        order.addProperty("delivery_date", str(r, "delivery_date"));
        order.addProperty("order_type", str(r, "orderType").isEmpty() ? "normal" : str(r, "orderType"));
        order.addProperty("order_frequency", str(r, "orderFrequency"));
        ordersById.put(orderId, order);
        JsonObject a = answer("success", "true");
        if (!str(r, "payment_method").equals("Online")) {
            a.addProperty("checkSum", "");
            a.addProperty("order_id", orderId);
            return a;
        }
        JsonObject pay = answer("MID", "SUNRISE00000000000001");
        pay.addProperty("WEBSITE", "DEFAULT");
        pay.addProperty("INDUSTRY_TYPE_ID", "Retail");
        pay.addProperty("CHANNEL_ID", "WAP");
        pay.addProperty("ORDER_ID", orderId);
        pay.addProperty("CUST_ID", str(user, "user_id"));
        pay.addProperty("MOBILE_NO", str(user, "mobile"));
        pay.addProperty("EMAIL", str(user, "email"));
        pay.addProperty("TXN_AMOUNT", String.valueOf(amount));
        pay.addProperty("CALLBACK_URL", "https://shop.example/app/api/payment.php");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(gson.toJson(pay).getBytes(StandardCharsets.UTF_8));
        StringBuilder checksum = new StringBuilder();
        for (byte b : digest) {
            checksum.append(String.format("%02x", b));
        }
        a.addProperty("checkSum", checksum.toString());
        a.add("data", pay);
        return a;
    }
}
