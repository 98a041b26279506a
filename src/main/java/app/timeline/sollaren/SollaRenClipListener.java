/*
 * Abstract base listener that joins clip data-source, playback and selection callbacks. It gives
 * empty bodies for progress, selection, motion and fps events, so subclasses override only what
 * they need.
 */
package app.timeline.sollaren;

import com.cydalin.mid.base.OnClipDataSourceListener;

import player.PlayerController;

public abstract class SollaRenClipListener extends OnClipDataSourceListener.SimpleAdapter implements PlayerController.PlaybackListener, SollaRenClipMarker {

    @Override
    public void onProgress(long timeline, long clipPosition) {

    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onDeselected() {

    }

    @Override
    public void onMotionStatusChanged(int clipIndex, double viewX, double viewY, double viewWidth, double viewHeight, int rotate) {

    }

    @Override
    public void onCurFps(int curFps) {

    }
}
