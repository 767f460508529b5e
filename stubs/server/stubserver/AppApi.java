package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's own API (ApiConfig.baseUrl = server root + "/api"), with the paths and bodies of
 * app/net/VipApi.kt and BuyVipActivity: app config, device add/verify, sale-code bind/info, Pro
 * info, product list, pay and QR pay (an order page; the order stays unpaid). The user is the
 * LeanCloud user whose session token comes as "Authorization: Bearer <token>". URL signatures
 * are not checked. Every reply but the QR order page is {res, code, msg, data}; a payment is
 * never completed, so Pro info always has no end time.
 * Paths without the /api prefix land here too: a base URL fixed in the code (http://api...example)
 * reaches this server through a hosts file and --port 80.
 */
final class AppApi {
    private final StubServer server;
    private final Map<String, Set<String>> devices = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> boundSaleCodes = new ConcurrentHashMap<>();

    AppApi(StubServer server) {
        this.server = server;
    }

    void handle(Exchange ex) throws IOException {
        String path = ex.path.startsWith("/api/") ? ex.path.substring("/api".length()) : ex.path;
        JsonObject user = server.lean == null ? null : leanUser(ex);
        switch (path) {
            case "/appConfig": {
                JsonObject cfg = StubServer.readObject(server.dataDir.resolve("api/appConfig.json"));
                JsonObject data = new JsonObject();
                // comm/android/saleMiniAppInfo travel as JSON text inside the JSON reply
                for (Map.Entry<String, JsonElement> e : cfg.entrySet()) {
                    if (e.getKey().equals("maxDevices")) continue; // the server's own setting
                    data.addProperty(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
                ok(ex, data);
                return;
            }
            case "/vip/productList":
                ok(ex, products(ex.query.get("vipType")));
                return;
            default:
        }
        if (user == null) {
            fail(ex, 401, "not signed in");
            return;
        }
        String uid = Json.str(user, "objectId");
        switch (path) {
            case "/device/addDevice":
            case "/device/veryDevice": {
                JsonObject b = ex.json();
                String deviceId = Json.str(b, "deviceId");
                if (deviceId == null || deviceId.isEmpty()) {
                    fail(ex, 1, "deviceId missing");
                    return;
                }
                Set<String> mine = devices.computeIfAbsent(uid, k -> new LinkedHashSet<>());
                int max = StubServer.readObject(server.dataDir.resolve("api/appConfig.json")).has("maxDevices")
                    ? StubServer.readObject(server.dataDir.resolve("api/appConfig.json")).get("maxDevices").getAsInt() : 3;
                synchronized (mine) {
                    boolean known = mine.contains(deviceId);
                    if (!known && mine.size() >= max) {
                        // verify: res 1 with code 1 tells the app the device is not allowed
                        JsonObject r = Json.of("res", path.endsWith("veryDevice") ? 1 : 0, "code", 1,
                            "msg", "too many devices (" + max + ")", "data", 0);
                        ex.send(200, r);
                        return;
                    }
                    mine.add(deviceId);
                }
                ok(ex, Json.value(1));
                return;
            }
            case "/account/bindSaleCode": {
                String code = Json.str(ex.json(), "saleCode");
                JsonObject info = saleCode(code);
                if (info == null) {
                    fail(ex, 2, "invalid sale code");
                    return;
                }
                long expire = info.has("expireDate") ? info.get("expireDate").getAsLong() : 0;
                if (expire != 0 && System.currentTimeMillis() > expire * 1000L) {
                    fail(ex, 3, "sale code expired");
                    return;
                }
                boundSaleCodes.put(uid, info);
                ok(ex, info);
                return;
            }
            case "/account/saleCodeInfo":
                ok(ex, boundSaleCodes.get(uid));
                return;
            case "/vip/info":
                // No payment completes here, so the user has no Pro time.
                ok(ex, Json.of("token", Json.str(user, "sessionToken"), "vipStartTimestamp", 0, "vipEndTimestamp", 0, "vipEndTime", null));
                return;
            case "/vip/pay": {
                JsonObject b = ex.json();
                if (product(Json.str(b, "productId")) == null) {
                    fail(ex, 4, "no such product");
                    return;
                }
                server.console.println("stub server: pay request of " + uid + " for product " + Json.str(b, "productId") + ": left unpaid");
                fail(ex, 402, "payment is not available here; the order stays unpaid");
                return;
            }
            case "/vip/qrCodePay": {
                // The page QrBuyDialog shows: the order's code and a placeholder for its QR code.
                JsonObject p = product(ex.query.get("productId"));
                if (p == null) {
                    ex.send(404, "text/plain; charset=utf-8", "no such product".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String order = "QR" + LeanStore.newId().substring(0, 12).toUpperCase();
                server.console.println("stub server: QR pay order " + order + " of " + uid + " for product " + Json.str(p, "id") + ": left unpaid");
                // The price BuyVipActivity shows: the promotion price only with a bound sale code.
                boolean promotion = boundSaleCodes.containsKey(uid) && p.has("promotionPrice") && p.get("promotionPrice").getAsInt() > 0;
                String price = String.format("￥%.2f", p.get(promotion ? "promotionPrice" : "price").getAsInt() / 100.0);
                String page = "<html><body style=\"text-align:center\"><h3>" + Json.str(p, "name") + "</h3><p>" + price + "</p>"
                    + "<div style=\"margin:auto;width:160px;height:160px;background:#333\"></div>"
                    + "<p>Order " + order + "</p><p>Unpaid: no payment completes on this server.</p></body></html>";
                ex.send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            default:
                ex.send(404, Json.of("res", 0, "code", 404, "msg", "unknown path " + path));
        }
    }

    private JsonObject leanUser(Exchange ex) {
        String auth = ex.header("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        if (token == null || token.isEmpty()) return null;
        java.util.List<JsonObject> rows = server.lean.find("_User", Json.of("sessionToken", token), null, 0, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private JsonArray products(String vipType) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : allProducts()) {
            JsonObject p = e.getAsJsonObject();
            if (vipType == null || vipType.equals(Json.str(p, "vipType"))) out.add(p);
        }
        return out;
    }

    private JsonArray allProducts() throws IOException {
        java.nio.file.Path f = server.dataDir.resolve("api/products.json");
        return java.nio.file.Files.exists(f) ? Json.read(f).getAsJsonArray() : new JsonArray();
    }

    private JsonObject product(String id) throws IOException {
        for (JsonElement e : allProducts()) if (String.valueOf(id).equals(Json.str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject saleCode(String code) throws IOException {
        java.nio.file.Path f = server.dataDir.resolve("api/saleCodes.json");
        if (code == null || !java.nio.file.Files.exists(f)) return null;
        for (JsonElement e : Json.read(f).getAsJsonArray()) {
            if (code.equalsIgnoreCase(Json.str(e.getAsJsonObject(), "code"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static void ok(Exchange ex, Object data) throws IOException {
        ex.send(200, Json.of("res", 1, "code", 0, "msg", "ok", "data", data));
    }

    private static void fail(Exchange ex, int code, String msg) throws IOException {
        ex.send(200, Json.of("res", 0, "code", code, "msg", msg, "data", null));
    }
}
