/*
 * A test content provider registered under the MediaStore authority, backed by an in-memory SQLite
 * database with video, images and audio tables. The add methods write a file under the emulated
 * public DCIM or Music folder, register the length and size that Robolectric's media shadows will
 * report for that path, and insert a row through this provider's own insert. query, insert, update
 * and delete all pick their table from the second path segment of the uri. Every row an instance
 * adds carries the same added and modified time.
 */
package com.cydalin.resource;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media store for the tests: the host's "media" provider holding the rows a test
 * inserts (one table per media kind), and the files those rows point at.
 */
public class DeviceMedia extends ContentProvider {

    /**
     * An in-memory database opened in onCreate; it lasts only as long as this provider instance.
     */
    private SQLiteDatabase db;
    /**
     * When the rows were added and their files changed (seconds), one time for them all: the
     * pickers list the newest first, and rows of one time in the order they were added, which the
     * tests pick by (rows made across a second's turn swapped places).
     */
    private final long addedAt = System.currentTimeMillis() / 1000;

    /**
     * setupContentProvider creates the provider, attaches it under the "media" authority and runs
     * onCreate, and the instance it returns is the one that tests add rows to.
     */
    public static DeviceMedia install() {
        return Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The video and images tables share one column set; audio adds the title columns that a
        // music list reads.
        for (String table : new String[]{"video", "images"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " bucket_display_name TEXT, duration INTEGER, mime_type TEXT, date_added INTEGER, date_modified INTEGER)");
        }
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, bucket_display_name TEXT,"
                + " duration INTEGER, mime_type TEXT, date_added INTEGER, date_modified INTEGER, title_key TEXT, title TEXT, artist TEXT)");
        return true;
    }

    /** Writes a 640x360 video file and its row (duration in ms); the host's decoder reports them. */
    public File addVideo(String bucket, String name, long duration) throws IOException {
        // The bucket is both the file's folder under DCIM and its bucket_display_name, which is
        // the name albums are grouped by.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), bucket + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds only a short header; the duration and size that the app sees come
            // from the shadow metadata registered below, keyed by the same path.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // Registers the duration with the MediaPlayer shadow as well, for code that opens the file
        // for playback; the long is cast to int milliseconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo((int) duration, 0));
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row(file, bucket, duration, "video/mp4"));
        return file;
    }

    /** Writes an MP3 file under Music and its row (duration in ms); the host's decoder reports them. */
    public File addAudio(String name, long duration) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/mpeg");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        ContentValues row = row(file, "Music", duration, "audio/mpeg");
        row.put("title_key", name);
        // The title is the name up to its last dot, so "song.mp3" gives "song"; a name with no dot
        // makes substring throw.
        row.put("title", name.substring(0, name.lastIndexOf('.')));
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /** Writes a real JPEG of the given size and its row. */
    public File addImage(String bucket, String name, int width, int height) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), bucket + "/" + name);
        file.getParentFile().mkdirs();
        writeJpeg(file, width, height);
        // Images are stored with a duration of 0.
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row(file, bucket, 0, "image/jpeg"));
        return file;
    }

    /**
     * Writes a real JPEG of one solid colour, used both by addImage and by tests that need a file
     * with no row.
     */
    public static void writeJpeg(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2EC4B6);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Compressed at quality 90, so the picker can decode the file's type and size for
            // real.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private ContentValues row(File file, String bucket, long duration, String mime) {
        ContentValues values = new ContentValues();
        // _data holds the absolute path, which is what the picker later hands on as the item's
        // path.
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("bucket_display_name", bucket);
        values.put("duration", duration);
        values.put("mime_type", mime);
        values.put("date_added", addedAt);
        values.put("date_modified", addedAt);
        return values;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A base uri has three segments; a fourth one is an appended row id, so only that row is
        // returned and the caller's selection and sort are ignored.
        if (uri.getPathSegments().size() > 3) {
            // one row: content://media/external/video/media/<id>
            return db.query(table(uri), projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
        }
        // The caller's selection and sort order pass straight through to SQLite.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, or -1 on failure, which is appended to the uri as the
        // row's own address.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any uri.
        return null;
    }
}
