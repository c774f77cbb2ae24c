// Stand-in for the device's media store (authority "media"), which the Robolectric host lacks:
// audio rows, playlists and their members on an in-memory SQLite database. Runs register it with
// Robolectric.setupContentProvider; the app's manifest does not name it.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

public class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, album_id INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE TRIGGER playlist_deleted AFTER DELETE ON playlists"
                + " BEGIN DELETE FROM members WHERE playlist_id = old._id; END");
        return true;
    }

    /**
     * external/audio/media, external/audio/playlists or external/audio/playlists/ID/members.
     */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() == 5 ? "members" : segments.get(2).equals("media") ? "audio" : "playlists";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (table(uri).equals("members")) {
            // Members queries ignore the caller's selection and sort order and always order by
            // play_order, unlike the platform's media provider.
            return db.query("members JOIN audio ON audio._id = audio_id", projection, "playlist_id = ?",
                    new String[]{uri.getPathSegments().get(3)}, null, null, "play_order");
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (table(uri).equals("members")) {
            values.put("playlist_id", uri.getPathSegments().get(3));
        }
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes no rows and returns 0 for every URI, whereas the platform's media provider
        // applies the update.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, unlike the platform's provider, which reports MIME types.
        return null;
    }
}
