/*
 * Wraps a NativeMediaPlayer that attachView creates for a TextureView; until then every other
 * control call does nothing, and the getters return 0 or -1. Native callbacks are forwarded to the
 * PlaybackListener and the volume callback held in fields, so these can be set before or after
 * attachView. Progress reports also enforce an end frame: once progress reaches playEndFrame, the
 * player is paused and status 107 is sent.
 */
package player;

import android.view.TextureView;

import com.cydalin.jni.NativeMediaPlayer;

import app.log.LogManager;

/**
 * 播放器控制类
 */
public class PlayerController {

    private static final String TAG = "a";
    private NativeMediaPlayer mediaPlayer;
    private PlaybackListener listener;
    private NativeMediaPlayer.OnVolumeCallBack volumeCallback;
    private TextureView view;
    /**
     * Starts at 0, so before setPlayEnd runs, any progress report of 0 or more pauses playback.
     */
    private long playEndFrame;

    public long getCurrentFrameIndex() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentFrameIndex();
        }
        // Returns 0 when no player is attached, unlike getCurrentTimeLine, which returns -1.
        return 0L;
    }


    public void seekTo(int seekFrame) {
        if (mediaPlayer != null) {
            LogManager.debug(TAG, "seekTo(), seekFrame: " + seekFrame);
            // The second argument is passed as true on every seek.
            mediaPlayer.seek(seekFrame, true);
        }
    }

    public void setPlayEnd(long endFrame) {
        if (mediaPlayer != null) {
            LogManager.debug(TAG, "playEnd(), endFrame: " + endFrame);
            // Kept before the play is sent: its first progress report comes at once on another thread.
            playEndFrame = endFrame;
            mediaPlayer.playEnd(endFrame);
        }
    }

    public void attachView(TextureView textureView) {
        this.view = textureView;
        mediaPlayer = new NativeMediaPlayer(textureView);
        // The anonymous listeners read the listener and volumeCallback fields on each call, not at
        // registration.
        mediaPlayer.setOnPlayListener(new NativeMediaPlayer.OnPlayListener() {
            @Override
            public void onMotionStatusChanged(int i, double v, double v1, double v2, double v3, double v4) {
                if (listener != null) {
                    // The last double is truncated to an int to serve as the layer template index.
                    listener.onMotionStatusChanged(i, v, v1, v2, v3, (int) v4);
                }
            }

            @Override
            public void onPlayProgress(NativeMediaPlayer nativeMediaPlayer, long progress, long total) {
                if (listener != null) {
                    listener.onProgress(progress, total);
                    // 获取帧率
                    int nleFps = mediaPlayer.getNLEFps();
                    listener.onCurFps(nleFps);
                }
                LogManager.debug(TAG, "onProgress(), current: " + progress + ", mPlayEndFrame: " + playEndFrame);
                // With an end frame of 120, a report of 119 keeps playing and 120 or later pauses;
                // the pause happens even when no listener is set.
                if (progress >= playEndFrame) {
                    mediaPlayer.pause();
                    if (listener != null) {
                        listener.onStatusChanged(107L);
                    }
                }
            }

            @Override
            public void onPlayStatusChanged(NativeMediaPlayer nativeMediaPlayer, long code) {
                if (listener != null) {
                    listener.onStatusChanged(code);
                }
            }
        });
        mediaPlayer.setOnVolumeCallBack(new NativeMediaPlayer.OnVolumeCallBack() {
            @Override
            public void onVolumeChanged(long volume) {
                if (volumeCallback != null) {
                    volumeCallback.onVolumeChanged(volume);
                }
            }
        });
    }

    public void setVolumeCallback(NativeMediaPlayer.OnVolumeCallBack volumeCallback) {
        this.volumeCallback = volumeCallback;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public long getCurrentTimeLine() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentTimeLine();
        }
        return -1L;
    }

    public void setTimeline(long timeline) {
        // Logs whether the player exists, because the timeline is dropped when none is attached.
        LogManager.warn(TAG, " setTimeline " + timeline + " nativePlay" + (mediaPlayer == null ? " null" : " not null"));
        if (mediaPlayer != null) {
            mediaPlayer.setTimeline(timeline);
        }
    }

    public void pause2() {
        if (mediaPlayer != null) {
            LogManager.debug(TAG, "pause()");
            mediaPlayer.pause();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (view != null) {
            view = null;
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void update() {
        if (mediaPlayer != null) {
            mediaPlayer.update();
        }
    }

    public interface PlaybackListener {

        void onStatusChanged(long status);

        void onProgress(long progress, long total);

        void onCurFps(int nleFps);

        void onMotionStatusChanged(int frameIndex, double x1, double y1, double x2, double y2, int layertemplateIndex);
    }
}
