/*
 * Wraps one player instance for the editor. It loads a timeline handle into the player, forwards
 * seeks and pauses unless an export is running, and fans player callbacks out to weakly held
 * listeners. The callback adapter installed by addListener records the latest status, sets
 * finished on status 100 and frees the clip handle on status 106 when trackIndex is -1. stop
 * clears finished again. playClip stores the handle that releaseCurrentClip later frees through
 * NativeClipFactory.
 */
package app.player;

import android.view.TextureView;

import com.cydalin.jni.NativeClipFactory;

import app.base.ActivityTracker;
import app.clip.edit.ClipEditManager;
import app.clip.stats.ExportManager;
import app.common.ListIndexUtils;
import app.edit.main.EditMainPresenter;
import app.log.LogManager;
import player.PlayerController;
import player.PlayerController.PlaybackListener;
import player.PlayerFactory;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerManager {

    public static PlayerManager instance;

    public final String TAG = PlayerManager.class.getName();
    public final PlayerController player;
    /**
     * Weak references let listeners be garbage-collected without explicit removal; the list stays
     * null until the first non-null addListener.
     */
    public CopyOnWriteArrayList<WeakReference<PlaybackListener>> listeners;
    /**
     * -1 means no clip handle is held; hasClip and releaseCurrentClip both test this.
     */
    public long clipHandle = -1;
    /**
     * Holds the position last passed to playClip. release resets it to -1, which is the case where
     * status 106 frees the clip handle.
     */
    public int trackIndex = -1;
    /**
     * Volatile so isPlaying reads the latest value written by the status callback.
     */
    public volatile long status;


    public final AtomicBoolean finished = new AtomicBoolean(false);

    /**
     * Lazy creation with no locking; after the first call the same object is returned.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * The player starts with no listener and no volume callback, and the native engine is
     * initialised here if it is not already loaded.
     */
    public PlayerManager() {
        this.player = PlayerFactory.createPlayer();
        player.setListener((PlaybackListener) null);
        player.setVolumeCallback(null);
        if (!EditMainPresenter.nleLoaded) {
            EditMainPresenter.initNleEngine();
        }
    }

    /**
     * Hands the time to the player's setPlayEnd, not to its seekTo, and does nothing while an
     * export runs.
     */
    public void seekTo(int milliSecondTime) {
        if (player != null && !ExportManager.getInstance().isExporting()) {
            player.setPlayEnd(milliSecondTime);
        }

    }




    public void playClip(long clipHandle, int position) {
        if (player == null || clipHandle < 0) {
            return;
        }
        this.clipHandle = clipHandle;
        this.trackIndex = position;
        // The timeline is switched only when a different handle is loaded; a repeat call with the
        // same handle just seeks.
        if (player.getCurrentTimeLine() == clipHandle) {
            player.seekTo(position);
        } else {
            player.setTimeline(clipHandle);
            player.seekTo(position);
        }

    }

    public void setDisplayView(TextureView view) {
        player.attachView(view);
    }

    public void addListener(PlaybackListener listener) {
        if (player == null) {
            return;
        }
        // A null listener detaches the player callback but leaves the stored listener list as it
        // is.
        if (listener == null) {
            player.setListener((PlaybackListener) null);
        } else {
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
            }
            // A listener is stored once, as a weak reference. Each call still installs a fresh
            // adapter that reads the shared list.
            if (ListIndexUtils.indexOf(this.listeners, listener) < 0) {
                listeners.add(new WeakReference(listener));
            }
            player.setListener(new PlaybackListener() {

                @Override
                public void onProgress(long current, long duration) {
                    // Iterating the copy-on-write list walks a snapshot, so listeners can be added
                    // or removed during a callback; collected references are skipped.
                    for (WeakReference<PlaybackListener> weakReference : listeners) {
                        PlaybackListener listener = weakReference.get();
                        if (listener != null) {
                            listener.onProgress(current, duration);
                        }
                    }

                    // Playback is paused whenever a progress update arrives while no activity is
                    // current.
                    if (ActivityTracker.getInstance().getCurrentActivity() == null) {
                        pause();
                    }
                }

                @Override
                public void onStatusChanged(long status) {
                    // The status is stored before listeners run, so isPlaying already reflects it
                    // inside their callbacks.
                    PlayerManager.this.status = status;
                    if (100 == PlayerManager.this.status) {
                        finished.set(true);
                    }
                    if (106 == PlayerManager.this.status) {
                        if (trackIndex == -1) {
                            releaseCurrentClip();
                        }
                    }

                    for (WeakReference<PlaybackListener> weakReference : listeners) {
                        PlaybackListener listener = weakReference.get();
                        if (listener != null) {
                            listener.onStatusChanged(status);
                        }
                    }
                }

                @Override
                public void onCurFps(int fps) {
                    for (WeakReference<PlaybackListener> weakReference : listeners) {
                        PlaybackListener listener = weakReference.get();
                        if (listener != null) {
                            listener.onCurFps(fps);
                        }
                    }
                }

                @Override
                public void onMotionStatusChanged(int i, double v, double v1, double v2, double v3, int i1) {
                    for (WeakReference<PlaybackListener> weakReference : listeners) {
                        PlaybackListener listener = weakReference.get();
                        if (listener != null) {
                            listener.onMotionStatusChanged(i, v, v1, v2, v3, i1);
                        }
                    }
                }

            });
        }
    }

    public long getPosition() {
        if (player != null) {
            return player.getCurrentFrameIndex();
        }
        return 0;
    }

    public void pauseAndSeek(int milliSecondTime) {
        if (player != null && !ExportManager.getInstance().isExporting()) {
            player.pause2();
            player.seekTo(milliSecondTime);
        }
    }

    public void removeListener(PlaybackListener listener) {
        // Removes the first matching entry by index; a listener that is not found changes nothing.
        int index = ListIndexUtils.indexOf(listeners, listener);
        if (index >= 0) {
            listeners.remove(index);
        }
    }

    public boolean isFinished() {
        return finished.get();
    }

    public boolean isPlayingProject() {
        // True when the player's loaded timeline equals the edit manager's root id.
        return player.getCurrentTimeLine() == ClipEditManager.getInstance().getRootId();
    }

    public boolean isPlaying() {
        return status == 104;
    }

    public boolean hasClip() {
        return clipHandle >= 0;
    }

    public void pause() {
        if (player != null) {
            LogManager.debug(TAG, "pause");
            player.pause2();
        }
    }

    public void seekToEnd() {
        // Seeks to the duration minus one, the last position inside the timeline; the long is
        // narrowed to int.
        long position = ClipEditManager.getInstance().getTimelineDuration();
        seekTo((int) (position - 1));
    }

    /**
     * Order: trackIndex is reset, playback stops and the player is released, then listeners are
     * removed back to front and the clip handle is freed.
     */
    public void release() {
        trackIndex = -1;
        stop();
        player.release();
        if (listeners != null) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.remove(i);
            }
        }
        releaseCurrentClip();
    }

    public final void releaseCurrentClip() {
        // Resetting to -1 after the native release makes a second call do nothing.
        if (clipHandle > -1) {
            NativeClipFactory.releaseClip(clipHandle);
            clipHandle = -1;
        }
    }

    public void stop() {
        finished.set(false);
        if (player != null) {
            player.stop();
        }
    }

    public void resume() {
        if (this.player != null && !ExportManager.getInstance().isExporting()) {
            this.player.update();
        }
    }
}
