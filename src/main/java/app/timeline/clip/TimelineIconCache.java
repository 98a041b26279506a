/*
 * Process-wide lazy cache of six timeline icons. Each getter decodes its resource through the
 * application context on first use and keeps the result in a static field. clearCache drops all
 * six, so the next call decodes again. Every method synchronizes on the class, so concurrent first
 * calls decode a resource once.
 */
package app.timeline.clip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.content.ContextCompat;

import com.cydalin.ui.R;

import app.base.AppDelegate;

public class TimelineIconCache {
    public static Bitmap emptyNormalBitmap;
    public static Bitmap emptyPressedBitmap;
    public static Bitmap addedNormalBitmap;
    public static Bitmap addedPressedBitmap;
    public static BitmapDrawable muteDrawable;
    public static BitmapDrawable soundDrawable;

    /**
     * BitmapFactory returns null when a resource cannot be decoded. The field then stays null and
     * the next call tries again.
     */
    public static synchronized Bitmap getAddedNormalBitmap() {
        if (addedNormalBitmap == null) {
            addedNormalBitmap = BitmapFactory.decodeResource(
                    AppDelegate.getInstance().getAppContext().getResources(), R.mipmap.ic_transition_added_normal);
        }

        return addedNormalBitmap;
    }

    public static synchronized Bitmap getAddedPressedBitmap() {
        if (addedPressedBitmap == null) {
            addedPressedBitmap = BitmapFactory.decodeResource(
                    AppDelegate.getInstance().getAppContext().getResources(), R.mipmap.ic_transition_added_pressed);
        }

        return addedPressedBitmap;
    }

    public static synchronized Bitmap getEmptyNormalBitmap() {
        if (emptyNormalBitmap == null) {
            emptyNormalBitmap = BitmapFactory.decodeResource(
                    AppDelegate.getInstance().getAppContext().getResources(), R.mipmap.ic_transition_empty_normal);
        }

        return emptyNormalBitmap;
    }

    public static synchronized Bitmap getEmptyPressedBitmap() {
        if (emptyPressedBitmap == null) {
            emptyPressedBitmap = BitmapFactory.decodeResource(
                    AppDelegate.getInstance().getAppContext().getResources(), R.mipmap.ic_transition_empty_pressed);
        }

        return emptyPressedBitmap;
    }

    public static synchronized BitmapDrawable getMuteDrawable() {
        if (muteDrawable == null) {
            // The cast requires the resource to load as a BitmapDrawable; any other drawable type
            // throws ClassCastException.
            muteDrawable = (BitmapDrawable) ContextCompat.getDrawable(
                    AppDelegate.getInstance().getAppContext(), R.mipmap.timeline_mute_normal);
        }

        return muteDrawable;
    }

    public static synchronized BitmapDrawable getSoundDrawable() {
        if (soundDrawable == null) {
            soundDrawable = (BitmapDrawable) ContextCompat.getDrawable(
                    AppDelegate.getInstance().getAppContext(), R.mipmap.timeline_sound_normal);
        }

        return soundDrawable;
    }

    /**
     * Only the references are dropped. The bitmaps are not recycled, so copies still held by
     * callers remain drawable.
     */
    public static synchronized void clearCache() {
        emptyNormalBitmap = null;
        emptyPressedBitmap = null;
        addedNormalBitmap = null;
        addedPressedBitmap = null;
        muteDrawable = null;
        soundDrawable = null;
    }
}
