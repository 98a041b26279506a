package app.editor.module.edit.helper;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.videap.R;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.veltatix.sdk.utils.dataInfo.GraffitiInfo;

import java.util.List;

import app.common.ResourceUtils;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;

/**
 * Graffiti of the older editor: the items of the project's data, and a drawing session on the
 * preview that records the touched points (in timeline seconds and canonical coordinates) into a
 * new graffiti item drawn by a timeline effect. An item spans from the playhead at the stroke's
 * start to the timeline's end, in the data as on its effect, which each rebuild of the timeline
 * effects puts back.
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

    /** Records a stroke: down starts an item at the playhead, moves add points, up adds it to the project (an undo step). */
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
                current.setOutPoint(Math.max(now + 1, timeline.getDuration()));
                current.addPoint(new GraffitiInfo.GraffitiPoint(now / 1000000f, p.x, p.y));
                currentFx = addFx(timeline, current);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.addPoint(new GraffitiInfo.GraffitiPoint(now / 1000000f, p.x, p.y));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    addGraffiti(current);
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_graffiti_clip_add", current.getId(),
                            ResourceUtils.getString(R.string.older_menu_1012)));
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

    /** The timeline effect that draws this graffiti over its span. */
    public static NvsTimelineVideoFx addFx(NvsTimeline timeline, GraffitiInfo info) {
        NvsTimelineVideoFx fx = timeline.addBuiltinTimelineVideoFx(info.getInPoint(), info.getOutPoint() - info.getInPoint(), info.getName());
        fx.setAttachment("id", info.getId());
        return fx;
    }

    /** Adds the graffiti to the project and puts the timeline effects back from it. */
    public static void addGraffiti(GraffitiInfo info) {
        if (info != null) {
            EditManager.getInstance().getTimelineDataSource().addGraffitiData(info);
            refreshFx();
        }
    }

    /** Puts the timeline effects back from the project and tells the editor, whose timeline lays its doodle row out again. */
    public static void refreshFx() {
        TimelineRefresher.refreshFxEffects(EditManager.getInstance().getTimeline(),
                EditManager.getInstance().getTimelineDataSource().getFxEffectClipInfoList());
        EditManager.getInstance().notifyChanged();
    }

    /** Removes the graffiti with this id (and its timeline effect); false when the project has none with it. */
    public static boolean removeGraffiti(String id) {
        List<GraffitiInfo> list = EditManager.getInstance().getTimelineDataSource().getGraffitiData();
        if (list == null || TextUtils.isEmpty(id)) {
            return false;
        }
        for (GraffitiInfo info : list) {
            if (TextUtils.equals(info.getId(), id)) {
                EditManager.getInstance().getTimelineDataSource().removeGraffiti(id);
                refreshFx();
                return true;
            }
        }
        return false;
    }
}
