// Stand-in for Google Services Framework's settings provider
// (content://com.google.android.gsf.gservices): answers a query for names, given as selectionArgs,
// with one (name, value) row for each name among the pairs it was given; other names give no row.
package com.google.android.gsf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;

public class GservicesProvider extends ContentProvider {
    private final Map<String, String> values;

    public GservicesProvider(Map<String, String> values) {
        this.values = values;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"name", "value"});
        for (String name : selectionArgs) {
            if (values.containsKey(name)) {
                cursor.addRow(new Object[]{name, values.get(name)});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
