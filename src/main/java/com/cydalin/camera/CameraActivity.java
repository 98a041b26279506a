/*
 * Runs a camera capture screen on top of the shared NvsStreamingContext instance. It binds the
 * live preview window and lets the user take photos or record videos, each after an optional
 * countdown, while touch gestures and buttons adjust zoom, exposure, focus, flash, aspect ratio
 * and resolution. A photo is made by recording a short video and saving one frame of it. The
 * engine's start, duration and finish callbacks update the shared lists mediaList, pathList and
 * savedPaths and the photo and video counters, and those lists feed the bottom strip and the
 * preview screen. Filter, effect, beauty and props panels are fragments swapped into one bottom
 * container under a single tag, and onDestroy stops the engine and clears the stored panel
 * selections.
 */
package com.cydalin.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.makeup.MakeupData;
import com.veltatix.sdk.utils.dataInfo.VideoClipFxInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.camera.beauty.CameraBeautyDialog;
import com.cydalin.camera.effect.CameraEffectDialog;
import com.cydalin.camera.filter.CameraFilterDialog;
import com.cydalin.camera.porps.CameraPropsDialog;
import com.cydalin.camera.preview.CameraPreviewActivity;
import com.cydalin.camera.view.VerticalSeekBar;
import com.cydalin.lib_common.base.BaseActivity;
import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;
import com.cydalin.lib_common.module.resource.helper.ItemDragHelperCallback;

import shared.lib.common.engine.timeline.TimelineSyncHelper;
import app.common.BitmapUtils;
import shared.lib.common.utils.CaptureSettings;

import shared.lib.common.utils.MediaPathUtils;
import shared.lib.common.utils.Navigator;

import app.common.PermissionUtils;
import shared.module.camera.BottomSelectAdapter;
import shared.module.camera.CameraListener;
import shared.module.camera.MediaInfoUtils;
import shared.module.camera.RatioPopup;
import com.media.core.util.TimeFormatter;
import app.core.track.EventTracker;
import app.base.AppDelegate;
import app.base.common.log.LogUtil;
import app.common.ResourceUtils;
import shared.module.foundation.utils.SessionUtils;
import app.common.PrefsStore;
import app.core.foundation.utils.StatusBarUtils;
import app.editor.module.edit.data.manager.EditManager;
import app.common.ToastUtils;

import app.common.ClickGuard;
import shared.module.monitor.PerfMonitor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 录制界面
 */
