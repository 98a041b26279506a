/*
 * Playback only stores the clamped start position and the state. The position never advances, and
 * no EOF or preloading callback is sent, whereas the SDK plays the timeline forward and reports
 * its end. Media info, camera count, capabilities and focus results are fixed or guessed from file
 * names, not read from the file or the device.
 */
package com.meicam.sdk;

import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the video SDK's engine (com.meicam.sdk is a renderer with a native part, not served).
 * It renders nothing: it keeps the timelines, playback position and capture effects it is handed
 * and gives them back. Its capture device is a stand-in camera: preview starts at once, and a
 * recording is a small file that describes what was recorded (device, effects, length); a compile
 * writes a file that describes the timeline. Callbacks arrive on the main looper.
 */
public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_CAPTUREPREVIEW = 1;
    public static final int STREAMING_ENGINE_STATE_CAPTURERECORDING = 2;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_SEEKING = 4;
    public static final int STREAMING_ENGINE_STATE_COMPILE = 5;

    public static final int VIDEO_PREVIEW_SIZEMODE_FULLSIZE = 0;
    public static final int VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE = 1;
    public static final int COMPILE_VIDEO_RESOLUTION_GRADE_360 = 0;
    public static final int COMPILE_VIDEO_RESOLUTION_GRADE_480 = 1;
    public static final int COMPILE_VIDEO_RESOLUTION_GRADE_720 = 2;
    public static final int COMPILE_VIDEO_RESOLUTION_GRADE_1080 = 3;
    public static final int COMPILE_VIDEO_RESOLUTION_GRADE_CUSTOM = 256;

    /** Length given to a still image placed on a track. */
    static final long IMAGE_DEFAULT_DURATION = 4000000;

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CompileCallback2 {
        void onCompileCompleted(NvsTimeline timeline, boolean canceled);
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(NvsTimeline timeline);
    }

    public interface SeekingCallback {
        void onSeekingTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface CaptureDeviceCallback {
        void onCaptureDeviceCapsReady(int captureDeviceIndex);

        void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex);

        void onCaptureDevicePreviewStarted(int captureDeviceIndex);

        void onCaptureDeviceError(int captureDeviceIndex, int errorCode);

        void onCaptureDeviceStopped(int captureDeviceIndex);

        void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded);

        void onCaptureRecordingFinished(int captureDeviceIndex);

        void onCaptureRecordingError(int captureDeviceIndex);
    }

    public interface CaptureRecordingStartedCallback {
        void onCaptureRecordingStarted(int captureDeviceIndex);
    }

    public interface CaptureRecordingDurationCallback {
        void onCaptureRecordingDuration(int captureDeviceIndex, long duration);
    }

    public static class CaptureDeviceCapability {
        public boolean supportAutoFocus = true;
        public boolean supportContinuousFocus = true;
        public boolean supportAutoExposure = true;
        public boolean supportZoom = true;
        public int maxZoom = 10;
        public boolean supportFlash;
        public boolean supportExposureCompensation = true;
        public int minExposureCompensation = -4;
        public int maxExposureCompensation = 4;
        public float exposureCompensationStep = 0.5f;
    }

    private static NvsStreamingContext instance;
    private static final Map<String, NvsAVFileInfo> producedFiles = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();
    final List<NvsCaptureVideoFx> captureFx = new ArrayList<>();
    private final Map<NvsTimeline, Long> positions = new HashMap<>();
    private final Map<NvsTimeline, Object> liveWindows = new HashMap<>();

    private int state = STREAMING_ENGINE_STATE_STOPPED;
    private NvsTimeline playingTimeline;
    private NvsTimeline compilingTimeline;
    private NvsLiveWindow captureWindow;
    private int captureDevice = -1;
    private boolean flashOn;
    private int zoom;
    private int exposureCompensation;
    private String recordingPath;
    private long recordingStartedAt;
    private int customCompileHeight;
    private Hashtable<String, Object> compileConfigurations;

    private CompileCallback compileCallback;
    private CompileCallback2 compileCallback2;
    private PlaybackCallback playbackCallback;
    private PlaybackCallback2 playbackCallback2;
    private StreamingEngineCallback engineCallback;
    private SeekingCallback seekingCallback;
    private CaptureDeviceCallback captureDeviceCallback;
    private CaptureRecordingStartedCallback recordingStartedCallback;
    private CaptureRecordingDurationCallback recordingDurationCallback;

    public static synchronized NvsStreamingContext getInstance() {
        if (instance == null) {
            instance = new NvsStreamingContext();
        }
        return instance;
    }

    /**
     * Context, license path and flags are ignored, and the shared instance is always returned,
     * whereas the SDK starts its native engine here.
     */
    public static synchronized NvsStreamingContext init(android.content.Context context, String licensePath, int flags) {
        return getInstance();
    }

    public static synchronized void close() {
        instance = null;
    }

    /** What the stand-in knows of a media file: files it wrote, else the file's kind and image size. */
    public static NvsAVFileInfo getAVInfoFromFile(String path, int flags) {
        if (path == null) {
            return null;
        }
        synchronized (producedFiles) {
            NvsAVFileInfo known = producedFiles.get(path);
            if (known != null) {
                return known;
            }
        }
        // The type comes from the extension alone, not from the file's streams as in the SDK.
        // Audio other than WAV and every video report length 0, and video reports size 0x0. An
        // image path is only bounds-decoded, so a missing image still gets image info of size 0x0
        // rather than null.
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".webp")
                || lower.endsWith(".gif") || lower.endsWith(".bmp")) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            return new NvsAVFileInfo(NvsAVFileInfo.AV_FILE_TYPE_IMAGE, 0, new NvsSize(Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)), 0);
        }
        if (!new File(path).exists()) {
            return null;
        }
        if (lower.endsWith(".wav")) {
            return new NvsAVFileInfo(NvsAVFileInfo.AV_FILE_TYPE_AUDIO, wavDurationUs(path), null, 0);
        }
        if (lower.endsWith(".mp3") || lower.endsWith(".aac") || lower.endsWith(".m4a")) {
            return new NvsAVFileInfo(NvsAVFileInfo.AV_FILE_TYPE_AUDIO, 0, null, 0);
        }
        return new NvsAVFileInfo(NvsAVFileInfo.AV_FILE_TYPE_AUDIOVIDEO, 0, new NvsSize(0, 0), 0);
    }

    /** A PCM WAV file's length from its header (byte rate and data size); 0 when unreadable. */
    private static long wavDurationUs(String path) {
        try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(path, "r")) {
            byte[] h = new byte[12];
            f.readFully(h);
            if (h[0] != 'R' || h[1] != 'I' || h[2] != 'F' || h[3] != 'F') {
                return 0;
            }
            long byteRate = 0;
            while (f.getFilePointer() + 8 <= f.length()) {
                byte[] id = new byte[4];
                f.readFully(id);
                int size = Integer.reverseBytes(f.readInt());
                String chunk = new String(id, java.nio.charset.StandardCharsets.US_ASCII);
                if (chunk.equals("fmt ")) {
                    byte[] fmt = new byte[size];
                    f.readFully(fmt);
                    byteRate = (fmt[8] & 0xffL) | (fmt[9] & 0xffL) << 8 | (fmt[10] & 0xffL) << 16 | (fmt[11] & 0xffL) << 24;
                } else if (chunk.equals("data")) {
                    return byteRate <= 0 ? 0 : (long) size * 1000000L / byteRate;
                } else {
                    f.seek(f.getFilePointer() + size);
                }
            }
        } catch (java.io.IOException e) {
            return 0;
        }
        return 0;
    }

    static void copyFileInfo(String from, String to) {
        synchronized (producedFiles) {
            NvsAVFileInfo info = producedFiles.get(from);
            if (info != null) {
                producedFiles.put(to, info);
            }
        }
    }

    private static void produced(String path, NvsAVFileInfo info) {
        synchronized (producedFiles) {
            producedFiles.put(path, info);
        }
    }

    /**
     * 1: the face (AR scene) module is present. The stand-in's "AR Scene" capture fx holds the
     * values it is given (scene id, beauty and shape strengths) like any other fx.
     */
    public static int hasARModule() {
        return 1;
    }

    public NvsAVFileInfo getAVFileInfo(String path) {
        return getAVInfoFromFile(path, 0);
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return assetPackageManager;
    }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String path) {
        return new NvsVideoFrameRetriever(path);
    }

    public List<String> getAllBuiltinVideoTransitionNames() {
        return new ArrayList<>(Arrays.asList("Fade", "Turning", "Swap", "Stretch In", "Page Curl", "Lens Flare", "Star", "Dip To Black", "Dip To White", "Push To Right", "Push To Left", "Upper Left Into"));
    }

    /**
     * Does nothing here, whereas the SDK releases its cached resources.
     */
    public void clearCachedResources(boolean asynchronous) {
    }

    // ---- timelines and playback ----

    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        // The audio resolution is ignored here, whereas the SDK builds the timeline's audio format
        // from it.
        return new NvsTimeline(videoRes, fps);
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        positions.remove(timeline);
        liveWindows.remove(timeline);
        if (playingTimeline == timeline) {
            stop();
        }
        return timeline != null;
    }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow window) {
        if (timeline == null || window == null) {
            return false;
        }
        liveWindows.put(timeline, window);
        return true;
    }

    public boolean connectTimelineWithLiveWindowExt(NvsTimeline timeline, NvsLiveWindowExt window) {
        if (timeline == null || window == null) {
            return false;
        }
        liveWindows.put(timeline, window);
        return true;
    }

    public int getStreamingEngineState() {
        return state;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (engineCallback != null) {
                StreamingEngineCallback cb = engineCallback;
                main.post(() -> cb.onStreamingEngineStateChanged(newState));
            }
        }
    }

    /**
     * The end, size mode, preload flag and flags are ignored, and no frame reaches the connected
     * live window, unlike the SDK, which renders frames into it.
     */
    public boolean playbackTimeline(NvsTimeline timeline, long start, long end, int sizeMode, boolean preload, int flags) {
        if (timeline == null) {
            return false;
        }
        playingTimeline = timeline;
        long from = Math.max(0, Math.min(start, timeline.getDuration()));
        positions.put(timeline, from);
        setState(STREAMING_ENGINE_STATE_PLAYBACK);
        PlaybackCallback2 cb2 = playbackCallback2;
        if (cb2 != null) {
            main.post(() -> cb2.onPlaybackTimelinePosition(timeline, from));
        }
        StreamingEngineCallback ec = engineCallback;
        if (ec != null) {
            main.post(() -> ec.onFirstVideoFramePresented(timeline));
        }
        return true;
    }

    public boolean seekTimeline(NvsTimeline timeline, long position, int sizeMode, int flags) {
        if (timeline == null) {
            return false;
        }
        if (state == STREAMING_ENGINE_STATE_PLAYBACK && playingTimeline == timeline) {
            stop();
        }
        long pos = Math.max(0, Math.min(position, timeline.getDuration()));
        positions.put(timeline, pos);
        SeekingCallback cb = seekingCallback;
        if (cb != null) {
            main.post(() -> cb.onSeekingTimelinePosition(timeline, pos));
        }
        return true;
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        Long pos = positions.get(timeline);
        return pos == null ? 0 : pos;
    }

    public void stop() {
        stop(0);
    }

    public void stop(int flags) {
        if (state == STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            stopRecording();
        }
        NvsTimeline was = playingTimeline;
        boolean playing = state == STREAMING_ENGINE_STATE_PLAYBACK;
        playingTimeline = null;
        if (state == STREAMING_ENGINE_STATE_CAPTUREPREVIEW && captureDeviceCallback != null) {
            int dev = captureDevice;
            CaptureDeviceCallback cb = captureDeviceCallback;
            main.post(() -> cb.onCaptureDeviceStopped(dev));
        }
        setState(STREAMING_ENGINE_STATE_STOPPED);
        if (playing && playbackCallback != null) {
            PlaybackCallback cb = playbackCallback;
            main.post(() -> cb.onPlaybackStopped(was));
        }
    }

    public void setCompileCallback(CompileCallback callback) {
        compileCallback = callback;
    }

    public void setCompileCallback2(CompileCallback2 callback) {
        compileCallback2 = callback;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        playbackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        playbackCallback2 = callback;
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
        engineCallback = callback;
    }

    public void setSeekingCallback(SeekingCallback callback) {
        seekingCallback = callback;
    }

    public void setCompileConfigurations(Hashtable<String, Object> configurations) {
        compileConfigurations = configurations;
    }

    public void setCustomCompileVideoHeight(int height) {
        customCompileHeight = height;
    }

    public int getCustomCompileVideoHeight() {
        return customCompileHeight;
    }

    /**
     * Neither this nor resumeCompiling pauses or resumes anything; each only reports whether a
     * compile is under way, unlike the SDK, which suspends and resumes the encode.
     */
    public boolean pauseCompiling() {
        return state == STREAMING_ENGINE_STATE_COMPILE;
    }

    public boolean resumeCompiling() {
        return state == STREAMING_ENGINE_STATE_COMPILE;
    }

    /** Writes a file that describes the timeline span; reports progress, the end and completion. */
    public boolean compileTimeline(NvsTimeline timeline, long start, long end, String outputPath, int resolutionGrade, int bitrateGrade, int flags) {
        if (timeline == null || outputPath == null || end <= start) {
            return false;
        }
        stop();
        compilingTimeline = timeline;
        setState(STREAMING_ENGINE_STATE_COMPILE);
        // Progress jumps straight to 100, and canceled is always false. The bitrate grade, flags
        // and stored compile configurations are ignored, and the output is text rather than the
        // encoded video the SDK writes.
        main.post(() -> {
            if (compilingTimeline != timeline) {
                return;
            }
            boolean ok = writeCompiled(timeline, start, end, outputPath, resolutionGrade);
            compilingTimeline = null;
            setState(STREAMING_ENGINE_STATE_STOPPED);
            if (compileCallback != null) {
                if (ok) {
                    compileCallback.onCompileProgress(timeline, 100);
                    compileCallback.onCompileFinished(timeline);
                } else {
                    compileCallback.onCompileFailed(timeline);
                }
            }
            if (compileCallback2 != null) {
                compileCallback2.onCompileCompleted(timeline, false);
            }
        });
        return true;
    }

    /** A clip effect as a compile names it: its built-in name, else its package. */
    private static String fxName(NvsVideoFx fx) {
        return fx.getBuiltinVideoFxName() != null ? fx.getBuiltinVideoFxName() : fx.getVideoFxPackageId();
    }

    private boolean writeCompiled(NvsTimeline timeline, long start, long end, String outputPath, int grade) {
        File out = new File(outputPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        NvsVideoResolution res = timeline.getVideoRes();
        int w = res == null ? 0 : res.imageWidth;
        int h = res == null ? 0 : res.imageHeight;
        if (grade != COMPILE_VIDEO_RESOLUTION_GRADE_CUSTOM || customCompileHeight <= 0) {
            int target = grade == COMPILE_VIDEO_RESOLUTION_GRADE_360 ? 360 : grade == COMPILE_VIDEO_RESOLUTION_GRADE_480 ? 480
                    : grade == COMPILE_VIDEO_RESOLUTION_GRADE_720 ? 720 : grade == COMPILE_VIDEO_RESOLUTION_GRADE_1080 ? 1080 : h;
            int shortSide = Math.min(w, h);
            if (shortSide > 0 && target > 0 && target < shortSide) {
                w = w * target / shortSide;
                h = h * target / shortSide;
            }
        } else if (h > 0) {
            w = w * customCompileHeight / h;
            h = customCompileHeight;
        }
        try (Writer wr = new FileWriter(out)) {
            wr.write("stand-in compile\nsize " + w + "x" + h + "\nspan " + start + " " + end + "\n");
            for (int t = 0; t < timeline.videoTrackCount(); t++) {
                NvsVideoTrack track = timeline.getVideoTrackByIndex(t);
                for (int c = 0; c < track.getClipCount(); c++) {
                    NvsVideoClip clip = track.getClipByIndex(c);
                    wr.write("video " + t + " " + clip.getFilePath() + " " + clip.getInPoint() + " " + clip.getOutPoint()
                            + " fade " + clip.getFadeInDuration() + " " + clip.getFadeOutDuration() + "\n");
                    for (int f = 0; f < clip.getFxCount(); f++) {
                        wr.write("  fx " + fxName(clip.getFxByIndex(f)) + "\n");
                    }
                    for (int f = 0; f < clip.getRawFxCount(); f++) {
                        wr.write("  raw fx " + fxName(clip.getRawFxByIndex(f)) + "\n");
                    }
                }
            }
            for (int t = 0; t < timeline.audioTrackCount(); t++) {
                NvsAudioTrack track = timeline.getAudioTrackByIndex(t);
                for (int c = 0; c < track.getClipCount(); c++) {
                    NvsAudioClip clip = track.getClipByIndex(c);
                    wr.write("audio " + t + " " + clip.getFilePath() + " " + clip.getInPoint() + " " + clip.getOutPoint() + "\n");
                }
            }
            for (NvsTimelineCaption c = timeline.getFirstCaption(); c != null; c = timeline.getNextCaption(c)) {
                wr.write("caption " + c.getText() + "\n");
            }
            for (NvsTimelineAnimatedSticker s = timeline.getFirstAnimatedSticker(); s != null; s = timeline.getNextAnimatedSticker(s)) {
                wr.write("sticker " + s.getAnimatedStickerPackageId() + "\n");
            }
        } catch (IOException e) {
            return false;
        }
        produced(outputPath, new NvsAVFileInfo(NvsAVFileInfo.AV_FILE_TYPE_AUDIOVIDEO, end - start, new NvsSize(w, h), 0));
        return true;
    }

    // ---- capture (stand-in camera) ----

    public boolean connectCapturePreviewWithLiveWindow(NvsLiveWindow window) {
        captureWindow = window;
        return window != null;
    }

    public int getCaptureDeviceCount() {
        // Fixed at two devices: index 0 is back-facing with flash, and index 1 is front-facing
        // without, with otherwise identical fixed capabilities. The SDK reports the phone's actual
        // cameras.
        return 2;
    }

    public boolean isCaptureDeviceBackFacing(int index) {
        return index == 0;
    }

    public CaptureDeviceCapability getCaptureDeviceCapability(int index) {
        CaptureDeviceCapability caps = new CaptureDeviceCapability();
        caps.supportFlash = index == 0;
        return caps;
    }

    /**
     * No camera is opened and nothing is drawn into the connected live window. Resolution grade,
     * flags and aspect ratio are ignored, whereas the SDK opens the camera and shows its preview.
     */
    public boolean startCapturePreview(int device, int resolutionGrade, int flags, NvsRational aspectRatio) {
        if (device < 0 || device >= getCaptureDeviceCount()) {
            return false;
        }
        captureDevice = device;
        setState(STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
        CaptureDeviceCallback cb = captureDeviceCallback;
        if (cb != null) {
            main.post(() -> {
                cb.onCaptureDeviceCapsReady(device);
                cb.onCaptureDevicePreviewResolutionReady(device);
                cb.onCaptureDevicePreviewStarted(device);
            });
        }
        return true;
    }

    public int getCaptureDevice() {
        return captureDevice;
    }

    public boolean startRecording(String outputPath) {
        return startRecording(outputPath, 0, null);
    }

    /**
     * Flags and config are ignored, and the file written at stop is text, not a video as the SDK
     * records.
     */
    public boolean startRecording(String outputPath, int flags, Hashtable<String, Object> config) {
        if (state != STREAMING_ENGINE_STATE_CAPTUREPREVIEW || outputPath == null) {
            return false;
        }
        recordingPath = outputPath;
        recordingStartedAt = SystemClock.uptimeMillis();
        setState(STREAMING_ENGINE_STATE_CAPTURERECORDING);
        int dev = captureDevice;
        CaptureRecordingStartedCallback cb = recordingStartedCallback;
        if (cb != null) {
            main.post(() -> cb.onCaptureRecordingStarted(dev));
        }
        main.postDelayed(durationTicker, DURATION_TICK_MS);
        return true;
    }

    /** How often a recording reports its length, like a device that delivers frames. */
    private static final long DURATION_TICK_MS = 50;

    private final Runnable durationTicker = new Runnable() {
        @Override
        public void run() {
            if (state != STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                return;
            }
            getRecordingDuration();
            if (state == STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                main.postDelayed(this, DURATION_TICK_MS);
            }
        }
    };

    /** The recording's length so far, reported through the duration callback. */
    public long getRecordingDuration() {
        long d = state == STREAMING_ENGINE_STATE_CAPTURERECORDING ? (SystemClock.uptimeMillis() - recordingStartedAt) * 1000 : 0;
        if (recordingDurationCallback != null && d > 0) {
            recordingDurationCallback.onCaptureRecordingDuration(captureDevice, d);
        }
        return d;
    }

    public void stopRecording() {
        if (state != STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            return;
        }
        long durationUs = Math.max(1, SystemClock.uptimeMillis() - recordingStartedAt) * 1000;
        String path = recordingPath;
        recordingPath = null;
        setState(STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
        boolean ok = writeRecording(path, durationUs);
        int dev = captureDevice;
        CaptureDeviceCallback cb = captureDeviceCallback;
        if (cb != null) {
            main.post(() -> {
                if (ok) {
                    cb.onCaptureRecordingFinished(dev);
                } else {
                    cb.onCaptureRecordingError(dev);
                }
            });
        }
    }

    private boolean writeRecording(String path, long durationUs) {
        File out = new File(path);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (Writer wr = new FileWriter(out)) {
            wr.write("stand-in capture\ndevice " + captureDevice + "\nduration " + durationUs + "\n");
            for (NvsCaptureVideoFx fx : captureFx) {
                wr.write("fx " + fx.getDescription().getName() + "\n");
            }
        } catch (IOException e) {
            return false;
        }
        // The reported size is always 720x1280 and the length is the uptime elapsed since start,
        // whatever the device or preview settings, unlike a real recording's stream info.
        produced(path, new NvsAVFileInfo(NvsAVFileInfo.AV_FILE_TYPE_AUDIOVIDEO, durationUs, new NvsSize(720, 1280), 0));
        return true;
    }

    public void setCaptureDeviceCallback(CaptureDeviceCallback callback) {
        captureDeviceCallback = callback;
    }

    public void setCaptureRecordingStartedCallback(CaptureRecordingStartedCallback callback) {
        recordingStartedCallback = callback;
    }

    public void setCaptureRecordingDurationCallback(CaptureRecordingDurationCallback callback) {
        recordingDurationCallback = callback;
    }

    public void toggleFlash(boolean on) {
        // Flash, zoom and exposure values are only stored, with no check against the device's
        // capabilities and no effect on a camera, unlike the SDK, which applies them to the
        // device.
        flashOn = on;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public int getExposureCompensation() {
        return exposureCompensation;
    }

    public void setExposureCompensation(int value) {
        exposureCompensation = value;
    }

    public void startAutoFocus(RectF area) {
        // Focus reports success for any area without focusing anything, and cancelAutoFocus below
        // does nothing, whereas the SDK drives the camera's focus.
        CaptureDeviceCallback cb = captureDeviceCallback;
        int dev = captureDevice;
        if (cb != null) {
            main.post(() -> cb.onCaptureDeviceAutoFocusComplete(dev, true));
        }
    }

    public void cancelAutoFocus() {
    }

    public NvsCaptureVideoFx appendBuiltinCaptureVideoFx(String name) {
        NvsCaptureVideoFx fx = new NvsCaptureVideoFx(name, null);
        captureFx.add(fx);
        return fx;
    }

    public NvsCaptureVideoFx appendPackagedCaptureVideoFx(String packageId) {
        if (packageId == null || !assetPackageManager.isInstalled(packageId)) {
            return null;
        }
        NvsCaptureVideoFx fx = new NvsCaptureVideoFx("", packageId);
        captureFx.add(fx);
        return fx;
    }

    public NvsCaptureVideoFx appendBeautyCaptureVideoFx() {
        return appendBuiltinCaptureVideoFx("Beauty");
    }

    public int getCaptureVideoFxCount() {
        return captureFx.size();
    }

    public NvsCaptureVideoFx getCaptureVideoFxByIndex(int index) {
        return index >= 0 && index < captureFx.size() ? captureFx.get(index) : null;
    }

    public boolean removeCaptureVideoFx(int index) {
        if (index < 0 || index >= captureFx.size()) {
            return false;
        }
        captureFx.remove(index);
        return true;
    }

    public boolean removeAllCaptureVideoFx() {
        captureFx.clear();
        return true;
    }
}
