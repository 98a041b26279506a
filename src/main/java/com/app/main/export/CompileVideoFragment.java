/*
 * Runs one timeline export at a time on the shared streaming context. startCompile registers this
 * fragment as both compile callbacks and sets compiling; progress updates the bar and the event
 * bus. Every ending (a start that fails, stopCompile, onCompileFailed, onCompileCompleted) clears
 * both callbacks and resets compiling, so a later start finds the context free. The compiling flag
 * also decides which ending reaches the listener.
 */
package com.app.main.export;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalin.camera.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

import java.io.File;

/**
 * The camera preview's export: compiles the timeline to a video in the app's cache, shows the
 * progress (also posted as "export_progress") and tells its listener how it ended.
 */
public class CompileVideoFragment extends Fragment implements NvsStreamingContext.CompileCallback, NvsStreamingContext.CompileCallback2 {

    /**
     * Each run ends in one of these three calls: failed (it could not start or the SDK failed),
     * stopped (stopCompile) or finished.
     */
    public interface CompileVideoListener {
        void onCompileFailed(NvsTimeline timeline);

        void onCompileStopped(NvsTimeline timeline);

        /** canceledOrFailed is the SDK's "canceled" flag: false when the video was written. */
        void onCompileFinished(NvsTimeline timeline, boolean canceledOrFailed, String outputFilePath);
    }

    /**
     * Must be set before startCompile, which does nothing while it is null.
     */
    private NvsTimeline timeline;
    private CompileVideoListener listener;
    private ProgressBar progressBar;
    private TextView progressText;
    private String outputPath;
    /**
     * True from a successful compileTimeline call until an ending; it blocks a second start and
     * filters late completions.
     */
    private boolean compiling;

    public void setTimeline(NvsTimeline timeline) {
        this.timeline = timeline;
    }

    public void setCompileVideoListener(CompileVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_camera_fragment_compile, container, false);
        progressBar = view.findViewById(R.id.pb_compile);
        progressText = view.findViewById(R.id.tv_compile_progress);
        return view;
    }

    /**
     * Needs the fragment attached, since the output folder comes from the activity's cache dir.
     */
    public void startCompile() {
        if (timeline == null || compiling) {
            return;
        }
        // mkdirs is harmless when the folder exists; each start picks a new file name from the
        // current time, so earlier exports are not overwritten.
        File dir = new File(getActivity().getCacheDir(), "compile");
        dir.mkdirs();
        outputPath = new File(dir, "camera_" + System.currentTimeMillis() + ".mp4").getPath();
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        context.setCompileCallback(this);
        context.setCompileCallback2(this);
        // Compiles the whole timeline, from 0 to its duration, at the 720 resolution grade; false
        // means the compile did not start.
        compiling = context.compileTimeline(timeline, 0, timeline.getDuration(), outputPath,
                NvsStreamingContext.COMPILE_VIDEO_RESOLUTION_GRADE_720, 2, 0);
        // No compile is running, so the callbacks are taken off at once, and the listener hears
        // only onCompileFailed.
        if (!compiling) {
            context.setCompileCallback(null);
            context.setCompileCallback2(null);
        }
        if (!compiling && listener != null) {
            listener.onCompileFailed(timeline);
        }
    }

    public void stopCompile() {
        if (compiling) {
            // Cleared before stop(), so a completion the stop may still report is dropped by the
            // guard in onCompileCompleted; the listener gets only onCompileStopped.
            compiling = false;
            NvsStreamingContext.getInstance().stop();
            NvsStreamingContext.getInstance().setCompileCallback(null);
            NvsStreamingContext.getInstance().setCompileCallback2(null);
            if (listener != null) {
                listener.onCompileStopped(timeline);
            }
        }
    }

    @Override
    public void onCompileProgress(NvsTimeline t, int progress) {
        // Null until onCreateView has run; progress is still posted below.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
        }
        // Posted even with no view, for anything watching the export on "export_progress".
        LiveEventBus.get("export_progress", Integer.class).post(progress);
    }

    /**
     * Left empty: the ending is reported from onCompileCompleted, which also carries the canceled
     * flag.
     */
    @Override
    public void onCompileFinished(NvsTimeline t) {
    }

    @Override
    public void onCompileFailed(NvsTimeline t) {
        compiling = false;
        NvsStreamingContext.getInstance().setCompileCallback(null);
        NvsStreamingContext.getInstance().setCompileCallback2(null);
        if (listener != null) {
            listener.onCompileFailed(t);
        }
    }

    @Override
    public void onCompileCompleted(NvsTimeline t, boolean canceled) {
        // A completion after stopCompile or a failure finds compiling false and is ignored.
        if (!compiling) {
            return;
        }
        compiling = false;
        NvsStreamingContext.getInstance().setCompileCallback(null);
        NvsStreamingContext.getInstance().setCompileCallback2(null);
        if (listener != null) {
            listener.onCompileFinished(t, canceled, outputPath);
        }
    }
}
