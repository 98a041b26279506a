package com.cydalin.mid.utils;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.SizeF;

/**
 * Sizes for the model: dp to pixels, and the scale that makes a picture cover the canvas.
 */
public class SizeUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * A scale of 1 fits the picture inside the canvas; this returns the scale at which it covers
     * the canvas instead. A 100x100 picture on a 200x100 canvas gives 2. Unknown sizes give 1.
     */
    public static SizeF getScale(Size picture, Size canvas) {
        if (picture == null || canvas == null || picture.mWidth <= 0 || picture.mHeight <= 0
                || canvas.mWidth <= 0 || canvas.mHeight <= 0) {
            return new SizeF(1, 1);
        }
        double sw = (double) canvas.mWidth / picture.mWidth;
        double sh = (double) canvas.mHeight / picture.mHeight;
        double scale = Math.max(sw, sh) / Math.min(sw, sh);
        return new SizeF(scale, scale);
    }

    /**
     * getScale for the image file at path, measured without decoding its pixels.
     */
    public static SizeF getImageScale(String path, Size canvas) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return getScale(new Size(options.outWidth, options.outHeight), canvas);
    }
}
