/*
 * Reads the image rows of the media store newest first and groups them into folders keyed by
 * bucket name. A LinkedHashMap keeps the "all" folder first and the other folders in the order
 * their newest picture turns up. Each picture's info object is added to the "all" folder and to
 * its own bucket's folder. On any runtime failure of the query, the folders read so far are
 * returned.
 */
package core.app.media.ui.album.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cydalin.lib_common.module.resource.bean.AlbumFolder;
import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.base.AppDelegate;

/**
 * The device's pictures grouped by folder (the media store's buckets), newest first, with an
 * "all pictures" folder first. A mime filter (e.g. image/gif) keeps only those types.
 */
public class AlbumUtil {
    /**
     * Both the map key and the shown name of the folder that gets every picture; it is also the
     * default folder.
     */
    public static final String ALL = "All";

    public static String defaultAlbumDirName() {
        return ALL;
    }

    public static List<AlbumFolder> getAlbumFolders(List<String> mimeTypeFilter) {
        Map<String, AlbumFolder> folders = new LinkedHashMap<>();
        AlbumFolder all = new AlbumFolder();
        all.setBucketName(ALL);
        // Put in before the query so LinkedHashMap iteration returns it first.
        folders.put(ALL, all);
        ContentResolver resolver = AppDelegate.getInstance().getContext().getContentResolver();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DATE_MODIFIED};
        // Sorting by DATE_MODIFIED descending makes every folder's list newest first;
        // try-with-resources closes the cursor even when a row throws.
        try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            // The query may return null; the loop then ends at once and only the empty "all"
            // folder is returned.
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                String mime = c.getString(2);
                // A null or empty filter keeps every type; with the filter [image/gif] a row of
                // image/jpeg is skipped. Rows without a path are always skipped.
                if (path == null || (mimeTypeFilter != null && !mimeTypeFilter.isEmpty() && !mimeTypeFilter.contains(mime))) {
                    continue;
                }
                MediaResourceInfo info = new MediaResourceInfo();
                info.path = path;
                info.name = new File(path).getName();
                info.type = MediaResourceInfo.TYPE_IMAGE;
                info.mimeType = mime;
                // A null bucket name is grouped under the empty name rather than dropped.
                String bucket = c.getString(1) == null ? "" : c.getString(1);
                all.addAlbumFile(info);
                AlbumFolder folder = folders.get(bucket);
                if (folder == null) {
                    folder = new AlbumFolder();
                    folder.setBucketName(bucket);
                    folders.put(bucket, folder);
                }
                folder.addAlbumFile(info);
            }
        } catch (RuntimeException e) {
            // no media store or no permission: only the empty "all" folder
        }
        // A fresh list in map order, "all" first.
        return new ArrayList<>(folders.values());
    }
}
