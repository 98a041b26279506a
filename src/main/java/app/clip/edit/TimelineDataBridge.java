/*
 * Adapts a NonLinearEditingDataSource to the timeline widget: track, clip and selection queries go
 * to the data source, and view creation goes to ClipViewFactory. As a listener on the data source
 * it turns change and removal events into messages on a main-looper Handler. The notifyChanged and
 * notifyInvalidate calls these trigger therefore run on the main thread, whatever thread reported
 * the change. The selected id kept by the base adapter is treated as a clip id when looking up the
 * selected clip.
 */
package app.clip.edit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.OnClipDataSourceListener;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.undo.ModifiedClipRecord;

import app.timeline.clip.ClipHandle;
import app.timeline.clip.ClipItemView;
import app.timeline.clip.TimelineAdapter;
import app.timeline.clip.TrackIconDrawer;
import timeline.ruler.RulerView;

import java.util.List;

public class TimelineDataBridge extends TimelineAdapter implements OnClipDataSourceListener {

    public NonLinearEditingDataSource dataSource;

    public final Handler handler;

    public TimelineDataBridge(NonLinearEditingDataSource dataSource) {
        this.dataSource = dataSource;
        // Registers here; reset() and bindDataSource() unregister.
        this.dataSource.addClipDataSourceListener(this);
        // Message 1 triggers notifyChanged and message 2 notifyInvalidate; other codes are
        // ignored.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        TimelineDataBridge.this.notifyChanged();
                        return;
                    case 2:
                        TimelineDataBridge.this.notifyInvalidate();
                        return;
                    default:
                        return;
                }
            }
        };
    }

    @Override
    public int getTrackLevel(int index) {
        return this.dataSource.createNewBottomTrack(index);
    }

    @Override
    public ClipItemView createViewAt(Context context, int index) {
        return ClipViewFactory.createTrackLayout(context,index);
    }

    @Override
    public ClipItemView createViewForClip(Context context, Clip clip) {
        return ClipViewFactory.createClipView(clip, context);
    }

    @Override
    public RulerView createToolbar(Context context) {
        return ClipViewFactory.createTimelineLayout(context);
    }

    @Override
    public void reset() {
        this.dataSource.removeClipDataSourceListener(this);
        // Drops queued notifications so none reach the timeline after the bridge is detached.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void bindDataSource(NonLinearEditingDataSource dataSource) {
        // Moves the listener from the old source to the new one, so reset() unregisters from
        // the source the bridge listens to.
        this.dataSource.removeClipDataSourceListener(this);
        this.dataSource = dataSource;
        this.dataSource.addClipDataSourceListener(this);
    }

    @Override
    public void onClipAdded(NonLinearEditingDataSource dataSource, List<Clip> list) {
    }

    @Override
    public void onClipDataSourceChanged(NonLinearEditingDataSource dataSource, ModifiedClipRecord record) {
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public void onClipRemoved(NonLinearEditingDataSource dataSource, List<Integer> clipIds) {
        // Only positive selected ids are checked; when the removed ids include the selection, it
        // is cleared to -1 before the redraw is posted, so the timeline no longer points at a clip
        // that is gone.
        if (getSelectedTrack() > 0) {
            for (Integer i : clipIds) {
                if (i == getSelectedTrack()) {
                    setSelectedTrack(-1);
                    break;
                }
            }
        }
        this.handler.sendEmptyMessage(2);
    }

    @Override
    public void onClipUpdated(NonLinearEditingDataSource dataSource, List<Clip> list) {
    }

    @Override
    public boolean toggleTrack(int id, boolean mark) {
        // True when the data source returns a transition for this clip id and flag, false when it
        // returns null.
        return this.dataSource.getTransitionByClipId(id, mark) != null;
    }

    @Override
    public Track getFirstTrack() {
        return dataSource.getMainTrack();
    }

    @Override
    public Track getTrackAt(int level) {
        return dataSource.getTrackByLevel(level);
    }

    @Override
    public TrackIconDrawer createTrackIcon(Context context) {
        return ClipViewFactory.createPlayer(context);
    }

    @Override
    public void setTrackEnabled(int id, boolean state) {
        this.dataSource.removeTransitionsByClipId(id, state);
    }

    @Override
    public int getTrackCount() {
        // The track count is taken as the data source's maximum level.
        return this.dataSource.getMaxLevel();
    }

    @Override
    public ClipHandle createClipHandle(Context context) {
        return ClipViewFactory.createToolbar(context);
    }

    @Override
    public Clip getSelectedClip() {
        // Looks up the clip whose id equals the adapter's selected id.
        return dataSource.getClipBy(getSelectedTrack());
    }

    @Override
    public Track getActiveTrack() {
        // Returns null when nothing is selected; otherwise the track at the selected clip's level.
        Clip clip = getSelectedClip();
        if (clip == null) {
            return null;
        }
        return dataSource.getTrackByLevel(clip.getLevel());
    }

    @Override
    public List<Track> getTracks() {
        return dataSource.getTracks();
    }

    @Override
    public boolean isEditable() {
        // True when the data source holds at least one clip.
        return !dataSource.getClips().isEmpty();
    }
}
