package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;

/**
 * The online dictionary look-ups, answered from the word lists data/dict/en-zh.json and
 * data/dict/ja-en.json in the JSON shapes of the app's result classes:
 * GET /dict/en-zh?q=word  (YoudaoEngZhTransResult: query, translation, basic{us-phonetic,
 * uk-phonetic, explains}, errorCode "0"; an unknown word gives errorCode "302");
 * GET /dict/ja-en?keyword=word  (JishoJaEnTransResult: meta, data[{slug, japanese, senses[{english_definitions}]}]).
 */
final class DictApi {
    private final StubServer server;

    DictApi(StubServer server) {
        this.server = server;
    }

    void handle(Exchange ex) throws IOException {
        String path = ex.path.substring("/dict".length());
        if (path.equals("/en-zh")) {
            String q = ex.query.getOrDefault("q", "").trim();
            JsonElement found = StubServer.readObject(server.dataDir.resolve("dict/en-zh.json")).get(q.toLowerCase(Locale.ROOT));
            JsonObject entry = found != null && found.isJsonObject() ? found.getAsJsonObject() : null;
            if (entry == null) {
                ex.send(200, Json.of("query", q, "errorCode", "302"));
                return;
            }
            JsonObject basic = Json.of("us-phonetic", entry.get("us"), "uk-phonetic", entry.get("uk"),
                "phonetic", entry.get("uk"), "explains", entry.get("explains"));
            JsonArray translation = new JsonArray();
            translation.add(entry.get("translation"));
            ex.send(200, Json.of("query", q, "translation", translation, "basic", basic, "errorCode", "0"));
            return;
        }
        if (path.equals("/ja-en")) {
            String q = ex.query.getOrDefault("keyword", "").trim();
            JsonObject words = StubServer.readObject(server.dataDir.resolve("dict/ja-en.json"));
            JsonArray data = new JsonArray();
            for (String key : words.keySet()) {
                JsonObject w = words.getAsJsonObject(key);
                // Only a word or reading equal to the keyword matches here, while Jisho's search
                // also finds partial matches and English meanings.
                if (!key.equals(q) && !q.equals(Json.str(w, "reading"))) continue;
                JsonArray japanese = new JsonArray();
                japanese.add(Json.of("word", key, "reading", w.get("reading")));
                JsonArray senses = new JsonArray();
                for (JsonElement s : w.getAsJsonArray("senses")) senses.add(Json.of("english_definitions", s));
                data.add(Json.of("slug", key, "japanese", japanese, "senses", senses));
            }
            ex.send(200, Json.of("meta", Json.of("status", 200), "data", data));
            return;
        }
        ex.send(404, Json.of("errorCode", "404", "error", "unknown path " + path));
    }
}
