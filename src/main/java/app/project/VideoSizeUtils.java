/*
 * Classifies frame sizes into integer layout codes, and rebuilds sizes from those codes and the
 * screen dimensions. getVideoSize reads a file's dimensions and scales them into a default preview
 * box through fitSize. getBottomMenus builds menu entries from three parallel resource arrays.
 */
package app.project;

import android.content.res.TypedArray;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.BottomMenu;
import com.cydalin.mid.base.Size;

import app.base.AppDelegate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoSizeUtils {
    /**
     * defaultWidth and defaultHeight form the fallback box, fixed once at class load from
     * DeviceUtil.dpToPx.
     */
    public static final int defaultWidth = DeviceUtil.dpToPx(375);
    public static final int defaultHeight = DeviceUtil.dpToPx(307);

    public static int getSizeType(Size size, int screenWidth, int screenHeight) {
        // A zero in either screen dimension substitutes defaultHeight for the height used in the
        // comparisons below.
        if (screenWidth == 0 || screenHeight == 0) {
            screenHeight = defaultHeight;
        }
        // The checks run in order, the first match wins, and 5101 is returned when none matches.
        // Ratios compare against truncated products: 800×1000 gives 5004, since (int)(1000×0.8) =
        // 800.
        int sizeType = 5101;
        if (size.mWidth == size.mHeight) {
            sizeType = 5102;
        } else if (size.mWidth == ((int) (size.mHeight * 0.8d))) {
            sizeType = 5004;
        } else if (size.mWidth == defaultWidth && size.mHeight == ((int) (defaultWidth * 0.5625d))) {
            sizeType = 5007;
        } else if (size.mHeight == screenHeight && size.mWidth == ((int) (screenHeight * 0.5625d))) {
            sizeType = 5003;
        } else if (size.mHeight == screenHeight && size.mWidth == ((int) (screenHeight * 5 / 4.0d))) {
            sizeType = 5008;
        }
        return sizeType;
    }

    public static Size fitSize(int width, int height) {
        // Wider-than-tall input pins the width to defaultWidth, and any other input pins the
        // height to defaultHeight. The other side keeps the aspect ratio in float and is then
        // truncated. For example, 1920×1080 gets height (int)(defaultWidth×0.5625), and square
        // input takes the height branch.
        return (width == 0 || height == 0) ? new Size(defaultWidth, defaultHeight) : width > height ? new Size(defaultWidth, (int) (((defaultWidth * 1.0f) * height) / width)) : new Size((int) (((defaultHeight * 1.0f) * width) / height), defaultHeight);
    }

    public static Size sizeForType(int type, int screenWidth, int screenHeight) {
        if (screenWidth == 0 || screenHeight == 0) {
            screenWidth = defaultWidth;
            screenHeight = defaultHeight;
        }
        int width = screenWidth;
        // Derives the width from the height using each code's ratio. Code 5007 ignores the screen,
        // and 5101 or any unknown code returns the screen size unchanged. For example, 5003 on a
        // 1000×1600 screen gives (int)(1600×0.5625) = 900, so 900×1600.
        switch (type) {
            case 5003:
                width = (int) (screenHeight * 0.5625d);
                break;
            case 5004:
                width = (int) (screenHeight * 0.8d);
                break;
            case 5007:
                width = defaultWidth;
                screenHeight = (int) (width * 0.5625d);
                break;
            case 5008:
                width = (int) (screenHeight * 5 / 4.0d);
                break;
            case 5102:
                width = screenHeight;
                break;
        }
        return new Size(width, screenHeight);
    }

    public static Size getVideoSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return fitSize(0, 0);
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            try {
                mmr.setDataSource(path);
                // Missing metadata makes parseInt throw, which falls back to the default size.
                String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                // A 90 or 270 degree rotation swaps the stored dimensions, so the result matches
                // the displayed orientation.
                if ("90".equals(rotation) || "270".equals(rotation)) {
                    return fitSize(Integer.parseInt(height), Integer.parseInt(width));
                }
                return fitSize(Integer.parseInt(width), Integer.parseInt(height));
            } catch (Exception e) {
                return fitSize(0, 0);
            }
        } finally {
            // This runs on every return path, including the fallback in the catch.
            try {
                mmr.release();
            } catch (IOException ignored) {
                // Releasing a retriever that failed to open can throw; there is nothing left to free.
            }
        }
    }

    public static List<BottomMenu> getBottomMenus(int rscIdArray, int iconArray, int strArray) {
        int[] resIds = AppDelegate.getInstance().getApplication().getResources().getIntArray(rscIdArray);
        TypedArray bottomIcon = AppDelegate.getInstance().getApplication().getResources().obtainTypedArray(iconArray);
        TypedArray bottomStr = AppDelegate.getInstance().getApplication().getResources().obtainTypedArray(strArray);
        List<BottomMenu> menus = new ArrayList<>();
        // The length of resIds sets the number of entries; icon and label are read at the same
        // index, with add_normal and add_resource_album as defaults when an entry holds no
        // resource.
        for (int i = 0; i < resIds.length; i++) {
            menus.add(new BottomMenu(resIds[i], bottomIcon.getResourceId(i, R.drawable.add_normal), bottomStr.getResourceId(i, R.string.add_resource_album)));
        }
        // Both TypedArrays are recycled once the loop has read them, so they must not be used
        // afterwards.
        bottomStr.recycle();
        bottomIcon.recycle();
        return menus;
    }
}
