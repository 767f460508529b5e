/*
 * Merges two JSON objects into a new one. It copies top-level keys from the first object and then
 * the second, so the second object's value wins for a duplicate key.
 */
package app.util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static JSONObject merge(JSONObject first, JSONObject second) {
        JSONObject result = new JSONObject();

        try {
            // Null sources are skipped. For example, {"a":1,"b":2} merged with {"b":3} gives
            // {"a":1,"b":3}.
            JSONObject[] sources = new JSONObject[]{first, second};
            int count = sources.length;

            for(int i = 0; i < count; ++i) {
                JSONObject source = sources[i];
                if (source != null) {
                    Iterator keys = source.keys();

                    while(keys.hasNext()) {
                        String key = (String)keys.next();
                        result.put(key, source.get(key));
                    }
                }
            }
        } catch (JSONException e) {
            // When a JSONException occurs, the keys copied so far are still returned.
            Logger.logThrowable(e);
        }

        return result;
    }
}
