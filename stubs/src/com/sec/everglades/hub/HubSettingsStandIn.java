// Stand-in for the hub app's settings provider (content://samsunghub, served by the hub, which can't
// be had): keeps the auto-update id (updateauto/<id>) and the push id (notify_enabled or
// notify_disabled, kept by HubStandInActivity's push request) and hands them back as the last path
// segment of the Uri that insert on getauto/ or getnotify/ returns (null while none is kept).
package com.sec.everglades.hub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

public class HubSettingsStandIn extends ContentProvider {

    private SharedPreferences store() {
        return store(getContext());
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("hub_settings", Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> path = uri.getPathSegments();
        String key = path.isEmpty() ? "" : path.get(0);
        String value = null;
        if ("getauto".equals(key)) {
            value = store().getString("auto", null);
        } else if ("getnotify".equals(key)) {
            value = store().getString("notify", null);
        }
        return value == null ? null : Uri.parse("content://samsunghub/" + key + "/" + Uri.encode(value));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 2 && "updateauto".equals(path.get(0))) {
            store().edit().putString("auto", path.get(1)).commit();
            return 1;
        }
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
