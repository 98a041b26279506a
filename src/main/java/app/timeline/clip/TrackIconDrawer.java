/*
 * Draws a mute or sound icon for one track, centred in a given rect. It also holds the track, its
 * bounds and a lazily created list of the clip views added for it. The icon choice reads the bound
 * track's mute flag, so setTrack must be called before drawIcon while showIcon is true.
 */
package app.timeline.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cydalin.mid.base.Track;
import com.cydalin.ui.R;

import java.util.LinkedList;
import java.util.List;

public class TrackIconDrawer {
    public final int halfIconSize;
    public List<ClipItemView> clipViews;
    public Rect bounds;
    public Track track;
    public boolean showIcon = true;

    public TrackIconDrawer(Context context) {
        halfIconSize = context.getResources()
                .getDimensionPixelSize(R.dimen.track_setting_icon_size) / 2;
    }

    public TrackIconDrawer setBounds(Rect bounds) {
        this.bounds = bounds;
        return this;
    }

    public TrackIconDrawer setTrack(Track track) {
        this.track = track;
        return this;
    }

    public List<ClipItemView> getClipViews() {
        return clipViews;
    }

    /**
     * The horizontal centre is (width / 4) * 2 in integer maths. It can fall up to 1.5 px left of
     * the true centre: width 103 gives 50 instead of 51.5. The bitmap is scaled into a square 2 *
     * halfIconSize wide.
     */
    public void drawIcon(Canvas canvas, Rect rect, Paint paint) {
        int quarterWidth = rect.width() / 4;
        int halfHeight = rect.height() / 2;

        if (showIcon) {
            Bitmap bitmap;
            if (track.getMute()) {
                bitmap = TimelineIconCache.getMuteDrawable().getBitmap();
            } else {
                bitmap = TimelineIconCache.getSoundDrawable().getBitmap();
            }

            canvas.drawBitmap(bitmap,
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new Rect(
                            rect.left + quarterWidth * 2 - halfIconSize,
                            rect.top + halfHeight - halfIconSize,
                            rect.left + quarterWidth * 2 + halfIconSize,
                            rect.top + halfHeight + halfIconSize),
                    paint);
        }
    }

    public void addClipView(ClipItemView view) {
        if (clipViews == null) {
            // The list is created on the first add, so getClipViews returns null until a view has
            // been added.
            clipViews = new LinkedList<>();
        }
        clipViews.add(view);
    }

    public void setShowIcon(boolean value) {
        showIcon = value;
    }

    public Track getTrack() {
        return track;
    }

    public int getTrackType() {
        // Without a bound track, a fixed constant is returned instead of a track type.
        return track == null ? 1073741823 : track.getTrackType();
    }

    public Rect getBounds() {
        return bounds;
    }
}
