/*
 * Plays a video or audio file with Android's MediaPlayer and shows the video on a TextureView's
 * surface. bindTextureView creates the player and registers this object for surface and player
 * events. setDataSource or setFileSource then prepares asynchronously, and onPrepared leaves the
 * player paused at 0 before notifying the StatusListener. start launches a ProgressThread that
 * reports the position every 100 ms, and pause, completion and release stop it; the StatusListener
 * field is shared with that thread under lock.
 */
package player;

import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * 提供音频播放能力  可单独播放视频以及音频
 */
public class SurfacePlayer implements
        TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private Surface surface;
    /**
     * The progress thread holds this lock while calling the listener, and the listener setter
     * holds it too, so a replaced or cleared listener is not called once the setter returns.
     */
    private final Object lock = new Object();
    private StatusListener statusListener;
    private SizeListener sizeListener;
    private int videoHeight;
    private int videoWidth;
    private ProgressThread progressThread;
    /**
     * Shared by both transform methods: applyRotationScale adds onto the current matrix, while
     * fitVideo resets it first.
     */
    private Matrix transform;
    /**
     * 视频播放是否正常完成
     */
    private boolean completed = false;

    public long getPosition() {
        if (mediaPlayer != null) {
            // After completion the duration is reported, so the final position equals the full
            // length.
            return completed ? mediaPlayer.getDuration() : mediaPlayer.getCurrentPosition();
        }
        return 0L;
    }


    public void applyRotationScale(float scale, float rotation) {
        if (transform == null) {
            transform = new Matrix();
        }
        // Post operations accumulate around the view centre: two calls with scale 2 and rotation
        // 90 leave a total scale of 4 and a rotation of 180 degrees.
        transform.postRotate(rotation, textureView.getWidth() / 2f, textureView.getHeight() / 2f);
        transform.postScale(scale, scale, textureView.getWidth() / 2f, textureView.getHeight() / 2f);
        textureView.setTransform(transform);
        textureView.postInvalidate();
    }

    /**
     * 设置 TextureView 显示效果 使其“正中”
     */
    public void fitVideo(float width, float height, int videoWidth, int videoHeight) {
        if (transform == null) {
            transform = new Matrix();
        }
        transform.reset();
        float scaleX = width / videoWidth;
        float scaleY = height / videoHeight;
        // The uniform fit scale is the smaller ratio: a 1080x1920 area for a 1920x1080 video gives
        // min(0.5625, 1.78) = 0.5625.
        float newScale = (scaleX < scaleY ? scaleX : scaleY);
        // Pre operations apply to the content first. The TextureView stretches the frame to its
        // own size, preScale shrinks it back to videoWidth by videoHeight, and preTranslate
        // centres it. postScale then fits it about the centre, so a 1920x1080 video in a 1080x1920
        // view ends at 1080 by 607.5, centred.
        transform.preTranslate((textureView.getWidth() - videoWidth) / 2f, (textureView.getHeight() - videoHeight) / 2f);
        transform.preScale(videoWidth * 1f / textureView.getWidth(), videoHeight * 1f / textureView.getHeight());
        transform.postScale(newScale, newScale, textureView.getWidth() / 2f, textureView.getHeight() / 2f);
        textureView.setTransform(transform);
        textureView.postInvalidate();
    }

    public void seekTo(int dest) {
        if (mediaPlayer == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // SEEK_CLOSEST, available from API 26, seeks to the exact time rather than a sync
            // frame; older devices use the plain seek.
            mediaPlayer.seekTo(dest, MediaPlayer.SEEK_CLOSEST);
        } else {
            mediaPlayer.seekTo(dest);
        }
    }

    public void setFileSource(AssetFileDescriptor descriptor) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The AssetFileDescriptor overload exists from API 24; earlier levels pass the
                // descriptor, offset and length separately.
                mediaPlayer.setDataSource(descriptor);
            } else {
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            }
            // Preparation finishes later, in onPrepared or onError.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // Unlike setDataSource, a failure here is only printed, and the StatusListener is not
            // told.
            e.printStackTrace();
        }
    }

    /**
     * Creating a new MediaPlayer on every call releases and replaces the previous one. The
     * Surface is attached later, in onSurfaceTextureAvailable.
     */
    public void bindTextureView(TextureView textureView) {
        this.textureView = textureView;
        if (mediaPlayer != null) {
            // Any earlier player is released before it is replaced.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        if (this.textureView != null) {
            this.textureView.setSurfaceTextureListener(this);
        }
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // The sizes are read from the current player rather than from the callback
                // arguments.
                videoHeight = mediaPlayer.getVideoHeight();
                videoWidth = mediaPlayer.getVideoWidth();
                if (sizeListener != null) {
                    sizeListener.onSizeChanged(videoWidth, videoHeight);
                }
            }
        });
    }

    public void setSizeListener(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    public void setDataSource(String videoPath) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            if (statusListener != null) {
                statusListener.onError2();
            }
        }
    }

    public void pause() {
        if (progressThread != null) {
            progressThread.setStopped(true);
            progressThread = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        // Clearing the flag makes getPosition report the live position again and lets the next
        // completion be handled.
        completed = false;
        if (progressThread != null) {
            // The old thread is told to stop before a new one starts, so only one thread polls at
            // a time.
            progressThread.setStopped(true);
        }
        progressThread = new ProgressThread();
        progressThread.start();
        mediaPlayer.start();
    }

    public void release() {
        // Cleared first, under the lock, so a running progress thread stops reporting before
        // teardown.
        setOnMediaStatusChangeListener(null);
        if (mediaPlayer != null) {
            try {
                // stop throws IllegalStateException in some player states; catching it lets the
                // rest of release still run.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
            textureView = null;
        }
        if (progressThread != null) {
            progressThread.setStopped(true);
            progressThread = null;
        }
    }

    public void setOnMediaStatusChangeListener(StatusListener listener) {
        // 与进度线程共用同一把锁
        synchronized (lock) {
            this.statusListener = listener;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion is handled once, until start clears the flag.
        if (!completed) {
            completed = true;
            if (statusListener != null) {
                statusListener.onCompleted();
            }
            if (progressThread != null) {
                progressThread.setStopped(true);
                progressThread = null;
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (statusListener != null) {
            statusListener.onError2();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mediaPlayer == null) {
            return;
        }
        // Starting and then pausing leaves the player paused, and the seek returns it to position
        // 0 before listeners hear that it is prepared.
        mediaPlayer.start();
        mediaPlayer.pause();
        mediaPlayer.seekTo(0);
        if (statusListener != null) {
            statusListener.onPrepared2();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The Surface wraps the view's texture and is handed to whichever player exists at that
        // moment.
        this.surface = new Surface(surface);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(this.surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Returning true lets the TextureView release its SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public interface StatusListener {
        void onProgress(int progress);

        void onCompleted();

        void onError2();

        void onPrepared2();
    }

    public interface SizeListener {
        void onSizeChanged(int width, int height);
    }

    /**
     * 进度统计线程
     */
    private class ProgressThread extends Thread {
        private volatile boolean stopped = false;

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    // Polls every 100 ms, so the first report comes 100 ms after start.
                    Thread.sleep(100);
                    synchronized (lock) {
                        if (statusListener != null) {
                            // The position in milliseconds is cast to an int.
                            int pos = (int) getPosition();
                            statusListener.onProgress(pos);
                        }
                    }
                } catch (InterruptedException e) {
                    this.interrupt();
                    e.printStackTrace();
                }
            }
        }
    }

}
