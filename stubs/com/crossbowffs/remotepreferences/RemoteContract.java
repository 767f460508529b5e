// Part of the stand-in for RemotePreferences (com.crossbowffs.remotepreferences, not served here):
// how a preference travels between RemotePreferences and RemotePreferenceProvider. A row is
// (key, type, value) with the value as text; the uri is content://<authority>/<file>[/<key>].
package com.crossbowffs.remotepreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;
import java.util.Set;

final class RemoteContract {
    static final String[] COLUMNS = {"key", "type", "value"};
    static final int TYPE_REMOVE = 0, TYPE_STRING = 1, TYPE_STRING_SET = 2, TYPE_INT = 3,
            TYPE_LONG = 4, TYPE_FLOAT = 5, TYPE_BOOLEAN = 6;

    private RemoteContract() {
    }

    static int typeOf(Object value) {
        if (value == null) return TYPE_REMOVE;
        if (value instanceof String) return TYPE_STRING;
        if (value instanceof Set) return TYPE_STRING_SET;
        if (value instanceof Integer) return TYPE_INT;
        if (value instanceof Long) return TYPE_LONG;
        if (value instanceof Float) return TYPE_FLOAT;
        if (value instanceof Boolean) return TYPE_BOOLEAN;
        throw new IllegalArgumentException("Unsupported preference type: " + value.getClass());
    }

    static String encode(Object value) {
        if (value instanceof Set) {
            return new JSONArray((Set<?>) value).toString();
        }
        return value == null ? null : value.toString();
    }

    static Object decode(int type, String text) {
        switch (type) {
            case TYPE_STRING: return text;
            case TYPE_STRING_SET:
                try {
                    JSONArray array = new JSONArray(text);
                    Set<String> set = new HashSet<>();
                    for (int i = 0; i < array.length(); i++) set.add(array.getString(i));
                    return set;
                } catch (JSONException e) {
                    throw new IllegalStateException("Bad string set: " + text, e);
                }
            case TYPE_INT: return Integer.parseInt(text);
            case TYPE_LONG: return Long.parseLong(text);
            case TYPE_FLOAT: return Float.parseFloat(text);
            case TYPE_BOOLEAN: return Boolean.parseBoolean(text);
            default: return null;
        }
    }
}
