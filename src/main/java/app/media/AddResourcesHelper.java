/*
 * Static helpers that gather media for selection: they render solid-color PNGs into an app-private
 * "color" directory, query MediaStore for videos and images, and read duration, size and MIME type
 * from single files. loadVideos and loadImages fill a caller-supplied map of per-bucket
 * AlbumFolder objects plus one aggregate folder. loadRecentFolders and loadImageFolders wrap them
 * and return the aggregate first, followed by the bucket folders. Each accepted MediaResourceInfo
 * is added to both the aggregate and its bucket folder, so the two lists share the same objects.
 * Every method reaches the Android context through AppDelegate, which must already hold the
 * application.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.resource.R;
import com.cydalin.resource.bean.AlbumFolder;

import app.base.AppDelegate;
import app.file.FileUtils;
import app.common.IoUtils;
import app.log.LogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddResourcesHelper {
    public static final String   TAG        = "k";
    /**
     * Columns for the video query; loadVideos reads each of them by name with
     * getColumnIndexOrThrow, so removing one here makes that lookup throw.
     */
    public static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.MIME_TYPE
    };

    /**
     * The MIME column constant comes from the Video class but names the same MediaStore column as
     * the image one; loadImages reads all four columns by name.
     */
    public static final String[] IMAGE_PROJECTION = {//图片要显示的字段
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE
    };
    /**
     * Returns one TYPE_COLOR entry per array value, each pointing at an 840x480 PNG filled with
     * that color and given a duration of 5000. A PNG is written only when absent and is reused on
     * later calls. If any write throws, the loop stops and the list holds only the colors before
     * it, so callers can get fewer entries than the array has.
     */
    public static  ArrayList<MediaResourceInfo> createColorImages() {
        Context applicationContext = AppDelegate.getInstance().getApplication();
        final long l               = System.currentTimeMillis();

        // Each int is a packed ARGB value passed straight to Bitmap.eraseColor; its decimal text
        // also becomes the file name and the entry name.
        int[] newArray = new int[]
                {
                        -1, -2500135, -5723992, -11250604, -13421773, -14277082, -6094848, -65536, -43776, -29696,
                        -23808, -25009, -12439, -256, -107, -3342545, -7667968, -16727803, -16017354, -16752098,
                        -16758210, -10431616, -9708289, -16661505, -16741633, -16750849, -16761157, -16766287,
                        -12255007, -12451712, -10747726, -6408449, -4325145, -3538782, -49447, -53388, -37999,
                        -29256, -8820409, -9948416, -12574976
                };

        ArrayList<MediaResourceInfo> arrayList = new ArrayList<MediaResourceInfo>();

        String desPath                    = applicationContext.getExternalFilesDir("") + File.separator + "color";
        File   desFileWrapper             = new File(desPath);
        if (!desFileWrapper.exists()) {
            desFileWrapper.mkdir();
        }
        // An empty .nomedia file keeps the media scanner from indexing these generated PNGs, so
        // they do not appear in the MediaStore queries below.
        FileUtils.createFile(desPath + File.separator + ".nomedia");

        FileOutputStream out = null;
        try {
            for (int color : newArray) {
                // The file name is the color value itself, so -1 maps to "-1.png"; an existing
                // file is reused whatever size it was written at.
                File fileWrapper = new File(new StringBuffer(desPath).append(File.separator)
                                                                     .append(color)
                                                                     .append(".png")
                                                                     .toString());

                MediaResourceInfo info = new MediaResourceInfo();

                if (!fileWrapper.exists()) {
                    Bitmap bitmap = Bitmap.createBitmap(840, 480, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(color);
                    out = new FileOutputStream(fileWrapper);
                    // PNG is lossless, so the quality argument of 100 has no effect; the stream is
                    // closed inside the loop so each color opens a fresh one.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                }
                info.type = MediaResourceInfo.TYPE_COLOR;
                info.duration = 5000L;
                info.path = fileWrapper.getAbsolutePath();
                info.name = color + "";

                arrayList.add(info);

            }
        } catch (Throwable e) {
            LogManager.error(TAG, "Exception == " + Log.getStackTraceString(e));
        } finally {
            // Closes the stream left open when compress or flush threw before the close inside the
            // loop.
            IoUtils.closeQuietly(out);
        }

        return arrayList;
    }

    /**
     * Same flow as createColorImages with its own palette and 1280x720 bitmaps. Both methods key
     * files only by color in the same directory, so a color in both arrays reuses the PNG written
     * by whichever method ran first. This variant catches Exception rather than Throwable, so
     * errors such as OutOfMemoryError reach the caller.
     */
    public static  ArrayList<MediaResourceInfo> createHdColorImages() {
        Context applicationContext = AppDelegate.getInstance().getApplication();
        final long l               = System.currentTimeMillis();

        int[] newArray = new int[]
                {
                        -1, -8158333, -9914691, -6712361, -1537664, -868216, -6111520, -16777216,
                };

        ArrayList<MediaResourceInfo> arrayList = new ArrayList();

        String desPath                    = applicationContext.getExternalFilesDir("") + File.separator + "color";
        File   desFileWrapper             = new File(desPath);
        if (!desFileWrapper.exists()) {
            desFileWrapper.mkdir();
        }
        FileUtils.createFile(desPath + File.separator + ".nomedia");

        FileOutputStream out = null;
        try {
            for (int color : newArray) {
                File fileWrapper = new File(new StringBuffer(desPath).append(File.separator)
                                                                     .append(color)
                                                                     .append(".png")
                                                                     .toString());

                MediaResourceInfo info = new MediaResourceInfo();

                if (!fileWrapper.exists()) {
                    Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(color);
                    out = new FileOutputStream(fileWrapper);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                }
                info.type = MediaResourceInfo.TYPE_COLOR;
                info.duration = 5000L;
                info.path = fileWrapper.getAbsolutePath();
                info.name = color + "";

                arrayList.add(info);

            }
        } catch (Exception e) {
            LogManager.error(TAG, "Exception == " + Log.getStackTraceString(e));
        } finally {
            IoUtils.closeQuietly(out);
        }

        return arrayList;
    }

    /**
     * Returns the METADATA_KEY_DURATION value, which is in milliseconds, or 0 when the path is
     * empty, the source cannot be opened, the key is absent or the text is not a long; errors are
     * printed, not thrown.
     */
    public static long getVideoDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        long duration = 0L;
        try {
                mediaMetadataRetriever.setDataSource(path);

                String metadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                if (!TextUtils.isEmpty(metadata)) {
                    duration = Long.parseLong(metadata);
                }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs in finally so the retriever is released on both the success and the failure
                // path.
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    public static boolean isAcceptable(String mimeType) {
        return true;
    }

    /**
     * Exact, case-sensitive match against a fixed list, so "VIDEO/MP4" or a type with parameters
     * returns false; null and "" also return false.
     */
    public static boolean isVideoMime(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        String[] vidoeMiems = new String[] {
                "video/mp4", "video/3gp", "video/mov", "video/wmv", "video/x-ms-wmv", "video/m2v", "video/mpg"
        };
        for (String mime : vidoeMiems) {
            if (mimeType.equals(mime)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImageMime(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        String[] vidoeMiems = new String[] {
                "image/jpg", "image/jpeg", "image/png"
        };
        for (String mime : vidoeMiems) {
            if (mimeType.equals(mime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills fields in place by type: images get mimeType, width and height from a bounds-only
     * decode, and videos get duration, width and height from MediaMetadataRetriever. Null input
     * and other types are left unchanged.
     */
    public static void fillMediaInfo(MediaResourceInfo resourceInfo) {
        if (resourceInfo == null) {
            return;
        }
        String path = resourceInfo.path;

        int type = resourceInfo.type;
        if (type == MediaResourceInfo.TYPE_IMAGE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding reads the header without allocating pixels; on a decode failure
            // outWidth and outHeight are -1 and outMimeType is null, and those values are copied
            // as they are.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(path, options);
            resourceInfo.mimeType = options.outMimeType;
            resourceInfo.width = options.outWidth;
            resourceInfo.height = options.outHeight;
        } else if (type == MediaResourceInfo.TYPE_VIDEO) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

            try {
                mediaMetadataRetriever.setDataSource(path);

                String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                // A field is overwritten only when its key is present; a parse failure jumps to
                // the catch and skips the fields after it.
                if (!TextUtils.isEmpty(duration)) {
                    resourceInfo.duration = Long.parseLong(duration);
                }
                if(!TextUtils.isEmpty(width)){
                    resourceInfo.width = Integer.parseInt(width);
                }

                if(!TextUtils.isEmpty(height)){
                    resourceInfo.height = Integer.parseInt(height);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * The aggregate folder, titled with recent_projects, is always first, even when empty; bucket
     * folders follow in HashMap order, which is unsorted. Videos in buckets A and B give [recent,
     * A, B] or [recent, B, A].
     */
    public static ArrayList<AlbumFolder> loadRecentFolders() {
        Context application = AppDelegate.getInstance().getApplication();
        Map<String, AlbumFolder> map = new HashMap<String, AlbumFolder>();
        final AlbumFolder album = new AlbumFolder();
        album.setBucketName(application.getString(R.string.recent_projects));
        loadVideos(map, album);
        ArrayList<AlbumFolder> list = new ArrayList<>();
        list.add(album);
        for (Map.Entry<String, AlbumFolder> entry : map.entrySet()) {
            list.add(entry.getValue());
        }

        return list;
    }

    /**
     * Scans external videos newest first by DATE_ADDED. A row is dropped when its duration is
     * below 500, when its path's extension is not mp4 in any letter case, or when the file is
     * gone. The map comes from the caller and may already hold folders, which then gain items.
     */
    public static void loadVideos(Map<String, AlbumFolder> map, AlbumFolder album) {
        Context application = AppDelegate.getInstance().getApplication();
        //得到一个ContentResolver对象
        ContentResolver resolver = application.getContentResolver();
        /**
         *  query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
         * uri 要返回的内容数据URI。
         * projection 要返回的列.如果为空,则返回所有的列.
         * selection ：选择字句(就是 where词后面的字句), 此类可以包含？那你可以在下面的selectionArgs参数动态获取.
         * selectionArgs :对selection字句的进一步扩充, 以“?”标出
         * sortOrder 指定返回的结果如何排序.如果为空则按照系统默认的方式排序.
         * 通过ContentResovler对视频进行检索
         */
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                                       null, null, MediaStore.Video.Media.DATE_ADDED + " DESC "); //根据时间字段进行降序排列
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String videoName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                String albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                long duringTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // A row with 499 is skipped and one with 500 is kept; the check runs before any
                // item is built.
                if (duringTime < 500) {
                    continue;
                }
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                MediaResourceInfo item = new MediaResourceInfo();
                item.type = MediaResourceInfo.TYPE_VIDEO;

                item.path = path;

                // 只保留 mp4 文件
                String fileExtension = app.common.FileUtils.getFileExtension(path);
                if (TextUtils.isEmpty(fileExtension) || !fileExtension.toLowerCase().equals("mp4")) {
                    continue;
                }
                item.name = videoName;
                //需要从另外一个字段获取到视频的时长
                item.duration = duringTime;
                item.mimeType = mimeType;

                // endUs gets the same value as duration, so the item's range spans the whole clip.
                item.endUs = duringTime;

                // A MediaStore row can outlive its file; such an item is built but never reaches a
                // folder.
                if (!new File(path).exists()) {
                    continue;
                }
                // 添加到相应相册文件夹处理
                album.addAlbumFile(item);
                // 遍历一下读取本地视频目录
                AlbumFolder existingFolder = map.get(albumName);
                // HashMap accepts a null key, so rows without a bucket name share one folder whose
                // bucket name is null.
                if (existingFolder != null) {
                    existingFolder.addAlbumFile(item);
                } else {
                    AlbumFolder albumFolder = new AlbumFolder();
                    albumFolder.setBucketName(albumName);
                    albumFolder.addAlbumFile(item);
                    map.put(albumName, albumFolder);
                }
            }
            //一定要记得关闭 cursor
            } finally {
            // Runs even if a column lookup or getter throws, so the cursor is closed before the
            // exception leaves.
            cursor.close();
            }
        }
    }

    /**
     * Passes no exclusion list, so every image type is loaded.
     */
    public static ArrayList<AlbumFolder> loadImageFolders() {
        return loadImageFolders(null);
    }

    /**
     * list holds MIME types to exclude; the result order matches loadRecentFolders.
     */
    public static ArrayList<AlbumFolder> loadImageFolders(List<String> list) {
        AppDelegate.getInstance().getApplication();
        Map<String, AlbumFolder> map = new HashMap<String, AlbumFolder>();
        final AlbumFolder album = new AlbumFolder();
        album.setBucketName(getRecentBucketName());
        loadImages(map, album,list);
        ArrayList<AlbumFolder> result = new ArrayList<>();
        result.add(album);
        for (Map.Entry<String, AlbumFolder> entry : map.entrySet()) {
            result.add(entry.getValue());
        }
        return result;
    }

    /**
     * Rejects an image only when its longer side is at least four times the shorter; a zero or
     * negative side counts as valid. 1000x200 gives 5.0 and fails, 400x100 gives exactly 4.0 and
     * fails, and 300x1000 gives about 3.33 and passes.
     */
    public static boolean isAspectRatioValid(int width, int height) {
        if (width <= 0 || height <= 0) {
            return true;
        }
        float aspect = 1.0f * width / height;
        // Dividing the long side by the short one keeps the ratio at 1 or above, so one threshold
        // covers both orientations.
        if (width < height) {
            aspect = 1.0f * height / width;
        }
        if (aspect >= 4.0f) {
            // 宽高比大于等于4:1的元素不显示
            return false;
        }
        return true;
    }

    /**
     * Image counterpart of loadVideos: rows are filtered only by the exclusion list and by whether
     * the file exists, with no duration, extension or aspect check.
     */
    public static void loadImages(Map<String, AlbumFolder> map, AlbumFolder album,List<String> list) {
        Context application = AppDelegate.getInstance().getApplication();
        //得到一个ContentResolver对象
        ContentResolver resolver = application.getContentResolver();
        /*** query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
         * uri 要返回的内容数据URI。
         * projection 要返回的列.如果为空,则返回所有的列.
         * selection ：选择字句(就是 where词后面的字句), 此类可以包含？那你可以在下面的selectionArgs参数动态获取.
         * selectionArgs :对selection字句的进一步扩充, 以“?”标出
         * sortOrder 指定返回的结果如何排序.如果为空则按照系统默认的方式排序. 通过ContentResovler对图片进行检索 */
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                                       null, null, MediaStore.Images.Media.DATE_ADDED + " DESC "); //根据时间字段进行降序排列
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String imageName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                // List.contains needs an exact MIME match; a null list disables exclusion.
                if(list != null &&  list.contains(mimeType)){
                    continue;
                }

                MediaResourceInfo item = new MediaResourceInfo();
                item.type = MediaResourceInfo.TYPE_IMAGE;
                // Every image gets the shared PIC_NORMAL_DURATION constant as its duration.
                item.duration = MediaResourceInfo.PIC_NORMAL_DURATION;
                item.path = path;
                item.name = imageName;
                item.mimeType = mimeType;

                if (!new File(path).exists()) {
                    continue;
                }
                // 添加到相应相册文件夹处理
                album.addAlbumFile(item);
                // 遍历一下读取本地图片目录
                AlbumFolder existingFolder = map.get(albumName);
                if (existingFolder != null) {
                    existingFolder.addAlbumFile(item);
                } else {
                    AlbumFolder albumFolder = new AlbumFolder();
                    albumFolder.setBucketName(albumName);
                    albumFolder.addAlbumFile(item);
                    map.put(albumName, albumFolder);
                }
            }
            //一定要记得关闭 cursor
            } finally {
            cursor.close();
            }
        }
    }

    /**
     * Uses the same string resource as the aggregate folder title in loadRecentFolders.
     */
    public static String getRecentBucketName(){
        return AppDelegate.getInstance().getApplication().getString(R.string.recent_projects);
    }
}
