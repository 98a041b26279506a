/*
 * Controls a native media player from Java. It binds a TextureView's surface to the GL manager,
 * creates the native player once the GL surface reports it exists, and turns playback calls into
 * messages for the control thread. Native code calls the static callbacks to report new frames,
 * progress, status, volume and motion. A PLAYING status starts a progress runnable on the app
 * executor, and any other status cancels it. Frame index, timeline, end frame and listeners are
 * static, so they are shared by every instance, and the last listener set replaces earlier ones.
 */
package com.cydalin.jni;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;

import com.cydalin.mid.base.Rational;

import app.base.AppDelegate;
import app.log.LogManager;
import render.surface.SurfaceCallback;
import app.render.gl.GlManager;
import app.render.thread.RenderManager;

public class NativeMediaPlayer {
    public static final String TAG = "NativeMediaPlayer";
    //播放器当前状态
    public static final int PLAYER_MSG_NONE = 0;         //无消息
    public static final int PLAYER_MSG_LOAD = 100;        //资源准备
    public static final int PLAYER_MSG_SEEK = 101;        //定位并Flush
    public static final int PLAYER_MSG_SEEK_PLAYING = 102;//定位并继续
    public static final int PLAYER_MSG_PAUSE = 103;      //定位并停止
    public static final int PLAYER_MSG_PLAYING = 104;     //向前播放
    public static final int PLAYER_MSG_UPDATE = 105;
    public static final int PLAYER_MSG_STOP = 106;        //停止播放
    /**
     * mediaPlayerStatusCallBack checks incoming status codes only against FINISH, which sets the
     * frame index to -2, and PLAYING, which starts progress reporting.
     */
    public static final int PLAYER_MSG_FINISH = 107;      //播放结束
    public static final int PLAYER_MSG_FORWARD = 108;
    public static final int PLAYER_MSG_BACKWARD = 109;
    public static final int PLAYER_MSG_PROGRESS = 110;    //发送进度
    public static final int PLAYER_MSG_AUDIOVOLUME = 111; //发送音量
    public static final int PLAYER_MSG_SKIPFRAMES = 113;  //跳帧通知
    public static final int PLAYER_MSG_ERROR = 114;
    public static final int PLAYER_MSG_EXPORT_FRAME = 115;
    public static final int PLAYER_MSG_SHOW_FRAME_READY = 116;
    public static final int PLAYER_MSG_MAX = 117;
    public final Handler mUIHandler;
    /**
     * Holds the time in milliseconds of the last seek, or -1 before the first one. seek uses it to
     * drop a repeat request for the same frame.
     */
    public long seekTime = -1;
    /**
     * Volatile because native callbacks, the progress runnable and public calls all write it. It
     * is -1 after stop and -2 after playback finishes.
     */
    public static volatile long currentFrameIndex;
    public static long currentTimeline = -1;
    /**
     * playEnd sets the end frame before starting playback. The progress runnable receives it, and
     * progress at or past it is always reported.
     */
    public static long sPlayEndFrame = -1;
    public TextureView mPlayerView;
    /**
     * Fixed once at class initialization and never updated afterwards. The 30 ms check in
     * disposeUpdateProgress compares the current time against it.
     */
    public final static long progressReportTime = System.currentTimeMillis();
    public static OnPlayListener mOnPlayListener;
    public static OnVolumeCallBack mOnVolumeCallBack;
    /**
     * disposeUpdateProgress replaces this on each PLAYING status. onProgress feeds native frame
     * numbers into it, and pause or stop cancel it.
     */
    public static MediaPlayerProgressRunnable sCustomProgressRunnable;


    public interface OnVolumeCallBack {
        void onVolumeChanged(long volume);
    }

    public interface OnPlayListener {
        void onPlayStatusChanged(NativeMediaPlayer mediaPlayer, long status);

        void onMotionStatusChanged(int atomType, double x, double y, double z, double rotation, double angle);

        void onPlayProgress(NativeMediaPlayer mediaPlayer, long index, long endFrame);
    }

    public final boolean mPlaying;

    public NativeMediaPlayer(TextureView textureView) {
        mPlaying = false;

        LogManager.debug(TAG, "NativeMediaPlayer: ");
        mPlayerView = textureView;
        prepare();
        // A surface that already exists is posted to GL here. The listener below handles surfaces
        // that become available later.
        if (textureView.isAvailable()) {

            SurfaceTexture surface = textureView.getSurfaceTexture();
            String s1 = "NativeMediaPlayer: " + surface.isReleased();
            GlManager.getInstance().addListener(mSurfaceMonitor);
            GlManager.getInstance().postSurfaceMessageAndRelease(surface, mPlayerView.getWidth(), mPlayerView.getHeight());

        }
        {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    LogManager.debug(TAG, "onSurfaceTextureAvailable: " + width + "height" + height + " surface " + surface);
                    GlManager.getInstance().addListener(mSurfaceMonitor);
                    GlManager.getInstance().postSurfaceMessageAndRelease(surface, width, height);

                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    LogManager.debug(TAG, "onSurfaceTextureSizeChanged: ");
                    GlManager.getInstance().postSurfaceMessage(surface, width, height);

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    LogManager.debug(TAG, "onSurfaceTextureDestroyed: " + surface);
                    // Returning false means TextureView leaves releasing the SurfaceTexture to its
                    // client.
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }

        // The control thread is bound to this instance before any command is sent through
        // sendMessageSafely or sendEmptyMessageSafely. mUIHandler is final, so it must be assigned
        // in the constructor.
        MediaPlayerControlThread.getInstance().init(this);
        mUIHandler = new Handler(Looper.getMainLooper());
    }


