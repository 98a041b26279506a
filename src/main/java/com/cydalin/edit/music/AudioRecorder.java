/*
 * Records the microphone with a single MediaRecorder, as AAC in an MPEG-4 file at the path given
 * to startRecord, behind one process-wide instance with one listener. While the recording flag is
 * set, a ticker on the main looper reports the elapsed uptime every TICK_MS. stopRecord and
 * cancelRecord both go through release, which clears the flag, removes the ticker and frees the
 * recorder. A stop that throws is reported as a cancel and its file is deleted, so a started
 * recording ends in either onRecordStop or onRecordCancel.
 */
package com.cydalin.edit.music;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import app.base.AppDelegate;

/**
 * The voice-over recorder: records the microphone to a file and tells its listener when it
 * started, how long it has run (every 100 ms, in milliseconds), and when it stopped or was
 * cancelled (a cancelled recording's file is deleted).
 */
public class AudioRecorder {
    public interface RecordListener {
        void onRecordStart(Long totalTime, String path);

        void onRecordStop();

        void onRecordTime(long recordTime);

        void onRecordCancel();
    }

    private static final AudioRecorder INSTANCE = new AudioRecorder();
    private static final long TICK_MS = 100;

    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private String path;
    private long startedAt;
    private boolean recording;
    private boolean stopFailed;
    private RecordListener listener;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Ends the self-reposting loop once release has cleared the flag.
            if (!recording) {
                return;
            }
            if (listener != null) {
                // Elapsed time since the start: started at uptime 10000 and ticking at 10350
                // reports 350.
                listener.onRecordTime(SystemClock.uptimeMillis() - startedAt);
            }
            main.postDelayed(this, TICK_MS);
        }
    };

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public void setOnRecordStart(RecordListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean checkRecordPermission() {
        return ContextCompat.checkSelfPermission(AppDelegate.getInstance().getContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void startRecord(String path) {
        // A start while a recording runs is ignored, so the running recording keeps its path and
        // recorder.
        if (recording) {
            return;
        }
        this.path = path;
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(path);
            r.prepare();
            r.start();
        } catch (Exception e) {
            r.release();
            if (path != null) {
                new java.io.File(path).delete();
            }
            if (listener != null) {
                listener.onRecordCancel();
            }
            return;
        }
        // The fields are set only after start succeeded, so a failed start leaves the previous
        // idle state untouched.
        recorder = r;
        recording = true;
        // uptimeMillis is the base for every elapsed value sent to the listener.
        startedAt = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.onRecordStart(0L, path);
        }
        main.postDelayed(ticker, TICK_MS);
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        // The final length is sent before stopping, so a listener that keeps the latest tick has
        // the full duration when onRecordStop arrives.
        if (listener != null) {
            listener.onRecordTime(SystemClock.uptimeMillis() - startedAt);
        }
        // Reset before release so that only a failure of this stop is seen below.
        stopFailed = false;
        release();
        if (stopFailed) {
            if (path != null) {
                new java.io.File(path).delete();
            }
            if (listener != null) {
                listener.onRecordCancel();
            }
            return;
        }
        if (listener != null) {
            listener.onRecordStop();
        }
    }

    public void cancelRecord() {
        // Read before release clears it; cancelling while idle frees any recorder but tells the
        // listener nothing and deletes no file.
        boolean was = recording;
        release();
        if (was) {
            if (path != null) {
                new java.io.File(path).delete();
            }
            if (listener != null) {
                listener.onRecordCancel();
            }
        }
    }

    private void release() {
        // Cleared first so a tick that still runs sees it and does not post again.
        recording = false;
        main.removeCallbacks(ticker);
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured;
                // the flag tells stopRecord to drop the file.
                recorder.stop();
            } catch (RuntimeException ignored) {
                // stopped before any audio came
                stopFailed = true;
            }
            // Released whether or not stop threw, and nulled so a second release skips it.
            recorder.release();
            recorder = null;
        }
    }
}
