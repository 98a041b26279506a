/*
 * Runs a camera screen that previews, records video clips and takes photos through a streaming
 * engine, and gathers the results in a bottom clip strip that can be opened in a preview screen.
 * The shutter starts a RecordCountdownTimer whose onFinish either stops a recording in progress or
 * starts one. A photo is also made by recording: the recording stops once its duration passes
 * 40000, captureFrame grabs that frame, and onCaptureRecordingFinished saves it as an image and
 * deletes the temporary video. Engine callbacks drive the state: capability readiness sets up the
 * two exposure bars, duration updates the time label, and the finished callback appends to
 * clipList, clipPaths and the photo or video counters that openPreview passes on. Touches on the
 * live window become a tap to focus, a one-finger vertical exposure drag or a two-finger zoom, and
 * one bottom panel at a time is shown under a shared fragment tag.
 */
package com.cydalin.videap.module.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import butterknife.BindView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.veltatix.sdk.bean.makeup.MakeupData;
import com.veltatix.sdk.camera.device.CameraHelper;
import com.veltatix.sdk.utils.AppManager;
import com.veltatix.sdk.utils.BitmapUtils;
import com.veltatix.sdk.utils.CaptureSettings;
import com.veltatix.sdk.utils.PathUtils;
import com.veltatix.sdk.utils.ScreenUtils;
import com.veltatix.sdk.utils.TimeUtils;
import com.veltatix.sdk.utils.dataInfo.VideoClipFxInfo;
import com.veltatix.sdk.utils.permission.PermissionUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.app.AppContext;
import com.cydalin.libcommon.log.LogUtils;
import com.cydalin.libcommon.utils.DpUtil;
import com.cydalin.libcommon.utils.PreferenceUtil;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.util.AssetsHelper;
import com.cydalin.videap.util.click.fast.ClickThrottle;
import com.cydalin.videap.util.click.view.ViewClickFilter;
import com.cydalin.videap.util.edit.editor.EditManager;
import com.cydalin.videap.util.player.ReviewHelper;
import com.cydalin.videap.module.base.BaseActivity;
import com.cydalin.videap.module.camera.beauty.CameraBeautyDialog;
import com.cydalin.videap.module.camera.effect.CameraEffectDialog;
import com.cydalin.videap.module.camera.filter.CameraFilterDialog;
import com.cydalin.videap.module.camera.porps.CameraPropsDialog;
import com.cydalin.videap.module.camera.preview.CameraPreviewActivity;
import com.cydalin.videap.module.resource.resource.MediaItem;
import com.cydalin.videap.module.resource.touch.ItemTouchCallback;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.VerticalSeekBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Implements the engine's device, recording-duration and recording-started callbacks itself;
 * setCaptureCallbacks registers this instance for all three at once or clears all three at once.
 */
