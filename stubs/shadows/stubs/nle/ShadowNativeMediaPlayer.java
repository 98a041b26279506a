package stubs.nle;

import com.cydalin.jni.NativeMediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.base.AppDelegate;

/**
 * Stand-in for the engine's player (libNLE5x): it plays the set timeline from the current frame to
 * the project's end at the app's frame rate on its own thread, reporting each frame (onProgress)
 * and its state (104 playing, 103 paused, 106 stopped, 107 finished) as the engine does; a player
 * released or given another timeline while it plays stops.
 */
@Implements(NativeMediaPlayer.class)
public class ShadowNativeMediaPlayer {
    private static volatile long timeline = -1;
    private static volatile long frame;
    private static Thread playing;

    private static int fps() {
        return Math.max(1, AppDelegate.getInstance().getFrameRate());
    }

    /** Stops the playing thread; true when one was playing. */
    private static synchronized boolean halt() {
        if (playing != null) {
            playing.interrupt();
            playing = null;
            return true;
        }
        return false;
    }

    /** A player halted while it plays reports that it stopped. */
    private static void stopIfPlaying() {
        if (halt()) {
            NativeMediaPlayer.mediaPlayerStatusCallBack(NativeMediaPlayer.PLAYER_MSG_STOP);
        }
    }

    @Implementation
    protected static long nativeSetTimeLine(long timelineRef) {
        stopIfPlaying();
        timeline = timelineRef;
        frame = 0;
        return 0;
    }

    @Implementation
    protected static synchronized long nativePlay() {
        if (playing != null) {
            // Already playing: no change of state to report.
            return 0;
        }
        long end = NleStore.length(timeline);
        NativeMediaPlayer.mediaPlayerStatusCallBack(NativeMediaPlayer.PLAYER_MSG_PLAYING);
        Thread thread = new Thread(() -> {
            try {
                while (frame < end - 1) {
                    Thread.sleep(1000L / fps());
                    frame++;
                    NativeMediaPlayer.onProgress(frame);
                }
                NativeMediaPlayer.mediaPlayerStatusCallBack(NativeMediaPlayer.PLAYER_MSG_FINISH);
            } catch (InterruptedException ignored) {
                // Paused, stopped or given another timeline.
            }
        }, "nle-player");
        playing = thread;
        thread.start();
        return 0;
    }

    @Implementation
    protected static long nativePause() {
        halt();
        NativeMediaPlayer.mediaPlayerStatusCallBack(NativeMediaPlayer.PLAYER_MSG_PAUSE);
        return 0;
    }

    @Implementation
    protected static long nativeStop() {
        halt();
        NativeMediaPlayer.mediaPlayerStatusCallBack(NativeMediaPlayer.PLAYER_MSG_STOP);
        return 0;
    }

    @Implementation
    protected static long nativeRelease() {
        stopIfPlaying();
        return 0;
    }

    @Implementation
    protected static long nativeSeek(long frameIndex) {
        frame = Math.max(0, frameIndex);
        NativeMediaPlayer.onProgress(frame);
        return 0;
    }

    @Implementation
    protected static long nativeUpdate(boolean reload, boolean initKeyPoint) {
        NativeMediaPlayer.onProgress(frame);
        return 0;
    }

    @Implementation
    protected static long nativeGetCurrentFrameIndex() {
        return frame;
    }

    @Implementation
    protected static long nativeGetTotalFrameCount() {
        return NleStore.length(timeline);
    }

    @Implementation
    protected static long nativeGetCurTotalFrameCount(long trackId) {
        return NleStore.length(trackId);
    }

    @Implementation
    protected static int nativeGetFps() {
        return fps();
    }
}