    private void prepare() {
        GlManager.getInstance().start();
        RenderManager.getInstance().start();

    }

    /**
     * Instance field initializers run before the constructor body, so this monitor already exists
     * when the constructor registers it with GlManager.
     */
    public final SurfaceCallback mSurfaceMonitor = new SurfaceCallback() {
        @Override
        public void onSurfaceCreated(int width, int height) {
            // The native player is created only after GL reports a surface. The window size is set
            // right after, so native rendering has the dimensions to use.
            nativeCreateMediaPlayer(NativeMediaPlayer.this);
            nativeSetMainWindow(width, height);
            LogManager.debug(TAG, "onSurfaceCreated: CreateNativeMediaPlayer and Set window");

        }

        @Override
        public void onSurfaceChanged(int width, int height) {
            nativeSetMainWindow(width, height);
            GlManager.getInstance().releasePreviewContext();
        }

        @Override
        public void onSurfaceUpdate() {

        }

        @Override
        public void onSurfaceDestroy() {
            LogManager.debug(TAG, "onSurfaceDestroy: mSurfaceMonitor");
        }
    };

    public static native void nativeCreateMediaPlayer(NativeMediaPlayer nativeMediaPlayer);

    public static native long nativePlay();

    public static native long nativePause();

    public static native long nativeStop();

    public static native long nativeSeek(long frameIndex);

    public static native long nativeSetTimeLine(long timeline);

    public static native long nativeSetMainWindow(int width, int heigth);

    public static native long nativeForward();

    public static native long nativeBackward();

    public static native long nativeRelease();

    @Deprecated
    public static native long nativeGetCurrentFrameIndex();

    @Deprecated
    public static native long nativeGetCurTotalFrameCount(long trackId);

    @Deprecated
    public static native long nativeGetTotalFrameCount();

    public static native void nativeSetZoom(Rational rational);

    public static native int nativeGetFps();

    public static native long nativeUpdate(boolean reload, boolean initKeyPoint);

    /**
     * Native code calls this for each new frame. It makes the same GL call as onSurfaceChanged.
     */
    public static void onNLEFrameAvailable() {//native回调 新的帧
        GlManager.getInstance().releasePreviewContext();
    }

    /**
     * Stores the native frame index, then passes it to the progress runnable if one has been
     * created.
     */
    public static void onProgress(long frameIndex) {//native回调 新的帧
        currentFrameIndex = frameIndex;
        if (sCustomProgressRunnable != null)
            sCustomProgressRunnable.notifyNleProgress(frameIndex);

    }

    public long getCurrentFrameIndex() {
        return currentFrameIndex;
    }

    public long getCurrentTimeLine() {
        return currentTimeline;
    }

    public int getNLEFps() {
        return nativeGetFps();
    }

    public boolean isReady() {
        return GlManager.getInstance().isRendererReady();
    }

    /**
     * The end frame is stored before the Play message is sent. The runnable built on the later
     * PLAYING status reads it then.
     */
    public void playEnd(long endFrame) {
        sPlayEndFrame = endFrame;
        sendEmptyMessageSafely(MediaPlayerControlHandler.Play);

    }

    /**
     * Progress reporting is cancelled first. The indexes are reset to -1, so the next progress
     * runnable starts from frame 0.
     */
    public void stop() {
        disposeUpdateProgress(false);
        currentFrameIndex = -1;
        currentTimeline = -1;
        sendEmptyMessageSafely(MediaPlayerControlHandler.Stop);
    }

    /**
     * The index is changed here without waiting for native code. backward does the same thing in
     * the other direction.
     */
    public void forward() {
        currentFrameIndex += 1;
        sendEmptyMessageSafely(MediaPlayerControlHandler.Forward);
    }

    public void backward() {
        currentFrameIndex -= 1;
        sendEmptyMessageSafely(MediaPlayerControlHandler.Backward);
    }

    public void release() {
        sendEmptyMessageSafely(MediaPlayerControlHandler.Release);

        mPlayerView = null;
    }

    public void pause() {
        disposeUpdateProgress(false);
        sendEmptyMessageSafely(MediaPlayerControlHandler.Pause);
    }

    public void update() {
        try {
            LogManager.debug(TAG, "update: ");
            sendEmptyMessageSafely(MediaPlayerControlHandler.Update);
        } catch (Exception e) {
            LogManager.info(TAG, "update: " + e.toString());
        }
    }

