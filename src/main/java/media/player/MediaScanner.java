/*
 * Builds lists of MusicTrackItem from two sources: the .mp3 files in the audio extract directory,
 * newest first, and the MediaStore table of external audio. The MediaStore lists come either from
 * all rows, minus a path prefix, or from rows whose display name matches a search key. Every item
 * is marked type 8 with its resource ready, and rows whose file is gone or whose duration is zero
 * are skipped. Query errors are printed and the rows gathered so far are returned, with the cursor
 * always closed.
 */
package media.player;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.base.AppDelegate;
import app.file.FileUtils;
import app.music.extract.ui.MusicTrackItem;
import app.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MediaScanner {
    /**
     * Returns an empty list when the directory is missing or unreadable, since listFiles() then
     * gives null.
     */
    public static ArrayList<MusicTrackItem> getLocalAudioFiles() {
        ArrayList<MusicTrackItem> lst = new ArrayList<>();
        String path = StoragePaths.getAudioExtractDir();
        File file = new File(path);
        File[] files = file.listFiles();

        if (files == null) {
            return lst;
        }

        // Newest files first
        Arrays.sort(files, (o1, o2) -> {
            long difference = o1.lastModified() - o2.lastModified();
            if (difference > 0) {
                return -1;
            } else if (difference == 0) {
                return 0;
            }else {
                return 1;
            }
        });

        for (File f : files) {
            // The match is case-sensitive, so "song.MP3" is skipped.
            if (!f.getName().endsWith(".mp3")) {
                continue;
            }
            MusicTrackItem t = new MusicTrackItem();
            t.hasResource = true;
            t.resourceReady = true;
            t.type = 8;
            t.path = f.getAbsolutePath();
            // replace() strips every ".mp3" in the name, not only the suffix: "a.mp3.mp3" becomes
            // "a".
            t.title = f.getName().replace(".mp3", "");
            t.durationMs = app.media.album.MediaScanner.getVideoDuration(t.path);
            t.playbackDuration = t.durationMs;
            t.extra = "audio/mp4";
            // The cover is expected beside the audio file under the same name ending in .png. Its
            // existence is not checked here.
            t.coverUrl = f.getAbsolutePath().replace(".mp3", ".png");
            t.offsetMs = 0;
            t.cloneCount = 1;
            // The id is the modification time, so two files changed in the same millisecond share
            // one id.
            t.resId = "" + f.lastModified();
            lst.add(t);
        }
        return lst;
    }
    /**
     * A null or empty excludePrefix disables the prefix filter. Rows are ordered by the MediaStore
     * title key.
     */
    public static ArrayList<MusicTrackItem> queryAudio(String excludePrefix) {
        ArrayList<MusicTrackItem> lst = new ArrayList<>();
        Context context = AppDelegate.getInstance().getApplication();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                    if (!FileUtils.existsPath(path)) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(excludePrefix) && path.startsWith(excludePrefix)) {
                        continue;
                    }
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                    // Only the last extension is removed: "track.live.mp3" becomes "track.live";
                    // names with no dot stay as they are.
                    if (!TextUtils.isEmpty(title) && title.indexOf(".") != -1) {
                        int identifier = title.lastIndexOf(".");
                        if (identifier != -1) {
                            title = title.substring(0, identifier);
                        }
                    }
                    // The duration is read as an int of milliseconds, and rows reporting 0 are
                    // treated as unplayable.
                    int duration =
                            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    if (duration == 0) {
                        continue;
                    }
                    String fileFormat = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                    MusicTrackItem item = new MusicTrackItem();
                    item.resId = "" + id;
                    item.type = 8;
                    item.path = path;
                    item.title = title;
                    item.extra = fileFormat;
                    item.durationMs = duration;
                    item.playbackDuration = duration;
                    item.hasResource = true;
                    item.resourceReady = true;
                    item.resId = "" + id;
                    lst.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lst;
    }
    public static ArrayList<MusicTrackItem> searchAudio(String queryKey) {
        String wherePattern = null;
        String[] whereArgs = null;
        if (queryKey != null) {
            wherePattern = "_display_name like ?";
            whereArgs = new String[]{"%" + queryKey + "%"};
        }
        ArrayList<MusicTrackItem> lst = new ArrayList<>();
        Context context = AppDelegate.getInstance().getApplication();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    wherePattern, whereArgs, "date_added DESC ");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                    if (!FileUtils.existsPath(path)) {
                        continue;
                    }
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));

                    if (!TextUtils.isEmpty(title) && title.indexOf(".") != -1) {
                        int identifier = title.lastIndexOf(".");
                        if (identifier != -1) {
                            title = title.substring(0, identifier);
                        }
                    }
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    if (duration == 0) {
                        continue;
                    }
                    String fileFormat = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                    MusicTrackItem item = new MusicTrackItem();
                    item.type = 8;
                    item.path = path;
                    item.title = title;
                    item.extra = fileFormat;
                    item.durationMs = duration;
                    item.playbackDuration = duration;
                    item.resId = "" + id;
                    item.hasResource = true;
                    item.resourceReady = true;
                    lst.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lst;
    }
}
