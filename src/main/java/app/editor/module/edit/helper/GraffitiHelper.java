package app.editor.module.edit.helper;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.veltatix.sdk.utils.dataInfo.GraffitiInfo;

import java.util.List;

import app.editor.module.edit.data.manager.EditManager;

/**
 * Graffiti of the older editor: the items of the project's data, and a drawing session on the
 * preview that records the touched points (in timeline seconds and canonical coordinates) into a
 * new graffiti item drawn by a timeline effect.
 */
public class GraffitiHelper {
    private final NvsTimeline timeline;
    private final NvsLiveWindowExt liveWindow;
    private NvsStreamingContext.SeekingCallback seekingCallback;
    private GraffitiInfo current;
    private NvsTimelineVideoFx currentFx;
    private String mode;
    private String tint;
    private String alpha;

    public GraffitiHelper(NvsTimeline timeline, NvsLiveWindowExt liveWindow) {
        this.timeline = timeline;
        this.liveWindow = liveWindow;
    }

    public void setSeekingCallback(NvsStreamingContext.SeekingCallback callback) {
        seekingCallback = callback;
    }

    /** The brush of the next strokes: effect mode and its texture and alpha pictures. */
    public void applyGraffiti(String effectMode, String tintBitmap, String alphaBitmap) {
        mode = effectMode;
        tint = tintBitmap;
        alpha = alphaBitmap;
    }

    /** Records a stroke: down starts an item at the playhead, moves add points, up ends it. */
    public boolean handleTouchEvent(MotionEvent event) {
        if (timeline == null || liveWindow == null || mode == null) {
            return false;
        }
        long now = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
        PointF p = liveWindow.mapViewToCanonical(new PointF(event.getX(), event.getY()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new GraffitiInfo();
                current.setName(mode);
                current.setPackageId(tint);
                current.setDescription(alpha);
                current.setInPoint(now);
                current.addPoint(new GraffitiInfo.GraffitiPoint(now / 1000000f, p.x, p.y));
                currentFx = timeline.addBuiltinTimelineVideoFx(now, Math.max(1, timeline.getDuration() - now), mode);
                currentFx.setAttachment("id", current.getId());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.addPoint(new GraffitiInfo.GraffitiPoint(now / 1000000f, p.x, p.y));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.setOutPoint(Math.max(now, current.getInPoint() + 1));
                    addGraffiti(current);
                    if (seekingCallback != null) {
                        seekingCallback.onSeekingTimelinePosition(timeline, now);
                    }
                }
                current = null;
                currentFx = null;
                return true;
            default:
                return false;
        }
    }

    public static void addGraffiti(GraffitiInfo info) {
        if (info != null) {
            EditManager.getInstance().getTimelineDataSource().addGraffitiData(info);
        }
    }

    /** Removes the graffiti with this id; false when the project has none with it. */
    public static boolean removeGraffiti(String id) {
        List<GraffitiInfo> list = EditManager.getInstance().getTimelineDataSource().getGraffitiData();
        if (list == null || TextUtils.isEmpty(id)) {
            return false;
        }
        for (GraffitiInfo info : list) {
            if (TextUtils.equals(info.getId(), id)) {
                EditManager.getInstance().getTimelineDataSource().removeGraffiti(id);
                return true;
            }
        }
        return false;
    }
}
