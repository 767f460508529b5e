/*
 * Keeps one map per class from objectId to row, shared by all the synchronized methods, so
 * loading, writes and queries run one at a time. Rows come from the JSON files through load, and
 * clients change them through create, update and delete, where apply turns operation objects into
 * new field values. find and count filter rows through matches, and find orders them with compare.
 * get, create, update and find return deep copies, so a caller cannot change the stored rows
 * through what it gets back.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The rows of the LeanCloud classes, kept in memory: loaded from data/leancloud/<Class>.json at
 * start, then changed by what clients send. Queries follow the REST where/order/limit/skip/count
 * rules for the operators the app's queries use.
 */
final class LeanStore {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Map<String, Map<String, JsonObject>> classes = new LinkedHashMap<>();

    /** Loads the rows of dir's files; "{server}" in their text stands for the server's root (http://127.0.0.1:port). */
    synchronized void load(Path dir, String root) throws IOException {
        if (!Files.isDirectory(dir)) return;
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
            for (Path f : files) {
                String cls = f.getFileName().toString().replaceFirst("\\.json$", "");
                String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8).replace("{server}", root);
                for (JsonElement e : Json.parse(text).getAsJsonArray()) {
                    JsonObject row = e.getAsJsonObject();
                    String now = LeanStore.now();
                    if (!row.has("objectId")) row.addProperty("objectId", newId());
                    if (!row.has("createdAt")) row.addProperty("createdAt", now);
                    if (!row.has("updatedAt")) row.add("updatedAt", row.get("createdAt"));
                    table(cls).put(row.get("objectId").getAsString(), row);
                }
            }
        }
    }

    static String newId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++) sb.append("0123456789abcdef".charAt(RANDOM.nextInt(16)));
        return sb.toString();
    }

    static String now() {
        return Instant.now().toString().replaceFirst("(\\.\\d{3})\\d*Z$", "$1Z").replaceFirst(":(\\d\\d)Z$", ":$1.000Z");
    }

    synchronized Map<String, JsonObject> table(String cls) {
        return classes.computeIfAbsent(cls, k -> new LinkedHashMap<>());
    }

    synchronized JsonObject get(String cls, String id) {
        JsonObject row = id == null ? null : table(cls).get(id);
        return row == null ? null : row.deepCopy();
    }

    /** Creates a row from the body's fields and operations; returns the stored row. */
    synchronized JsonObject create(String cls, JsonObject body) {
        JsonObject row = new JsonObject();
        String now = now();
        row.addProperty("objectId", newId());
        apply(row, body);
        row.addProperty("createdAt", now);
        row.addProperty("updatedAt", now);
        table(cls).put(row.get("objectId").getAsString(), row);
        return row.deepCopy();
    }

    /** Applies the body to a row; null when the row does not exist. */
    synchronized JsonObject update(String cls, String id, JsonObject body) {
        JsonObject row = table(cls).get(id);
        if (row == null) return null;
        apply(row, body);
        row.addProperty("updatedAt", now());
        return row.deepCopy();
    }

    synchronized boolean delete(String cls, String id) {
        return table(cls).remove(id) != null;
    }

    private static void apply(JsonObject row, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String key = e.getKey();
            if (key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt")) continue;
            JsonElement v = e.getValue();
            String op = v.isJsonObject() ? Json.str(v.getAsJsonObject(), "__op") : null;
            if (op == null) {
                row.add(key, v);
                continue;
            }
            JsonObject o = v.getAsJsonObject();
            JsonElement old = row.get(key);
            switch (op) {
                case "Delete":
                    row.remove(key);
                    break;
                case "Increment":
                case "Decrement": {
                    double n = old != null && old.isJsonPrimitive() ? old.getAsDouble() : 0;
                    double d = o.has("amount") ? o.get("amount").getAsDouble() : 1;
                    double r = op.equals("Increment") ? n + d : n - d;
                    row.add(key, r == Math.rint(r) ? new JsonPrimitive((long) r) : new JsonPrimitive(r));
                    break;
                }
                case "Add":
                case "AddUnique":
                case "Remove": {
                    JsonArray list = old != null && old.isJsonArray() ? old.getAsJsonArray() : new JsonArray();
                    for (JsonElement item : o.getAsJsonArray("objects")) {
                        if (op.equals("Remove")) {
                            while (list.remove(item)) { /* every copy */ }
                        } else if (op.equals("Add") || !list.contains(item)) {
                            list.add(item);
                        }
                    }
                    row.add(key, list);
                    break;
                }
                case "Batch":
                    for (JsonElement sub : o.getAsJsonArray("ops")) {
                        JsonObject one = new JsonObject();
                        one.add(key, sub);
                        apply(row, one);
                    }
                    break;
                default: // AddRelation/RemoveRelation and others: kept as sent
                    row.add(key, v);
            }
        }
    }

    /** The rows of a class matching where, ordered, then skip and limit applied. */
    synchronized List<JsonObject> find(String cls, JsonObject where, String order, int skip, int limit) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(cls).values()) if (matches(row, where)) out.add(row.deepCopy());
        if (order != null && !order.isEmpty()) {
            Comparator<JsonObject> cmp = null;
            for (String k : order.split(",")) {
                boolean desc = k.startsWith("-");
                String key = desc ? k.substring(1) : k;
                Comparator<JsonObject> c = (a, b) -> compare(a.get(key), b.get(key));
                if (desc) c = c.reversed();
                cmp = cmp == null ? c : cmp.thenComparing(c);
            }
            out.sort(cmp);
        }
        int from = Math.min(Math.max(skip, 0), out.size());
        int to = limit < 0 ? out.size() : Math.min(out.size(), from + limit);
        return new ArrayList<>(out.subList(from, to));
    }

    synchronized int count(String cls, JsonObject where) {
        int n = 0;
        for (JsonObject row : table(cls).values()) if (matches(row, where)) n++;
        return n;
    }

    static boolean matches(JsonObject row, JsonObject where) {
        if (where == null) return true;
        for (Map.Entry<String, JsonElement> e : where.entrySet()) {
            String key = e.getKey();
            JsonElement cond = e.getValue();
            if (key.equals("$or") || key.equals("$and")) {
                boolean any = false, all = true;
                for (JsonElement sub : cond.getAsJsonArray()) {
                    boolean m = matches(row, sub.getAsJsonObject());
                    any |= m;
                    all &= m;
                }
                if (key.equals("$or") ? !any : !all) return false;
                continue;
            }
            JsonElement value = row.get(key);
            if (cond.isJsonObject() && isOperatorObject(cond.getAsJsonObject())) {
                for (Map.Entry<String, JsonElement> op : cond.getAsJsonObject().entrySet()) {
                    if (!operator(op.getKey(), op.getValue(), value, cond.getAsJsonObject())) return false;
                }
            } else if (!equalsOrContains(value, cond)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isOperatorObject(JsonObject o) {
        for (String k : o.keySet()) if (k.startsWith("$")) return true;
        return false;
    }

    private static boolean operator(String op, JsonElement arg, JsonElement value, JsonObject all) {
        switch (op) {
            case "$ne": return !equalsOrContains(value, arg);
            case "$in": for (JsonElement a : arg.getAsJsonArray()) if (equalsOrContains(value, a)) return true; return false;
            case "$nin": for (JsonElement a : arg.getAsJsonArray()) if (equalsOrContains(value, a)) return false; return true;
            case "$all":
                for (JsonElement a : arg.getAsJsonArray()) if (!equalsOrContains(value, a)) return false;
                return true;
            case "$exists": return (value != null && !value.isJsonNull()) == arg.getAsBoolean();
            case "$gt": return value != null && compare(value, arg) > 0;
            case "$gte": return value != null && compare(value, arg) >= 0;
            case "$lt": return value != null && compare(value, arg) < 0;
            case "$lte": return value != null && compare(value, arg) <= 0;
            case "$regex": {
                String opts = Json.str(all, "$options");
                int flags = opts != null && opts.contains("i") ? Pattern.CASE_INSENSITIVE : 0;
                return value != null && value.isJsonPrimitive()
                    && Pattern.compile(arg.getAsString(), flags).matcher(value.getAsString()).find();
            }
            case "$options": return true;
            case "$size": return value != null && value.isJsonArray() && value.getAsJsonArray().size() == arg.getAsInt();
            default: return false; // an operator this store does not know matches nothing
        }
    }

    private static boolean equalsOrContains(JsonElement value, JsonElement cond) {
        if (value == null || value.isJsonNull()) return cond == null || cond.isJsonNull();
        if (value.isJsonArray() && !cond.isJsonArray()) {
            for (JsonElement v : value.getAsJsonArray()) if (same(v, cond)) return true;
            return false;
        }
        return same(value, cond);
    }

    /** Equality; pointers and files compare by objectId, dates by their iso text, numbers by value. */
    private static boolean same(JsonElement a, JsonElement b) {
        return compare(a, b) == 0 && kind(a) == kind(b);
    }

    private static int kind(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        if (e.isJsonPrimitive()) return e.getAsJsonPrimitive().isNumber() ? 1 : e.getAsJsonPrimitive().isBoolean() ? 2 : 3;
        return e.isJsonObject() && key(e) != null ? 3 : 4;
    }

    private static String key(JsonElement e) {
        if (!e.isJsonObject()) return null;
        JsonObject o = e.getAsJsonObject();
        String type = Json.str(o, "__type");
        if ("Date".equals(type)) return Json.str(o, "iso");
        if ("Pointer".equals(type) || "File".equals(type)) return Json.str(o, "objectId") != null ? Json.str(o, "objectId") : Json.str(o, "id");
        return null;
    }

    static int compare(JsonElement a, JsonElement b) {
        int ka = kind(a), kb = kind(b);
        if (ka == 0 || kb == 0) return Integer.compare(ka, kb);
        if (ka == 1 && kb == 1) return Double.compare(a.getAsDouble(), b.getAsDouble());
        if (ka == 2 && kb == 2) return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
        String sa = key(a) != null ? key(a) : a.isJsonPrimitive() ? a.getAsString() : a.toString();
        String sb = key(b) != null ? key(b) : b.isJsonPrimitive() ? b.getAsString() : b.toString();
        return sa.compareTo(sb);
    }
}
