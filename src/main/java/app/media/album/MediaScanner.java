/*
 * Queries the device media store for images and videos, skips rows whose files no longer exist and
 * videos shorter than half a second, and groups the rest into album folders. Each load method
 * creates a catch-all folder, has the matching add method fill it and a bucket-name map in a
 * single cursor pass, then returns the catch-all first and the bucket folders after it. Separate
 * probes open single files with MediaMetadataRetriever or MediaExtractor to read duration, frame
 * rate and MIME type, and to decide whether an audio or video file is accepted. Other helpers
 * render solid-colour PNGs into an app-specific "color" directory and return them as colour media
 * entries. Static state is limited to the image projection and the lazily filled audio MIME set.
 */
package app.media.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.resource.bean.AlbumFolder;

import app.base.AppDelegate;
import app.common.IoUtils;
import app.file.FileUtils;
import app.log.LogManager;
import app.project.DeviceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class MediaScanner {

    /**
     * Tag passed to LogManager.error by every failure log in this class.
     */
    public static final String LOG_TAG = "k";
    /**
     * Columns read by both image queries; the add methods look them up by name with
     * getColumnIndexOrThrow, so any column read there must stay in this array.
     */
    public static final String[] imageProjection = {
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATE_MODIFIED};
    /**
     * Stays null until the first isSupportedAudio call builds it; later calls reuse the same set.
     */
    public static HashSet<String> audioMimeTypes;

    /**
     * 获取媒体文件夹
     */
    public static ArrayList<AlbumFolder> loadImageFolders() {
        // Builds the image album list: the catch-all folder goes first, and the bucket folders
        // follow in HashMap iteration order, which is sorted neither by name nor by date.
        Context context = AppDelegate.getInstance().getApplication();
        Map<String, AlbumFolder> bucketNameToAlbumFolder = new HashMap<>();
        //"所有图片"目录
        AlbumFolder allImageAlbumFolder = new AlbumFolder();
        allImageAlbumFolder.setBucketName(context.getString(R.string.album_all_images));
        // Afterwards each surviving image object sits both in the catch-all folder and in its
        // bucket folder, so the same instance is reachable twice.
        addImageFiles(bucketNameToAlbumFolder, allImageAlbumFolder);

        ArrayList<AlbumFolder> albumFolderArrayList = new ArrayList<>();
        //把"所有图片"添加到列表之首
        albumFolderArrayList.add(allImageAlbumFolder);
        for (Map.Entry<String, AlbumFolder> entry : bucketNameToAlbumFolder.entrySet()) {
            albumFolderArrayList.add(entry.getValue());
        }

        return albumFolderArrayList;
    }

    /**
     * Callers supply the map and the catch-all folder. Rows come newest DATE_MODIFIED first and
     * are handed to the folders in that order. Nothing is added when the query returns a null
     * cursor.
     */
    public static void addImageFiles(Map<String, AlbumFolder> bucketNameToAlbumFolder, AlbumFolder allImageAlbumFolder) {
        ContentResolver resolver = AppDelegate.getInstance().getApplication().getContentResolver();
        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection,
                null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC ");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                // Media store rows can outlive their files, so a row whose DATA path no longer
                // exists is dropped before any other column is read.
                if (!FileUtils.existsPath(path)) {
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                long lastModifiedTime = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
                MediaResourceInfo mediaFile = new MediaResourceInfo();
                mediaFile.type = MediaResourceInfo.TYPE_IMAGE;
                //默认图片预览时长
                mediaFile.duration = MediaResourceInfo.PIC_NORMAL_DURATION;
                mediaFile.path = path;
                // An image serves as its own cover.
                mediaFile.coverPath = path;
                mediaFile.name = name;
                mediaFile.mimeType = mimeType;
                mediaFile.lastModifiedTime = lastModifiedTime;
                allImageAlbumFolder.addAlbumFile(mediaFile);

                // Rows with the same bucket display name share one folder. HashMap accepts a null
                // key, so rows without a bucket name are still grouped together.
                AlbumFolder albumFolder = bucketNameToAlbumFolder.get(bucketName);
                if (albumFolder != null) {
                    albumFolder.addAlbumFile(mediaFile);
                } else {
                    albumFolder = new AlbumFolder();
                    albumFolder.setBucketName(bucketName);
                    albumFolder.addAlbumFile(mediaFile);
                    bucketNameToAlbumFolder.put(bucketName, albumFolder);
                }
            }
            cursor.close();
        }
    }

    /**
     * 获取媒体文件夹
     */
    public static ArrayList<AlbumFolder> loadVideoFolders() {
        // Same flow as loadImageFolders, but over videos and with the videos title on the
        // catch-all folder.
        Context context = AppDelegate.getInstance().getApplication();
        Map<String, AlbumFolder> bucketNameToAlbumFolder = new HashMap<>();
        //所有视频
        AlbumFolder allVideoAlbumFolder = new AlbumFolder();
        allVideoAlbumFolder.setBucketName(context.getString(R.string.album_all_videos));
        addVideoFiles(bucketNameToAlbumFolder, allVideoAlbumFolder);

        ArrayList<AlbumFolder> albumFolderArrayList = new ArrayList<>();
        //把"所有视频" 添加到列表之首
        albumFolderArrayList.add(allVideoAlbumFolder);
        for (Map.Entry<String, AlbumFolder> entry : bucketNameToAlbumFolder.entrySet()) {
            albumFolderArrayList.add(entry.getValue());
        }

        return albumFolderArrayList;
    }

    public static void addVideoFiles(Map<String, AlbumFolder> bucketNameToAlbumFolder, AlbumFolder allVideoAlbumFolder) {
        // Adds DURATION to the columns the image queries read; only this query needs it.
        String[] videoProjection = new String[]{
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DURATION,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_MODIFIED};
        ContentResolver resolver = AppDelegate.getInstance().getApplication().getContentResolver();
        Cursor cursor = resolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection,
                null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC ");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                if (!FileUtils.existsPath(path)) {
                    continue;
                }
                //过滤视频时长小于0.5秒的视频
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION));
                // A stored duration of 0 is treated as unknown, so the file itself is probed
                // before the 500 cutoff applies. E.g. a stored 0 with the file reporting "1200"
                // keeps the video with duration 1200; a stored 0 with a failed probe gives 0 and
                // drops the row; a stored 300 is dropped without probing.
                if (duration == 0) {
                    duration = getVideoDuration(path);
                    if (duration < 500) {
                        continue;
                    }
                } else if (duration < 500) {
                    continue;
                }
                // The cover is the video file's own DATA path, the same value as path.
                String coverPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                long lastModifiedTime = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
                MediaResourceInfo mediaFile = new MediaResourceInfo();
                mediaFile.type = MediaResourceInfo.TYPE_VIDEO;
                mediaFile.path = path;
                mediaFile.coverPath = coverPath;
                mediaFile.name = name;
                // The duration that passed the filter, whether stored or probed, is written to
                // both duration and endUs.
                mediaFile.duration = duration;
                mediaFile.endUs = duration;
                mediaFile.mimeType = mimeType;
                mediaFile.lastModifiedTime = lastModifiedTime;
                allVideoAlbumFolder.addAlbumFile(mediaFile);

                AlbumFolder albumFolder = bucketNameToAlbumFolder.get(bucketName);
                if (albumFolder != null) {
                    albumFolder.addAlbumFile(mediaFile);
                } else {
                    albumFolder = new AlbumFolder();
                    albumFolder.setBucketName(bucketName);
                    albumFolder.addAlbumFile(mediaFile);
                    bucketNameToAlbumFolder.put(bucketName, albumFolder);
                }
            }
            cursor.close();
        }
    }

    /**
     * Parses the METADATA_KEY_DURATION value as a long. It returns 0 when the file can't be opened
     * or the value is missing or not numeric; a missing value reaches parseLong as null and
     * throws, and the catch turns that into 0.
     */
    public static long getVideoDuration(String path) {
        HashMap<Integer, String> result = extractMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (result != null) {
            try {
                return Long.parseLong(result.get(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 获取媒体文件夹
     */
    public static ArrayList<AlbumFolder> loadNonGifImageFolders() {
        // Same flow as loadImageFolders, with addNonGifImageFiles doing the filling.
        Context context = AppDelegate.getInstance().getApplication();
        Map<String, AlbumFolder> bucketNameToAlbumFolder = new HashMap<>();
        //"所有图片"目录
        AlbumFolder allImageAlbumFolder = new AlbumFolder();
        allImageAlbumFolder.setBucketName(context.getString(R.string.album_all_images));
        addNonGifImageFiles(bucketNameToAlbumFolder, allImageAlbumFolder);

        ArrayList<AlbumFolder> albumFolderArrayList = new ArrayList<>();
        //把"所有图片"添加到列表之首
        albumFolderArrayList.add(allImageAlbumFolder);
        for (Map.Entry<String, AlbumFolder> entry : bucketNameToAlbumFolder.entrySet()) {
            albumFolderArrayList.add(entry.getValue());
        }

        return albumFolderArrayList;
    }

    /**
     * Differs from addImageFiles in ordering by DATE_ADDED, dropping paths that end in ".gif",
     * leaving coverPath and lastModifiedTime unset, and closing the cursor in a finally block so
     * it is released even if a column lookup throws.
     */
    public static void addNonGifImageFiles(Map<String, AlbumFolder> bucketNameToAlbumFolder, AlbumFolder allImageAlbumFolder) {
        ContentResolver resolver = AppDelegate.getInstance().getApplication().getContentResolver();
        Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection,
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC ");
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                // The GIF test uses only the file suffix and runs before the existence check, so
                // GIF rows cost no file-system call.
                if (path.endsWith(".gif")) {
                    continue;
                }
                if (!FileUtils.existsPath(path)) {
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                MediaResourceInfo mediaFile = new MediaResourceInfo();
                mediaFile.type = MediaResourceInfo.TYPE_IMAGE;
                //默认图片预览时长
                mediaFile.duration = MediaResourceInfo.PIC_NORMAL_DURATION;
                mediaFile.path = path;
                mediaFile.name = name;
                mediaFile.mimeType = mimeType;
                allImageAlbumFolder.addAlbumFile(mediaFile);

                AlbumFolder albumFolder = bucketNameToAlbumFolder.get(bucketName);
                if (albumFolder != null) {
                    albumFolder.addAlbumFile(mediaFile);
                } else {
                    albumFolder = new AlbumFolder();
                    albumFolder.setBucketName(bucketName);
                    albumFolder.addAlbumFile(mediaFile);
                    bucketNameToAlbumFolder.put(bucketName, albumFolder);
                }
            }
            } finally {
            cursor.close();
            }
        }
    }

    /**
     * Exact, case-sensitive match against four still-image MIME strings. "image/gif", "IMAGE/PNG",
     * null and "" all return false.
     */
    public static boolean isImageMime(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        String[] imageMimes = new String[]{"image/jpg", "image/jpeg", "image/png", "image/webp"};
        for (int i = 0; i < imageMimes.length; i++) {
            if (mime.equals(imageMimes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for exactly "video/mp4"; isVideoSupported uses this to reject large videos in any
     * other container.
     */
    public static boolean isMp4Mime(String mime) {
        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        String[] mp4Mimes = new String[]{"video/mp4"};
        for (int i = 0; i < mp4Mimes.length; i++) {
            if (mime.equals(mp4Mimes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the file once and reads every requested key into a map sized to the key count; a key
     * the file lacks maps to a null value. The method returns null instead of a map when the path
     * is empty, no keys are given, or opening or reading throws, so callers must null-check before
     * calling get.
     */
    public static HashMap<Integer, String> extractMetadata(String path, Integer... keys) {
        if (!TextUtils.isEmpty(path) && keys != null && keys.length >= 1) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                HashMap<Integer, String> result = new HashMap<>(keys.length);
                for (int key : keys) {
                    result.put(key, retriever.extractMetadata(key));
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (IOException ignored) {
                    // Releasing a retriever that failed to open can throw; there is nothing left to free.
                }
            }
        }
        return null;
    }

    /**
     * Asks the retriever for the file's MIME type and passes it to isSupportedAudio. A file that
     * can't be opened is logged and yields false, and the retriever is released either way.
     */
    public static boolean isSupportedMusic(String audioPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(audioPath);
            int key = MediaMetadataRetriever.METADATA_KEY_MIMETYPE;
            String audioMimeType = mmr.extractMetadata(key);
            return isSupportedAudio(audioMimeType, audioPath);
        } catch (Exception ex) {
            LogManager.error(LOG_TAG, "isSupportMusic fail == " + audioPath + ", log == " + Log.getStackTraceString(ex));
        } finally {
            try {
                mmr.release();
            } catch (IOException ignored) {
                // Releasing a retriever that failed to open can throw; there is nothing left to free.
            }
        }
        return false;
    }

    public static boolean isSupportedAudio(String mimeType, String audioPath) {
        // An empty MIME type or a missing file is rejected before the set is even built.
        if (TextUtils.isEmpty(mimeType) || !FileUtils.existsPath(audioPath)) {
            return false;
        }
        if (audioMimeTypes == null) {
            audioMimeTypes = new HashSet<>();
            audioMimeTypes.add("audio/mp3");
            audioMimeTypes.add("audio/mpeg");
            audioMimeTypes.add("audio/x-wav");
            audioMimeTypes.add("audio/aac");
            audioMimeTypes.add("audio/aac-adts");
            audioMimeTypes.add("audio/amr");
            audioMimeTypes.add("audio/ogg");
            audioMimeTypes.add("application/ogg");
            audioMimeTypes.add("audio/flac");
            audioMimeTypes.add("audio/basic");
            audioMimeTypes.add("audio/mp4");
        }
        // The match is exact, so "audio/mpeg" passes and "audio/MPEG" does not.
        return audioMimeTypes.contains(mimeType);
    }

    /**
     * Produces one colour entry per array value, in array order. Each value is rendered as a
     * 1280x720 PNG only when its file is missing, and an existing file is reused.
     */
    public static ArrayList<MediaResourceInfo> generateColorImages() {
        Context context = AppDelegate.getInstance().getApplication();
        System.currentTimeMillis();
        // Each int goes straight to eraseColor as the fill colour, and its decimal form is also
        // used for the file name and the entry name.
        int[] lightColorResIds = new int[]{-1, -2500135, -5723992, -11250604, -13421773, -14277082,
                -6094848, -65536, -43776, -29696, -23808, -25009, -12439, -256, -107, -3342545,
                -7667968, -16727803, -16017354, -16752098, -16758210, -10431616, -9708289, -16661505,
                -16741633, -16750849, -16761157, -16766287, -12255007, -12451712, -10747726, -6408449,
                -4325145, -3538782, -49447, -53388, -37999, -29256, -8820409, -9948416, -12574976};

        ArrayList<MediaResourceInfo> mStickerColorList = new ArrayList<>();
        // The directory is shared with generateBasicColorImages, so a colour present in both
        // arrays is rendered once and then reused by both.
        String dirPath = context.getExternalFilesDir("") + File.separator + "color";
        File path = new File(dirPath);
        if (!path.exists()) {
            path.mkdir();
        }
        // A ".nomedia" file tells the Android media scanner to skip the directory, so these
        // swatches stay out of the image queries above.
        String noMedia = dirPath + File.separator + ".nomedia";
        FileUtils.createFile(noMedia);
        int len = lightColorResIds.length;
        FileOutputStream outputStream = null;
        for (int i = 0; i < len; i++) {
            try {
                int colorResId = lightColorResIds[i];
                // The file is named after the colour's decimal value, e.g. -256 gives
                // "color/-256.png".
                File colorFile = new File(new StringBuffer(dirPath).append(File.separator)
                        .append(colorResId).append(".png").toString());
                MediaResourceInfo mediaInfo = new MediaResourceInfo();
                if (!colorFile.exists()) {
                    Bitmap bitmap = Bitmap.createBitmap(1280,
                            720, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(colorResId);
                    outputStream = new FileOutputStream(colorFile);
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                    // PNG is lossless, so the file holds the exact fill colour whatever the
                    // quality argument.
                    bitmap.compress(format, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                }
                mediaInfo.type = MediaResourceInfo.TYPE_COLOR;
                // Every colour entry gets the same duration of 5000, whatever the colour.
                mediaInfo.duration = 5000L;
                mediaInfo.path = colorFile.getAbsolutePath();
                mediaInfo.name = "" + colorResId;
                mStickerColorList.add(mediaInfo);
            } catch (Exception ex) {
                // Any exception, such as a failed write, is logged and ends the loop, so the
                // caller receives only the colours finished before the failure.
                LogManager.error(LOG_TAG, "Exception == " + Log.getStackTraceString(ex));
                break;
            } finally {
                // Also closes the stream when a write throws before the close call inside the try
                // is reached.
                IoUtils.closeQuietly(outputStream);
            }
        }
        return mStickerColorList;
    }

    public static ArrayList<MediaResourceInfo> generateBasicColorImages() {
        // Same generation as generateColorImages over a shorter array of eight colours, except
        // that each entry is also marked with source 2.
        Context context = AppDelegate.getInstance().getApplication();
        System.currentTimeMillis();
        int[] lightColorResIds = new int[]{-1, -8158333, -9914691, -6712361,
                -1537664, -868216, -6111520, -16777216};
        ArrayList<MediaResourceInfo> mStickerColorList = new ArrayList<>();
        String dirPath = context.getExternalFilesDir("") + File.separator + "color";
        File path = new File(dirPath);
        if (!path.exists()) {
            path.mkdir();
        }
        String noMedia = dirPath + File.separator + ".nomedia";
        FileUtils.createFile(noMedia);
        int len = lightColorResIds.length;
        FileOutputStream outputStream = null;
        for (int i = 0; i < len; i++) {
            try {
                int colorResId = lightColorResIds[i];
                File colorFile = new File(new StringBuffer(dirPath).append(File.separator)
                        .append(colorResId).append(".png").toString());
                MediaResourceInfo mediaInfo = new MediaResourceInfo();
                if (!colorFile.exists()) {
                    Bitmap bitmap = Bitmap.createBitmap(1280,
                            720, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(colorResId);
                    outputStream = new FileOutputStream(colorFile);
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                    bitmap.compress(format, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                }
                mediaInfo.type = MediaResourceInfo.TYPE_COLOR;
                mediaInfo.duration = 5000L;
                // Only this generator sets source; generateColorImages leaves it at its default.
                mediaInfo.source = 2;
                mediaInfo.path = colorFile.getAbsolutePath();
                mediaInfo.name = "" + colorResId;
                mStickerColorList.add(mediaInfo);
            } catch (Exception ex) {
                LogManager.error(LOG_TAG, "Exception == " + Log.getStackTraceString(ex));
                break;
            } finally {
                IoUtils.closeQuietly(outputStream);
            }
        }
        return mStickerColorList;
    }

    /**
     * Returns the KEY_FRAME_RATE of the first track whose MIME starts with "video". It returns 0
     * when there is no such track, the track has no frame-rate key, or the file can't be opened.
     * The loop breaks after that first video track, so later video tracks are never examined.
     */
    public static int getVideoFrameRate(String path) {
        int fps = 0;
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(path);
            int trackCount = mediaExtractor.getTrackCount();
            for (int track = 0; track < trackCount; track++) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(track);
                String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (!mime.startsWith("video")) {
                    continue;
                }
                if (mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    fps = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
                break;
            }
        } catch (Exception ex) {
            LogManager.error(LOG_TAG, "getResourceFps fail == " + path + ", log == " + Log.getStackTraceString(ex));
        } finally {
            mediaExtractor.release();
        }
        return fps;
    }


    /**
     * Runs two checks in order: frame size against container, then the codec of the first video
     * track. E.g. with minVideoSize 720, a 1920x1080 file reported as "video/quicktime" fails at
     * once, while a 1920x1080 "video/mp4" or any 640x480 file goes on to the codec check.
     */
    public static boolean isVideoSupported(int minVideoSize, String mediaPath) {
        System.currentTimeMillis();
        Integer[] keys = new Integer[]{MediaMetadataRetriever.METADATA_KEY_MIMETYPE,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT};
        HashMap<Integer, String> result = extractMetadata(mediaPath, keys);
        // When the metadata can't be read at all, the size check is skipped and the codec check
        // alone decides.
        if (result != null) {
            try {
                int widthID = MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
                int width = Integer.parseInt(result.get(widthID));
                int heightID = MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
                int height = Integer.parseInt(result.get(heightID));
                // Both sides must exceed the limit, so 1920x720 against a limit of 720 does not
                // count as over.
                boolean overStandardSize = width > minVideoSize && height > minVideoSize;
                String mime = result.get(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                if (overStandardSize && !isMp4Mime(mime)) {
                    return false;
                }
            } catch (NumberFormatException e) {
                // A missing width or height reaches parseInt as null and throws
                // NumberFormatException, which rejects the file.
                return false;
            }
        }

        // Only the first video track counts. Its MIME must be AVC, and when DeviceUtil does not
        // report a 64-bit device, HEVC is accepted as well. A file with no video track, or one
        // that can't be opened, returns false.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(mediaPath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video")) {
                    if (DeviceUtil.isDevice64Bit()) {
                        return MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(mime);
                    } else {
                        return MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(mime)
                                || MediaFormat.MIMETYPE_VIDEO_HEVC.equalsIgnoreCase(mime);
                    }
                }
            }
        } catch (Exception ex) {
            LogManager.error(LOG_TAG, "isSupportVideoEX fail == " + mediaPath + ", log == " + Log.getStackTraceString(ex));
        } finally {
            // The finally block runs after a return value inside the try has been computed, so the
            // early returns still release the extractor.
            extractor.release();
        }
        return false;
    }
}
