/*
 * Runs on the control thread's looper and turns the message codes 51 to 60 into calls on a
 * NativeMediaPlayer. The native player is therefore driven from one thread, in the order messages
 * were posted. Seek and SetTimeline take their argument from arg1 and SetZoom takes it from obj.
 * Each message is logged on entry and exit.
 */
package com.cydalin.jni;

import android.os.Handler;
import android.os.Message;

import com.cydalin.mid.base.Rational;

import app.log.LogManager;

public class MediaPlayerControlHandler extends Handler {
    public static final String TAG = MediaPlayerControlHandler.class.getSimpleName();

    /**
     * Values for msg.what. Any other value reaches the default case and is only logged.
     */
    public static final int Play = 51;
    public static final int Pause = 52;
    public static final int Stop = 53;
    public static final int Seek = 54;
    public static final int Forward = 55;
    public static final int Backward = 56;
    public static final int Release = 57;
    public static final int Update = 58;
    public static final int SetTimeline = 59;
    public static final int SetZoom = 60;

    public MediaPlayerControlThread mPlayerControlThread;
    public NativeMediaPlayer mMediaPlayer;

    /**
     * MediaPlayerControlThread.run creates this handler after Looper.prepare, so the no-argument
     * Handler constructor binds it to that thread's looper.
     */
    public MediaPlayerControlHandler(MediaPlayerControlThread thread, NativeMediaPlayer player) {
        mPlayerControlThread = thread;
        mMediaPlayer = player;
    }

    @Override
    public void handleMessage(Message msg) {
        LogManager.debug(TAG, "Message Begin: ");
        switch (msg.what) {
            case Play:
                LogManager.debug(TAG, "Play: ");
                mMediaPlayer.nativePlay();
                break;
            case Pause:
                LogManager.debug(TAG, "Pause: ");
                mMediaPlayer.nativePause();
                break;
            case Stop:
                LogManager.debug(TAG, "Stop: ");
                mMediaPlayer.nativeStop();
                break;
            case Seek:
                LogManager.debug(TAG, "Seek: " + msg.arg1);
                mMediaPlayer.nativeSeek(msg.arg1);
                break;
            case Forward:
                LogManager.debug(TAG, "Forward: ");
                mMediaPlayer.nativeForward();
                break;
            case Backward:
                LogManager.debug(TAG, "Backward: ");
                mMediaPlayer.nativeBackward();
                break;
            case Release:
                LogManager.debug(TAG, "Release: ");
                break;
            case Update:
                LogManager.debug(TAG, "Update: ");
                mMediaPlayer.nativeUpdate(true, true);
                break;
            case SetTimeline:
                LogManager.debug(TAG, "SetTimeline: " + msg.arg1);
                // Playback is stopped before the timeline in arg1 is set.
                mMediaPlayer.nativeStop();
                mMediaPlayer.nativeSetTimeLine(msg.arg1);
                break;
            case SetZoom:
                LogManager.debug(TAG, "SetZoom: " + msg.arg1);
                // obj must hold a Rational, otherwise the cast throws on the control thread. arg1
                // is only logged here.
                mMediaPlayer.nativeSetZoom((Rational) msg.obj);
                break;
            default:
                LogManager.debug(TAG, "default: ");
                break;

        }

        LogManager.debug(TAG, "Message Done: ");
    }
}
