/*
 * Wraps one Android MediaPlayer for single-track audio playback and shares it through a lazily
 * created singleton. play() resets the player and prepares it asynchronously, and onPrepared()
 * then seeks, notifies the caller, starts playback and launches a ProgressTimer on the app
 * executor. That timer runs on its own thread and reports the position every half second to the
 * ProgressListener, which is read and swapped under a shared lock. pause(), resume(),
 * onCompletion() and release() stop or restart the timer along with the player. playOrResume() is
 * a separate toggle path keyed on url rather than path.
 */
package media.player;

import android.media.MediaPlayer;
import android.text.TextUtils;

import app.base.AppDelegate;
import app.log.LogManager;

public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener,MediaPlayer.OnErrorListener{

    public static final String TAG = AudioPlayer.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance() never hands out a partly built
     * instance to another thread.
     */
    public static volatile AudioPlayer instance;

    public MediaPlayer mediaPlayer;
    /**
     * Set by pause(), by seekTo() on a playing track and by onCompletion(), and cleared when a new
     * source is prepared or resume() starts. While it is set, onPrepared() does not start
     * playback.
     */
    public boolean paused = false;
    public ProgressListener progressListener;
    /**
     * Guards progressListener between the caller's thread and the timer thread, which holds it
     * while reporting.
     */
    public final Object lock = new Object();
    /**
     * Offset in milliseconds that onPrepared() applies only when it is above zero.
     */
    public int seekPosition = 0;
    public ProgressTimer progressTimer;
    public String path;
    /**
     * Used only by playOrResume() to tell a toggle of the current track from a new track; play()
     * tracks its source in path instead.
     */
    public String url;
    public MediaPlayer.OnPreparedListener preparedListener;
    public MediaPlayer.OnErrorListener errorListener;
    public MediaPlayer.OnInfoListener infoListener;


    /**
     * Reports the current playback position to the progress listener every 500 ms until stopped.
     */
    public class ProgressTimer implements Runnable {

        /**
         * Volatile so a stop set on the caller's thread is seen by the executor thread. It is
         * checked only before each sleep, so a loop stopped mid-sleep still reports once more.
         */
        public volatile boolean stopRequested = false;

        public void setStopRequested(boolean stopRequested) {
            this.stopRequested = stopRequested;
        }

        @Override
        public void run() {
            Thread.currentThread();
            while (!stopRequested) {
                try {
                    Thread.sleep(500L);

                    synchronized (lock) {
                        if (progressListener != null) {
                            int currentPosition = getCurrentPosition();
                            progressListener.onProgress(currentPosition, path);
                        }
                    }
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    ie.printStackTrace();
                }
            }
        }
    }

    /**
     * Double-checked lazy singleton; the constructor stays public, so separate players can also be
     * created directly.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the MediaPlayer in its idle state; a data source is set later by play() or
     * playOrResume().
     */
    public AudioPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
    }

    /**
     * Returns 0 when there is no player or when the player throws, for example in a state that has
     * no position.
     */
    public int getCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        int time;
        try {
            time = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            time = 0;
        }
        return time;
    }

    /**
     * Negative positions are ignored. A playing track is paused and marked paused first, so the
     * caller must call resume() to continue; any player error is swallowed.
     */
    public void seekTo(int seek) {
        if (seek < 0) {
            return;
        }

        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    paused = true;
                }
                mediaPlayer.seekTo(seek);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The listener is stored before play() so the asynchronous onPrepared() callback can see it.
     */
    public void playWithListener(String path, int seek, MediaPlayer.OnPreparedListener listener, ProgressListener progress) {
        this.preparedListener = listener;
        this.play(path, seek, progress);
    }

    /**
     * Empty paths are ignored. Any running timer is stopped, the player is reset and given the new
     * source and this object as listener, and prepareAsync() returns at once; playback begins in
     * onPrepared(). On failure the trace is printed and the player stays reset.
     */
    public void play(String path, int seek, ProgressListener playProgress) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        this.seekPosition = seek;
        this.path = path;
        // Swapped under the timer's lock so a report in progress finishes with the old listener
        // before the new one takes effect.
        synchronized (this.lock) {
            this.progressListener = playProgress;
        }
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
        } else if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
        }
        if (this.progressTimer != null) {
            this.progressTimer.setStopRequested(true);
        }
        try {
            this.mediaPlayer.reset();
            // Cleared before preparing so onPrepared() will start the new track.
            this.paused = false;
            this.mediaPlayer.setDataSource(path);
            this.mediaPlayer.setOnInfoListener(this);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnErrorListener(this);
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Toggles the track named by audioUrl: if it is the current one, a playing track is paused and
     * a stopped one is started with a fresh timer. Otherwise the player is reset and prepared for
     * the new source. The pause branch leaves paused and the timer as they are, and all errors are
     * swallowed.
     */
    public void playOrResume(String audioUrl, MediaPlayer.OnCompletionListener listener) {
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            if (audioUrl.equals(this.url)) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.setOnCompletionListener(listener);
                    restartProgressTimer();
                    mediaPlayer.start();
                }
            } else {
                // url is cleared first and set only after prepareAsync() is reached, so if
                // setDataSource throws, a repeated call with the same url prepares again instead
                // of toggling.
                this.url = null;
                mediaPlayer.reset();
                this.paused = false;
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(listener);
                mediaPlayer.prepareAsync();
                this.url = audioUrl;
            }
        } catch (Exception e) {
        }
    }


    public String getPath() {
        return path;
    }

    /**
     * Returns 0 with no player or when the player throws.
     */
    public int getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        int time;
        try {
            time = mediaPlayer.getDuration();
        } catch (Exception e) {
            time = 0;
        }
        return time;
    }

    public boolean isPaused() {
        return paused;
    }


    public boolean isPlaying() {
        boolean status = false;
        try {
            if (mediaPlayer != null) {
                status = mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }


    /**
     * Sets paused even when nothing is playing, which also keeps a pending onPrepared() from
     * starting playback.
     */
    public void pause() {
        if (progressTimer != null) {
            progressTimer.setStopRequested(true);
        }
        paused = true;
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * After this the player is null, so the next play() or playOrResume() builds a new one; url
     * and path are cleared so no earlier track counts as current.
     */
    public void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            paused = false;
            mediaPlayer.release();
            mediaPlayer = null;
            url = null;
            this.path = "";
        }
        if (this.progressTimer != null) {
            this.progressTimer.setStopRequested(true);
            this.progressTimer = null;
        }
    }

    /**
     * The timer restarts whenever a listener exists, even if the player does not start. Playback
     * starts only if the paused flag is set and the player is idle.
     */
    public void resume() {
        if (progressListener != null) {
            restartProgressTimer();
        }
        try {
            if (mediaPlayer != null && !mediaPlayer.isPlaying() && this.paused) {
                mediaPlayer.start();
                this.paused = false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the track paused so resume() can call start() again, then sends one last report at the
     * full duration, e.g. onProgress(30000, path) for a 30-second track.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
            this.paused = true;
        }
        if (this.progressTimer != null) {
            this.progressTimer.setStopRequested(true);
        }
        if (this.progressListener != null) {
            this.progressListener.onProgress((long) getDuration(), getPath());
        }
    }

    /**
     * Returning false lets MediaPlayer go on to call onCompletion() after an error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (this.errorListener != null) {
            this.errorListener.onError(mp, what, extra);
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (this.infoListener != null) {
            this.infoListener.onInfo(mp, what, extra);
        }
        return false;
    }

    /**
     * Does nothing if pause() ran while preparing. The seek and the prepared listener run before
     * start(), so the caller sees the player prepared and already at its offset.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (this.paused) {
            return;
        }
        try {
            if (this.seekPosition > 0) {
                mp.seekTo(this.seekPosition);
            }
            if (this.preparedListener != null) {
                this.preparedListener.onPrepared(mp);
            }
            mp.start();
            if (this.progressListener != null) {
                restartProgressTimer();
            }
        } catch (IllegalStateException e) {
            LogManager.debug(TAG, "onPrepared  IllegalStateException!!");
        }
    }

    // Stops the running timer, if any, before starting a fresh one, so one loop reports progress.
    private void restartProgressTimer() {
        if (progressTimer != null) {
            progressTimer.setStopRequested(true);
        }
        progressTimer = new ProgressTimer();
        // Runs on the app's shared executor; each timer holds one executor thread until it is
        // stopped.
        AppDelegate.getInstance().getExecutor().execute(progressTimer);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        synchronized (this.lock) {
            this.progressListener = listener;
        }
    }

    /**
     * progress is in milliseconds and path is the track given to play(). It is called on the timer
     * thread every half second and once on the player's callback thread at completion.
     */
    public interface ProgressListener {
        void onProgress(long progress, String path);
    }
}
