/*
 * Wraps a MediaPlayer that renders into a TextureView and reports progress and completion to a
 * listener. The expected order is bindTextureView, then prepare with a path, which ends in
 * onPrepared with playback paused at position 0. start then plays and launches a ProgressThread
 * that polls the position every 10 ms. pause, completion and release stop that thread, and release
 * also tears down the player, surface and listeners.
 */
package app.media;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class VideoPlayer implements

        TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public interface VideoSizeListener {

        void onSizeChanged(int width, int height);

    }

    public interface PlaybackListener {

        void onProgress(int progress);

        void onPrepared();

        void onCompleted();
    }

    private VideoSizeListener sizeListener;

    private PlaybackListener statusListener;

    /**
     * Guards statusListener between its setter and the polling thread.
     */
    private Object lock = new Object();

    public MediaPlayer player;

    private Surface surface;

    private TextureView textureView;

    private ProgressThread progressThread;

    public VideoPlayer() {
    }

    /**
     * Set on completion so that getPosition reports the full duration and onCompletion notifies
     * only once; start clears it.
     */
    private boolean completed = false;

    /**
     * Returns 0 when there is no player; after completion it returns the duration instead of the
     * current position.
     */
    public long getPosition() {

        long position = 0;

        if (player != null) {

            if (completed) position = player.getDuration();

            else position = player.getCurrentPosition();

        }

        return position;

    }

    public void seekTo(int ms) {

        if (player == null) {
            return;
        }

        // SEEK_CLOSEST, available from API 26, seeks to the exact frame; older versions use the
        // default seek, which may land on a nearby sync frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            player.seekTo(ms, MediaPlayer.SEEK_CLOSEST);
        } else {
            player.seekTo(ms);
        }

    }

    /**
     * Replaces any existing player with a new one, so it must be called before prepare; the
     * surface is attached later, in onSurfaceTextureAvailable.
     */
    public void bindTextureView(TextureView textureView) {

        this.textureView = textureView;

        if (player != null) player.release();
        player = new MediaPlayer();

        if (textureView != null) textureView.setSurfaceTextureListener(this);

        player.setOnPreparedListener(this);

        player.setOnCompletionListener(this);

        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                // Dimensions are read back from the player rather than taken from the callback
                // arguments.
                int videoHeight = player.getVideoHeight();
                int videoWidth = player.getVideoWidth();

                if (sizeListener != null) {
                    sizeListener.onSizeChanged(videoWidth, videoHeight);
                }

            }
        });


    }

    public void prepare(String path) {

        if (player == null) {
            return;
        }

        try {

            player.setDataSource(path);
            // Preparation is asynchronous and finishes in onPrepared. IOException and
            // IllegalArgumentException are printed, not rethrown.
            player.prepareAsync();

        } catch (IOException | IllegalArgumentException e) {

            e.printStackTrace();
        }

    }

    public void pause() {

        if (progressThread != null) {

            progressThread.setStopped(true);
            progressThread = null;
        }

        if (player != null) player.pause();
    }

    public void start() {

        if (player == null) {
            return;
        }

        completed = false;
        // Stops any earlier poller first, so only one thread reports progress.
        if (progressThread != null) {
            progressThread.setStopped(true);
        }
        progressThread = new ProgressThread();
        progressThread.start();

        player.start();
    }

    public void release() {

        // Listeners are cleared first so that no callback reaches the caller during teardown.
        setOnMediaStatusChangeListener(null);
        setOnVideoSizeChangeListener(null);

        if (player != null) {
            // stop throws IllegalStateException in some player states, for example before
            // preparation; it is caught so that release still runs.
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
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

        this.statusListener = null;

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        this.surface = new Surface(surface);

        if (player != null) player.setSurface(this.surface);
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

        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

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
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        if (player == null) {
            return;
        }

        // start, pause and seekTo(0) leave the prepared player paused at the beginning; the caller
        // must call start to play.
        player.start();
        player.pause();
        player.seekTo(0);

        if (statusListener != null) {
            statusListener.onPrepared();
        }

    }


    /**
     * Polls the position every 10 ms and passes it, in milliseconds, to onProgress on this
     * background thread rather than the main thread; setStopped ends the loop.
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

                    Thread.sleep(10);

                    // Holding lock stops the listener from being swapped between the null check
                    // and the call.
                    synchronized (lock) {

                        if (statusListener != null) {

                            int progress = (int) getPosition();

                            statusListener.onProgress(progress);

                        }

                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

        }
    }

    public void setOnMediaStatusChangeListener(PlaybackListener listener) {

        synchronized (lock) {
            this.statusListener = listener;
        }

    }

    public void setOnVideoSizeChangeListener(VideoSizeListener listener) {
        this.sizeListener = listener;
    }


}
