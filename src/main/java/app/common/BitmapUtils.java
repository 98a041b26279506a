/*
 * Decodes image files and drawable resources into bitmaps no larger than needed, turns them
 * upright from their EXIF orientation, and writes bitmaps back to disk. Most decoders make two
 * passes: a bounds-only decode fills outWidth and outHeight without allocating pixels, a
 * power-of-two sample size is picked from those, then a second decode builds the bitmap.
 * decodeSampledFile and compressImage go through decodeRotatedFile, which applies readRotation;
 * compressImage then hands its result to saveAsPng, which recycles it.
 */
package app.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import app.log.LogManager;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Compares height with maxNumOfPixels and width with minSideLength, doubling from 1 while both
     * halved sides still exceed their limits. Example: 4000 wide, 3000 high, limits 1000 and 800:
     * the halves are 2000 and 1500, so size 1 becomes 2; then 1500 / 2 = 750 is not above 800, so
     * 2 is returned. When neither side exceeds its limit the result is 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength,
                                           int maxNumOfPixels) {
        int initialSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;

        if (height > maxNumOfPixels || width > minSideLength) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / initialSize > maxNumOfPixels
                    && halfWidth / initialSize > minSideLength) {
                initialSize *= 2;
            }
        }
        return initialSize;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees; mirrored orientations, a missing tag and
     * an unreadable file all give 0.
     */
    public static int readRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    public static Bitmap decodeSampledResource(Resources resource, int resId,
                                               int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resource, resId, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeResource(resource, resId, options);
    }

    public static Bitmap rotate(Bitmap source, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Filtering smooths the result; for 90 or 270 degrees the new bitmap has width and height
        // swapped. The source bitmap is not recycled here.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static Bitmap decodeRotatedFile(String imageFile, BitmapFactory.Options options) {
        // The orientation is read from the file before decoding; if decoding fails, the null is
        // returned without rotating.
        int rotation = readRotation(imageFile);
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile, options);
        if (bitmap != null && rotation != 0) {
            return rotate(bitmap, rotation);
        }
        return bitmap;
    }

    /**
     * if the image size is oversize
     *
     * @param imageFile imageFile is oversize
     * @param maxWidth  maxWidth
     * @param maxHeight maxHeight
     * @return <code>true</code> if the size of the image is oversize
     */
    public static boolean isOversized(final String imageFile, int maxWidth, int maxHeight) {
        // An empty path, an unreadable file (outWidth and outHeight stay -1) or any exception
        // leaves the answer false.
        boolean overSized = false;
        if (TextUtils.isEmpty(imageFile)) {
            return overSized;
        }

        BitmapFactory.Options options = null;
        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile, options);
            options.inJustDecodeBounds = false;
            LogManager.debug("BitmapUtils", "options.outWidth == " + options.outWidth + ", options.outHeight == " + options.outHeight);
            // maxWidth * 0 + maxHeight evaluates to maxHeight, so width is checked against
            // maxWidth and height against maxHeight.
            if (options.outWidth > maxWidth || options.outHeight > maxWidth * 0 + maxHeight) {
                overSized = true;
            }
        } catch (Exception e) {
        }
        return overSized;
    }

    /**
     * downscale an oversized image and save it as PNG
     *
     * @param srcFilePath    the source image
     * @param targetFilePath the file to write
     * @param maxWidth       the maximum width and height
     * @return the result of compress; <code>false</code> if the image is not oversized
     */
    public static boolean compressImage(String srcFilePath, String targetFilePath, final int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcFilePath, options);
        options.inJustDecodeBounds = false;
        LogManager.debug("BitmapUtils", "options.outWidth == " + options.outWidth + ", options.outHeight == " + options.outHeight);
        // maxWidth bounds both sides here. The loop finds the smallest power of two whose doubled
        // value brings both sides within the limit, yet uses that value itself as inSampleSize:
        // for 5000 x 3000 and a limit of 1000, scale 4 is chosen (5000 / 8 = 625), and the decode
        // comes out 1250 x 750, under twice the limit.
        if (options.outWidth > maxWidth || options.outHeight > maxWidth) {
            int scale = 1;
            while (true) {
                if (options.outWidth / scale / 2 <= maxWidth && options.outHeight / scale / 2 <= maxWidth) {
                    break;
                }
                scale = scale * 2;
            }
            LogManager.warn("BitmapUtils", "scale == " + scale);
            options.inSampleSize = scale;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap bitmap = decodeRotatedFile(srcFilePath, options);
            // A failed decode writes nothing.
            if (bitmap == null) {
                return false;
            }
            LogManager.warn("BitmapUtils", "bitmap.outWidth == " + bitmap.getWidth() + ", bitmap.outHeight == " + bitmap.getHeight());
            return saveAsPng(targetFilePath, bitmap);
        }
        // An image within bounds is neither decoded nor written, so the target file is not
        // created.
        return false;
    }

    /**
     * saves the bitmap as PNG and recycles it
     */
    public static boolean saveAsPng(String targetFilePath, Bitmap bitmap) {
        // Returns the result of compress, or false on an exception. The bitmap is always recycled, so callers
        // must not use it afterwards.
        FileOutputStream out = null;
        try {
            boolean result = true;
            out = new FileOutputStream(targetFilePath);
            result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return result;
        } catch (Exception e) {
            LogManager.warn("BitmapUtils", Log.getStackTraceString(e));
            return false;
        } finally {
            // Runs on every path, including when the stream could not be opened, so the bitmap is
            // recycled even on failure.
            IoUtils.closeQuietly(out);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    public static Bitmap decodeSampledFile(String file, int minSideLength, int maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        options.inJustDecodeBounds = false;
        // Same pairing as decodeSampledResource: minSideLength limits width and maxNumOfPixels
        // limits height in calculateSampleSize; the result is then rotated upright.
        options.inSampleSize = calculateSampleSize(options, minSideLength, maxNumOfPixels);
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return decodeRotatedFile(file, options);
    }

    /** The picture at the path, decoded no larger than needed for width x height. */
    public static android.graphics.Bitmap decodeBitmap(android.content.Context context, String path, int width, int height) {
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, o);
        int sample = 1;
        // Doubles the sample while both sides, divided by the next sample, still cover the
        // request. Example: 4000 x 3000 for 1000 x 750 goes to 2, then to 4 (1000 and 750 still
        // fit), and stops before 8 (500 is below 1000), so the bitmap is 1000 x 750. A zero or
        // negative width or height, or an unreadable file, keeps the sample at 1.
        while (width > 0 && height > 0 && o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return android.graphics.BitmapFactory.decodeFile(path, o);
    }

    /** The picture's size in pixels (0 x 0 when it can't be read). */
    public static android.graphics.Point getImageSize(String path, android.content.Context context) {
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, o);
        // The bounds-only decode leaves outWidth and outHeight at -1 when the file can't be
        // decoded, hence the clamp to 0.
        return new android.graphics.Point(Math.max(o.outWidth, 0), Math.max(o.outHeight, 0));
    }

    /** A drawable resource drawn at width x height. */
    public static android.graphics.Bitmap getScaledBitmap(android.content.Context context, int resId, int width, int height) {
        android.graphics.drawable.Drawable d = androidx.core.content.ContextCompat.getDrawable(context, resId);
        // createBitmap rejects zero sizes, so each side is at least 1; ARGB_8888 keeps the
        // drawable's transparency. When no drawable is returned the bitmap stays fully
        // transparent.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), android.graphics.Bitmap.Config.ARGB_8888);
        if (d != null) {
            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
            d.setBounds(0, 0, width, height);
            d.draw(canvas);
        }
        return bitmap;
    }

    /** Writes the bitmap as a JPEG (quality 100) at the path, making its folder; the bitmap is kept. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        java.io.File file = new java.io.File(path);
        java.io.File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the folder still can't be made, opening the
            // stream throws and the method returns false.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Chooses PNG when the path ends in .png in any letter case, and JPEG otherwise.
            // Unlike saveAsPng, this method does not recycle the bitmap.
            boolean ok = bitmap.compress(path.toLowerCase(java.util.Locale.US).endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            LogManager.warn("BitmapUtils", Log.getStackTraceString(e));
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
