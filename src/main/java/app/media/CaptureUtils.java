package app.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.cydalin.resource.presenter.CameraFileProvider;

import app.base.AppDelegate;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class CaptureUtils {

    public static Uri toUri(Context context, File file) {
        int version = Build.VERSION.SDK_INT;
        Uri uri;
        if (version < 24) {
            uri = Uri.fromFile(file);
        } else {
            String provider = CameraFileProvider.getFileProviderAuthority(context);
            uri = FileProvider.getUriForFile(context, provider, file);
        }
        return uri;
    }

    /**
     * Returns "" for a null URI, an unknown scheme or a content URI with no row; a content URI is
     * resolved from its DATA column, whose value can itself be null.
     */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return "";
        }
        String path = "";
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            ContentResolver cr = AppDelegate.getInstance().getApplication().getContentResolver();
            Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    public static String createImagePath(File dir) {
        return createFilePath(dir, ".jpg");
    }

    public static String createFilePath(File dir, String type) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the timestamp, an underscore, 32 lowercase hex digits from the MD5 of a
        // random UUID, then type, which must carry its own dot, as in ".jpg".
        String filename = formatTimestamp("yyyyMMdd_HHmmssSSS") + "_" + md5Hex(UUID.randomUUID().toString()) + type;
        File capture = new File(dir, filename);
        return capture.getAbsolutePath();
    }

    public static String formatTimestamp(String format) {
        // Locale.ENGLISH keeps the digits ASCII; building a formatter per call means no
        // SimpleDateFormat, which is not thread-safe, is shared.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        return formatter.format(new Date(System.currentTimeMillis()));
    }


    public static String md5Hex(String value) {
        MessageDigest digest = null;
        StringBuilder builder = new StringBuilder();
        try {
            digest = MessageDigest.getInstance("MD5");
            byte[] FormData = digest.digest(value.getBytes());
            for (int i = 0; i < FormData.length; i++) {
                int val = FormData[i];
                // Java bytes are signed, so adding 256 maps -1 to 255; values under 16 get a
                // leading zero, so 10 becomes "0a" and 255 becomes "ff".
                if (val < 0) val += 256;
                if (val < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(val));
            }
        } catch (Exception e) {
            // Falls back to the decimal String hashCode if the digest cannot be computed.
            return Integer.toString(value.hashCode());
        }
        return builder.toString();
    }


    public static void startImageCapture(Activity context, int requestCode, File outFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (outFile != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(context, outFile));
        }
        // The grant flags let the camera app write to the content URI that toUri returns.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startVideoCapture(Activity context, int requestCode, File outFile, int quality, long durationLimit, long fileSize) {

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        if (outFile != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(context, outFile));
        }
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality);
        // EXTRA_DURATION_LIMIT is read as an int number of seconds, hence the narrowing cast;
        // EXTRA_SIZE_LIMIT takes a long byte count.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) durationLimit);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, fileSize);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivityForResult(intent, requestCode);
    }

}