public class CameraActivity extends BaseActivity implements CameraCallback, NvsStreamingContext.CaptureDeviceCallback,
		NvsStreamingContext.CaptureRecordingDurationCallback, NvsStreamingContext.CaptureRecordingStartedCallback {

	private final static String TAG = CameraActivity.class.getSimpleName();
	/**
	 * Message code that ExposureHandler accepts. EXPOSURE_START has the same value 1, so the tap
	 * messages posted by onShowPress pass that check and cancelPendingMessages removes them.
	 */
	private final static int START = 1;
	private static final String CAMERA_IN_TYPE = "camera_in_type";
	private static final String CAMERA_SELECTED_TYPE = "camera_selected_type";
	/**
	 * The only preset tab value acted on: clickFilterIfPreset opens the filter panel when the
	 * launch intent carries this value.
	 */
	private static final int TYPE_FILTER = 1;
	private int selectedType; // 预置进相机界面时 ，所处的二级菜单（filter，effect，props）
	/**
	 * Read from the CAMERA_IN_TYPE extra. Value 1 makes showPropsIfNeeded flip the camera and open
	 * the props panel, and makes the analytics report "idea" instead of "camera".
	 */
	private int entryType = 0; // 0:camera; 1:idea
	/**
	 * Static, so the interval showToast measures between back-key hints spans every instance of
	 * this screen.
	 */
	public static long lastToastTime = 0;
	private GestureDetector gestureDetector;
	private GestureDetector.OnGestureListener gestureListener;
	private ScaleGestureDetector scaleDetector;
	/**
	 * Zoom read in onScaleBegin; while it is positive, applyPinchZoom adds each pinch step to it
	 * and stores the sum back, so the zoom keeps growing over one gesture.
	 */
	private int zoomBase;
	/**
	 * Holds the latest scale factor from onScale.
	 */
	private float scaleFactor;
	private TimeFormatter timeFormatter;
	private boolean autoFocusSupported;
	private boolean exposureAnimating;
	private boolean initArResult;
	private ClipAdapter clipAdapter;
	private AlphaAnimation exposureFadeAnim;
	private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener;


	private ScaleAnimation countdownScaleAnim;

	private NvsStreamingContext streamingContext2;
	private NvsCaptureVideoFx arFx;
	private NvsCaptureVideoFx beautyFx;
	private NvsCaptureVideoFx filterFx;
	private int cameraFacing;
	/**
	 * 3002 is video and 3001 is photo, as set by switchCaptureMode; the recording callbacks and
	 * onFinish branch on this value.
	 */
	private int captureMode = 3002; // 录制模式（录像/拍照），默认为录像

	private boolean countingDown; // 是否在进行倒计时
	private boolean paused;
	/**
	 * Set to true only in onCaptureRecordingStarted, and only in video mode. It is cleared when
	 * the shutter is pressed or the recording finishes. While true, hideBottomDialog does nothing
	 * and the back key shows a hint instead of leaving.
	 */
	private boolean recording;
	/**
	 * Photo and video totals are raised in onCaptureRecordingFinished and lowered when a clip is
	 * deleted; they feed the preview bundle and the analytics.
	 */
	private int photoCount;
	private int videoCount;
	/**
	 * Frame grabbed by captureFrame in photo mode; onCaptureRecordingFinished writes it to a new
	 * image path.
	 */
	private Bitmap frameBitmap;
	/**
	 * Output path of the latest startRecording. In photo mode the file is only the source of the
	 * captured frame and is deleted once the photo is saved.
	 */
	private String recordVideoPath;
	/**
	 * Position of the strip item last tapped; the save_item_file event removes the clipPaths entry
	 * at this index.
	 */
	private int selectedClipIndex;
	private ArrayList<String> recordedPaths = new ArrayList<>(); // 该相机界面录制的所有视频文件路径, 视频/图片混合
	/**
	 * Clips shown in the bottom strip, in capture order; this list object is passed to the adapter
	 * and to the preview bundle.
	 */
	private ArrayList<MediaItem> clipList;
	/**
	 * File paths added alongside clipList when a capture finishes.
	 */
	private ArrayList<String> clipPaths;
	private int screenWidth;
	private int screenHeight;
	private int touchRawX;
	private RatioPopup ratioPopup;
	/**
	 * Cycles through 0, 4000 and 8000 on each ib_delay click; 4000 and 8000 use the 3s and 7s
	 * icons and are reported as "3" and "7".
	 */
	private long delayMillis; // 延时拍摄的延时时长
	private NvsRational ratio = new NvsRational(9, 16);// 相机页面录制视频/拍摄图片的宽高比
	/**
	 * Codes set by onRatioSelected: 1 for 16:9, 2 for 1:1, 8 for 4:3, 16 for 3:4, and 4 for both
	 * 9:16 and free. The code is passed to the preview as makeRatio and stored as current_ratio.
	 */
	private int ratioType = 4; // 相机页面录制视频/拍摄图片的宽高比类型
	/**
	 * Latest duration reported in video mode; it is added to elapsedBase for the time label.
	 */
	private long recordDuration;
	// exposureStepPx 每调整一档曝光所需滑动的像素
	private int exposureStepPx = 15;

	/**
	 * Screen brightness read when a recording starts. When it is -1, the brightness is neither
	 * raised to 255 nor restored afterwards.
	 */
	private int lightState;
	/**
	 * Flash choice. For camera 0 it mirrors the hardware flash; for camera 1 it only records the
	 * choice, which turns into full screen brightness while recording.
	 */
	private boolean flashOn;
	private String selectedItemPath;
	private long elapsedBase;
	/**
	 * Timer from the last delayed shutter press; onDestroy, onStop, onRestart and the preview
	 * touch handler cancel it.
	 */
	private RecordCountdownTimer countdownTimer;
	private int shadowRadius = 5;
	private CameraEffectDialog effectDialog;
	private CameraFilterDialog filterDialog;
	private CameraBeautyDialog beautyDialog;
	private CameraPropsDialog propsDialog;
	/**
	 * Stays null until loadCaptureCapability reads it for the current camera; both exposure-bar
	 * setups dereference it.
	 */
	NvsStreamingContext.CaptureDeviceCapability captureCapability = null;
	/**
	 * Delivers the delayed tap messages that place the exposure box; onDestroy removes everything
	 * still queued.
	 */
	private ExposureHandler handler = new ExposureHandler(this);
	@BindView(R.id.view_bg)
	View view_bg;
	@BindView(R.id.lv_window)
	NvsLiveWindow mLiveWindow;
	@BindView(R.id.iv_exit)
	ImageButton mIvExit;
	@BindView(R.id.iv_reverse)
	ImageView mIvReverse;
	@BindView(R.id.iv_ratio)
	ImageView mIvRatio;
	// Bottom(record)
	@BindView(R.id.fl_bottom_parent)
	ConstraintLayout mFlBottomParent;
	@BindView(R.id.fl_middle_parent)
	RelativeLayout mFlMiddleParent;
	// record time
	@BindView(R.id.tv_record_time)
	TextView mRecordTime;
	@BindView(R.id.iv_light)
	ImageView mIvLight;
	@BindView(R.id.iv_4k)
	ImageView mIv4k;
	@BindView(R.id.fl_take_photos)
	FrameLayout mFlTakePhotos;
	@BindView(R.id.iv_line)
	ImageView mIvLine;
	// 延时拍摄
	@BindView(R.id.ib_delay)
	ImageButton mIbDelay;
	@BindView(R.id.tv_countdown_show)
	TextView mTvCountdownShow;
	// 底部左部缩放
	@BindView(R.id.ib_zoom)
	AppCompatButton mIbZoom;
	// exposure
	@BindView(R.id.ll_exposure_set)
	LinearLayout mLlExposure;
	@BindView(R.id.sb_exposure)
	VerticalSeekBar mSbExposureBar;
	// 显示曝光值seek bar,左
	@BindView(R.id.sb_exposure_left)
	VerticalSeekBar mSbExposureBarLeft;
	// tab
	@BindView(R.id.tv_choose_video)
	TextView mTvChooseVideo;
	@BindView(R.id.rl_video_bg)
	RelativeLayout mRlVideoBg;
	@BindView(R.id.tv_choose_picture)
	TextView mTvChoosePicture;
	@BindView(R.id.rl_photos_bg)
	RelativeLayout mRlPhotosBg;
	@BindView(R.id.rv_bottom_select)
	RecyclerView mRvBottomSelect;
	// 滤镜等
	@BindView(R.id.fl_properties)
	FrameLayout mFlProperties;
	@BindView(R.id.ab_props)
	AppCompatImageView mAbProps;
	@BindView(R.id.tv_props)
	TextView mTvProps;
	@BindView(R.id.ab_beauty)
	AppCompatImageView mAbBeauty;
	@BindView(R.id.tv_beauty)
	TextView mTvBeauty;
	@BindView(R.id.ab_effect)
	AppCompatImageView mAbEffect;
	@BindView(R.id.tv_effect)
	TextView mTvEffect;
	@BindView(R.id.ab_filter)
	AppCompatImageView mAbFilter;
	@BindView(R.id.tv_filter)
	TextView mTvFilter;
	@BindView(R.id.iv_photos_indicator)
	ImageView mIvPhotosIndicator;
	@BindView(R.id.iv_video_indicator)
	ImageView mIvVideoIndicator;
	// Bottom(take photos)
	@BindView(R.id.iv_take_photo_bg)
	ImageView mIvTakePhotoBg;
	@BindView(R.id.ll_record_type)
	LinearLayout mRecordTypeLayout;
	@BindView(R.id.tv_countdown)
	TextView mTvCountdown;
	// import
	@BindView(R.id.btn_import_next)
	AppCompatButton mBtnImportNext;

	public CameraActivity() {
		new VideoClipFxInfo();
	}

	/**
	 * Besides naming the layout, this initialises DpUtil and fetches the shared engine instance
	 * into streamingContext2.
	 */
	@Override
	protected int getLayoutId() {
		DpUtil.init(this, true);
		streamingContext2 = NvsStreamingContext.getInstance();
		return R.layout.activity_camera;
	}

	@Override
	protected void initExtras() {
	}

	/**
	 * 功能描述: 隐藏底部 dialog（若正在显示），并显示录制控件；录制中不处理
	 *
	 * @return 是否隐藏了 dialog
	 */
	public boolean hideBottomDialog() {
		// While recording, this returns false without touching the views, so a touch on the
		// preview goes on to the gesture handling.
		if (recording) {
			return false;
		}
		setBottomControlsVisible(true);
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("CameraBottomDialog");
		if (fragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(0, R.anim.bottom_to_down_slide_in);
			// The container is pinned to the panel's current pixel height before removal;
			// showBottomDialog resets it to WRAP_CONTENT when the next panel opens.
			findViewById(R.id.bottom_setting_layout).getLayoutParams().height = fragment.getView().getHeight();
			transaction.d(fragment);
			transaction.b();
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCaptureDeviceCapsReady(int captureDeviceIndex) {
		// Capabilities can arrive for a camera that is no longer selected. Only the current
		// cameraFacing index loads capabilities and rebuilds the exposure bars.
		if (captureDeviceIndex != cameraFacing) {
			return;
		}
		loadCaptureCapability(captureDeviceIndex);
	}


	@SuppressLint({"NonConstantResourceId", "SetTextI18n"})
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {

		// 防重复点击
		if (ViewClickFilter.isRepeated(v.getId())) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}
		switch (v.getId()) {
			// 切换前后摄像头
			case R.id.iv_reverse:
				switchCamera();
				// Runs after switchCamera, so the reported lens is the newly selected one.
				TrackEventUtil.track("camera_data", "camera_len", "camera_len_value", CameraHelper.getInstance().isBackCamera(cameraFacing)?"behind":"front");
				break;
			case R.id.iv_ratio:
				showRatioPopup(v);
				break;

			case R.id.iv_4k:
				adjustResolution();
				break;
			case R.id.ib_zoom:
				// The button toggles between zoom 0 (label 1X) and 10 (label 2X); any zoom above 9
				// returns to 0. A pinch-set zoom from 1 to 9 matches neither branch and is left
				// unchanged.
				if (streamingContext2.getZoom() > 9) {
					streamingContext2.setZoom(0);
					mIbZoom.setText("1X");
					TrackEventUtil.track("camera_data","camera_zoom", "camera_zoom_value", "1x");
				} else if (streamingContext2.getZoom() == 0) {
					streamingContext2.setZoom(10);
					mIbZoom.setText("2X");
					TrackEventUtil.track("camera_data","camera_zoom", "camera_zoom_value", "2x");
				}
				break;
			// 延时拍摄相关，点击切换 3s、7s、none
			case R.id.ib_delay:
				// None to 3s
				if (delayMillis == 0) {
					mIbDelay.setBackgroundResource(R.mipmap.icon32_camera_time_3s);
					delayMillis = 4000;
					TrackEventUtil.track("camera_data","camera_time_count", "camera_time_count_type", "3");
				} else if (delayMillis == 4000) {
					// 3s to 7s
					mIbDelay.setBackgroundResource(R.mipmap.icon32_camera_time_7s);
					delayMillis = 8000;
					TrackEventUtil.track("camera_data","camera_time_count", "camera_time_count_type", "7");
				} else if (delayMillis == 8000) {
					// 7s to None
					mIbDelay.setBackgroundResource(R.mipmap.icon32_camera_time);
					delayMillis = 0;
					TrackEventUtil.track("camera_data","camera_time_count", "camera_time_count_type", "none");
				}
				mTvCountdownShow.setVisibility(delayMillis == 0 ? View.INVISIBLE : View.VISIBLE);
				// delay show number(left : take photos button)
				if (delayMillis == 0) {
					showCountdownState(3);
				} else {
					showCountdownState(2);
					mTvCountdownShow.setText(timeFormatter.format(delayMillis));
					mTvCountdown.setText(timeFormatter.format(delayMillis));
				}
				break;
			// Flash, click switch on / off
			case R.id.iv_light:
				// Camera 0 drives the hardware flash and reads the state back into flashOn. Camera
				// 1 only flips flashOn, which onCaptureRecordingStarted turns into screen
				// brightness.
				if (cameraFacing == 0) {
					if (streamingContext2.isFlashOn()) {
						streamingContext2.toggleFlash(false);
						mIvLight.setBackgroundResource(R.mipmap.icon32_camera_lightning_close);
					} else {
						streamingContext2.toggleFlash(true);
						mIvLight.setBackgroundResource(R.mipmap.icon32_camera_lightning);
					}

					flashOn = streamingContext2.isFlashOn();
				} else if (cameraFacing == 1) {
					flashOn = !flashOn;
					if (flashOn) {
						mIvLight.setBackgroundResource(R.mipmap.icon32_camera_lightning);
					} else {
						mIvLight.setBackgroundResource(R.mipmap.icon32_camera_lightning_close);
					}
				}
				TrackEventUtil.track("camera_data","camera_flash", "camera_flash_status", streamingContext2.isFlashOn()?"on":"off");
				break;
			case R.id.ab_props:
				showPropsDialog();
				break;
			case R.id.ab_beauty:
				showBeautyDialog();
				break;
			case R.id.ab_effect:
				showEffectDialog();
				break;
			case R.id.ab_filter:
				showFilterDialog();
				break;
			// 下一步（导入），显示预览
			case R.id.btn_import_next:
				// A second throttle, separate from ViewClickFilter, guards against opening the
				// preview twice.
				if (ClickThrottle.isThrottled()) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}

				// A null item path together with position -1 opens the preview on the whole clip
				// list rather than on one chosen item.
				selectedItemPath = null;
				openPreview(ratioType, false, -1);

				Map<String, String> trackMap = new HashMap<>();
				trackMap.put("camera_next_clips_num", TrackEventUtil.toText(clipList.size()));
				trackMap.put("camera_next_clips_time", TrackEventUtil.toText(TrackEventUtil.getTotalDuration(clipList)/1000));
				TrackEventUtil.trackWithParams("camera_data","camera_next_clips", trackMap);
				break;
			case R.id.iv_exit:
				finish();
				break;
			// 拍摄按钮
			case R.id.fl_take_photos:
				// Starts the countdown, or stops the recording in progress; control then falls
				// through into default and on to the analytics call.
				startCountdownCapture();
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 功能描述: 进入时若预置为 filter，模拟点击 filter tab
	 */
	private void clickFilterIfPreset() {
		// selectedType comes from the launch intent, and -1 when it was not supplied.
		if (selectedType == TYPE_FILTER) {
			mAbFilter.performClick();
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled first, so its onFinish cannot start recording on an engine that
		// releaseCapture is about to stop.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		releaseCapture();
		MakeupData.getInstacne().setComposeIndex(0);
		MakeupData.getInstacne().clearPositionData();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 释放采集并重置相机相关的持久化状态
	private void releaseCapture() {
		// The callbacks are cleared while the field is still set, because setCaptureCallbacks
		// dereferences it; a later getEngineState fetches the instance again.
		if (streamingContext2 != null) {
			streamingContext2.removeAllCaptureVideoFx();
			streamingContext2.stop();
			setCaptureCallbacks(true);
			streamingContext2 = null;
		}
		// Resets the stored filter, props and effect selections, the effect index and the filter
		// intensity to their starting values, so the next camera session begins without them.
		PreferenceUtil.putInt("select_camera_filter", -1);
		PreferenceUtil.putInt("select_camera_props", -1);
		PreferenceUtil.putInt("select_camera_effect", -1);
		PreferenceUtil.putInt("last_vfx_add_index", 0);
		PreferenceUtil.putBoolean("filter_exist", false);
		PreferenceUtil.putBoolean("effect_exist", false);
		PreferenceUtil.putInt("filter_intensity", 100);
		recordedPaths.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While recording, the first back press shows a hint. A second press within 3000 ms
			// makes showToast call startCountdownCapture, which stops the recording. The key is
			// always consumed while recording.
			if (recording) {
				showToast(ResourceUtils.getString(R.string.camera_stop_record_tip), 3000);
			} else {
				// With a panel open, back only closes it; without one, the screen finishes.
				if (isBottomDialogShown()) {
					hideBottomDialog();
					return true;
				} else {
					finish();
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 录制过程锁屏 && 录制取消的时候，需要停止录制
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		// Engine state 2 is the recording state named by the comment above. Recording is stopped
		// when the screen is left, and the settings controls are shown again.
		int cur = getEngineState();
		// 录制过程
		if (cur == 2) {
			stopRecording();
			setRecordControlsVisible(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A countdown still running when the screen is left is cancelled here, so it cannot start
		// a capture in the background; onRestart restores the idle delay display.
		if (countingDown && countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		paused = false;
		// Undoes a countdown that onStop interrupted: the timer is cancelled, the shutter is
		// re-enabled, and the idle delay label and all controls are shown.
		if (countingDown && delayMillis != 0) {
			mIbDelay.setVisibility(View.VISIBLE);
			countingDown = false;
			mTvCountdown.clearAnimation();
			countdownTimer.cancel();
			mTvCountdownShow.setText(timeFormatter.format(delayMillis));
			mTvCountdown.setText(timeFormatter.format(delayMillis));
			mFlTakePhotos.setEnabled(true);
			showCountdownState(2);
			setPhotoControlsVisible(true);
			setRecordControlsVisible(true);
		}
	}

	// 启动摄像头预览
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// Not forced, so a preview that is already running is not restarted.
		startCapturePreview(false);
	}

	/**
	 * 功能描述: 开始预览，但要保证没有正在预览（避免重复开启）
	 * @param force 是否强制重新开启
	 */
	private boolean startCapturePreview(boolean force) {
		// The resolution code comes from the shared CaptureSettings and is the same value that
		// adjustResolution cycles between 2 and 3.
		int resolution = CaptureSettings.getInstance().getResolution();
		LogUtils.log(TAG, "startCapturePreview  getCurrentEngineState()===" + getEngineState());
		// Forcing restarts the preview even when the engine reports state 1. Switching cameras,
		// ratios or resolutions forces it so that the new cameraFacing, resolution and ratio
		// arguments take effect.
		if (force || getEngineState() != 1) {
			// Cleared until loadCaptureCapability sets it from the capabilities again, so taps do
			// not start auto focus in the meantime.
			autoFocusSupported = false;
			if (!streamingContext2.startCapturePreview(cameraFacing, resolution, 44, ratio)) {
				Log.e(TAG, "Failed to start capture preview!");
				return false;
			}
		}
		return true;
	}

	@Override
	protected void initData() {
		timeFormatter = new TimeFormatter();
		timeFormatter.init(this);
		clipList = new ArrayList<>();
		clipPaths = new ArrayList<>();
		initScreenSize();
		// Must run before initARScene, because it removes all capture effects and reads arState,
		// which initARScene checks.
		resetCaptureEffects();
		// Registers the engine callbacks before the preview starts, so the capability callback
		// that sets up the exposure bars can reach this screen.
		connectCapturePreview();
		initARScene();
		initFadeAnimation();
		initCountdownAnimation();
		updateResolutionIcon();
		setupClipList();
		// AR beauty shape and AR beauty are used only when the device reports the AR module
		// (arState 1) and the launcher passed init_ar_result as true; otherwise toggleBeauty
		// appends the plain beauty effect.
		if (arState == 1 && initArResult) {
			setBeautyShape(true);
		}
		// Runs after initARScene because the AR branch uses arFx.
		toggleBeauty(true);
		observeLiveEvents();
		clickFilterIfPreset();

	}

	private void observeLiveEvents() {
		// Lets another screen close this one by posting true on finish_camera_activity.
		LiveEventBus.get("finish_camera_activity", Boolean.class).observe(this, shouldFinish -> {
			if (shouldFinish) {
				finish();
			}
		});
		// A non-empty path removes the clipPaths entry at the index last tapped in the strip. An
		// index at or past the end of clipPaths leaves the list unchanged.
		LiveEventBus.get("save_item_file", String.class).observe(this, path -> {
			if (path != null && !path.isEmpty()) {
				if (clipPaths != null && clipPaths.size() > selectedClipIndex) {
					clipPaths.remove(selectedClipIndex);
				}
			}
		});
	}


	private void showPropsIfNeeded() {
		// Entry type 1 switches from camera 0 to camera 1 and opens a props panel built with the
		// flag true. That panel is not stored in propsDialog, so showPropsDialog builds its own.
		if (entryType == 1) {
			switchCamera();
			CameraPropsDialog dialog = new CameraPropsDialog(arFx, true);
			setBottomControlsVisible(false);
			dialog.setOnDismissListener(new CameraPropsDialog.DismissListener() {
				@Override
				public void onDismiss() {
					hideBottomDialog();
				}

				@Override
				public void onClosed() {
				}
			});
			showBottomDialog(dialog);
		}
	}

	private void setBeautyShape(boolean on) {
		// Both branches check arFx, because it is created only when arState is 1.
		if (on) {
			if (arFx != null) {
				arFx.setBooleanVal("Beauty Shape", true);
			}
		} else {
			if (arFx != null) {
				arFx.setBooleanVal("Beauty Shape", false);
			}
		}
	}

	private void setupClipList() {
		ItemTouchCallback callback = new ItemTouchCallback() {


			@Override
			public boolean c() {
				return true;
			}
		};
		// The helper is captured by the drag listener below, which hands it the view holder when a
		// drag starts.
		ItemTouchHelper helper = new ItemTouchHelper(callback);
		helper.attachToRecyclerView(mRvBottomSelect);
		clipAdapter = new ClipAdapter(this, clipList);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.k(LinearLayoutManager.HORIZONTAL);
		mRvBottomSelect.setLayoutManager(layoutManager);
		mRvBottomSelect.setAdapter(clipAdapter);
		clipAdapter.setOnItemClickListener(new ClipAdapter.ClipClickListener() {
			// 底部列表点击Item，预览界面默认查看目标Item
			@Override
			public void onItemClick(int position) {
				if (ClickThrottle.isItemThrottled()) {
					return;
				}

				// Records which item was tapped, so the preview opens on it and a later
				// save_item_file event can drop its path.
				selectedItemPath = clipList.get(position).path;
				selectedClipIndex = position;
				openPreview(ratioType, true, position);
				TrackEventUtil.track("camera_data", "camera_preview", null, null);

			}

			@Override
			public void onItemDelete(int fromPos, int toPos) {
				CloseConfirmDialog dialog = new CloseConfirmDialog();
				dialog.show(getSupportFragmentManager(), "close confirm");
				dialog.setOnButtonClickListener(new CloseConfirmDialog.OnButtonClickListener() {
					@Override
					public void onConfirm() {
						// The size checks skip a position that no longer exists; for example, with
						// 2 clips a fromPos of 2 removes nothing. A deleted clip of type 1 lowers
						// photoCount and one of type 2 lowers videoCount.
						if (clipList.size() > 0 && clipList.size() > fromPos) {
							MediaItem item = clipList.get(fromPos);
							removeClip(item);
							if (item != null) {
								if (item.type == 1) {
									photoCount--;

								} else if (item.type == 2) {
									videoCount--;
								}
							}

						}
						clipAdapter.e();
						TrackEventUtil.track("camera_data", "camera_clips_delete", null, null);
					}

					@Override
					public void onCancel() {

					}
				});
			}
		});
		clipAdapter.setOnItemDragListener(new ClipAdapter.ClipDragListener() {
			@Override
			public void onStartDrag(ClipAdapter.ClipViewHolder viewHolder) {
				helper.b(viewHolder);
				TrackEventUtil.track("camera_data", "camera_clips_recorder", null, null);
			}

			@Override
			public void onDragFinish() {

			}
		});
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			// True only when startWithSelection was called with operateType 201.
			initArResult = intent.getBooleanExtra("init_ar_result", false);
			entryType = intent.getIntExtra(CAMERA_IN_TYPE, 0);
			// Defaults to -1, which matches no preset tab.
			selectedType = intent.getIntExtra(CAMERA_SELECTED_TYPE, -1);
		}
		initExposureBars();
		updateTabIndicators(false);
		setRecordControlsVisible(true);
		applyTextShadows();
	}

	private void applyTextShadows() {
		// Each overlay label gets a black, centred shadow of radius shadowRadius (5).
		mTvProps.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
		mTvBeauty.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
		mTvEffect.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
		mTvFilter.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
		mTvChooseVideo.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
		mTvChoosePicture.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initListener() {
		mLiveWindow.setOnTouchListener((v, event) -> {
			// A touch while a panel is open only closes the panel. Returning false leaves the rest
			// of that gesture to the normal view handling.
			if (hideBottomDialog()) {
				return false;
			}

			// 当进行倒计时时，点击录制预览区域会 取消倒计时，显示倒计时状态初始状态
			if (countingDown && event.getAction() != MotionEvent.ACTION_UP) {
				mIbDelay.setVisibility(View.VISIBLE);
				countingDown = false;
				mTvCountdown.clearAnimation();
				countdownTimer.cancel();
				mTvCountdownShow.setText(timeFormatter.format(delayMillis));
				mTvCountdown.setText(timeFormatter.format(delayMillis));
				showCountdownState(2);
				setPhotoControlsVisible(true);
				return true;
			}
			// Single-finger events other than UP go to the tap and scroll detector, two-finger
			// events go to pinch zoom, and a single-finger UP ends the gesture below.
			int pointerCount = event.getPointerCount();
			if (pointerCount == 1 && (event.getAction() != MotionEvent.ACTION_UP)) {
				gestureDetector.onTouchEvent(event);
			} else if (pointerCount == 2) {
				// Marking scaling here, and dropping the pending tap message, stops a two-finger
				// gesture from also placing the exposure box.
				scaling = true;
				cancelPendingMessages();
				scaleDetector.onTouchEvent(event);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// The current compensation times ten becomes the base for the next drag, so each
				// drag continues from the level the last one left.
				baseExposure = streamingContext2.getExposureCompensation()*10;
				if (!scaling) {
					// A plain tap (neither scaled nor scrolled) moves the focus and exposure box
					// to the touch point, then fades it out. After a scroll the box only fades.
					if (!scrolling) {
						mLlExposure.startAnimation(exposureFadeAnim);
						mLlExposure.setVisibility(View.INVISIBLE);
						moveExposureBar(event);
					} else {
						if (mLlExposure.getVisibility() == View.VISIBLE) {
							mLlExposure.startAnimation(exposureFadeAnim);
							mLlExposure.setVisibility(View.INVISIBLE);
						} else {
							mLlExposure.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
			return true;
		});
		view_bg.setOnClickListener(view -> SensorsDataAutoTrackHelper.trackViewOnClick(view));
		mRlPhotosBg.setOnClickListener(view -> {
			switchCaptureMode(true);
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		});
		mRlVideoBg.setOnClickListener(view -> {
			switchCaptureMode(false);
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		});
		// The detectors are created here, and the touch listener set above uses them on every
		// event.
		initScaleGesture();
		initGestureDetector();
		showPropsIfNeeded();
	}

	/**
	 * Set by the gesture callbacks and reset in onDown; a single-finger UP reads them to tell a
	 * tap from a scroll or a pinch.
	 */
	private boolean scaling, scrolling;

	private boolean isBottomDialogShown() {
		// Looks up the shared panel tag that showBottomDialog uses.
		return getSupportFragmentManager().findFragmentByTag("CameraBottomDialog") != null;
	}

	/**
	 * 功能描述: 改变分辨率，重新开始预览
	 */
	private void adjustResolution() {
		int resolution = CaptureSettings.getInstance().getResolution();
		// The stored resolution toggles between 2 (shown as 720p) and 3 (shown as 1080p). Any
		// other stored value stays as it is, but the preview still restarts.
		if (resolution == 2) {
			mIv4k.setBackgroundResource(R.drawable.ic_icon32_camera_1080p);
			CaptureSettings.getInstance().setResolution(3);
			TrackEventUtil.track("camera_data", "camera_resolution", "camera_resolution_type", "1080");
		} else if (resolution == 3) {
			mIv4k.setBackgroundResource(R.drawable.ic_icon32_camera_720p);
			CaptureSettings.getInstance().setResolution(2);
			TrackEventUtil.track("camera_data", "camera_resolution", "camera_resolution_type", "720");
		}
		startCapturePreview(true);
	}

	private void removeClip(MediaItem item) {
		// The adapter position is taken from the item's index minus one, then the item itself is
		// removed from clipList, and the import button and strip are hidden once the list is
		// empty.
		int position = item.index - 1;
		clipAdapter.e(position);
		clipAdapter.c(position);
		clipList.remove(item);
		updateImportButtons();
	}

	private void trackImportEvent() {
		// Reports the clip counts, the total clip duration in seconds and the clip-type array from
		// the counters kept by the capture and delete paths.
		Map<String, String> trackMap = new HashMap<>();
		trackMap.put("im_scene", this.entryType == 0 ? "camera" : "idea");
		trackMap.put("im_clips_video", TrackEventUtil.toText(videoCount));
		trackMap.put("im_clips_pic", TrackEventUtil.toText(photoCount));
		trackMap.put("im_clips_material", "0");
		trackMap.put("im_clips_time", TrackEventUtil.toText(TrackEventUtil.getTotalDuration(clipList) / 1000));
		trackMap.put("im_clips_type", buildClipTypeJson());
		trackMap.put("im_clips", TrackEventUtil.toText(clipList.size()));
		TrackEventUtil.trackWithParams("import_data", "import", trackMap);
	}

	private String buildClipTypeJson() {
		// Holds "video" when videoCount is positive and "pic" when photoCount is positive; for
		// example, 2 videos and no photos give ["video"], and no clips give [].
		JSONArray clipTypeArr = new JSONArray();
		if (0 < this.videoCount) {
			clipTypeArr.put("video");
		}
		if (0 < this.photoCount) {
			clipTypeArr.put("pic");
		}
		return clipTypeArr.toString();
	}

	private void openPreview(int makeRatio, boolean selected, int itemPos) {
		String fromType = this.entryType == 0 ? "camera" : "idea";
		// The shared edit state is reset before the preview opens, so it starts from this clip
		// list alone.
		EditManager.getInstance().reset();
		Bundle bundle = new Bundle();
		bundle.putInt("makeRatio", makeRatio);
		bundle.putString("item_path", selectedItemPath);
		// The live clipList is put into the bundle as a Serializable, together with the current
		// photo and video counts.
		bundle.putSerializable("project_data", clipList);
		bundle.putBoolean("isItemPreview", selected);
		bundle.putInt("position", itemPos);
		bundle.putInt("video_size", videoCount);
		bundle.putInt("photo_size", photoCount);
		bundle.putString("from_type", fromType);
		bundle.putString("clip_type", buildClipTypeJson());
		LogUtils.log(TAG, "makeRatio====" + makeRatio);
		AppManager.getInstance().startActivity(this, CameraPreviewActivity.class, bundle);
		TrackEventUtil.track("import_data", "im_num", null, null);
		TrackEventUtil.track("import_data", "im_resolution", "im_resolution", TrackEventUtil.getResolutionText(clipList));
		TrackEventUtil.track("import_data", "im_video_type", "im_video_type", TrackEventUtil.getVideoTypeText(clipList));
		TrackEventUtil.track("import_data", "im_video_code", "im_video_code", TrackEventUtil.getVideoCodeText(clipList));
		trackImportEvent();
	}

	private void updateImportButtons() {
		// The next button and the clip strip are visible only while at least one clip exists.
		if (clipList.size() > 0) {
			mBtnImportNext.setVisibility(View.VISIBLE);
			mRvBottomSelect.setVisibility(View.VISIBLE);
		} else {
			mBtnImportNext.setVisibility(View.GONE);
			mRvBottomSelect.setVisibility(View.GONE);
		}
	}


	private void initCountdownAnimation() {
		// Each tick shrinks the countdown digit from full size to 0.3 around its centre over 600
		// ms of the 1000 ms interval, then hides it.
		countdownScaleAnim = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		countdownScaleAnim.setDuration(600);
		countdownScaleAnim.setFillAfter(false);
		countdownScaleAnim.setAnimationListener(new Animation.AnimationListener() {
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

	private void setupExposureSeekBar() {
		// Exposure is kept in tenths. For example, a compensation range of -4 to 4 gives
		// minExposure -40, maxExposure 40 and a bar of 80 steps, and the current compensation of 0
		// sits at progress 40.
		if (captureCapability.supportExposureCompensation) {
			minExposure = captureCapability.minExposureCompensation * 10;
			maxExposure = captureCapability.maxExposureCompensation * 10;
			exposureRange = maxExposure - minExposure;
			// The number of drag pixels per exposure step is derived from the screen height and
			// the range, replacing the default of 15.
			exposureStepPx = AssetsHelper.calcStep(screenHeight, exposureRange);
			mSbExposureBar.setMaxProgress(exposureRange);
			mSbExposureBar.setProgress(streamingContext2.getExposureCompensation()*10 - minExposure);
			mSbExposureBar.setEnabled(true);
			mSbExposureBar.setOnSlideChangeListener(new VerticalSeekBar.OnSlideChangeListener() {

				@Override
				public void onProgressChanged(VerticalSeekBar slider, int progress) {
					// Progress is turned back into whole compensation steps; for example, progress
					// 55 with minExposure -40 gives (55 - 40) / 10 = 1.
					int exposure = (progress + minExposure) / 10;
					streamingContext2.setExposureCompensation(exposure);
				}

				@Override
				public void onStartSlide(VerticalSeekBar slider, int progress) {
					mLlExposure.clearAnimation();
					mLlExposure.setVisibility(View.VISIBLE);
				}

				@Override
				public void onStopSlide(VerticalSeekBar slider, int progress) {
					mLlExposure.startAnimation(exposureFadeAnim);
					mLlExposure.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	/**
	 * 功能描述: 滑动调整曝光度
	 */
	private void setupExposureSeekBarLeft() {
		// Reuses minExposure and maxExposure, so it has to run after setupExposureSeekBar, as
		// loadCaptureCapability orders it.
		if (captureCapability.supportExposureCompensation) {
			mSbExposureBarLeft.setMaxProgress(maxExposure - minExposure);
			mSbExposureBarLeft.setProgress(streamingContext2.getExposureCompensation()*10 - minExposure);
			mSbExposureBarLeft.setEnabled(true);
			mSbExposureBarLeft.setOnSlideChangeListener(new VerticalSeekBar.OnSlideChangeListener() {
				@Override
				public void onProgressChanged(VerticalSeekBar slider, int progress) {
					int exposure = (progress + minExposure) / 10;
					streamingContext2.setExposureCompensation(exposure);
				}

				@Override
				public void onStartSlide(VerticalSeekBar slider, int progress) {
					mLlExposure.clearAnimation();
					mLlExposure.setVisibility(View.VISIBLE);
				}

				@Override
				public void onStopSlide(VerticalSeekBar slider, int progress) {
					mLlExposure.startAnimation(exposureFadeAnim);
					mLlExposure.setVisibility(View.INVISIBLE);
					// The reported value is progress plus minExposure, which is ten times the
					// compensation.
					TrackEventUtil.track("camera_data","camera_exp_pole", "camera_exp_value", ""+(progress+minExposure));
				}
			});
		}
	}

	private void initFadeAnimation() {
		// Fades the exposure box out over 3000 ms; callers set the view INVISIBLE right after
		// starting the fade, so it stays hidden when the fade ends.
		exposureFadeAnim = new AlphaAnimation(1.0f, 0.0f);
		exposureFadeAnim.setDuration(3000);
		exposureFadeAnim.setFillAfter(false);
		exposureFadeAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				exposureAnimating = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				exposureAnimating = true;
			}
		});
	}

	/**
	 * Range limits in tenths of a compensation step, filled in from the device capabilities.
	 */
	private int maxExposure;
	private int minExposure;
	private int exposureRange;

	private void switchCaptureMode(boolean photos) {
		// Choosing photos always sets mode 3001 and sends the tab event. Choosing video returns
		// early when the mode is already 3002, so no tab event is sent twice for video.
		int[] rectVideo = new int[2];
		mFlTakePhotos.getLocationInWindow(rectVideo);
		int xVideo = rectVideo[0];
		int width = mFlTakePhotos.getWidth();
		if (photos) { // 切换为拍照模式
			int[] rectPhoto = new int[2];
			mRlPhotosBg.getLocationInWindow(rectPhoto);
			int xPhotoTarget = rectPhoto[0];
			int widthTarget = mRlPhotosBg.getWidth();
			updateTabIndicators(true);
			captureMode = 3001;
		} else { // 切换为录像模式
			if (captureMode == 3002) {
				return;
			}
			updateTabIndicators(false);
			captureMode = 3002;
		}
		TrackEventUtil.track("camera_data","camera_tab", "camera_tab_name", photos?"photo":"video");
	}

	private void showRatioPopup(View anchor) {
		// The popup is created on first use and toggled on each click; the selection listener is
		// set again every time.
		if (ratioPopup == null) {
			ratioPopup = new RatioPopup(this);
		}
		if (ratioPopup.isShowing()) {
			ratioPopup.dismiss();
		} else {
			ratioPopup.show(anchor);
		}
		ratioPopup.setOnRatioSelectListener(new RatioPopup.RatioSelectListener() {
			@Override
			public void onRatioSelected(String ratioText) {
				// ratioType is set before applyRatio, which stores it as current_ratio when the
				// preview is shorter than the screen.
				if ("free".equals(ratioText)) {
					ratioType = 4;
					mIvRatio.setBackgroundResource(R.drawable.icon32_camera_free_pressed);
					// Passing the screen's own size makes ratioHeight equal to screenHeight, so
					// applyRatio takes the full-screen branch and stores ratio 0. The ratio field
					// is set to 9:16, which shares ratioType 4 with free.
					applyRatio(screenWidth, screenHeight);
					ratio = new NvsRational(9, 16);
				} else if ("16:9".equals(ratioText)) {
					ratioType = 1;
					mIvRatio.setBackgroundResource(R.mipmap.icon32_camera_16_9_pressed);
					applyRatio(16, 9);
					ratio = new NvsRational(16, 9);
				} else if ("1:1".equals(ratioText)) {
					ratioType = 2;
					mIvRatio.setBackgroundResource(R.mipmap.icon32_camera_1_1_pressed);
					applyRatio(1, 1);
					ratio = new NvsRational(1, 1);
				} else if ("3:4".equals(ratioText)) {
					ratioType = 16;
					mIvRatio.setBackgroundResource(R.mipmap.icon32_camera_3_4_pressed);
					applyRatio(3, 4);
					ratio = new NvsRational(3, 4);
				} else if ("4:3".equals(ratioText)) {
					ratioType = 8;
					mIvRatio.setBackgroundResource(R.mipmap.icon32_camera_4_3_pressed);
					applyRatio(4, 3);
					ratio = new NvsRational(4, 3);
				} else {
					ratioType = 4;
					mIvRatio.setBackgroundResource(R.mipmap.icon32_camera_9_16_pressed);
					applyRatio(9, 16);
					ratio = new NvsRational(9, 16);
				}
				// A forced restart applies the new ratio field to the running preview.
				startCapturePreview(true);
				TrackEventUtil.track("camera_data", "camera_ratio", "camera_ratio_type", ratio.num+":"+ratio.den);
			}

		});
	}

	/**
	 * 功能描述: 按照比例调节窗口大小
	 */
	private void applyRatio(int widthRatio, int heightRatio) {
		// Measures the display again rather than using the cached screen size.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		// Integer division comes first: a 1080 px wide screen gives 1080 / 9 * 16 = 1920 for 9:16
		// and 1080 / 16 * 9 = 603 for 16:9.
		int ratioHeight = screenWidth / widthRatio * heightRatio;
		RelativeLayout.LayoutParams lvWindowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int maxTopMargin = ScreenUtils.dpToPx(this, 20);
		LogUtils.log(TAG, "ratioHeight=" + ratioHeight + " , screenHeight=" + screenHeight);
		LogUtils.log(TAG, "maxTopMargin=" + maxTopMargin);
		// Only a preview shorter than the screen gets a fitted height and margins; an equal or
		// taller one fills the screen with no margins and stores ratio 0.
		if (ratioHeight < screenHeight) {

			// 屏幕比例改变后，持久化，供后续使用
			PreferenceUtil.putInt("current_ratio", ratioType);
			// 设置预览窗口大小
			lvWindowParams.height = ratioHeight;
			int bottomMenuHeight = ScreenUtils.dpToPx(this, 161);
			int largeHeight = screenHeight - ratioHeight;
			LogUtils.log(TAG, "largeHeight=" + largeHeight + " , bottomHeight=" + bottomMenuHeight);
			// When the gap below the preview fits the 161 dp bottom menu, the preview is centred
			// in the space above the menu, less the 20 dp margin.
			if (largeHeight > bottomMenuHeight) {
				lvWindowParams.topMargin = (screenHeight - bottomMenuHeight - maxTopMargin - ratioHeight) / 2;

			} else {
				RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				int diffHeight = bottomMenuHeight - largeHeight;
				// Example: at a density of 3, the menu is 483 px. A 2340 px screen with a 1920 px
				// preview leaves 420 px, a shortfall of 63. The 20 dp margin is 60 px, which is
				// under 420 / 3 = 140, so the preview gets topMargin 60 and the menu's
				// bottomMargin is 360.
				if (diffHeight < 10) {
					bottomParams.height = bottomMenuHeight - diffHeight;
				} else {
					RelativeLayout.LayoutParams bottomParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					bottomParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

					LogUtils.log(TAG, "maxTopMargin=" + maxTopMargin);
					bottomParams.height = bottomMenuHeight;
					// 当最大距离大于 1/3 时，拍摄窗口上移 1/3，底部UI下移 2/3
					if (maxTopMargin >= largeHeight / 3) {
						bottomParams2.bottomMargin = ScreenUtils.dpToPx(this, 159) + largeHeight / 3 * 2;
						bottomParams.bottomMargin = largeHeight / 3 * 2;
						lvWindowParams.topMargin = largeHeight / 3;
					} else {
						// 按照最大距离计算底部UI需要下移的距离
						bottomParams2.bottomMargin = ScreenUtils.dpToPx(this, 159) + largeHeight - maxTopMargin;
						bottomParams.bottomMargin = largeHeight - maxTopMargin;
						lvWindowParams.topMargin = maxTopMargin;
					}

				}

			}
			LogUtils.log(TAG, "largeHeight=" + largeHeight + " , lvWindowParams.topMargin=" + lvWindowParams.topMargin + " , lvWindowParams.bottomMargin=" + lvWindowParams.bottomMargin);
			// Only the preview window's parameters are applied to a view in this method.
			mLiveWindow.setLayoutParams(lvWindowParams);

		} else {

			// 屏幕比例改变后，持久化，供后续使用
			PreferenceUtil.putInt("current_ratio", 0);
			// 设置预览窗口大小
			lvWindowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Full-screen branch: the window takes the whole display height.
			lvWindowParams.height = screenHeight;
			lvWindowParams.topMargin = 0;
			lvWindowParams.bottomMargin = 0;
			mLiveWindow.setLayoutParams(lvWindowParams);

		}
	}

	private void cancelPendingMessages() {
		// Removes queued tap messages, so a gesture that turns into a pinch does not also move the
		// exposure box.
		if (handler != null) {
			handler.removeMessages(START);
		}
	}

	// 单指滑动调整曝光，轻按屏幕延时设置聚焦点
	private void initGestureDetector() {
		gestureListener = new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Each new gesture starts with both flags cleared; the UP handling in the touch
				// listener reads them.
				scaling = false;
				scrolling = false;
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Marking scrolling makes the UP handler only fade the box instead of treating the
				// gesture as a tap.
				scrolling = true;
				if (e1 != null && e2 != null) {
					mLlExposure.clearAnimation();
					mLlExposure.setVisibility(View.VISIBLE);
					// Measured from the gesture's first touch, so the adjustment is relative to
					// baseExposure and not accumulated per event.
					int dy = (int) (e2.getRawY() - e1.getRawY());
					LogUtils.log("mylog", "dy===" + dy + "  ;  ");
					if ((-exposureStepPx < dy) && (dy < exposureStepPx)) {
						exposureAnimating = true;
					}
					exposureAnimating = false;
					int adjustedValue;
					// Dragging down lowers exposure and dragging up raises it, one step per
					// exposureStepPx pixels, kept within half the range either way. For example,
					// with base 0, step 15 and range 80, dragging up 150 px gives 10.
					if (dy > 0) {
						adjustedValue = baseExposure - dy / exposureStepPx;
						if (adjustedValue <= -exposureRange / 2) {
							adjustedValue = -exposureRange / 2;
						}
					} else {
						adjustedValue = Math.min(exposureRange / 2, baseExposure + (-dy) / exposureStepPx);
					}
					// Adding half the range maps an adjusted value of 0 to the middle of both
					// bars; for example, 10 becomes progress 50 on an 80-step bar.
					mSbExposureBar.setProgress(exposureRange / 2 + adjustedValue);
					mSbExposureBarLeft.setProgress(exposureRange / 2 + adjustedValue);
					// Adjusted values are in tenths, so 10 sets compensation 1, and anything
					// between -9 and 9 sets 0.
					streamingContext2.setExposureCompensation(adjustedValue/10);
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				// The event is posted 200 ms later rather than handled here, so a scroll or pinch
				// that starts in the meantime can cancel it first.
				Message msg = Message.obtain();
				msg.obj = e;
				msg.what = EXPOSURE_START;
				if (handler != null) {
					handler.sendMessageDelayed(msg, 200);
				}
			}
		};
		gestureDetector = new GestureDetector(gestureListener);

	}

	private void showExposureFromMessage(Message msg) {
		// The posted event is the one from onShowPress; it is used after the delay to place the
		// box and focus.
		MotionEvent event = (MotionEvent) msg.obj;
		mLlExposure.startAnimation(exposureFadeAnim);
		mLlExposure.setVisibility(View.INVISIBLE);
		moveExposureBar(event);
	}

	/**
	 * Exposure in tenths captured at the last single-finger UP; the next scroll starts from it.
	 */
	private int baseExposure;

	/**
	 * 功能描述: 用于移动设置曝光值spinner
	 *
	 * @param e
	 */
	private void moveExposureBar(MotionEvent e) {
		// A touch in the left half of the screen shows mSbExposureBar and a touch in the right
		// half shows mSbExposureBarLeft.
		touchRawX = (int) e.getRawX();
		if (touchRawX < screenWidth / 2) {
			mSbExposureBar.setVisibility(View.VISIBLE);
			mSbExposureBarLeft.setVisibility(View.GONE);
		} else {
			mSbExposureBar.setVisibility(View.GONE);
			mSbExposureBarLeft.setVisibility(View.VISIBLE);
		}
		// The box is moved only when it fits entirely inside the live window around the touch.
		// With a 120 px wide box, half is 60, so a touch at x = 40 is ignored.
		float halfOfIndicator = (mLlExposure.getWidth() / 2);
		if (e.getX() - halfOfIndicator >= 0 && e.getX() + halfOfIndicator <= mLiveWindow.getWidth() && e.getY() - halfOfIndicator >= 0 && e.getY() + halfOfIndicator <= mLiveWindow.getHeight()) {
			mLlExposure.setX(e.getX() - halfOfIndicator);
			mLlExposure.setY(e.getY() - halfOfIndicator);
			// 设置成功自动聚焦的识别框
			RectF regionOfInterest = new RectF();
			regionOfInterest.set(mLlExposure.getX(), mLlExposure.getY(), mLlExposure.getX() + mLlExposure.getWidth(), mLlExposure.getY() + mLlExposure.getHeight());
			// Focus on the box's rectangle starts only when the current camera reports auto-focus
			// support.
			if (autoFocusSupported) {
				if (streamingContext2 != null) {
					streamingContext2.startAutoFocus(new RectF(regionOfInterest));
				}

			}

		}
	}

	/**
	 * 功能描述: 双指缩放视频预览区域，通过 setZoom() 设置变焦
	 */
	private void initScaleGesture() {
		scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The zoom is applied from the factor before scaleFactor is updated.
				applyPinchZoom(detector.getScaleFactor());
				scaleFactor = detector.getScaleFactor();
				return super.onScale(detector);
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				scaling = true;
				// Taking the starting zoom lets applyPinchZoom build on it during this pinch.
				zoomBase = streamingContext2.getZoom();
				return super.onScaleBegin(detector);
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				super.onScaleEnd(detector);
			}
		};
		scaleDetector = new ScaleGestureDetector(this, scaleListener);
	}

	private void startCountdownCapture() {
		// Clearing recording first means an interrupted recording does not keep the back key and
		// panels locked.
		recording = false;
		mIbDelay.setVisibility(View.INVISIBLE);
		// A delay hides the bottom controls and marks the countdown, so a tap on the preview or
		// onStop can cancel it.
		if (delayMillis != 0) {
			countingDown = true;
			mTvCountdown.setVisibility(View.VISIBLE);
			setPhotoControlsVisible(false);
		}
		// During a recording (state 2), a zero-length timer finishes at once and its onFinish
		// stops the recording.
		if (getEngineState() == 2) {
			// 录制过程中，停止录制并保存
			new RecordCountdownTimer(0, 1000).start();
		} else {
			// 开始计时，在onFinish() 中判断录像还是拍照，进而开始录像或者拍照操作
			if (delayMillis > 0) {
				showCountdownState(1);
			}
			// With delay 0 the timer finishes at once; with 4000 ms the ticks show 3, 2, 1,
			// because onTick truncates the remaining milliseconds divided by 1000.
			countdownTimer = new RecordCountdownTimer(delayMillis, 1000);
			countdownTimer.start();
		}
	}

	private void applyFaceWarp(int index) {
		// Sets the same strategy index on eight face-shape parameters of the AR effect.
		arFx.setIntVal("Eye Size Warp Strategy", index);
		arFx.setIntVal("Face Size Warp Strategy", index);
		arFx.setIntVal("Face Width Warp Strategy", index);
		arFx.setIntVal("Face Length Warp Strategy", index);
		arFx.setIntVal("Forehead Height Warp Strategy", index);
		arFx.setIntVal("Chin Length Warp Strategy", index);
		arFx.setIntVal("Nose Width Warp Strategy", index);
		arFx.setIntVal("Mouth Size Warp Strategy", index);
		// The nose length, eye corner and mouth corner strategies are also set, but only for index
		// 0.
		if (index == 0) {
			arFx.setIntVal("Nose Length Warp Strategy", index);
			arFx.setIntVal("Eye Corner Stretch Strategy", index);
			arFx.setIntVal("Mouth Corner Lift Strategy", index);
		}
	}

	/**
	 * 功能描述: 开启/关闭美颜, 分 ar 和 beautyfx 两种情况
	 *
	 * @param open true 开启美颜，false 则关闭
	 */
	private void toggleBeauty(boolean open) {
		if (open) {
			// With AR available and enabled, beauty is a parameter of the AR effect; otherwise a
			// separate beauty effect is appended and stored in beautyFx.
			if (arState == 1 && initArResult) {
				arFx.setBooleanVal("Beauty Effect", true);
				arFx.getFloatVal("Default Intensity");
			} else {
				beautyFx = streamingContext2.appendBeautyCaptureVideoFx();
				beautyFx.setBooleanVal("Default Sharpen Enabled", false);
				beautyFx.getFloatVal("Default Intensity");
			}
		} else {
			// Closing without AR removes the appended effect by its name, Beauty, and drops the
			// stored reference.
			if (arState == 1) {
				if (arFx != null) {
					arFx.setBooleanVal("Default Sharpen Enabled", arFx.getBooleanVal("Default Sharpen Enabled"));
					arFx.setBooleanVal("Beauty Effect", false);
				}
			} else {
				beautyFx.setBooleanVal("Default Sharpen Enabled", false);
				removeCaptureEffect("Beauty");
				beautyFx = null;
			}
		}
	}

	private boolean removeCaptureEffect(String name) {
		// Removes only the first effect whose description name matches and returns true; returns
		// false when no effect has that name.
		for (int i = 0; i < streamingContext2.getCaptureVideoFxCount(); ++i) {
			NvsCaptureVideoFx videoFx = streamingContext2.getCaptureVideoFxByIndex(i);
			if (videoFx.getDescription().getName().equals(name)) {
				streamingContext2.removeCaptureVideoFx(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * The value hasARModule returned in resetCaptureEffects; 1 selects the AR code paths.
	 */
	private int arState = 0;

	private void initARScene() {
		if (arState == 1) {
			// The built-in AR Scene effect is appended only once and then reset to strategy 0.
			if (arFx == null) {
				arFx = streamingContext2.appendBuiltinCaptureVideoFx("AR Scene");
			}
			if (arFx != null) {
				applyFaceWarp(0);
			}
		}
	}

	private void resetCaptureEffects() {
		// Starts from an empty effect chain before the AR and beauty effects are added.
		streamingContext2.removeAllCaptureVideoFx();
		arState = NvsStreamingContext.hasARModule();
	}


	/**
	 * 倒计时时，底部控件隐藏，显示
	 *
	 * @param show
	 */
	private void setPhotoControlsVisible(boolean show) {
		// Used by the countdown; unlike setBottomControlsVisible it leaves the zoom button alone.
		if (show) {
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
	 * Used around the bottom panels; it also hides the zoom button but leaves the flash, ratio and
	 * resolution icons.
	 */
	private void setBottomControlsVisible(boolean show) {
		if (show) {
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

	// 录制时隐藏设置控件，显示录制中的中部控件
	private void setRecordControlsVisible(boolean show) {
		// Used around recording: it also hides the flash, ratio and resolution icons and shows the
		// middle area that holds the time label.
		if (show) {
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

	private void showBottomDialog(Fragment to) {
		if (to == null) {
			return;
		}
		// Opening the panel that is already shown does nothing. The tag is how isBottomDialogShown
		// and hideBottomDialog find the panel.
		Fragment from = getSupportFragmentManager().findFragmentByTag("CameraBottomDialog");
		if (from != null) {
			if (from.equals(to)) {
				return;
			}
		}
		// Undoes the fixed height that hideBottomDialog set, so the new panel can size the
		// container.
		findViewById(R.id.bottom_setting_layout).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.bottom_to_up_slide_out, 0);
		transaction.b(R.id.bottom_setting_layout, to, "CameraBottomDialog");
		transaction.b();
	}

	private void setExitAndReverseVisible(boolean show) {
		if (show) {
			mIvExit.setVisibility(View.VISIBLE);
			mIvReverse.setVisibility(View.VISIBLE);
		} else {
			mIvExit.setVisibility(View.INVISIBLE);
			mIvReverse.setVisibility(View.INVISIBLE);
		}
	}

	private void connectCapturePreview() {
		if (streamingContext2 == null) {
			return;
		}
		// Callbacks are registered before any device checks, so they are set even when no camera
		// exists or connecting fails.
		setCaptureCallbacks(false);
		int captureDeviceCount = streamingContext2.getCaptureDeviceCount();
		if (captureDeviceCount == 0) {
			return;
		}
		if (!streamingContext2.connectCapturePreviewWithLiveWindow(mLiveWindow)) {
			Log.e(TAG, "Failed to connect capture preview with livewindow!");
			return;
		}
		// Every connection starts on camera 0, and the reverse button is enabled only when more
		// than one device exists.
		cameraFacing = 0;
		if (streamingContext2.getCaptureDeviceCount() > 1) {
			mIvReverse.setEnabled(true);
		} else {
			mIvReverse.setEnabled(false);
		}

		startCapturePreview(false);
	}

	/**
	 * 功能描述: 获取摄像头能力，并初始化曝光条
	 *
	 * @param captureDeviceIndex
	 */
	private void loadCaptureCapability(int captureDeviceIndex) {
		// A null result leaves autoFocusSupported and the exposure bars as they were.
		captureCapability = streamingContext2.getCaptureDeviceCapability(captureDeviceIndex);
		if (captureCapability == null) {
			return;
		}
		autoFocusSupported = captureCapability.supportAutoFocus;
		// This order matters: setupExposureSeekBar computes minExposure and maxExposure, which the
		// left bar reuses.
		setupExposureSeekBar();
		setupExposureSeekBarLeft();
	}

	private void initScreenSize() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Cached for moveExposureBar's half-screen test and for the free ratio.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	private void initExposureBars() {
		// 初始化，主要是修改seekBar 当前thumb图标
		PreferenceUtil.putInt("current_ratio", 0);
		mSbExposureBar.setThumb(R.mipmap.capture_exposure);
		mSbExposureBar.setThumbSize(30, 30);
		mSbExposureBar.setmInnerProgressWidthDp(3);

		mSbExposureBarLeft.setThumb(R.mipmap.capture_exposure);
		mSbExposureBarLeft.setThumbSize(30, 30);
		mSbExposureBarLeft.setmInnerProgressWidthDp(3);

	}

	private void updateTabIndicators(boolean photoSelected) {
		// Also swaps the shutter image between the photo selector and the idle video icon.
		if (photoSelected) {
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

	private void setCaptureCallbacks(boolean remove) {
		// Passing true clears all three callbacks; false registers this activity for all three.
		streamingContext2.setCaptureDeviceCallback(remove ? null : this);
		streamingContext2.setCaptureRecordingDurationCallback(remove ? null : this);
		streamingContext2.setCaptureRecordingStartedCallback(remove ? null : this);
	}

	@Override
	public void onCaptureDeviceAutoFocusComplete(int deviceIndex, boolean isFocused) {
	}

	@Override
	public void onCaptureDeviceError(int captureDeviceIndex, int errorCode) {
		Log.e(TAG, "onCaptureDeviceError: initCapture failed,under 6.0 device may has no access to camera");
		// Any device error is handed to the permission-denied handling.
		PermissionUtils.onPermissionDenied(CameraActivity.this);
	}

	@Override
	public void onCaptureDevicePreviewResolutionReady(int deviceIndex) {
	}

	@Override
	public void onCaptureDevicePreviewStarted(int deviceIndex) {
	}

	@Override
	public void onCaptureDeviceStopped(int deviceIndex) {
	}

	@SuppressLint("SetTextI18n")
	private void applyPinchZoom(float factor) {
		int currentZoom = streamingContext2.getZoom();
		int zoomValue = 0;
		// Growing zoom uses the factor: 1.2 gives (1.2 - 1) * 50 = 10. While zoomBase is positive
		// the step is added to it, and the result is capped at 100.
		if (factor > 1) {
			zoomValue = (int) ((factor - 1) * 50);
			if (zoomBase > 0) {
				zoomValue = zoomBase + zoomValue;
				zoomBase = zoomValue;
			}
			zoomValue = Math.min(zoomValue, 100);
			streamingContext2.setZoom(zoomValue);
		} else if (factor < 1) {
			// Shrinking ignores the size of the factor and lowers the zoom by one unit per event,
			// never below 0.
			zoomValue = Math.max(currentZoom - 1, 0);
			if (zoomValue < 0) {
				zoomValue = 0;
			}
			streamingContext2.setZoom(zoomValue);
		}
		// The label is the zoom divided by 10, plus one: 35 shows 4X, 5 shows 1X, and 100 or more
		// shows 10X.
		zoomValue = zoomValue / 10;
		if (zoomValue >= 10) {
			zoomValue = 10;
		} else if (zoomValue == 0) {
			zoomValue = 1;
		} else {
			zoomValue = zoomValue + 1;
		}
		mIbZoom.setText(zoomValue + "X");
	}

	private void updateResolutionIcon() {
		// Only codes 3 and 2 change the icon; any other stored value leaves the layout's default.
		int resolution = CaptureSettings.getInstance().getResolution();
		if (resolution == 3) {
			mIv4k.setBackgroundResource(R.drawable.ic_icon32_camera_1080p);
		} else if (resolution == 2) {
			mIv4k.setBackgroundResource(R.drawable.ic_icon32_camera_720p);
		}

	}

	private void updateRecordState(int recordState, boolean isPicture) {
		// States: 0 is idle, 1 is recording and 2 (RECORD_STOP) is stopped. Exit and camera flip
		// are hidden only in state 1.
		LogUtils.log(TAG, "recordState===" + recordState + ";;;isPicture===" + isPicture);
		// normal
		if (recordState == 0) {
			if (isPicture) {
				mIvTakePhotoBg.setImageResource(R.drawable.selector_camera_photos);
			} else {
				mIvTakePhotoBg.setImageResource(R.drawable.ic_icon86_video_normal);
			}

			setExitAndReverseVisible(true);
		}
		// recording
		else if (1 == recordState) {
			if (!isPicture) {
				mIvTakePhotoBg.setImageResource(R.drawable.ic_icon86_video_pressde);
			}
			setExitAndReverseVisible(false);
		} else if (2 == recordState) {
			// record end,changed photos small button
			mIvTakePhotoBg.setImageResource(R.drawable.selector_camera_photos);
			setExitAndReverseVisible(true);
		}
	}

	@Override
	public void onCaptureRecordingStarted(int deviceIndex) {
		// Only video mode sets recording; a photo's short recording leaves the back key and panels
		// usable.
		if (captureMode == 3002) {
			recording = true;
		}
		lightState = ReviewHelper.getBrightness(this);
		// With the front light on for camera 1, the screen brightness is raised to 255 for the
		// recording and restored in onCaptureRecordingFinished.
		if (flashOn && cameraFacing == 1 && lightState != -1) {
			ReviewHelper.setBrightness(255, this);
		}
	}

	@Override
	public void onCaptureRecordingDuration(int captureDeviceIndex, long recordingDuration) {
		if (captureMode == 3002) {
			// The shutter, disabled in onFinish, is re-enabled once the recording reaches
			// 1000000 duration units, or when it finishes. This is on the same scale as the 40000
			// photo threshold below.
			if (recordingDuration >= 1000000) {
				mFlTakePhotos.setEnabled(true);
			}
			// elapsedBase plus this duration is formatted into the time label.
			recordDuration = recordingDuration;
			mRecordTime.setText(TimeUtils.format(elapsedBase + recordDuration));
		} else if (captureMode == 3001 && recordingDuration > 40000) {
			// 拍照：录制超过 40ms 后停止，并截取该时刻的帧作为图片
			stopRecording();
			// The frame is taken at the duration that triggered the stop.
			captureFrame(recordingDuration);
		}
	}

	@Override
	public void onCaptureRecordingFinished(int deviceIndex) {
		// When finishing because of onPause, countingDown stays set, which lets onRestart reset
		// the countdown display.
		if (!paused) {
			countingDown = false;
		}
		mIbDelay.setVisibility(View.VISIBLE);
		recording = false;
		// 前置摄像头开启补光时，录制结束后恢复屏幕亮度
		if (flashOn && cameraFacing == 1) {
			if (lightState != -1) {
				ReviewHelper.setBrightness(lightState, this);
			}
		}
		// In photo mode the saved frame becomes an image clip. If the save fails, no clip is added
		// and the counters stay unchanged, but the temporary video is deleted in either case.
		if (captureMode == 3001) {
			updateTabIndicators(true);
			updateRecordState(RECORD_STOP, true);
			String imgPath = PathUtils.getImagePath(AppContext.getInstance().getContext());
			if (BitmapUtils.save(frameBitmap, imgPath)) {
				recordedPaths.add(imgPath);
				MediaItem item = AssetsHelper.createImageItem(imgPath);
				clipList.add(item);
				photoCount++;
				clipPaths.add(imgPath);
			}
			if (recordVideoPath != null) {
				File file = new File(recordVideoPath);
				if (file.exists()) {
					file.delete();
				}
			}
		} else if (captureMode == 3002) {
			mRecordTime.setText("00:00");
			mFlTakePhotos.setEnabled(true);
			updateTabIndicators(false);
			// The last recorded path is the video being finished, because onFinish appends it only
			// after startRecording succeeds.
			String makeVideoPath = recordedPaths.get(recordedPaths.size() - 1);

			clipList.add(AssetsHelper.createVideoItem(makeVideoPath));
			videoCount++;
			clipPaths.add(makeVideoPath);
		}
		// The strip is refreshed with the new clip after the clip lists change.
		updateImportButtons();
		clipAdapter.d(clipAdapter.b());
		mRvBottomSelect.h(clipAdapter.b());
	}

	@Override
	public void onCaptureRecordingError(int errorCode) {
	}

	// 轻按预览区域后，延时显示曝光框并聚焦
	static class ExposureHandler extends Handler {

		/**
		 * The activity is held weakly, so queued messages do not keep it reachable; when get()
		 * returns null the message is dropped.
		 */
		WeakReference<CameraActivity> activityRef;

		public ExposureHandler(CameraActivity camFrag) {
			activityRef = new WeakReference<>(camFrag);
		}

		@Override
		public void handleMessage(Message msg) {
			CameraActivity camFrag = activityRef.get();
			// Only messages with code 1 (START) place the exposure box.
			if (camFrag != null && msg.what == START) {
				camFrag.showExposureFromMessage(msg);
			}
		}
	}

	/**
	 * Both equal 1; RECORD_STOP is the stopped state passed to updateRecordState.
	 */
	private static final int EXPOSURE_START = 1;
	private static final int RECORD_STOP = 2;

	// 延时拍摄
	class RecordCountdownTimer extends CountDownTimer {
		public RecordCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("SetTextI18n")
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds remaining and restarts the shrinking animation for each tick.
			mTvCountdown.setText("" + millisUntilFinished / 1000);
			mTvCountdown.startAnimation(countdownScaleAnim);
		}

		@Override
		public void onFinish() {
			mTvCountdown.setVisibility(View.INVISIBLE);
			setPhotoControlsVisible(true);
			// During a recording, finishing the timer means stop: the zero-length timer from the
			// shutter or from showToast ends here.
			if (getEngineState() == 2) {
				stopRecording();
				setRecordControlsVisible(true);
				TrackEventUtil.track("camera_data","camera_stop", null, null);
			} else {
				// A new output path is taken for every capture; without one, nothing starts and
				// the shutter stays enabled.
				recordVideoPath = PathUtils.getVideoPath(AppContext.getInstance().getContext());
				LogUtils.log(TAG, "0000mCurRecordVideoPath===" + recordVideoPath);
				if (recordVideoPath == null) {
					return;
				}
				// The shutter stays disabled until the recording callbacks, captureFrame or a failed
				// start re-enable it, which blocks a second start.
				mFlTakePhotos.setEnabled(false);
				boolean result;
				// Video mode hides the settings controls and resets the duration before starting;
				// if starting fails, both are restored.
				if (captureMode == 3002) {
					setRecordControlsVisible(false);
					recordDuration = 0;
					result = streamingContext2.startRecording(recordVideoPath);
					if (!result) {
						mFlTakePhotos.setEnabled(true);
						setRecordControlsVisible(true);
						return;
					}
					updateRecordState(1, false);
					// The path is added only after a successful start; onCaptureRecordingFinished
					// reads the last element as the finished video.
					recordedPaths.add(recordVideoPath);
					TrackEventUtil.trackWithParams("camera_data","camera_start", buildTrackParams("video"));
				} else if (captureMode == 3001) {
					// Photo mode also records, and onCaptureRecordingDuration ends the recording
					// after 40000 duration units.
					result = streamingContext2.startRecording(recordVideoPath);
					if (!result) {
						mFlTakePhotos.setEnabled(true);
						return;
					}
					updateRecordState(1, true);
					TrackEventUtil.trackWithParams("camera_data","camera_start", buildTrackParams("photo"));
				}
			}
		}
	}

	private void showEffectDialog() {
		// The panel is built once and reused; the onHostDestroy callback drops it, so the next
		// click builds a fresh one.
		if (effectDialog == null) {
			effectDialog = new CameraEffectDialog(filterFx, false);
		}
		setBottomControlsVisible(false);
		// The listener is replaced each time the panel opens; onDismiss closes it through
		// hideBottomDialog.
		effectDialog.setOnDismissListener(new CameraEffectDialog.DismissListener() {
			@Override
			public void onHostDestroy() {
				effectDialog = null;
			}

			@Override
			public void onDismiss() {
				hideBottomDialog();
			}

		});
		showBottomDialog(effectDialog);
		TrackEventUtil.track("camera_data","camera_effect_tab", null, null);
	}

	private void showFilterDialog() {
		if (filterDialog == null) {
			// Built once and reused; onDestroy2 drops the cached panel.
			filterDialog = new CameraFilterDialog(filterFx);
		}
		setBottomControlsVisible(false);
		filterDialog.setOnDismissListener(new CameraFilterDialog.DismissListener() {
			@Override
			public void onDestroy2() {
				filterDialog = null;
			}

			@Override
			public void onDismiss() {
				hideBottomDialog();
			}
		});
		showBottomDialog(filterDialog);
		TrackEventUtil.track("camera_data","camera_filter_tab", null, null);
	}

	private void showBeautyDialog() {
		if (beautyDialog == null) {
			// The panel receives beautyFx, arFx and arState as they are at its first creation.
			beautyDialog = new CameraBeautyDialog(beautyFx, arFx, arState);
		}
		setBottomControlsVisible(false);
		beautyDialog.setOnDismissListener(new CameraBeautyDialog.DismissCallback() {
			@Override
			public void onRelease() {
				beautyDialog = null;
			}

			@Override
			public void onDismiss() {
				hideBottomDialog();
			}
		});
		showBottomDialog(beautyDialog);
	}

	private void showPropsDialog() {
		if (propsDialog == null) {
			// Built with the flag false, unlike the panel showPropsIfNeeded creates for entry type
			// 1.
			propsDialog = new CameraPropsDialog(arFx, false);
		}
		setBottomControlsVisible(false);
		propsDialog.setOnDismissListener(new CameraPropsDialog.DismissListener() {
			@Override
			public void onClosed() {
				propsDialog = null;
			}

			@Override
			public void onDismiss() {
				hideBottomDialog();
			}
		});
		showBottomDialog(propsDialog);
		TrackEventUtil.track("camera_data","camera_prop_tab", null, null);
	}

	// 录制点击结束后，停止录制，更新状态
	private void stopRecording() {
		streamingContext2.stopRecording();
		// The button image follows the capture mode; state 2 restores the video icon or the photo
		// selector.
		if (captureMode == 3002) {
			updateRecordState(RECORD_STOP, false);
		} else {
			updateRecordState(RECORD_STOP, true);
		}
	}

	private int getEngineState() {
		// Fetches the engine again after releaseCapture has cleared the field; 0 is returned only
		// if no instance is available.
		if (streamingContext2 == null) {
			streamingContext2 = NvsStreamingContext.getInstance();
		}
		if (streamingContext2 != null) {
			return streamingContext2.getStreamingEngineState();
		}
		return 0;
	}

	private void switchCamera() {
		// Only facings 0 and 1 are flipped.
		if (cameraFacing == 0) {
			cameraFacing = 1;
		} else if (cameraFacing == 1) {
			cameraFacing = 0;
		}
		// Back to camera 0, the saved flashOn is applied to the hardware flash and the icon
		// follows the state the hardware reports; camera 1 shows the saved choice.
		if (cameraFacing == 0) {
			if (streamingContext2 != null) {
				streamingContext2.toggleFlash(flashOn);
				if (streamingContext2.isFlashOn()) {
					mIvLight.setBackgroundResource(R.mipmap.icon32_camera_lightning);
				} else {
					mIvLight.setBackgroundResource(R.mipmap.icon32_camera_lightning_close);
				}
			}
		} else if (cameraFacing == 1) {
			if (flashOn) {
				mIvLight.setBackgroundResource(R.mipmap.icon32_camera_lightning);
			} else {
				mIvLight.setBackgroundResource(R.mipmap.icon32_camera_lightning_close);
			}
		}
		// A forced restart opens the newly selected camera.
		startCapturePreview(true);
	}

	//拍摄帧
	private void captureFrame(long recordingDuration) {
		// Re-enables the shutter that onFinish disabled before the photo recording started.
		mFlTakePhotos.setEnabled(true);
		if (recordVideoPath != null) {
			//得到视频截帧对象,用来截取图片帧数据
			NvsVideoFrameRetriever videoFrameRetriever = streamingContext2.createVideoFrameRetriever(recordVideoPath);
			if (videoFrameRetriever != null) {
				int vLayoutHeightTemp = ScreenUtils.getScreenHeight(this);
				// Rounds the frame height down to a multiple of 16; for example, 2340 becomes
				// 2336.
				vLayoutHeightTemp = vLayoutHeightTemp / 16 * 16;
				frameBitmap = videoFrameRetriever.getFrameAtTimeWithCustomVideoFrameHeight(recordingDuration, vLayoutHeightTemp);
				int screenWidth = ScreenUtils.getScreenWidth(this);
				Log.d("takePhoto", "screen: " + screenWidth + " " + vLayoutHeightTemp + "**bitmap=" + frameBitmap);
				if (frameBitmap != null) {
					// The shutter is re-enabled when a frame was obtained. Otherwise the
					// button also returns to its normal photo state.
					mFlTakePhotos.setEnabled(true);
				} else {
					// With no frame, the button returns to the idle photo state; frameBitmap stays
					// null, and onCaptureRecordingFinished then saves from it.
					updateRecordState(0, true);
				}
				// The retriever is released whether or not a frame was obtained.
				videoFrameRetriever.release();
			}
		}
	}

	/**
	 * 功能描述: 展示 toast ,同时能够根据时间判断是否要在 toast 显示的时间内手动结束录制
	 *
	 * @param msg          要显示的字符串
	 * @param maxDuration  两次提示之间的最小间隔（毫秒）
	 */
	public void showToast(String msg, int maxDuration) {
		long now = System.currentTimeMillis();
		// Presses further apart than maxDuration show the hint; a press within it calls
		// startCountdownCapture, which stops a running recording.
		if (now - lastToastTime > maxDuration) {
			ToastUtils.show(this, msg);
			lastToastTime = now;
		} else {
			startCountdownCapture();
		}
	}

	private void showCountdownState(int state) {
		// 1 shows only the large countdown, 2 only the small delay label, and 3 neither.
		switch (state) {
			case 1:
				mTvCountdown.setVisibility(View.VISIBLE);
				mTvCountdownShow.setVisibility(View.INVISIBLE);
				break;
			case 2:
				mTvCountdown.setVisibility(View.INVISIBLE);
				mTvCountdownShow.setVisibility(View.VISIBLE);
				break;
			case 3:
				mTvCountdown.setVisibility(View.INVISIBLE);
				mTvCountdownShow.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}
	}

	private Map<String, String> buildTrackParams(String data) {
		String rateTemp = ratio.num + ":" + ratio.den;
		String flash = streamingContext2.isFlashOn() ?"on":"off";
		// Delay and resolution are reported as labels: 4000 as "3", 8000 as "7", any other as
		// "none"; resolution 4 as 4K, 3 as 1080P, any other as 720P.
		String delay = delayMillis == 4000 ?"3":(delayMillis == 8000 ?"7":"none");
		int resolution = CaptureSettings.getInstance().getResolution();
		String pic = resolution==4 ?"4K":(resolution==3?"1080P":"720P");
		String effect;
		// The effect tab is reported only when a camera_position preference is stored and the
		// effect panel exists; otherwise "none".
		if (PreferenceUtil.getInt("camera_position", -1) != -1 && effectDialog!=null) {
			effect = effectDialog.getCurrentTab();
		} else {
			effect = "none";
		}

		Map<String, String> trackParams = new HashMap<>();
		trackParams.put("camera_start_type", data);
		trackParams.put("camera_time_count_type", delay);
		trackParams.put("camera_ratio_type", rateTemp);
		trackParams.put("camera_flash_status", flash);
		trackParams.put("camera_resolution_type", pic);
		trackParams.put("camera_exp_value", "1");
		trackParams.put("camera_zoom_value", mIbZoom.getText().toString());
		trackParams.put("camera_len_value", CameraHelper.getInstance().isBackCamera(cameraFacing)?"behind":"front");
		trackParams.put("camera_prop_tab", "none");
		trackParams.put("camera_effect_tab", effect);

		// Without a beauty panel, the skin, face and makeup fields are empty strings.
		trackParams.put("camera_skin", beautyDialog!=null?beautyDialog.getSkinType().toString():"");
		trackParams.put("camera_face", beautyDialog!=null?beautyDialog.getShapeType().toString():"");
		trackParams.put("camera_makeup", beautyDialog!=null?beautyDialog.getMakeupType():"");
		return trackParams;
	}

	public static void start2(Context context, int operateType, int camIn) {
		// Passes -1 as the preset tab, so no panel opens on entry.
		startWithSelection(context, operateType, camIn, -1);
	}

	public static void startWithSelection(Context context, int operateType, int camIn, int selectedType) {
		Intent intent = new Intent(context, CameraActivity.class);
		switch (operateType) {
			// 201 launches with AR enabled and forwards the entry and preset values. 203 only
			// shows a toast and does not launch. Any other value launches without AR and without
			// those extras, so initView falls back to 0 and -1.
			case 201:
				intent.putExtra("init_ar_result", true);
				intent.putExtra(CAMERA_IN_TYPE, camIn);
				intent.putExtra(CAMERA_SELECTED_TYPE, selectedType);
				context.startActivity(intent);
				break;
			case 203:
				ToastUtils.showRes(context, R.string.initArsence);
				break;
			default:
				intent.putExtra("init_ar_result", false);
				context.startActivity(intent);
				break;
		}

	}
}
