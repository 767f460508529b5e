package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The LeanCloud REST paths that cn.leancloud:storage-core 8.2.19 calls (APIService): class
 * queries and objects, users (sign-up, login, current user, update, password, e-mail verify and
 * password reset requests), SMS codes and phone login (codes are printed on the console), files
 * (upload token, S3-style PUT, callback, download). No ACL is enforced except that a user row is
 * changed only with that user's session.
 */
final class LeanApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final StubServer server;
    private final LeanStore store;
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> uploadTokens = new ConcurrentHashMap<>();

    LeanApi(StubServer server) {
        this.server = server;
        this.store = server.lean;
    }

    /** Fills url, size and mime type of the data folder's _File rows from data/files. */
    void fillFiles() throws IOException {
        for (JsonObject row : store.find("_File", null, null, 0, -1)) {
            String key = Json.str(row, "key") != null ? Json.str(row, "key") : Json.str(row, "name");
            Path f = server.dataDir.resolve("files").resolve(key);
            JsonObject set = Json.of("key", key, "url", server.url() + "/files/" + key,
                "mime_type", mime(key), "provider", "s3", "bucket", "stub");
            if (Files.exists(f)) {
                long size = Files.size(f);
                set.addProperty("size", size);
                set.add("metaData", Json.of("size", size));
            }
            store.update("_File", Json.str(row, "objectId"), set);
        }
    }

    private static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".srt") || n.endsWith(".srtx")) return "application/x-subrip";
        if (n.endsWith(".ogg")) return "audio/ogg";
        String m = URLConnection.guessContentTypeFromName(n);
        return m != null ? m : "application/octet-stream";
    }

    void handle(Exchange ex) throws IOException {
        if (ex.path.startsWith("/2/route")) { // app router: every service on this server
            String host = server.url().replace("http://", "");
            ex.send(200, Json.of("api_server", host, "engine_server", host, "push_server", host,
                "rtm_router_server", host, "stats_server", host, "play_server", host, "ttl", 3600));
            return;
        }
        String[] p = ex.path.substring("/1.1/".length()).split("/");
        String head = p[0];
        switch (head) {
            case "classes":
                objects(ex, p.length > 1 ? p[1] : "", p.length > 2 ? p[2] : null);
                return;
            case "users":
                users(ex, p);
                return;
            case "files":
                objects(ex, "_File", p.length > 1 ? p[1] : null);
                return;
            case "installations":
            case "roles":
                objects(ex, head.equals("roles") ? "_Role" : "_Installation", p.length > 1 ? p[1] : null);
                return;
            case "login":
                login(ex, ex.json());
                return;
            case "requestSmsCode":
            case "requestLoginSmsCode":
            case "requestMobilePhoneVerify":
            case "requestPasswordResetBySmsCode":
                smsCode(ex, ex.json());
                return;
            case "usersByMobilePhone":
                phoneLogin(ex, ex.json());
                return;
            case "verifySmsCode":
            case "verifyMobilePhone": {
                JsonObject b = ex.json();
                String phone = Json.str(b, "mobilePhoneNumber");
                // Neither path marks the user's mobilePhoneVerified here, which LeanCloud's
                // verifyMobilePhone does on a right code.
                if (p.length < 2 || (phone != null ? !takeCode(phone, p[1]) : !smsCodes.containsValue(p[1]))) {
                    error(ex, 603, "Invalid SMS code.");
                } else {
                    ex.send(200, new JsonObject());
                }
                return;
            }
            case "requestEmailVerify":
            case "requestPasswordReset": {
                String email = Json.str(ex.json(), "email");
                JsonObject u = userBy("email", email);
                if (u == null) {
                    error(ex, 205, "Could not find user with this email.");
                    return;
                }
                server.console.println("stub server: " + (head.equals("requestEmailVerify") ? "e-mail verification" : "password reset")
                    + " mail for user " + Json.str(u, "objectId") + " to " + email + " (not sent; printed here)");
                ex.send(200, new JsonObject());
                return;
            }
            case "resetPasswordBySmsCode": {
                JsonObject b = ex.json();
                String phone = Json.str(b, "mobilePhoneNumber");
                JsonObject u = userBy("mobilePhoneNumber", phone);
                if (u == null || p.length < 2 || !takeCode(phone, p[1])) {
                    error(ex, 603, "Invalid SMS code.");
                    return;
                }
                store.update("_User", Json.str(u, "objectId"), passwordFields(Json.str(b, "password")));
                ex.send(200, new JsonObject());
                return;
            }
            case "fileTokens":
                fileToken(ex, ex.json());
                return;
            case "fileCallback": {
                JsonObject b = ex.json();
                String id = uploadTokens.remove(String.valueOf(Json.str(b, "token")));
                if (id != null && !"true".equals(Json.str(b, "result"))) store.delete("_File", id);
                ex.send(200, new JsonObject());
                return;
            }
            case "batch":
                batch(ex, ex.json());
                return;
            case "date":
                ex.send(200, Json.of("__type", "Date", "iso", LeanStore.now()));
                return;
            default:
                error(ex, 404, "Unknown path " + ex.path);
        }
    }

    // ---- objects and queries ----

    private void objects(Exchange ex, String cls, String id) throws IOException {
        JsonObject session = sessionUser(ex);
        if (id == null || id.isEmpty()) {
            if (ex.method.equals("POST")) {
                JsonObject row = store.create(cls, ex.json());
                ex.send(201, "true".equals(ex.query.get("fetchWhenSave")) ? out(cls, row, session)
                    : Json.of("objectId", Json.str(row, "objectId"), "createdAt", Json.str(row, "createdAt")));
            } else {
                query(ex, cls, session);
            }
            return;
        }
        switch (ex.method) {
            case "GET": {
                JsonObject row = store.get(cls, id);
                if (row == null) error(ex, 101, "Object not found.");
                else ex.send(200, out(cls, row, session));
                return;
            }
            case "PUT": {
                JsonObject body = ex.json();
                if (cls.equals("_User")) {
                    if (session == null || !id.equals(Json.str(session, "objectId"))) {
                        error(ex, 206, "The user cannot be altered by a client without the session.");
                        return;
                    }
                    String pw = Json.str(body, "password");
                    body.remove("password");
                    body.remove("sessionToken");
                    if (pw != null) for (Map.Entry<String, JsonElement> e : passwordFields(pw).entrySet()) body.add(e.getKey(), e.getValue());
                }
                String where = ex.query.get("where");
                JsonObject current = store.get(cls, id);
                if (current != null && where != null && !LeanStore.matches(current, Json.obj(where))) {
                    error(ex, 305, "No effect on updating/deleting a document.");
                    return;
                }
                JsonObject row = store.update(cls, id, body);
                if (row == null) error(ex, 101, "Object not found.");
                else ex.send(200, "true".equals(ex.query.get("fetchWhenSave")) ? out(cls, row, session)
                    : Json.of("objectId", id, "updatedAt", Json.str(row, "updatedAt")));
                return;
            }
            case "DELETE":
                if (cls.equals("_User") && (session == null || !id.equals(Json.str(session, "objectId")))) {
                    error(ex, 206, "The user cannot be altered by a client without the session.");
                    return;
                }
                if (store.delete(cls, id)) ex.send(200, new JsonObject());
                else error(ex, 101, "Object not found.");
                return;
            default:
                error(ex, 107, "Method not supported.");
        }
    }

    private void query(Exchange ex, String cls, JsonObject session) throws IOException {
        JsonObject where = ex.query.containsKey("where") ? Json.obj(ex.query.get("where")) : null;
        // The limit is used as given here, without the cap of 1000 that LeanCloud puts on a
        // query's limit.
        int limit = ex.query.containsKey("limit") ? Integer.parseInt(ex.query.get("limit")) : 100;
        int skip = ex.query.containsKey("skip") ? Integer.parseInt(ex.query.get("skip")) : 0;
        List<JsonObject> rows = store.find(cls, where, ex.query.get("order"), skip, limit);
        JsonArray results = new JsonArray();
        // Here keys is applied only to queries, not to a single GET, and include is never read, so
        // only _File references are filled in; LeanCloud honours keys on a GET and expands every
        // pointer named in include.
        String keys = ex.query.get("keys");
        for (JsonObject row : rows) {
            JsonObject o = out(cls, row, session);
            if (keys != null && !keys.isEmpty()) {
                JsonObject picked = new JsonObject();
                for (String k : ("objectId,createdAt,updatedAt," + keys).split(",")) if (o.has(k)) picked.add(k, o.get(k));
                o = picked;
            }
            results.add(o);
        }
        JsonObject reply = Json.of("results", results);
        if ("1".equals(ex.query.get("count")) || "true".equals(ex.query.get("count"))) reply.addProperty("count", store.count(cls, where));
        ex.send(200, reply);
    }

    /** A row as clients see it: file references filled in; a user's secrets only for that user. */
    private JsonObject out(String cls, JsonObject row, JsonObject session) {
        JsonObject o = row.deepCopy();
        o.remove("_hash");
        o.remove("_salt");
        if (cls.equals("_User") && (session == null || !Json.str(row, "objectId").equals(Json.str(session, "objectId")))) {
            o.remove("sessionToken");
        }
        if (cls.equals("_File")) o.addProperty("__type", "File");
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (!e.getValue().isJsonObject()) continue;
            JsonObject v = e.getValue().getAsJsonObject();
            String type = Json.str(v, "__type");
            String fileId = "File".equals(type) ? (v.has("objectId") ? Json.str(v, "objectId") : Json.str(v, "id"))
                : "Pointer".equals(type) && "_File".equals(Json.str(v, "className")) ? Json.str(v, "objectId") : null;
            JsonObject file = fileId == null ? null : store.get("_File", fileId);
            if (file != null) {
                file.addProperty("__type", "File");
                file.addProperty("id", fileId);
                o.add(e.getKey(), file);
            }
        }
        return o;
    }

    private void batch(Exchange ex, JsonObject body) throws IOException {
        JsonArray replies = new JsonArray();
        JsonObject session = sessionUser(ex);
        for (JsonElement r : body.getAsJsonArray("requests")) {
            JsonObject req = r.getAsJsonObject();
            String path = Json.str(req, "path").replaceFirst("^/1\\.1/", "").replaceFirst("^/", "");
            String[] p = path.split("/");
            String cls = p[0].equals("classes") ? p[1] : p[0].equals("users") ? "_User" : p[0].equals("files") ? "_File" : p[0];
            String id = p[0].equals("classes") ? (p.length > 2 ? p[2] : null) : (p.length > 1 ? p[1] : null);
            JsonObject b = req.has("body") && req.get("body").isJsonObject() ? req.getAsJsonObject("body") : new JsonObject();
            String method = Json.str(req, "method");
            JsonObject result;
            if ("POST".equals(method)) {
                JsonObject row = store.create(cls, b);
                result = Json.of("objectId", Json.str(row, "objectId"), "createdAt", Json.str(row, "createdAt"));
            } else if ("PUT".equals(method) && (!cls.equals("_User") || session != null && id.equals(Json.str(session, "objectId")))) {
                JsonObject row = store.update(cls, id, b);
                result = row == null ? null : Json.of("objectId", id, "updatedAt", Json.str(row, "updatedAt"));
            } else if ("DELETE".equals(method) && !cls.equals("_User")) {
                result = store.delete(cls, id) ? new JsonObject() : null;
            } else if ("GET".equals(method)) {
                JsonObject row = store.get(cls, id);
                result = row == null ? null : out(cls, row, session);
            } else {
                result = null;
            }
            // Every refused or failed request in a batch (a _User delete, a _User update without
            // that user's session, an unknown method, a missing object) gets code 101 here, where
            // LeanCloud reports each request's own error.
            replies.add(result != null ? Json.of("success", result) : Json.of("error", Json.of("code", 101, "error", "Object not found.")));
        }
        ex.send(200, replies);
    }

    // ---- users ----

    private void users(Exchange ex, String[] p) throws IOException {
        if (p.length == 1) {
            if (ex.method.equals("POST")) signUp(ex, ex.json());
            else query(ex, "_User", sessionUser(ex));
            return;
        }
        if (p[1].equals("me")) {
            JsonObject u = sessionUser(ex);
            if (u == null) error(ex, 211, "Could not find user.");
            else ex.send(200, out("_User", u, u));
            return;
        }
        if (p.length > 2 && p[2].equals("updatePassword")) {
            JsonObject u = sessionUser(ex);
            JsonObject b = ex.json();
            if (u == null || !p[1].equals(Json.str(u, "objectId"))) {
                error(ex, 206, "The user cannot be altered by a client without the session.");
            } else if (!passwordOk(u, Json.str(b, "old_password"))) {
                error(ex, 210, "The username and password mismatch.");
            } else {
                JsonObject set = passwordFields(Json.str(b, "new_password"));
                set.addProperty("sessionToken", token());
                ex.send(200, out("_User", store.update("_User", p[1], set), null));
            }
            return;
        }
        if (p.length > 2 && p[2].equals("refreshSessionToken")) {
            JsonObject u = sessionUser(ex);
            if (u == null || !p[1].equals(Json.str(u, "objectId"))) {
                error(ex, 206, "The user cannot be altered by a client without the session.");
            } else {
                JsonObject row = store.update("_User", p[1], Json.of("sessionToken", token()));
                ex.send(200, out("_User", row, row));
            }
            return;
        }
        objects(ex, "_User", p[1]);
    }

    private void signUp(Exchange ex, JsonObject b) throws IOException {
        String password = Json.str(b, "password");
        for (String key : new String[]{"username", "email", "mobilePhoneNumber"}) {
            String v = Json.str(b, key);
            if (v != null && userBy(key, v) != null) {
                error(ex, key.equals("username") ? 202 : key.equals("email") ? 203 : 214,
                    key.equals("username") ? "Username has already been taken." : key.equals("email")
                        ? "This email address has already been taken." : "Mobile phone number has already been taken.");
                return;
            }
        }
        if (Json.str(b, "username") == null || password == null || password.isEmpty()) {
            error(ex, 200, "Username or password is missing.");
            return;
        }
        b.remove("password");
        for (Map.Entry<String, JsonElement> e : passwordFields(password).entrySet()) b.add(e.getKey(), e.getValue());
        b.addProperty("sessionToken", token());
        b.addProperty("emailVerified", false);
        b.addProperty("mobilePhoneVerified", false);
        JsonObject row = store.create("_User", b);
        if (Json.str(b, "email") != null) {
            server.console.println("stub server: e-mail verification mail to " + Json.str(b, "email"));
        }
        // The whole new user: the SDK replaces its local fields with the answer (mergeRawData with replaceAll).
        ex.send(201, out("_User", row, row));
    }

    private void login(Exchange ex, JsonObject b) throws IOException {
        JsonObject u = null;
        for (String key : new String[]{"username", "email", "mobilePhoneNumber"}) {
            if (u == null && Json.str(b, key) != null) u = userBy(key, Json.str(b, key));
        }
        if (u == null) {
            error(ex, 211, "Could not find user.");
            return;
        }
        String code = Json.str(b, "smsCode");
        boolean ok = code != null ? takeCode(Json.str(u, "mobilePhoneNumber"), code) : passwordOk(u, Json.str(b, "password"));
        if (!ok) {
            error(ex, code != null ? 603 : 210, code != null ? "Invalid SMS code." : "The username and password mismatch.");
            return;
        }
        ex.send(200, out("_User", u, u));
    }

    private void smsCode(Exchange ex, JsonObject b) throws IOException {
        String phone = Json.str(b, "mobilePhoneNumber");
        if (phone == null || !phone.matches("\\+?\\d{6,15}")) {
            error(ex, 127, "Invalid mobile phone number.");
            return;
        }
        // A code here has no expiry and each request replaces the number's last code at once,
        // while LeanCloud's codes expire and it limits how often one number gets a code.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        server.console.println("stub server: SMS code for " + phone + " (template " + Json.str(b, "template")
            + ", sign " + Json.str(b, "sign") + "): " + code);
        ex.send(200, new JsonObject());
    }

    /** Sign up or log in by phone number and SMS code. */
    private void phoneLogin(Exchange ex, JsonObject b) throws IOException {
        String phone = Json.str(b, "mobilePhoneNumber");
        String code = Json.str(b, "smsCode");
        if (phone == null || code == null || !takeCode(phone, code)) {
            error(ex, 603, "Invalid SMS code.");
            return;
        }
        JsonObject u = userBy("mobilePhoneNumber", phone);
        if (u == null) {
            b.remove("smsCode");
            if (!b.has("username")) b.addProperty("username", phone);
            b.addProperty("sessionToken", token());
            b.addProperty("mobilePhoneVerified", true);
            b.addProperty("emailVerified", false);
            u = store.create("_User", b);
            ex.send(201, out("_User", u, u));
        } else {
            ex.send(200, out("_User", u, u));
        }
    }

    private boolean takeCode(String phone, String code) {
        return phone != null && code != null && smsCodes.remove(phone, code);
    }

    private JsonObject userBy(String key, String value) {
        if (value == null) return null;
        List<JsonObject> rows = store.find("_User", Json.of(key, value), null, 0, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The user of the request's X-LC-Session header (or session_token parameter), or null. */
    JsonObject sessionUser(Exchange ex) {
        String token = ex.header("X-LC-Session");
        return userBy("sessionToken", token != null ? token : ex.query.get("session_token"));
    }

    private static String token() {
        return LeanStore.newId() + LeanStore.newId().substring(0, 1);
    }

    private static JsonObject passwordFields(String password) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        String s = hex(salt);
        return Json.of("_salt", s, "_hash", hash(s, password));
    }

    private static boolean passwordOk(JsonObject u, String password) {
        return password != null && Json.str(u, "_salt") != null && hash(Json.str(u, "_salt"), password).equals(Json.str(u, "_hash"));
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return hex(md.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- files ----

    private void fileToken(Exchange ex, JsonObject b) throws IOException {
        String name = Json.str(b, "name") != null ? Json.str(b, "name") : "file";
        String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
        String key = LeanStore.newId() + ext.replaceAll("[^.A-Za-z0-9]", "");
        b.remove("__type");
        b.addProperty("key", key);
        b.addProperty("url", server.url() + "/files/" + key);
        b.addProperty("provider", "s3");
        b.addProperty("bucket", "stub");
        if (!b.has("mime_type")) b.addProperty("mime_type", mime(name));
        JsonObject row = store.create("_File", b);
        String token = LeanStore.newId();
        uploadTokens.put(token, Json.str(row, "objectId"));
        String upload = server.url() + "/upload/" + key;
        ex.send(200, Json.of("objectId", Json.str(row, "objectId"), "createdAt", Json.str(row, "createdAt"),
            "token", token, "url", Json.str(row, "url"), "upload_url", upload, "uploadUrl", upload,
            "provider", "s3", "bucket", "stub", "key", key));
    }

    /** PUT /upload/<key>: the bytes of an uploaded file. */
    void upload(Exchange ex) throws IOException {
        String key = safeKey(ex.path.substring("/upload/".length()));
        if (!ex.method.equals("PUT") && !ex.method.equals("POST") || key == null) {
            ex.send(405, "text/plain", new byte[0]);
            return;
        }
        byte[] data = ex.bytes();
        Files.write(server.uploadDir.resolve(key), data);
        for (JsonObject row : store.find("_File", Json.of("key", key), null, 0, 1)) {
            JsonObject meta = row.has("metaData") && row.get("metaData").isJsonObject() ? row.getAsJsonObject("metaData") : new JsonObject();
            meta.addProperty("size", data.length);
            store.update("_File", Json.str(row, "objectId"), Json.of("metaData", meta, "size", data.length));
        }
        ex.send(200, "text/plain", new byte[0]);
    }

    /** GET /files/<key>: a data-folder or uploaded file, with Range support. */
    void download(Exchange ex) throws IOException {
        String key = safeKey(ex.path.substring("/files/".length()));
        Path f = key == null ? null : server.uploadDir.resolve(key);
        if (f != null && !Files.exists(f)) f = server.dataDir.resolve("files").resolve(key);
        if (f == null || !Files.isRegularFile(f)) {
            ex.send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = Files.readAllBytes(f);
        String range = ex.header("Range");
        ex.http.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.http.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + key + "\"");
        if (range != null && range.matches("bytes=\\d*-\\d*")) {
            String[] r = range.substring(6).split("-", -1);
            int from = r[0].isEmpty() ? Math.max(0, data.length - Integer.parseInt(r[1])) : Integer.parseInt(r[0]);
            int to = r[0].isEmpty() || r[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(r[1]));
            if (from >= data.length || from > to) {
                ex.http.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                ex.send(416, "text/plain", new byte[0]);
                return;
            }
            ex.http.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            byte[] part = new byte[to - from + 1];
            System.arraycopy(data, from, part, 0, part.length);
            ex.send(206, mime(key), part);
            return;
        }
        ex.send(200, mime(key), data);
    }

    private static String safeKey(String raw) {
        String k = Exchange.decode(raw);
        return k.isEmpty() || k.contains("/") || k.contains("\\") || k.startsWith(".") ? null : k;
    }

    private static void error(Exchange ex, int code, String message) throws IOException {
        ex.send(code == 404 ? 404 : code == 211 || code == 206 ? 400 : code == 101 ? 404 : 400, Json.of("code", code, "error", message));
    }
}