@Route(path = "/module_camera/camera")
public class CameraActivity extends BaseActivity implements CameraListener,
        NvsStreamingContext.CaptureDeviceCallback,
        NvsStreamingContext.CaptureRecordingDurationCallback,
        NvsStreamingContext.CaptureRecordingStartedCallback {

    public static final String TAG = CameraActivity.class.getSimpleName();

    /**
     * Injected by the router. Beauty goes through the AR scene fx (toggleBeauty, setBeautyShape)
     * only when this is true and arSupported is 1; otherwise the plain beauty fx is used.
     */
    @Autowired(name = "init_ar_result")
    public boolean initArResult = false;

    /**
     * Entry type from the route. 1 makes loadData flip the camera and open a props panel, and any
     * nonzero value sends from_type "idea" to the preview screen instead of "camera".
     */
    @Autowired(name = "camera_in_type")
    public int cameraInType = 0;

    /**
     * 1 makes initData open the filter panel by simulating a tap on the filter button; the default
     * -1 does nothing.
     */
    @Autowired(name = "camera_selected_type")
    public int cameraSelectedType = -1;
    /**
     * Device index passed to the engine. The flash branches treat 0 as the rear camera and 1 as
     * the front camera, and switchCamera flips between these two values.
     */
    public int cameraFacing;
    /**
     * Raw x of the last focus touch, compared with half of screenWidth to choose which exposure
     * bar is shown.
     */
    public int touchRawX;
    public int screenWidth;
    public int screenHeight;
    /**
     * Exposure compensation limits multiplied by 10 so they can serve as integer slider progress;
     * exposureRange is maxExposure minus minExposure.
     */
    public int minExposure;
    public int maxExposure;
    public int exposureRange;
    /**
     * Index in mediaList of the last tapped bottom item; a save_item_file event removes the
     * pathList entry at this index.
     */
    public int selectedPosition;
    /**
     * Engine zoom read when a pinch begins. While the pinch spreads, applyZoomFactor adds each
     * step to it and stores the new total here.
     */
    public int accumulatedZoom;
    /**
     * Screen brightness read when a recording starts and written back when it finishes; -1 skips
     * both the boost and the restore.
     */
    public int sessionId;
    /**
     * Counts of captured photos and videos. Capture and delete keep them in step with mediaList,
     * and they go to the preview screen and to getClipTypes.
     */
    public int photoCount;
    public int videoCount;
    public float scaleFactor;

    // Loaded from .Layout
    public TextView mTvProps;
    public TextView mTvBeauty;
    public View view_bg;
    public TextView mTvEffect;
    public TextView mTvFilter;
    public TextView mTvChooseVideo;
    public TextView mTvChoosePicture;
    /**
     * For the rear camera this copies the engine's flash state. For the front camera it is only a
     * flag, which raises screen brightness to 255 while recording.
     */
    public boolean flashOn = false;
    public boolean supportAutoFocus;
    /**
     * True while a delayed capture started by startCountdownCapture is counting down. A touch on
     * the preview, or onRestart, cancels it.
     */
    public boolean countdownActive = false;
    /**
     * Set by the start callback in video mode and cleared when recording finishes.
     * hideBottomDialog and the back key check it to block panel changes and leaving the screen.
     */
    public boolean recording = false;
    /**
     * Set in onPause and cleared in onResume and onRestart. A recording that finishes while paused
     * leaves countdownActive unchanged, so onRestart still sees it.
     */
    public boolean paused = false;
    public boolean isExposureTouching;
    /**
     * Value from NvsStreamingContext.hasARModule(); only 1 turns on the AR scene fx path.
     */
    public int arSupported = 0;
    // 3001: 拍照, 3002: 录像
    public int recordMode = 3002;
    /**
     * Aspect code from the ratio popup: 0 free, 1 for 16:9, 2 for 1:1, 16 for 3:4, 8 for 4:3 and 4
     * for 9:16. It is stored as current_ratio and sent to the preview screen as makeRatio.
     */
    public int ratioType = 0;
    /**
     * Pixels of vertical drag per exposure unit while scrolling on the preview. initExposureBar
     * replaces the starting value with one computed from screen height and exposure range.
     */
    public int exposureStep = 15;
    public int shadowRadius = 5;
    /**
     * Exposure at the last finger lift, as compensation times 10. A scroll moves up or down from
     * this value.
     */
    public int exposureProgress = 0;
    /**
     * Latest duration reported by the engine in video mode; the on-screen time is baseRecordTime
     * plus this value.
     */
    public long recordDuration = 0;
    public long baseRecordTime = 0;
    /**
     * Countdown delay in milliseconds. The delay button cycles it through 0, 4000 and 8000, and
     * trackCaptureEvent reports 4000 as 3 and 8000 as 7.
     */
    public long delayMillis = 0;
    /**
     * Path of the bottom item opened for preview, or null when the next button opens the whole
     * list.
     */
    public String itemPath;
    /**
     * Captured items shown in the bottom strip and sent to the preview screen. The adapter is
     * built on this same list, so every change here needs an adapter notify.
     */
    public ArrayList<MediaResourceInfo> mediaList;
    /**
     * Paths of captured files in capture order; a save_item_file event removes the entry at
     * selectedPosition.
     */
    public ArrayList<String> pathList;
    /**
     * File the engine records into for the current capture. In photo mode it is a temporary video,
     * deleted once a frame from it has been saved as the photo.
     */
    public String recordFilePath;
    /**
     * Each video path that startRecording accepted in video mode; the finish callback takes the
     * last entry as the new clip. releaseCapture empties it.
     */
    public ArrayList<String> savedPaths = new ArrayList<>();
    /**
     * Frame grabbed from the temporary photo recording; the finish callback saves it to a new
     * photo file.
     */
    public Bitmap previewBitmap;
    /**
     * Plain beauty fx, used only when the AR path is off; toggleBeauty appends it and removes it.
     */
    public NvsCaptureVideoFx beautyFx;
    public NvsCaptureVideoFx effectFx;
    /**
     * AR scene fx, appended once by initArEffect when the AR module exists, and handed to the
     * beauty and props panels.
     */
    public NvsCaptureVideoFx arFx;
    /**
     * Fade used to hide the exposure box after a tap, a press or the release of a slider.
     */
    public AlphaAnimation fadeOutAnimation;
    // Loaded from .Layout
    public AppCompatButton mBtnImportNext;
    /**
     * Timer for the current delayed capture. It is kept so that a touch, onStop, onRestart and
     * onDestroy can cancel it.
     */
    public CaptureCountdownTimer countdownTimer;
    public TimeFormatter timeFormatter;
    public BottomSelectAdapter bottomAdapter;
    /**
     * Capabilities of the current device, filled when the engine reports them ready; null until
     * then.
     */
    public NvsStreamingContext.CaptureDeviceCapability captureCapability = null;
    public GestureDetector gestureDetector;
    public GestureDetector.OnGestureListener gestureListener;
    /**
     * Aspect ratio passed to startCapturePreview. It starts at 9:16 and each ratio choice replaces
     * it.
     */
    public NvsRational canvasRatio = new NvsRational(9, 16);
    /**
     * Last assets chosen in the filter, effect and props panels; trackCaptureEvent reports their
     * names.
     */
    public AssetsItem filterItem = null;
    public AssetsItem effectItem = null;
    public AssetsItem propsItem = null;
    /**
     * Set when two fingers touch or a scale begins, and cleared on the next single-finger down.
     * While it is set, lifting the finger does not focus.
     */
    public boolean isPinching = false;
    /**
     * Set by a scroll and cleared on the next down. A lift after a scroll only hides the exposure
     * box and does not focus.
     */
    public boolean isScrollingExposure = false;
    public ScaleGestureDetector scaleGestureDetector;
    public ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener;
    /**
     * Delivers the delayed show-press messages, so that a finger held still focuses after a short
     * wait. A pinch removes the pending message before it fires.
     */
    public CameraHandler handler = new CameraHandler(this);

    /**
     * A static class holding a weak reference, so a queued message does not keep the activity
     * alive; messages that arrive after the activity is gone are dropped.
     */
    public static class CameraHandler extends Handler {
        public WeakReference<CameraActivity> activityRef;

        public CameraHandler(CameraActivity cameraActivity) {
            this.activityRef = new WeakReference<>(cameraActivity);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            // The activity can already be collected when a delayed message arrives; only
            // MSG_SHOW_PRESS is acted on.
            CameraActivity activity = this.activityRef.get();
            if (activity != null && message.what == MSG_SHOW_PRESS) {
                activity.handleShowPress(message);
            }
        }
    }

    /**
     * Shrinks the countdown number from full size to 30% around its centre over 600 ms, and is
     * replayed at each tick.
     */
    public ScaleAnimation zoomAnimation;
    /**
     * Created on first use and reused; its select listener is set again on each call.
     */
    public RatioPopup ratioPopup;
    /**
     * Static, so the back-key tip throttle is shared by every instance of this screen.
     */
    public static long lastToastTime = 0;
    public NvsStreamingContext streamingContext;

    /**
     * Message code for a delayed show-press, also used to cancel such messages.
     */
    private static final int MSG_SHOW_PRESS = 1;
    /**
     * Preview surface bound to the engine. Touches on it drive focus, exposure and zoom.
     */
    public NvsLiveWindow mLiveWindow;
    public ConstraintLayout mFlBottomParent;
    public FrameLayout mFlProperties;
    public ImageButton mIbDelay;
    public RelativeLayout mFlMiddleParent;
    public AppCompatImageView mAbEffect, mAbBeauty, mAbProps, mAbFilter;
    public ImageView mIvLight, mIvRatio, mIvReverse, mIv4k, mIvLine;
    public VerticalSeekBar mSbExposureBar, mSbExposureBarLeft;
    public LinearLayout mLlExposure;
    public TextView mTvCountdown, mTvCountdownShow;
    public AppCompatButton mIbZoom;
    public ImageButton mIvExit;
    public RelativeLayout mRlPhotosBg, mRlVideoBg;
    public ImageView mIvPhotosIndicator, mIvVideoIndicator, mIvTakePhotoBg;
    public TextView mRecordTime;
    public FrameLayout mFlTakePhotos;
    public LinearLayout mRecordTypeLayout;
    public RecyclerView mRvBottomSelect;

    /**
     * Panels cached while they live; each one sets its field back to null when it reports that it
     * was destroyed.
     */
    public CameraBeautyDialog beautyDialog;
    public CameraPropsDialog propsDialog;
    public CameraEffectDialog effectDialog;
    public CameraFilterDialog filterDialog;

    public CameraActivity() {
        new VideoClipFxInfo();
    }

    /**
     * Makes the status bar immersive and takes the engine instance before returning the layout.
     */
    @Override
    public int getLayoutResId() {
        StatusBarUtils.setImmersive(this, true);
        streamingContext = NvsStreamingContext.getInstance();
        return R.layout.activity_camera;
    }

    /**
     * Order matters. initArModule must set arSupported before initArEffect creates arFx, and arFx
     * must exist before setBeautyShape and toggleBeauty use it. The lists must exist before
     * initBottomSelect builds the adapter on mediaList.
     */
    @Override
    public void initData() {
        timeFormatter = new TimeFormatter();
        timeFormatter.init(this);
        mediaList = new ArrayList<>();
        pathList = new ArrayList<>();

        // Screen size is needed later for the exposure step and for choosing the left or right
        // exposure bar.
        initScreenSize();
        initArModule();
        initCapturePreview();
        initArEffect();
        // 初始化动画
        initFadeAnimation();
        initZoomAnimation();
        // 初始化分辨率
        updateResolutionIcon();

        initBottomSelect();

        // Beauty shaping is turned on only when the AR module exists and the router reported that
        // AR initialised.
        if (arSupported == 1 && initArResult) {
            setBeautyShape(true);
        }
        // Beauty is always on at start; toggleBeauty chooses the AR fx or the plain beauty fx.
        toggleBeauty(true);
        observeLiveEvents();
        openFilterIfRequested();
    }


    @Override
    public void initViews() {
        initExposureBars();
        // Shows the video tab at start, matching the default recordMode of 3002.
        updateModeIndicator(false);
        setControlsVisible(true);
        applyTextShadow();
    }

    /**
     * Wires touch handling on the preview and the photo and video tabs, builds the gesture
     * detectors, then opens the props panel when the entry type asks for it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void loadData() {
        mLiveWindow.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏底弹窗
                if (hideBottomDialog()) return false;
                // While a countdown runs, any touch other than a lift cancels it and restores the
                // idle delay display and the capture controls. The touch is consumed, so it causes
                // no focus or exposure change.
                if (countdownActive && event.getAction() != MotionEvent.ACTION_UP) {
                    mIbDelay.setVisibility(View.VISIBLE);
                    countdownActive = false;
                    mTvCountdown.clearAnimation();
                    countdownTimer.cancel();
                    mTvCountdownShow.setText(timeFormatter.format(delayMillis));
                    mTvCountdown.setText(timeFormatter.format(delayMillis));
                    setCountdownState(2);
                    setCaptureControlsVisible(true);
                    return true;
                }

                // One finger goes to the tap and scroll detector and two fingers go to the pinch
                // detector. A single-finger lift is handled below instead of by the detector.
                int pointerCount = event.getPointerCount();
                if (pointerCount == 1 && event.getAction() != MotionEvent.ACTION_UP) {
                    gestureDetector.onTouchEvent(event);
                } else if (pointerCount == 2) {
                    // Removes any pending show-press so that a pinch does not also focus.
                    isPinching = true;
                    removeHandlerMessages();
                    scaleGestureDetector.onTouchEvent(event);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Saves the current exposure, as compensation times 10, as the base for the
                    // next scroll; for example, compensation -2 is stored as -20.
                    exposureProgress = streamingContext.getExposureCompensation() * 10;
                    // After a pinch the lift does nothing. After a plain tap the box fades and
                    // focus moves to the tap point. After a scroll the box fades only if it is
                    // still visible.
                    if (!isPinching) {
                        if (!isScrollingExposure) {
                            mLlExposure.startAnimation(fadeOutAnimation);
                            mLlExposure.setVisibility(View.INVISIBLE);
                            handleExposureTouch(event);
                        } else if (mLlExposure.getVisibility() == View.VISIBLE) {
                            mLlExposure.startAnimation(fadeOutAnimation);
                            mLlExposure.setVisibility(View.INVISIBLE);
                        } else {
                            mLlExposure.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                return true;
            }
        });

        // Clicks on the background view are only passed to the auto-track helper.
        view_bg.setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
        // The tabs set photo mode (3001) or video mode (3002) for the next capture.
        mRlPhotosBg.setOnClickListener(view -> {
            switchRecordMode(true);
            //自动生成的神策代码
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mRlVideoBg.setOnClickListener(view -> {
            switchRecordMode(false);
            //自动生成的神策代码
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // The listener above uses these detectors on touches that arrive after loadData returns.
        initScaleGesture();
        initGestureDetector();
        showPropsIfRequested();
    }

    @Override
    public void initListeners() {

    }

    /**
     * Swaps the stored resolution between 2 and 3, with the icon showing 720p for 2 and 1080p for
     * 3. Any other stored value is left unchanged. The preview is always restarted with force, so
     * the new value takes effect at once.
     */
    public final void toggleResolution() {
        int resolution = CaptureSettings.getInstance().getResolution();
        if (resolution == 2) {
            mIv4k.setBackgroundResource(R.drawable.ic_icon32_camera_1080p);
            CaptureSettings.getInstance().setResolution(3);
        } else if (resolution == 3) {
            mIv4k.setBackgroundResource(R.drawable.ic_icon32_camera_720p);
            CaptureSettings.getInstance().setResolution(2);
        }
        startCapturePreview(true);
    }

    /**
     * Sets the icon for the stored resolution; values other than 2 and 3 leave the icon as it is.
     */
    public final void updateResolutionIcon() {
        int resolution = CaptureSettings.getInstance().getResolution();
        if (resolution == 3) {
            mIv4k.setBackgroundResource(R.drawable.ic_icon32_camera_1080p);
        } else if (resolution == 2) {
            mIv4k.setBackgroundResource(R.drawable.ic_icon32_camera_720p);
        }
    }

    /**
     * Appends the AR scene fx at most once, and only when the module exists, then resets its warp
     * strategies to 0.
     */
    public final void initArEffect() {
        if (arSupported == 1) {
            if (arFx == null) {
                arFx = streamingContext.appendBuiltinCaptureVideoFx("AR Scene");
            }
            if (arFx != null) {
                // 参数设置
                applyBeautyWarp(0);
            }
        }
    }

    /**
     * Writes one strategy value to the face-shape parameters of arFx; the last three parameters
     * are written only when strategy is 0. arFx must not be null.
     */
    public final void applyBeautyWarp(int strategy) {
        arFx.setIntVal("Eye Size Warp Strategy", strategy);
        arFx.setIntVal("Face Size Warp Strategy", strategy);
        arFx.setIntVal("Face Width Warp Strategy", strategy);
        arFx.setIntVal("Face Length Warp Strategy", strategy);
        arFx.setIntVal("Forehead Height Warp Strategy", strategy);
        arFx.setIntVal("Chin Length Warp Strategy", strategy);
        arFx.setIntVal("Nose Width Warp Strategy", strategy);
        arFx.setIntVal("Mouth Size Warp Strategy", strategy);
        if (strategy == 0) {
            arFx.setIntVal("Nose Length Warp Strategy", strategy);
            arFx.setIntVal("Eye Corner Stretch Strategy", strategy);
            arFx.setIntVal("Mouth Corner Lift Strategy", strategy);
        }
    }

    /**
     * Turns the AR fx's Beauty Shape flag on or off; does nothing while arFx is null.
     */
    public final void setBeautyShape(boolean enable) {
        if (enable) {
            NvsFx fx = this.arFx;
            if (fx != null) {
                fx.setBooleanVal("Beauty Shape", true);
            }
        } else {
            NvsFx fx = this.arFx;
            if (fx != null) {
                fx.setBooleanVal("Beauty Shape", false);
            }
        }
    }

    /**
     * Clears every capture fx left on the shared engine before this screen adds its own, then
     * records whether the AR module exists.
     */
    public final void initArModule() {
        streamingContext.removeAllCaptureVideoFx();
        arSupported = NvsStreamingContext.hasARModule();
    }

    /**
     * Both observers are tied to this activity's lifecycle. A finish event of true closes the
     * screen. A save event with a non-empty path removes the pathList entry at selectedPosition
     * when that index exists; mediaList is not changed.
     */
    public final void observeLiveEvents() {
        LiveEventBus.get("finish_camera_activity", Boolean.class).observe(this, shouldFinish -> {
            if (shouldFinish) {
                finish();
            }
        });
        LiveEventBus.get("save_item_file", String.class).observe(this, path -> {
            if (path != null && !path.isEmpty()) {
                ArrayList<String> paths = this.pathList;
                if (paths != null) {
                    int size = paths.size();
                    int position = selectedPosition;
                    if (size > position) {
                        this.pathList.remove(position);
                    }
                }
            }
        });
    }

    /**
     * Size of the default display in pixels. screenWidth splits touches into left and right
     * halves, and screenHeight sets the exposure step.
     */
    public final void initScreenSize() {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = manager.getDefaultDisplay().getWidth();
        screenHeight = manager.getDefaultDisplay().getHeight();
    }

    /**
     * Attaches the callbacks first. It then returns without a preview when no device exists or the
     * live window cannot be bound. Otherwise it starts on device 0, with the flip button enabled
     * only when there is more than one device.
     */
    public final void initCapturePreview() {
        if (streamingContext == null)
            return;
        // Set the capture device callbacks
        setCaptureCallbacks(false);
        int captureDeviceCount = streamingContext.getCaptureDeviceCount();
        if (captureDeviceCount == 0) {
            return;
        }
        if (!streamingContext.connectCapturePreviewWithLiveWindow(mLiveWindow)) {
            Log.e(TAG, "Failed to connect capture preview with livewindow!");
            return;
        }
        cameraFacing = 0;
        if (streamingContext.getCaptureDeviceCount() > 1) {
            mIvReverse.setEnabled(true);
        } else {
            mIvReverse.setEnabled(false);
        }
        startCapturePreview(false);
    }

    /**
     * Starts preview on cameraFacing with the stored resolution and canvasRatio. Without force it
     * skips when the engine is already previewing, so onResume does not restart a running preview;
     * camera, ratio and resolution changes pass true. Focus support is cleared until the new
     * device reports its capabilities. Returns false only when the engine refuses to start.
     */
    public final boolean startCapturePreview(boolean force) {
        int videoResolution = CaptureSettings.getInstance().getResolution();
        LogUtil.debug(TAG, "startCapturePreview  getCurrentEngineState()===" + getEngineState());
        if (force || getEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW) {
            supportAutoFocus = false;
            if (!streamingContext.startCapturePreview(cameraFacing, videoResolution, 44, canvasRatio)) {
                Log.e(TAG, "Failed to start capture preview!");
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the first capture fx whose description name equals name and returns true; returns
     * false when none matches. Later matches stay in place.
     */
    public final boolean removeCaptureFxByName(String name) {
        int captureVideoFxCount = streamingContext.getCaptureVideoFxCount();
        for (int i = 0; i < captureVideoFxCount; i++) {
            NvsCaptureVideoFx captureVideoFxByIndex = streamingContext
                    .getCaptureVideoFxByIndex(i);
            if (captureVideoFxByIndex.getDescription().getName().equals(name)) {
                streamingContext.removeCaptureVideoFx(i);
                return true;
            }
        }
        return false;
    }

    /**
     * true detaches all three engine callbacks by passing null, and false attaches this activity
     * to all three.
     */
    public final void setCaptureCallbacks(boolean detach) {
        // 预览
        streamingContext.setCaptureDeviceCallback(detach ? null : this);
        streamingContext.setCaptureRecordingDurationCallback(detach ? null : this);
        streamingContext.setCaptureRecordingStartedCallback(detach ? null : this);
    }

    /**
     * Enabling on the AR path turns on the AR fx's beauty; otherwise it appends a plain beauty fx
     * with default sharpening off. Disabling on the AR path turns that beauty off, or does nothing
     * if arFx is null; otherwise it removes the fx named Beauty and drops beautyFx, which must
     * then be non-null.
     */
    public final void toggleBeauty(boolean enable) {
        if (enable) {
            if (arSupported == 1 && initArResult) {
                arFx.setBooleanVal("Beauty Effect", true);
                arFx.getFloatVal("Default Intensity");
                return;
            }
            // 美颜
            beautyFx = streamingContext.appendBeautyCaptureVideoFx();
            // 关闭锐化
            beautyFx.setBooleanVal("Default Sharpen Enabled", false);
            beautyFx.getFloatVal("Default Intensity");
            return;
        }
        if (arSupported == 1) {
            NvsFx fx = this.arFx;
            if (fx != null) {
                fx.setBooleanVal("Default Sharpen Enabled", fx.getBooleanVal("Default Sharpen Enabled"));
                this.arFx.setBooleanVal("Beauty Effect", false);
                return;
            }
            return;
        }
        // 美颜
        beautyFx.setBooleanVal("Default Sharpen Enabled", false);
        removeCaptureFxByName("Beauty");
        beautyFx = null;
    }

    /**
     * Only the selected device loads its capabilities; reports for the other camera are ignored.
     */
    @Override
    public void onCaptureDeviceCapsReady(int deviceIndex) {
        if (deviceIndex != cameraFacing)
            return;
        loadCaptureCapability(deviceIndex);
    }

    @Override
    public void onCaptureDevicePreviewStarted(int deviceIndex) {

    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int deviceIndex) {

    }

    /**
     * Any device error asks for camera permission again.
     */
    @Override
    public void onCaptureDeviceError(int deviceIndex, int errorCode) {
        Log.e(TAG, "onCaptureDeviceError: initCapture failed,under 6.0 device may has no access to camera");
        PermissionUtils.requestPermission(this);
    }

    @Override
    public void onCaptureDeviceStopped(int deviceIndex) {

    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(int deviceIndex, boolean succeeded) {

    }

    /**
     * Marks recording as running in video mode only. The current screen brightness is saved; for
     * the front camera with the flash flag on, brightness is raised to 255 until the finish
     * callback restores it.
     */
    @Override
    public void onCaptureRecordingStarted(int deviceIndex) {
        if (recordMode == 3002) {
            recording = true;
        }
        sessionId = SessionUtils.getBrightness(this);
        if (flashOn && cameraFacing == 1 && sessionId != -1) {
            SessionUtils.setBrightness(255, this);
        }
    }

    @Override
    public void onCaptureRecordingError(int deviceIndex) {

    }

    /**
     * Called when the engine finishes a file. In photo mode it saves previewBitmap as a new photo
     * and deletes the temporary video. In video mode the clip is the last path in savedPaths. Both
     * modes then refresh the bottom strip.
     */
    @Override
    public void onCaptureRecordingFinished(int deviceIndex) {
        // A finish that arrives while paused leaves countdownActive set, so onRestart can still
        // reset the countdown display.
        if (!paused)
            countdownActive = false;
        mIbDelay.setVisibility(View.VISIBLE);
        recording = false;
        if (flashOn && cameraFacing == 1) {
            if (sessionId != -1)
                SessionUtils.setBrightness(sessionId, this);
        }
        if (recordMode == 3001) {
            updateModeIndicator(true);
            updateRecordUi(2, true);

            String photoPath = MediaPathUtils.newPhotoPath(AppDelegate.getInstance().getContext());
            // The photo enters savedPaths, mediaList, pathList and the count only if the save
            // succeeds.
            if (BitmapUtils.saveBitmap(previewBitmap, photoPath)) {
                savedPaths.add(photoPath);
                mediaList.add(MediaInfoUtils.createPhotoInfo(photoPath));
                photoCount++;
                pathList.add(photoPath);
            }
            // The temporary video is deleted whether or not the photo was saved.
            if (recordFilePath != null) {
                File recordFile = new File(recordFilePath);
                if (recordFile.exists())
                    recordFile.delete();
            }
        } else if (recordMode == 3002) {
            mRecordTime.setText("00:00");
            mFlTakePhotos.setEnabled(true);
            updateModeIndicator(false);
            ArrayList<String> arrayList = savedPaths;
            // onFinish adds this path to savedPaths only after startRecording succeeds, so the
            // last entry is the file that just finished.
            String videoPath = arrayList.get(arrayList.size() - 1);
            mediaList.add(MediaInfoUtils.createVideoInfo(videoPath));
            videoCount++;
            pathList.add(videoPath);
        }
        updateBottomVisibility();
        BottomSelectAdapter bottomSelectAdapter = bottomAdapter;
        bottomSelectAdapter.notifyItemInserted(bottomSelectAdapter.getItemCount());
        mRvBottomSelect.scrollToPosition(bottomAdapter.getItemCount());
    }

    @Override
    public void onCaptureRecordingDuration(int deviceIndex, long duration) {
        if (recordMode == 3001) {
            // In photo mode, once the reported duration passes 40000 the recording stops and the
            // frame at that duration becomes the photo.
            if (duration > 40000) {
                stopRecording();
                takePhotoFromVideo(duration);
            }
        } else if (recordMode == 3002) {
            // The shutter was disabled when recording began. It is enabled again once duration
            // reaches 1000 * 1000, so a video cannot be stopped before then, or when it finishes.
            if (duration >= (1000 * 1000)) {
                mFlTakePhotos.setEnabled(true);
            }
            recordDuration = duration;
            // The shown time is baseRecordTime plus the latest duration.
            mRecordTime.setText(TimeFormatter.formatDuration(baseRecordTime + recordDuration));
        }
    }

    /**
     * Resets current_ratio to 0, the free ratio, and styles both exposure bars the same way. Their
     * range and listeners are set later, when capabilities arrive.
     */
    public final void initExposureBars() {
        PrefsStore.put("current_ratio", 0);
        // 初始化自定义 SeekBar
        mSbExposureBar.setThumb(R.mipmap.capture_exposure);
        mSbExposureBar.setThumbSize(30, 30);
        mSbExposureBar.setmInnerProgressWidthDp(3);

        mSbExposureBarLeft.setThumb(R.mipmap.capture_exposure);
        mSbExposureBarLeft.setThumbSize(30, 30);
        mSbExposureBarLeft.setmInnerProgressWidthDp(3);
    }

    /**
     * Gives the six panel and import labels a shadow of radius shadowRadius with no offset.
     */
    public final void applyTextShadow() {
        mTvProps.setShadowLayer(shadowRadius, 0.0f, 0.0f, -16777216);
        mTvBeauty.setShadowLayer(shadowRadius, 0.0f, 0.0f, -16777216);
        mTvEffect.setShadowLayer(shadowRadius, 0.0f, 0.0f, -16777216);
        mTvFilter.setShadowLayer(shadowRadius, 0.0f, 0.0f, -16777216);
        mTvChooseVideo.setShadowLayer(shadowRadius, 0.0f, 0.0f, -16777216);
        mTvChoosePicture.setShadowLayer(shadowRadius, 0.0f, 0.0f, -16777216);
    }

    /**
     * The next button and the bottom strip are shown only while mediaList has items.
     */
    public final void updateBottomVisibility() {
        if (mediaList.size() > 0) {
            mBtnImportNext.setVisibility(View.VISIBLE);
            mRvBottomSelect.setVisibility(View.VISIBLE);
        } else {
            mBtnImportNext.setVisibility(View.GONE);
            mRvBottomSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the engine again if the field was cleared, and returns 0 when no engine is
     * available.
     */
    public final int getEngineState() {
        if (streamingContext == null)
            streamingContext = NvsStreamingContext.getInstance();
        return streamingContext != null ? streamingContext.getStreamingEngineState() : 0;
    }

    /**
     * Stops the engine; the finish callback does the list updates. The UI goes to state 2, passing
     * false in video mode and true in photo mode.
     */
    public final void stopRecording() {
        streamingContext.stopRecording();
        if (recordMode == 3002) {
            updateRecordUi(2, false);
        } else {
            updateRecordUi(2, true);
        }
    }

    public final void initZoomAnimation() {
        zoomAnimation = new ScaleAnimation(1, 0.3f, 1, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomAnimation.setDuration(600);
        zoomAnimation.setFillAfter(false);
        // The countdown label is visible only while this animation runs.
        zoomAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mTvCountdown.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTvCountdown.setVisibility(View.INVISIBLE);

            }
        });
    }

    /**
     * Goes from full to zero alpha over 3000 ms and is not kept after it ends; callers set the
     * view invisible themselves.
     */
    public final void initFadeAnimation() {
        fadeOutAnimation = new AlphaAnimation(1.f, 0.f);
        fadeOutAnimation.setDuration(3000);
        fadeOutAnimation.setFillAfter(false);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isExposureTouching = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isExposureTouching = true;
            }
        });
    }

    /**
     * Runs once capabilities arrive. The limits are multiplied by 10: for example min -4 and max 4
     * give -40 and 40, a range of 80, and a current compensation of 1 becomes progress 10 - (-40)
     * = 50.
     */
    public final void initExposureBar() {

        if (captureCapability.supportExposureCompensation) {
            minExposure = captureCapability.minExposureCompensation * 10;
            maxExposure = captureCapability.maxExposureCompensation * 10;

            // 亮度取值范围
            exposureRange = maxExposure - minExposure;
            // 亮度调节滑动幅度，根据屏幕高度动态计算
            exposureStep = MediaInfoUtils.calculateExposureStep(screenHeight, exposureRange);
            mSbExposureBar.setMaxProgress(exposureRange);
            // Slider progress is compensation times 10 minus minExposure, so 0 is the lowest
            // setting.
            mSbExposureBar.setProgress((streamingContext.getExposureCompensation() * 10) - minExposure);
            mSbExposureBar.setEnabled(true);
            mSbExposureBar.setOnSlideChangeListener(new VerticalSeekBar.OnSlideChangeListener() {
                @Override
                public void onSlideStart(VerticalSeekBar seekBar, int progress) {
                    mLlExposure.clearAnimation();
                    mLlExposure.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSlideStop(VerticalSeekBar seekBar, int progress) {

                    mLlExposure.startAnimation(fadeOutAnimation);
                    mLlExposure.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onProgressChanged(VerticalSeekBar seekBar, int progress) {
                    // Maps progress back to compensation: with minExposure -40, progress 60 gives
                    // (60 - 40) / 10 = 2. Integer division truncates toward zero, so only whole
                    // steps of 10 change the value.
                    int exp = (progress + minExposure) / 10;
                    streamingContext.setExposureCompensation(exp);
                }
            });
        }
    }

    /**
     * Same setup as initExposureBar for the second bar. It reuses minExposure and maxExposure from
     * that method, so it must run after it.
     */
    public final void initExposureBarLeft() {
        if (captureCapability.supportExposureCompensation) {
            mSbExposureBarLeft.setMaxProgress(maxExposure - minExposure);
            mSbExposureBarLeft.setProgress((streamingContext.getExposureCompensation() * 10) - minExposure);
            mSbExposureBarLeft.setEnabled(true);
            mSbExposureBarLeft.setOnSlideChangeListener(new VerticalSeekBar.OnSlideChangeListener() {
                @Override
                public void onSlideStart(VerticalSeekBar seekBar, int progress) {
                    mLlExposure.clearAnimation();
                    mLlExposure.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSlideStop(VerticalSeekBar seekBar, int progress) {

                    mLlExposure.startAnimation(fadeOutAnimation);
                    mLlExposure.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onProgressChanged(VerticalSeekBar seekBar, int progress) {
                    int exp = (progress + minExposure) / 10;
                    streamingContext.setExposureCompensation(exp);
                }
            });
        }
    }

    /**
     * Called from the capability callback. When capabilities are null, focus support stays off and
     * neither exposure bar is set up.
     */
    public final void loadCaptureCapability(int deviceIndex) {
        captureCapability = streamingContext.getCaptureDeviceCapability(deviceIndex);
        if (captureCapability == null)
            return;
        supportAutoFocus = captureCapability.supportAutoFocus;

        initExposureBar();
        initExposureBarLeft();
    }

    /**
     * A long press drags items. A click opens the preview at that item, and the delete button asks
     * for confirmation before removing it.
     */
    public final void initBottomSelect() {
        ItemDragHelperCallback itemDragHelperCallback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragHelperCallback);
        itemTouchHelper.attachToRecyclerView(mRvBottomSelect);

        bottomAdapter = new BottomSelectAdapter(this, mediaList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvBottomSelect.setLayoutManager(layoutManager);
        mRvBottomSelect.setAdapter(bottomAdapter);
        bottomAdapter.setOnItemClickListener(new BottomSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Rapid repeat taps are dropped, so one tap opens at most one preview screen.
                if (ClickGuard.isRapidTap()) {
                    return;
                }
                itemPath = mediaList.get(position).path;
                selectedPosition = position;
                openPreviewActivity(ratioType, true, position);

            }

            @Override
            public void onItemDelete(int position, int type) {
                CloseConfirmDialog closeConfirmDialog = new CloseConfirmDialog();
                closeConfirmDialog.show(getSupportFragmentManager(), "close confirm");
                closeConfirmDialog.setOnButtonClickListener(new CloseConfirmDialog.ButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        // Checks the index against the current list size, since the list may have
                        // changed while the dialog was open. Type 1 lowers photoCount and type 2
                        // lowers videoCount.
                        if (mediaList.size() > 0 && mediaList.size() > position) {
                            MediaResourceInfo mediaResourceInfo = mediaList.get(position);
                            removeMediaResource(mediaResourceInfo);
                            if (mediaResourceInfo != null) {
                                // 1: 图片, 2: 视频
                                if (mediaResourceInfo.type == 1) {
                                    photoCount--;
                                } else if (mediaResourceInfo.type == 2) {
                                    videoCount--;
                                }
                            }
                        }
                        bottomAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });
        // The adapter starts drags through the ItemTouchHelper attached above.
        bottomAdapter.setOnItemDragListener(new BottomSelectAdapter.OnItemDragListener() {
            @Override
            public void onStartDrag(BottomSelectAdapter.ItemViewHolder itemViewHolder) {
                itemTouchHelper.startDrag(itemViewHolder);
            }

            @Override
            public void onDragFinished() {

            }
        });
    }

    /**
     * Handles single-finger gestures: a press held still schedules focus, and a vertical scroll
     * changes exposure.
     */
    public final void initGestureDetector() {
        gestureListener = new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                isPinching = false;
                isScrollingExposure = false;
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                // Sent 200 ms later, so a pinch that begins in that window can cancel it through
                // removeHandlerMessages.
                Message message = Message.obtain();
                message.obj = e;
                message.what = MSG_SHOW_PRESS;
                if (handler != null)
                    handler.sendMessageDelayed(message, 200);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Marks the gesture as a scroll before the null check, so the following lift does
                // not focus even when the events are missing.
                isScrollingExposure = true;
                if (e1 == null || e2 == null) {
                    return false;
                }
                mLlExposure.clearAnimation();
                mLlExposure.setVisibility(View.VISIBLE);
                // Total vertical travel since the finger went down, in raw pixels; positive when
                // dragging down.
                int dy = (int) (e2.getRawY() - e1.getRawY());
                LogUtil.debug("mylog", "dy===" + dy + "  ;  ");
                if (-exposureStep < dy && dy < exposureStep) {
                    isExposureTouching = true;
                }
                isExposureTouching = false;
                // Dragging down lowers exposure and dragging up raises it, one unit per
                // exposureStep pixels, limited to half of exposureRange either way. For example
                // exposureProgress 0, step 15, range 80 and dy 45 give p = -3, bars at 40 - 3 =
                // 37, and compensation -3 / 10 = 0.
                int p;
                if (dy > 0) {
                    p = exposureProgress - (dy / exposureStep);
                    if (p <= -exposureRange / 2) {
                        p = -exposureRange / 2;
                    }
                } else {
                    p = Math.min((exposureRange / 2),
                            (exposureProgress + (-dy / exposureStep)));
                }
                // 进度条
                mSbExposureBar.setProgress((exposureRange / 2) + p);
                mSbExposureBarLeft.setProgress((exposureRange / 2) + p);
                streamingContext.setExposureCompensation(p / 10);
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                return false;
            }
        };
        gestureDetector = new GestureDetector(gestureListener);
    }

    /**
     * A two-finger pinch zooms; the engine's zoom when the pinch begins is kept as the base.
     */
    public final void initScaleGesture() {
        scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                isPinching = true;
                // Base read at the start of each pinch; applyZoomFactor builds on it only while it
                // is above 0.
                accumulatedZoom = streamingContext.getZoom();
                return super.onScaleBegin(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                applyZoomFactor(detector.getScaleFactor());
                scaleFactor = detector.getScaleFactor();
                return super.onScale(detector);
            }
        };
        scaleGestureDetector = new ScaleGestureDetector(this, scaleListener);
    }

    /**
     * Spreading (factor above 1) sets zoom to (factor - 1) * 50, added to the running total when
     * that total is above 0, with a cap of 100; factor 1.2 on a total of 20 gives 10 + 20 = 30.
     * Pinching in lowers zoom by 1, down to no less than 0. A factor of exactly 1 leaves zoom
     * unchanged.
     */
    @SuppressLint("SetTextI18n")
    public final void applyZoomFactor(float factor) {
        int zoom = streamingContext.getZoom();
        int max = 0;
        int level = 1;
        if (factor > 1.0f) {
            int target = (int) ((factor - 1.0f) * 50.0f);
            if (accumulatedZoom > 0) {
                target += accumulatedZoom;
                accumulatedZoom = target;
            }

            //变焦范围0~100
            int limited = Math.min(target, 100);
            streamingContext.setZoom(limited);
            max = limited;

        } else if (factor < 1.0f) {
            max = Math.max(zoom - 1, 0);
            if (max < 0) {
                max = 0;
            }
            streamingContext.setZoom(max);
        }
        // The label shows max / 10 + 1 with a cap of 10: 30 shows 4X, 0 shows 1X and 100 shows
        // 10X.
        int temp = max / 10;
        if (temp < 10) {
            level = temp != 0 ? 1 + temp : 1;
        } else {
            level = 10;
        }
        this.mIbZoom.setText(level + "X");
    }

    /**
     * Highlights the photo or video tab and sets the matching shutter image.
     */
    public final void updateModeIndicator(boolean isPhoto) {
        if (isPhoto) {
            mIvPhotosIndicator.setVisibility(View.VISIBLE);
            mIvVideoIndicator.setVisibility(View.INVISIBLE);
            mRlPhotosBg.setBackgroundResource(R.drawable.shape_camera_text_bg);
            mRlVideoBg.setBackgroundResource(R.color.colorTranslucent);
            mIvTakePhotoBg.setImageResource(R.drawable.selector_camera_photos);
        } else {
            mRlPhotosBg.setBackgroundResource(R.color.colorTranslucent);
            mRlVideoBg.setBackgroundResource(R.drawable.shape_camera_text_bg);
            mIvVideoIndicator.setVisibility(View.VISIBLE);
            mIvPhotosIndicator.setVisibility(View.INVISIBLE);

            mIvTakePhotoBg.setImageResource(R.drawable.ic_icon86_video_normal);
        }
    }

    public final void switchRecordMode(boolean isPhoto) {
        int[] location = new int[2];
        mFlTakePhotos.getLocationInWindow(location);
        int takePhotosX = location[0];
        mFlTakePhotos.getWidth();
        if (isPhoto) {
            mRlPhotosBg.getLocationInWindow(location);
            int photosBgX = location[0];
            mRlPhotosBg.getWidth();
            updateModeIndicator(true);
            recordMode = 3001;
        } else {
            // Photo mode is always set again; video mode returns early when it is already active.
            if (recordMode == 3002) {
                return;
            }
            updateModeIndicator(false);
            recordMode = 3002;
        }
    }

    public final void removeHandlerMessages() {
        Handler messageHandler = handler;
        if (messageHandler != null) {
            // Cancels pending focus-on-press messages.
            messageHandler.removeMessages(MSG_SHOW_PRESS);
        }
    }

    /**
     * Delayed show-press: fades the exposure box and focuses at the press point.
     */
    public final void handleShowPress(Message msg) {
        MotionEvent event = (MotionEvent) msg.obj;
        mLlExposure.startAnimation(fadeOutAnimation);
        mLlExposure.setVisibility(View.INVISIBLE);
        handleExposureTouch(event);
    }

    /**
     * Shows mSbExposureBar for touches left of the screen's middle and mSbExposureBarLeft for the
     * rest.
     */
    public final void handleExposureTouch(MotionEvent event) {
        touchRawX = (int) event.getRawX();
        if (touchRawX < screenWidth / 2) {
            mSbExposureBar.setVisibility(View.VISIBLE);
            mSbExposureBarLeft.setVisibility(View.GONE);
        } else {
            mSbExposureBar.setVisibility(View.GONE);
            mSbExposureBarLeft.setVisibility(View.VISIBLE);
        }
        // The box is centred on the touch only when it fits fully inside the live window, tested
        // with half the box width on both axes. With a 200 px box and touch x 50, 50 - 100 is
        // below 0, so the box neither moves nor focuses.
        float halfWidth = (float) (mLlExposure.getWidth() / 2);
        if (event.getX() - halfWidth >= 0.0f && event.getX() + halfWidth <= ((float) mLiveWindow.getWidth())
                && event.getY() - halfWidth >= 0.0f && event.getY() + halfWidth <= ((float) mLiveWindow.getHeight())) {
            mLlExposure.setX(event.getX() - halfWidth);
            mLlExposure.setY(event.getY() - halfWidth);
            RectF rectF = new RectF();
            rectF.set(mLlExposure.getX(), mLlExposure.getY(), mLlExposure.getX() + ((float) mLlExposure.getWidth()), mLlExposure.getY() + ((float) mLlExposure.getHeight()));
            // Focus uses the box bounds and runs only when the device reported autofocus support.
            if (supportAutoFocus) {
                NvsStreamingContext context = streamingContext;
                if (context != null) {
                    context.startAutoFocus(new RectF(rectF));
                }
            }
        }
    }


    /**
     * true shows the idle controls and hides the middle group; false does the reverse, which is
     * what onFinish uses while video records.
     */
    public final void setControlsVisible(boolean visible) {
        if (visible) {
            mFlBottomParent.setVisibility(View.VISIBLE);
            mIvLight.setVisibility(View.VISIBLE);
            mIvRatio.setVisibility(View.VISIBLE);
            mIv4k.setVisibility(View.VISIBLE);
            mFlProperties.setVisibility(View.VISIBLE);
            mIvLine.setVisibility(View.VISIBLE);
            mRecordTypeLayout.setVisibility(View.VISIBLE);
            mFlMiddleParent.setVisibility(View.INVISIBLE);
        } else {
            mFlBottomParent.setVisibility(View.INVISIBLE);
            mIvLight.setVisibility(View.INVISIBLE);
            mIvRatio.setVisibility(View.INVISIBLE);
            mIv4k.setVisibility(View.INVISIBLE);
            mFlProperties.setVisibility(View.INVISIBLE);
            mIvLine.setVisibility(View.INVISIBLE);
            mRecordTypeLayout.setVisibility(View.INVISIBLE);
            mFlMiddleParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exit and flip buttons, hidden while recording.
     */
    public final void setExitControlsVisible(boolean visible) {
        if (visible) {
            mIvExit.setVisibility(View.VISIBLE);
            mIvReverse.setVisibility(View.VISIBLE);
        } else {
            mIvExit.setVisibility(View.INVISIBLE);
            mIvReverse.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Controls hidden while a countdown runs and shown again when it ends or is cancelled.
     */
    public final void setCaptureControlsVisible(boolean captureControlsVisible) {

        if (captureControlsVisible) {
            mFlBottomParent.setVisibility(View.VISIBLE);
            mFlProperties.setVisibility(View.VISIBLE);
            mIvLine.setVisibility(View.VISIBLE);
            mFlTakePhotos.setVisibility(View.VISIBLE);
            mRecordTypeLayout.setVisibility(View.VISIBLE);

        } else {
            mFlBottomParent.setVisibility(View.INVISIBLE);
            mFlProperties.setVisibility(View.INVISIBLE);
            mIvLine.setVisibility(View.INVISIBLE);
            mFlTakePhotos.setVisibility(View.INVISIBLE);
            mRecordTypeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Controls hidden while a bottom panel is open; unlike the other visibility helpers, this one
     * includes the zoom button.
     */
    public final void setPhotoControlsVisible(boolean visible) {
        if (visible) {
            mFlBottomParent.setVisibility(View.VISIBLE);
            mFlProperties.setVisibility(View.VISIBLE);
            mFlTakePhotos.setVisibility(View.VISIBLE);
            mIvLine.setVisibility(View.VISIBLE);
            mIbZoom.setVisibility(View.VISIBLE);
            mRecordTypeLayout.setVisibility(View.VISIBLE);
        } else {
            mFlBottomParent.setVisibility(View.INVISIBLE);
            mFlProperties.setVisibility(View.INVISIBLE);
            mFlTakePhotos.setVisibility(View.INVISIBLE);
            mIvLine.setVisibility(View.INVISIBLE);
            mIbZoom.setVisibility(View.INVISIBLE);
            mRecordTypeLayout.setVisibility(View.INVISIBLE);
        }
    }

    // 1: 显示倒计时, 2: 显示延时时长, 3: 全部隐藏
    public final void setCountdownState(int state) {
        // Any state other than 1, 2 or 3 changes nothing.
        if (state != 1) {
            if (state != 2) {
                if (state == 3) {
                    mTvCountdown.setVisibility(View.INVISIBLE);
                    mTvCountdownShow.setVisibility(View.INVISIBLE);
                }
            } else {
                mTvCountdown.setVisibility(View.INVISIBLE);
                mTvCountdownShow.setVisibility(View.VISIBLE);
            }
        } else {
            mTvCountdown.setVisibility(View.VISIBLE);
            mTvCountdownShow.setVisibility(View.INVISIBLE);
        }
    }

    public final void switchCamera() {
        // Flips the device index between 0 and 1.
        int facing = cameraFacing;
        if (facing == 0) {
            cameraFacing = 1;
        } else if (facing == 1) {
            cameraFacing = 0;
        }
        int newFacing = cameraFacing;
        if (newFacing == 0) {
            if (streamingContext != null) {
                // Rear camera: the flash flag is applied to the hardware, and the icon follows the
                // state the engine reports back.
                streamingContext.toggleFlash(flashOn);
                if (streamingContext.isFlashOn()) {
                    mIvLight.setBackgroundResource(R.mipmap.icon32_camera_lightning);
                } else {
                    mIvLight.setBackgroundResource(R.mipmap.icon32_camera_lightning_close);
                }
            }
        } else if (newFacing == 1) {
            // Front camera: the icon follows the flag alone, since the flag only drives the screen
            // brightness boost.
            if (flashOn) {
                mIvLight.setBackgroundResource(R.mipmap.icon32_camera_lightning);
            } else {
                mIvLight.setBackgroundResource(R.mipmap.icon32_camera_lightning_close);
            }
        }
        startCapturePreview(true);
    }

    public final void showRatioPopup(View anchor) {
        // Tapping the ratio button toggles the popup open or closed.
        if (ratioPopup == null) {
            ratioPopup = new RatioPopup(this);
        }
        if (ratioPopup.isShowing()) {
            ratioPopup.dismiss();
        } else {
            ratioPopup.show(anchor);
        }
        // The listener is set again on every call, so the latest one replaces the earlier one.
        ratioPopup.setOnRatioSelectListener(new RatioPopup.OnRatioSelectListener() {

            @Override
            public void onRatioSelected(String ratio) {
                // "free" sets canvasRatio to 9:16, as at start. ratioType codes are 0, 1, 2, 16, 8
                // and 4; any unknown string falls back to 9:16.
                if ("free".equals(ratio)) {
                    // 自由
                    ratioType = 0;
                    mIvRatio.setBackgroundResource(R.drawable.icon32_camera_free_pressed);
                    applyRatioLayout(screenWidth, screenHeight);
                    canvasRatio = new NvsRational(9, 16);
                } else if ("16:9".equals(ratio)) {
                    ratioType = 1;
                    mIvRatio.setBackgroundResource(R.mipmap.icon32_camera_16_9_pressed);
                    applyRatioLayout(16, 9);
                    canvasRatio = new NvsRational(16, 9);

                } else if ("1:1".equals(ratio)) {
                    ratioType = 2;
                    mIvRatio.setBackgroundResource(R.mipmap.icon32_camera_1_1_pressed);
                    applyRatioLayout(1, 1);
                    canvasRatio = new NvsRational(1, 1);

                } else if ("3:4".equals(ratio)) {
                    ratioType = 16;
                    mIvRatio.setBackgroundResource(R.mipmap.icon32_camera_3_4_pressed);
                    applyRatioLayout(3, 4);
                    canvasRatio = new NvsRational(3, 4);

                } else if ("4:3".equals(ratio)) {
                    ratioType = 8;
                    mIvRatio.setBackgroundResource(R.mipmap.icon32_camera_4_3_pressed);
                    applyRatioLayout(4, 3);
                    canvasRatio = new NvsRational(4, 3);

                } else {
                    ratioType = 4;
                    mIvRatio.setBackgroundResource(R.mipmap.icon32_camera_9_16_pressed);
                    applyRatioLayout(9, 16);
                    canvasRatio = new NvsRational(9, 16);

                }
                startCapturePreview(true);


            }
        });
    }

    public final void updateRecordUi(int recordState, boolean isPicture) {
        LogUtil.debug(TAG, "recordState===" + recordState + ";;;isPicture===" + isPicture);
        // 0 idle: shutter image for the mode, exit controls shown. 1 capturing: pressed video
        // image in video mode only, exit controls hidden. 2 finished: photo shutter image, exit
        // controls shown. Any other state changes nothing.
        if (recordState == 0) {
            if (isPicture) {
                mIvTakePhotoBg.setImageResource(R.drawable.selector_camera_photos);
            } else {
                mIvTakePhotoBg.setImageResource(R.drawable.ic_icon86_video_normal);
            }
            setExitControlsVisible(true);
        } else if (1 == recordState) {
            if (!isPicture) {
                mIvTakePhotoBg.setImageResource(R.drawable.ic_icon86_video_pressde);
            }
            setExitControlsVisible(false);
        } else if (2 == recordState) {
            mIvTakePhotoBg.setImageResource(R.drawable.selector_camera_photos);
            setExitControlsVisible(true);
        }
    }

    /**
     * Sizes the live window for a width:height ratio at full screen width, with ratioHeight =
     * (widthPixels / widthRatio) * heightRatio and the division done first. On a 1080 px width,
     * 1:1 gives 1080, 4:3 gives 810 and 16:9 gives 67 * 9 = 603.
     */
    public final void applyRatioLayout(int widthRatio, int heightRatio) {
        // 当前屏幕属性
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        //屏幕高
        int screenHeight = displayMetrics.heightPixels;
        //比例动态高度
        int ratioHeight = (displayMetrics.widthPixels / widthRatio) * heightRatio;
        //上方最大间距（动态比例时候，留出足够的空隙）
        int maxTopMargin = StatusBarUtils.dp2px(this, 20.0f);
        LogUtil.debug(TAG, "ratioHeight=" + ratioHeight + " , screenHeight=" + screenHeight);
        LogUtil.debug(TAG, "maxTopMargin=" + maxTopMargin);
        // A window shorter than the screen keeps its ratio height and is placed with margins;
        // otherwise it fills the screen. For free with a 1080 x 2340 screen, the result is 1 *
        // 2340 = 2340, which takes the full-screen branch.
        if (ratioHeight < screenHeight) {
            //选择了具体的比例（默认是自由比例，全屏显示）
            PrefsStore.put("current_ratio", ratioType);
            // 预览窗口动态参数（宽*高）
            RelativeLayout.LayoutParams lvWindowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The window's height is set to ratioHeight; the branches below only change its
            // margins.
            lvWindowParams.height = ratioHeight;
            //底部的高度
            int bottomHeight = StatusBarUtils.dp2px(this, 161.0f);

            int largeHeight = screenHeight - ratioHeight;
            LogUtil.debug(TAG, "largeHeight=" + largeHeight + " , bottomHeight=" + bottomHeight);
            // When there is room for the 161 dp bottom area, the window is centred in the space
            // above it, less 20 dp. At 2340 px tall and 3 px per dp this is a bottom of 483 and a
            // margin of 60, so 1:1 gives (2340 - 483 - 60 - 1080) / 2 = 358.
            if (largeHeight > bottomHeight) {
                lvWindowParams.topMargin = (screenHeight - bottomHeight - maxTopMargin - ratioHeight) / 2;
            } else {
                /*当选定的比例高度 >= 底部高度时候的动态比例适应*/
                RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                //比例高度，底部的阴影背景的高度被压缩的部分
                int compressHeight = bottomHeight - largeHeight;

                // compressHeight is how far the bottom area would overlap the window; under 10 px,
                // the bottom height shrinks to fit the leftover space.
                if (compressHeight < 10) {
                    //阴影被压缩的高度如果较小的话，将双方动态调节为平衡
                    bottomLayoutParams.height = bottomHeight - compressHeight;
                } else {
                    RelativeLayout.LayoutParams lvWidowBottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lvWidowBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    LogUtil.debug(TAG, "maxTopMargin=" + maxTopMargin);
                    bottomLayoutParams.height = bottomHeight;
                    int oneThird = largeHeight / 3;
                    // 9:16 on 1080 x 2340 at 3 px per dp gives ratioHeight 1920, 420 left over, an
                    // overlap of 63 and a third of 140; since 60 is less than 140, the window gets
                    // a 60 px top margin.
                    if (maxTopMargin >= oneThird) {
                        int bottomMargin = oneThird * 2;
                        // 底部预览层底部间距是底部容器的底部间距加上底部容器的高度
                        lvWidowBottomParams.bottomMargin = StatusBarUtils.dp2px(this, 159.0f) + bottomMargin;
                        bottomLayoutParams.bottomMargin = bottomMargin;
                        lvWindowParams.topMargin = oneThird;
                    } else {
                        // 底部压缩的高度 = 底部阴影部分的高度-最大顶部间距
                        int bottomMargin = largeHeight - maxTopMargin;
                        lvWidowBottomParams.bottomMargin = StatusBarUtils.dp2px(this, 159.0f) + bottomMargin;
                        bottomLayoutParams.bottomMargin = bottomMargin;
                        lvWindowParams.topMargin = maxTopMargin;
                    }
                }
            }
            LogUtil.debug(TAG, "largeHeight=" + largeHeight + " , lvWindowParams.topMargin=" + lvWindowParams.topMargin + " , lvWindowParams.bottomMargin=" + lvWindowParams.bottomMargin);
            mLiveWindow.setLayoutParams(lvWindowParams);
        } else {
            //自由或者窗口足够比例大 都会进入这里
            PrefsStore.put("current_ratio", 0);
            // Full-screen window with no margins; current_ratio is stored as 0.
            RelativeLayout.LayoutParams lvWindowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lvWindowParams.height = screenHeight;
            lvWindowParams.topMargin = 0;
            lvWindowParams.bottomMargin = 0;
            mLiveWindow.setLayoutParams(lvWindowParams);
        }
    }

    /**
     * Called right after stopRecording in photo mode. It grabs the frame at the given duration
     * from the temporary file. With no file path, nothing is grabbed.
     */
    public final void takePhotoFromVideo(long duration) {
        mFlTakePhotos.setEnabled(true);
        NvsVideoFrameRetriever frameRetriever;
        if (recordFilePath != null) {
            frameRetriever = streamingContext.createVideoFrameRetriever(recordFilePath);
        } else {
            frameRetriever = null;
        }
        if (frameRetriever != null) {
            // Frame height is the screen height rounded down to a multiple of 16; for example 2340
            // becomes 2336.
            int screenHeightFixed = (StatusBarUtils.getScreenHeight(this) / 16) * 16;
            previewBitmap = frameRetriever.getFrameAtTimeWithCustomVideoFrameHeight(duration, screenHeightFixed);
            Log.d("takePhoto", "screen: " + StatusBarUtils.getScreenWidth(this) + " " + screenHeightFixed + "**bitmap=" + previewBitmap);
            if (previewBitmap != null) {
                mFlTakePhotos.setEnabled(true);
            } else {
                updateRecordUi(0, true);
            }
            // The retriever is released whether or not a frame was returned; a null frame puts the
            // shutter back to idle above.
            frameRetriever.release();
        }
    }

    public final void removeMediaResource(MediaResourceInfo info) {
        // Notifies the adapter at the item's index minus one, then removes the item from mediaList
        // by equals and hides the strip when the list is empty.
        int position = info.index - 1;
        bottomAdapter.notifyItemRemoved(position);
        bottomAdapter.notifyItemChanged(position);
        mediaList.remove(info);
        updateBottomVisibility();
    }

    public final void startCountdownCapture() {
        recording = false;
        mIbDelay.setVisibility(View.INVISIBLE);
        // A nonzero delay hides the capture controls, shows the countdown and marks it active.
        if (delayMillis != 0) {
            countdownActive = true;
            mTvCountdown.setVisibility(View.VISIBLE);
            setCaptureControlsVisible(false);
        }
        // While the engine records, a zero-length timer finishes at once, and its onFinish stops
        // the recording.
        if (getEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            // 取消录制
            CaptureCountdownTimer countDownTimer = new CaptureCountdownTimer(0, 1000);
            countDownTimer.start();
        } else {
            if (delayMillis > 0) {
                setCountdownState(1);
            }
            // Otherwise a timer of delayMillis starts; with a delay of 0 it finishes at once and
            // starts the capture.
            countdownTimer = new CaptureCountdownTimer(delayMillis, 1000);
            countdownTimer.start();
        }
    }

    /**
     * Ticks once a second during the delay and starts or stops a capture when it finishes. As an
     * inner class, it reads the activity's state at finish time.
     */
    public class CaptureCountdownTimer extends CountDownTimer {

        public CaptureCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTvCountdown.setVisibility(View.INVISIBLE);
            setCaptureControlsVisible(true);
            // The engine state at finish decides the action: recording means this timer is a stop
            // request.
            if (getEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                stopRecording();
                setControlsVisible(true);
                trackCaptureEvent();
            } else {

                // Each capture gets a new video path, in photo mode too, where the file only feeds
                // takePhotoFromVideo.
                recordFilePath = MediaPathUtils.newVideoPath(AppDelegate.getInstance().getContext());
                LogUtil.debug(TAG, "0000mCurRecordVideoPath===" + recordFilePath);
                if (recordFilePath == null) {
                    return;
                }
                // The shutter stays disabled until the recording callbacks, takePhotoFromVideo or a
                // failed start enable it again.
                mFlTakePhotos.setEnabled(false);
                if (recordMode == 3002) {
                    setControlsVisible(false);
                    recordDuration = 0;
                    // 录制视频
                    if (!streamingContext.startRecording(recordFilePath)) {
                        // If the engine refuses to start, the shutter and controls come back and
                        // no path is saved.
                        mFlTakePhotos.setEnabled(true);
                        setControlsVisible(true);
                        return;
                    }

                    updateRecordUi(1, false);
                    // Added only after a successful start, so the finish callback's last entry is
                    // this file.
                    savedPaths.add(recordFilePath);
                    trackCaptureEvent();
                } else if (recordMode == 3001) {
                    if (!streamingContext.startRecording(recordFilePath)) {
                        mFlTakePhotos.setEnabled(true);
                        return;
                    }
                    updateRecordUi(1, true);
                    trackCaptureEvent();

                }
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division, so 3999 ms shows 3, and replays the
            // shrink animation at each tick.
            mTvCountdown.setText("" + millisUntilFinished / 1000);
            mTvCountdown.startAnimation(zoomAnimation);

        }
    }

    @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {

        // A fast repeat on the same view id is dropped but still reported to the auto-track
        // helper, which every path of this method reaches.
        if (ClickGuard.isFastClick(v.getId())) {
            //自动生成的神策代码
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_reverse) {
            // 切换前后摄像头
            switchCamera();
            EventTracker.trackClick("翻转镜头");
        } else if (id == R.id.iv_exit) {
            // 关闭
            EventTracker.trackClick("关闭");
            finish();
        } else if (id == R.id.ab_filter) {
            // 滤镜
            showFilterDialog();
            EventTracker.trackClick("滤镜");
        } else if (id == R.id.ab_effect) {
            // 特效
            showEffectDialog();
            EventTracker.trackClick("特效");
        } else if (id == R.id.ab_beauty) {
            // 美颜美型
            showBeautyDialog();
            EventTracker.trackClick("美颜");
        } else if (id == R.id.ab_props) {
            // 道具
            showPropsDialog();
            EventTracker.trackClick("道具");
        } else if (id == R.id.ib_zoom) {
            //焦距调整
            if (streamingContext.getZoom() > 9) {
                // Toggles between 1X and 2X: zoom above 9 goes back to 0, and zoom 0 jumps to 10.
                // Values 1 to 9 left by a pinch are not changed.
                streamingContext.setZoom(0);
                mIbZoom.setText("1X");
            } else if (streamingContext.getZoom() == 0) {
                streamingContext.setZoom(10);
                mIbZoom.setText("2X");
            }
            EventTracker.trackClick("焦距调整");
        } else if (id == R.id.iv_light) {
            // 闪光灯
            if (cameraFacing == 0) {
                // 后摄像头
                if (streamingContext.isFlashOn()) {
                    streamingContext.toggleFlash(false);
                    mIvLight.setBackgroundResource(R.mipmap.icon32_camera_lightning_close);

                } else {
                    streamingContext.toggleFlash(true);
                    mIvLight.setBackgroundResource(R.mipmap.icon32_camera_lightning);
                }
                // Rear camera: flashOn copies the engine's state after the toggle.
                flashOn = streamingContext.isFlashOn();
            } else if (cameraFacing == 1) {
                // 前摄像头
                flashOn = !flashOn;
                // Front camera: only the flag flips, used for the screen brightness boost while
                // recording.
                if (flashOn) {
                    mIvLight.setBackgroundResource(R.mipmap.icon32_camera_lightning);
                } else {
                    mIvLight.setBackgroundResource(R.mipmap.icon32_camera_lightning_close);
                }
            }
            EventTracker.trackClick("闪关灯");
        } else if (id == R.id.ib_delay) {
            // 设置延时
            if (delayMillis == 0) {
                mIbDelay.setBackgroundResource(R.mipmap.icon32_camera_time_3s);
                delayMillis = 4000;
            } else if (delayMillis == 4000) {
                mIbDelay.setBackgroundResource(R.mipmap.icon32_camera_time_7s);
                delayMillis = 8000;
            } else if (delayMillis == 8000) {
                mIbDelay.setBackgroundResource(R.mipmap.icon32_camera_time);
                delayMillis = 0;
            }
            // The delay cycles 0, 4000 and 8000 ms, with icons for none, 3 s and 7 s; a nonzero
            // delay shows its formatted value in both countdown labels.
            mTvCountdownShow.setVisibility(delayMillis == 0 ? View.INVISIBLE : View.VISIBLE);

            if (delayMillis == 0) {
                setCountdownState(3);
            } else {
                setCountdownState(2);
                mTvCountdownShow.setText(timeFormatter.format(delayMillis));
                mTvCountdown.setText(timeFormatter.format(delayMillis));
            }
            EventTracker.trackClick("画幅大小");
        } else if (id == R.id.iv_ratio) {
            // 比例调整
            showRatioPopup(v);
            EventTracker.trackClick("画幅大小");
        } else if (id == R.id.iv_4k) {
            // 分辨率调整
            toggleResolution();
        } else if (id == R.id.fl_take_photos) {
            startCountdownCapture();
            EventTracker.trackClick("拍摄");
        } else if (id == R.id.btn_import_next) {
            // Rapid repeat taps on the next button are dropped, so at most one preview screen
            // opens.
            if (ClickGuard.isRapidTap()) {
                //自动生成的神策代码
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            itemPath = null;
            openPreviewActivity(ratioType, false, -1);
            EventTracker.trackPreviewClick("预览");
        }
        //自动生成的神策代码
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reports one capture with the mode, asset names (empty when none is chosen), canvas ratio as
     * num:den, resolution, camera side, zoom label text and delay.
     */
    public void trackCaptureEvent() {
        String cameraType;
        if (recordMode == 3001) {
            cameraType = "photo";
        } else {
            cameraType = "video";
        }

        String filterName = "";
        if (filterItem != null) {
            filterName = filterItem.getName();
        }
        String propsName = "";
        if (propsItem != null) {
            propsName = propsItem.getName();
        }
        String effectName = "";
        if (effectItem != null) {
            effectName = effectItem.getName();
        }
        String canvasSize = canvasRatio.num + ":" + canvasRatio.den;

        // Resolution 4 is reported as 4k, 3 as 1080p and any other value as 720p.
        int videoRes = CaptureSettings.getInstance().getResolution();
        String cameraResolution = "720p";
        if (videoRes == 4) {
            cameraResolution = "4k";
        } else if (videoRes == 3) {
            cameraResolution = "1080p";
        }

        boolean isFrontCamera = !TimelineSyncHelper.getInstance().isBackCamera(cameraFacing);
        String focalLength = mIbZoom.getText().toString().replace("x", "");
        String countdown = "0";
        // The delay is reported as 3 for 4000 ms, 7 for 8000 ms and 0 otherwise.
        if (delayMillis == 4000) {
            countdown = "3";
        } else if (delayMillis == 8000) {
            countdown = "7";
        }

        Map<String, String> map = new HashMap<>();
        map.put("camera_type", cameraType);
        map.put("props_name", propsName);
        map.put("filter_name", filterName);
        map.put("effect_name", effectName);
        map.put("canvas_size", canvasSize);
        map.put("is_front_camera", Boolean.toString(isFrontCamera));
        map.put("is_adjust_parameter", Boolean.toString(false));
        map.put("focal_length", focalLength);
        map.put("countdown", countdown);
        map.put("shoot_resolution", cameraResolution);

        EventTracker.trackShoot(map);
    }

    /**
     * Each panel is created on first use and cached until it reports that it was destroyed.
     * Showing it hides the bottom controls and places it in the shared container; dismissing it
     * restores the controls.
     */
    public final void showBeautyDialog() {
        if (beautyDialog == null) {
            beautyDialog = new CameraBeautyDialog(beautyFx, arFx, arSupported);
        }
        //设置底部4个按钮不可见
        setPhotoControlsVisible(false);
        beautyDialog.setOnDismissListener(new CameraBeautyDialog.OnDismissListener() {

            @Override
            public void onDestroyed() {
                beautyDialog = null;
            }

            @Override
            public void onDismiss() {
                hideBottomDialog();
            }
        });
        showBottomFragment(beautyDialog);
    }

    public final void showPropsDialog() {
        if (propsDialog == null) {
            propsDialog = new CameraPropsDialog(arFx, false);
        }
        //设置底部4个按钮不可见
        setPhotoControlsVisible(false);
        // Keeps the chosen props asset for trackCaptureEvent.
        propsDialog.setCameraAssetsListener(assetsItem -> propsItem = assetsItem);
        propsDialog.setOnDismissListener(new CameraPropsDialog.OnDismissListener() {
            @Override
            public void onDestroyed() {
                propsDialog = null;
            }

            @Override
            public void onDismiss() {
                hideBottomDialog();
            }
        });
        showBottomFragment(propsDialog);
    }

    public final void showPropsIfRequested() {
        // Entry type 1 flips the camera and opens a props panel built with true as its second
        // argument. That panel is not cached.
        if (cameraInType == 1) {
            switchCamera();
            CameraPropsDialog dialog = new CameraPropsDialog(arFx, true);
            //设置底部4个按钮不可见
            setPhotoControlsVisible(false);
            dialog.setOnDismissListener(new CameraPropsDialog.OnDismissListener() {
                @Override
                public void onDestroyed() {
                }

                @Override
                public void onDismiss() {
                    hideBottomDialog();
                }
            });
            showBottomFragment(dialog);
        }
    }

    public final void showEffectDialog() {
        if (effectDialog == null) {
            effectDialog = new CameraEffectDialog(effectFx, false);
        }
        //设置底部4个按钮不可见
        setPhotoControlsVisible(false);
        effectDialog.setCameraAssetsListener(assetsItem -> effectItem = assetsItem);
        effectDialog.setOnDismissListener(new CameraEffectDialog.DismissListener() {
            @Override
            public void onDestroyed() {
                effectDialog = null;
            }

            @Override
            public void onDismiss() {
                hideBottomDialog();
            }
        });
        showBottomFragment(effectDialog);
    }

    public final void showFilterDialog() {
        if (filterDialog == null) {
            // The filter panel is built on effectFx, the same field the effect panel uses.
            filterDialog = new CameraFilterDialog(effectFx);
        }
        //设置底部4个按钮不可见
        setPhotoControlsVisible(false);
        filterDialog.setCameraAssetsListener(assetsItem -> filterItem = assetsItem);
        filterDialog.setOnDismissListener(new CameraFilterDialog.OnDialogDismissListener() {
            @Override
            public void onDialogDestroy() {
                filterDialog = null;
            }

            @Override
            public void onDismiss() {
                hideBottomDialog();
            }
        });
        showBottomFragment(filterDialog);
    }

    public final void openFilterIfRequested() {
        if (cameraSelectedType == 1) {
            // Simulates a tap on the filter button, so the request goes through onClick.
            mAbFilter.performClick();
        }
    }

    public final void showBottomFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Only one bottom panel exists at a time, under the tag CameraBottomDialog; showing the
        // fragment that is already there does nothing.
        Fragment current = getSupportFragmentManager().findFragmentByTag("CameraBottomDialog");
        if (current != null && current.equals(fragment)) {
            return;
        }
        // Resets the container to wrap_content before the replace, undoing the fixed height that
        // hideBottomDialog sets. commitAllowingStateLoss lets the change run even after state has
        // been saved.
        findViewById(R.id.bottom_setting_layout).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_to_up_slide_out, 0);
        transaction.replace(R.id.bottom_setting_layout, fragment, "CameraBottomDialog");
        transaction.commitAllowingStateLoss();
    }

    public boolean hideBottomDialog() {
        // Returns true only when a panel was removed, which lets callers consume the touch or back
        // key. While recording, nothing changes and false is returned.
        if (recording) {
            return false;
        } else {
            //显示底部4个按钮
            setPhotoControlsVisible(true);
            Fragment bottomFragment = getSupportFragmentManager().findFragmentByTag("CameraBottomDialog");
            if (bottomFragment != null) {
                FragmentTransaction bottomBeginTransaction = getSupportFragmentManager().beginTransaction();
                bottomBeginTransaction.setCustomAnimations(0, R.anim.bottom_to_down_slide_in);
                // Fixes the container at the panel's current height before removing it, so the
                // space does not collapse while the slide-down animation runs.
                ViewGroup.LayoutParams lytParams = findViewById(R.id.bottom_setting_layout).getLayoutParams();
                lytParams.height = bottomFragment.getView().getHeight();
                bottomBeginTransaction.remove(bottomFragment);
                bottomBeginTransaction.commitAllowingStateLoss();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // A panel that is still open keeps the bottom controls hidden after returning.
        if (isBottomDialogShown()) {
            setPhotoControlsVisible(false);
        }
        // Without force, the preview restarts only when the engine is not already previewing.
        startCapturePreview(false);
        PerfMonitor.recordResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // A recording in progress is stopped when the screen leaves the foreground; its finish
        // callback still updates the lists.
        if (getEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            stopRecording();
            setControlsVisible(true);
        }
        EventTracker.trackPageLeave();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A countdown still running when the screen is left is cancelled here, so it cannot start
        // a capture in the background; onRestart restores the idle delay display.
        if (countdownActive && countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        paused = false;
        // A countdown that was running when the screen was left goes back to the idle delay
        // display, with the shutter and all controls restored.
        if (countdownActive && delayMillis != 0) {
            mIbDelay.setVisibility(View.VISIBLE);
            countdownActive = false;
            mTvCountdown.clearAnimation();
            countdownTimer.cancel();
            mTvCountdownShow.setText(timeFormatter.format(delayMillis));
            mTvCountdown.setText(timeFormatter.format(delayMillis));
            mFlTakePhotos.setEnabled(true);
            setCountdownState(2);
            setCaptureControlsVisible(true);
            setControlsVisible(true);
        }
    }

    public final boolean isBottomDialogShown() {
        Fragment bottomFragment = getSupportFragmentManager().findFragmentByTag("CameraBottomDialog");
        return bottomFragment != null;
    }

    public final void releaseCapture() {
        // Order: drop all fx, stop the engine, detach the callbacks, then clear the field; a later
        // getEngineState fetches the instance again.
        if (streamingContext != null) {
            streamingContext.removeAllCaptureVideoFx();
            streamingContext.stop();
            setCaptureCallbacks(true);
            streamingContext = null;
        }
        // Resets the stored panel selections to -1, the vfx index to 0, both exist flags to false
        // and filter intensity to 100.
        PrefsStore.put("select_camera_filter", -1);
        PrefsStore.put("select_camera_props", -1);
        PrefsStore.put("select_camera_effect", -1);
        PrefsStore.put("last_vfx_add_index", 0);
        PrefsStore.put("filter_exist", false);
        PrefsStore.put("effect_exist", false);
        PrefsStore.put("filter_intensity", 100);
        savedPaths.clear();
    }

    public final void openPreviewActivity(int makeRatio, boolean isItemPreview, int position) {
        String fromType = "camera";
        if (cameraInType != 0) {
            fromType = "idea";
        }
        // Resets the edit manager, then opens the preview with the whole mediaList. The next
        // button passes a null item path and position -1.
        EditManager.getInstance().reset();
        Bundle bundle = new Bundle();
        bundle.putInt("makeRatio", makeRatio);
        bundle.putString("item_path", itemPath);
        bundle.putSerializable("project_data", mediaList);
        bundle.putBoolean("isItemPreview", isItemPreview);
        bundle.putInt("position", position);
        bundle.putInt("video_size", videoCount);
        bundle.putInt("photo_size", photoCount);
        bundle.putString("from_type", fromType);
        bundle.putString("clip_type", getClipTypes());
        LogUtil.debug(TAG, "makeRatio====" + makeRatio);
        Navigator.getInstance().startActivity(this, CameraPreviewActivity.class, bundle);
    }

    public final String getClipTypes() {
        JSONArray jSONArray = new JSONArray();
        // JSON array of the clip kinds present: only videos gives ["video"], both kinds give
        // ["video","pic"], and none gives [].
        if (videoCount > 0) {
            jSONArray.put("video");
        }
        if (photoCount > 0) {
            jSONArray.put("pic");
        }
        return jSONArray.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        // Cancels any pending countdown before the engine is released, so the timer cannot start a
        // capture afterwards.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        releaseCapture();
        MakeupData.getInstacne().setComposeIndex(0);
        MakeupData.getInstacne().clearPositionData();
        // Drops queued show-press messages before the activity goes away.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. While recording it shows a stop tip; otherwise it closes an
        // open panel first and finishes the screen only when no panel is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (recording) {
                trackEventThrottled(ResourceUtils.getString(R.string.camera_stop_record_tip), 3000);
            } else {
                if (isBottomDialogShown()) {
                    hideBottomDialog();
                    return true;
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void trackEventThrottled(String message, int duration) {
        long curTime = System.currentTimeMillis();
        // Shows the message when more than duration ms have passed since the last one. A second
        // call within that time calls startCountdownCapture instead, which stops the recording
        // while the engine is recording; so pressing back twice within 3 s during a video stops
        // it.
        if ((curTime - lastToastTime) > duration) {
            ToastUtils.show(this, message);
            lastToastTime = curTime;
        } else {
            startCountdownCapture();
        }
    }


}
