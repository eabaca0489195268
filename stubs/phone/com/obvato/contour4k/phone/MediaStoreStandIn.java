package com.obvato.contour4k.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the phone's media scanner and media store (the MediaStore provider, authority
 * "media"). A file the app hands to MediaScannerConnection.scanFile is indexed under a row id while
 * it exists (and dropped once it is gone), with its media type from its name; queries on the
 * external volume's images, video and files tables run as SQL on that index with the app's own
 * selection, so a path the app had scanned resolves to a content uri ".../<id>".
 */
public class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        // external/images/media[/id], external/video/media[/id], external/file[/id]
        List<String> segments = uri.getPathSegments();
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder("1");
        if (segments.size() > 1 && (segments.get(1).equals("images") || segments.get(1).equals("video"))) {
            where.append(" AND media_type = ?");
            args.add(String.valueOf(segments.get(1).equals("images")
                    ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            where.append(" AND _id = ?");
            args.add(last);
        }
        if (selection != null) {
            where.append(" AND (").append(selection).append(')');
            if (selectionArgs != null) {
                java.util.Collections.addAll(args, selectionArgs);
            }
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        return builder.query(db, projection, where.toString(), args.toArray(new String[0]), null, null, sortOrder);
    }

    // the scanner's pass over the files the app asked it to scan
    private void scan() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, mime_type TEXT, media_type INTEGER)");
        }
        for (String path : new ArrayList<>(ShadowMediaScannerConnection.getSavedPaths())) {
            if (new File(path).isFile()) {
                ContentValues row = new ContentValues();
                row.put("_data", path);
                row.put("mime_type", mimeType(path));
                row.put("media_type", mimeType(path).startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        : mimeType(path).startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
                db.insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                db.delete("files", "_data = ?", new String[] {path});
            }
        }
    }

    /**
     * Only these extensions get a media type here; Android's media scanner knows many more, so any
     * other file is indexed as application/octet-stream with MEDIA_TYPE_NONE.
     */
    private static String mimeType(String path) {
        String name = path.toLowerCase(Locale.ROOT);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".bmp")) {
            return "image/" + name.substring(name.lastIndexOf('.') + 1);
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        } else if (name.endsWith(".mov")) {
            return "video/quicktime";
        } else if (name.endsWith(".avi")) {
            return "video/avi";
        }
        return "application/octet-stream";
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor row = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    // the app only scans and queries; nothing of it writes to the media store
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes throw here, unlike Android's media store, which takes inserts and updates from
        // the app.
        throw new UnsupportedOperationException("insert " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update " + uri);
    }
}
