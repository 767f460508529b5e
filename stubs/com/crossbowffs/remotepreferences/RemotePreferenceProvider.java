// Stand-in for RemotePreferenceProvider (com.crossbowffs.remotepreferences, not served here): a
// content provider that serves the named SharedPreferences files of its app to RemotePreferences,
// possibly in another app. query reads, bulkInsert applies an edit, delete clears a file.
package com.crossbowffs.remotepreferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class RemotePreferenceProvider extends ContentProvider {
    private final String authority;
    private final List<String> prefFileNames;

    public RemotePreferenceProvider(String authority, String[] prefFileNames) {
        this.authority = authority;
        this.prefFileNames = Arrays.asList(prefFileNames);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The served file the uri names; any other authority or file is refused. */
    private SharedPreferences prefsOf(Uri uri) {
        // Every key of a served file can be read and written here. The library, unlike this stub,
        // calls a checkAccess method that a subclass can override to refuse reads or writes per
        // file and key.
        List<String> segments = uri.getPathSegments();
        if (!authority.equals(uri.getAuthority()) || segments.isEmpty()
                || !prefFileNames.contains(segments.get(0))) {
            throw new IllegalArgumentException("Not a served preference uri: " + uri);
        }
        return getContext().getSharedPreferences(segments.get(0), Context.MODE_PRIVATE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SharedPreferences prefs = prefsOf(uri);
        String onlyKey = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : null;
        MatrixCursor cursor = new MatrixCursor(RemoteContract.COLUMNS);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (onlyKey == null || onlyKey.equals(entry.getKey())) {
                Object value = entry.getValue();
                cursor.addRow(new Object[] {entry.getKey(), RemoteContract.typeOf(value), RemoteContract.encode(value)});
            }
        }
        return cursor;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] rows) {
        SharedPreferences.Editor editor = prefsOf(uri).edit();
        for (ContentValues row : rows) {
            String key = row.getAsString("key");
            int type = row.getAsInteger("type");
            Object value = RemoteContract.decode(type, row.getAsString("value"));
            switch (type) {
                case RemoteContract.TYPE_REMOVE: editor.remove(key); break;
                case RemoteContract.TYPE_STRING: editor.putString(key, (String) value); break;
                case RemoteContract.TYPE_INT: editor.putInt(key, (Integer) value); break;
                case RemoteContract.TYPE_LONG: editor.putLong(key, (Long) value); break;
                case RemoteContract.TYPE_FLOAT: editor.putFloat(key, (Float) value); break;
                case RemoteContract.TYPE_BOOLEAN: editor.putBoolean(key, (Boolean) value); break;
                default:
                    @SuppressWarnings("unchecked")
                    java.util.Set<String> set = (java.util.Set<String>) value;
                    editor.putStringSet(key, set);
            }
        }
        editor.commit();
        getContext().getContentResolver().notifyChange(uri, null);
        return rows.length;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        bulkInsert(uri, new ContentValues[] {values});
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        prefsOf(uri).edit().clear().commit();
        getContext().getContentResolver().notifyChange(uri, null);
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Edits go through bulkInsert");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