    /**
     * A seek to the frame already current is dropped if it comes within 20 ms of the previous
     * seek. For example, seek(50) at t=1000 is sent, seek(50) at t=1010 is ignored, and seek(50)
     * at t=1025 is sent.
     */
    public void seek(long frameIndex, boolean isPrecise) {
        LogManager.debug(TAG, "seek: " + frameIndex + "  currentFrameIndex" + currentFrameIndex);
        if (currentFrameIndex == frameIndex && System.currentTimeMillis() - seekTime < 20) {
            return;
        }
        seekTime = System.currentTimeMillis();
        currentFrameIndex = frameIndex;
        Message message = new Message();
        message.what = MediaPlayerControlHandler.Seek;
        // Frame indexes above Integer.MAX_VALUE are truncated by this cast. arg2 is 0 for a
        // precise seek and 1 otherwise.
        message.arg1 = (int) frameIndex;
        message.arg2 = isPrecise ? 0 : 1;
        sendMessageSafely(message);
        // seekTime is set again after sending, so the 20 ms window is counted from when the
        // message was handed over.
        seekTime = System.currentTimeMillis();
    }

    public void zoom(Rational rational) {
        Message message = Message.obtain();
        message.what = MediaPlayerControlHandler.SetZoom;
        message.obj = rational;
        sendMessageSafely(message);
    }

    public void setTimeline(long timeline) {
        currentTimeline = timeline;
        Message message = new Message();
        message.what = MediaPlayerControlHandler.SetTimeline;
        // Same int truncation as seek. currentTimeline keeps the full long value for
        // getCurrentTimeLine.
        message.arg1 = (int) timeline;
        sendMessageSafely(message);
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        mOnPlayListener = onPlayListener;
    }

    public void setOnVolumeCallBack(OnVolumeCallBack onVolumeCallBack) {
        mOnVolumeCallBack = onVolumeCallBack;
    }

    /**
     * If the control thread or its handler throws, the stack trace is printed and the message is
     * dropped. Callers get no error.
     */
    private void sendMessageSafely(Message msg) {
        try {
            MediaPlayerControlThread.getInstance().getHandler().sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendEmptyMessageSafely(int msg) {
        try {
            MediaPlayerControlThread.getInstance().getHandler().sendEmptyMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners receive null rather than a player instance. Every status except PLAYING ends in
     * cancelling progress reporting.
     */
    public static void mediaPlayerStatusCallBack(long status) {
        LogManager.debug(TAG, "mediaPlayerStatusCallBack: status:" + status);
        if (mOnPlayListener != null) {
            mOnPlayListener.onPlayStatusChanged(null, status);
        }
        if (PLAYER_MSG_FINISH == status) {
            // A negative index makes the next progress runnable start from frame 0.
            currentFrameIndex = -2;
        }

        boolean start = PLAYER_MSG_PLAYING == status;
        disposeUpdateProgress(start);
    }

    /**
     * With start true, a new runnable is created. It starts at the current frame, clamped to 0,
     * and runs until sPlayEndFrame. When its callback flag is true, r is a frame to show, and a
     * precise seek message (arg2 0) is sent to the control thread. When the flag is false, r is
     * progress to report. With start false, the existing runnable is cancelled if there is one.
     */
    public static void disposeUpdateProgress(boolean start) {
        if (start) {
            sCustomProgressRunnable = new MediaPlayerProgressRunnable((r, frame) -> {
                if (frame) {
                    currentFrameIndex = r;
                    Message message = new Message();
                    message.what = MediaPlayerControlHandler.Seek;
                    message.arg1 = (int) r;
                    message.arg2 = 0;
                    try {
                        MediaPlayerControlThread.getInstance().getHandler().sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mOnPlayListener == null)
                        return;
                    // Progress is reported once 30 ms have passed since progressReportTime, or
                    // when r reaches sPlayEndFrame. The listener gets -1 as the end frame.
                    if (progressReportTime + 30L < System.currentTimeMillis() || r >= sPlayEndFrame)
                        mOnPlayListener.onPlayProgress(null, r, -1);
                }
            }, currentFrameIndex < 0 ? 0 : currentFrameIndex, sPlayEndFrame);
            AppDelegate.getInstance().getExecutor().execute(sCustomProgressRunnable);
        } else {
            if (sCustomProgressRunnable != null)
                sCustomProgressRunnable.cancel();
        }
    }

    /**
     * Native volume reports go straight to the registered callback. They are dropped if no
     * callback is set.
     */
    public static void mediaPlayerVolumeCallBack(long volume) {
        if (mOnVolumeCallBack != null) {
            mOnVolumeCallBack.onVolumeChanged(volume);
        }
    }

    /**
     * Native motion data is passed to the play listener unchanged. It is ignored when no listener
     * is set.
     */
    public static void motionStatusCallback(int atomType, double x, double y, double z, double rotation, double angle) {
        if (mOnPlayListener != null) {
            mOnPlayListener.onMotionStatusChanged(atomType, x, y, z, rotation, angle);
        }
    }
}
