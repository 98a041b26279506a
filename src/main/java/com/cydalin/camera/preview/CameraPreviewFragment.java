/*
 * Sizes a player container to a requested aspect ratio, binds an NvsTimeline to the NvsLiveWindow
 * inside it, and drives playback of that timeline. setTimeline is expected before the view is
 * created. onViewCreated reads the fragment arguments, resizes the layout and connects the
 * timeline, but only if a timeline is already set. Connecting registers engine callbacks that
 * forward EOF, stop, position and state changes to mVideoFragmentCallBack and post to the
 * "preview_position" and "preview_state" LiveEventBus channels. onResume connects again, onPause
 * stops the engine, and play() toggles between stopping and playing.
 */
package com.cydalin.camera.preview;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.sdk.bean.edit.AspectRatio;
import com.veltatix.sdk.view.ClipImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.camera.R;
import com.cydalin.lib_common.module.edit.view.VideoFragment;
import com.cydalin.lib_common.view.DrawRect;

import app.base.common.log.LogUtil;
import app.core.foundation.utils.StatusBarUtils;
import java.util.List;

/**
 * 预览fragment
 * 负责把时间线连接到LiveWindow上并处理播放工作
 */
public class CameraPreviewFragment extends Fragment {
    public final String TAG = CameraPreviewFragment.class.getSimpleName();
    public static final long BASE_VALUE = 100000;
    public static final float DEFAULT_SCALE_VALUE = 1.0f;
    public static final int RESETPLATBACKSTATE = 100;
    /**
     * The instance comes from NvsStreamingContext.getInstance(), and the callbacks registered
     * below are set on that context rather than on this fragment, which is why onPause clears them
     * when the activity finishes.
     */
    public NvsStreamingContext mStreamingContext = NvsStreamingContext.getInstance();
    public VideoFragment.VideoFragmentCallBack mVideoFragmentCallBack;
    public NvsLiveWindow mLiveWindow;
    public NvsTimeline mTimeline;
    /**
     * This flag gates three things: whether positions are posted to "preview_position", whether
     * mPlayStartFlag is updated, and whether the hide timer runs. It is overwritten from the
     * "playBarVisible" argument.
     */
    public boolean mPlayBarVisibleState = true;
    public boolean mVoiceButtonVisibleState = false;
    public boolean mAutoPlay = false;
    public boolean mRecording = false;
    public int mEditMode = 0;
    public RelativeLayout mPlayerLayout;
    public int mStickerMuteIndex = 0;
    /**
     * A value of -1 means no playback start is recorded. play() sets it to the position right
     * after playback begins, and it goes back to -1 when play() stops the engine or when the hide
     * timer finishes while mShowSeekbar is false.
     */
    public long mPlayStartFlag = -1;
    public boolean mShowSeekbar = true;
    /**
     * This field and mPlayEndPoint take effect only while mIsAnimationView is true, where they
     * bound the range that play() uses.
     */
    public long mPlayStartPoint = 0;
    public long mPlayEndPoint = 0;
    public List<PointF> pointFListLiveWindow;
    public boolean mIsAnimationView = false;


    public ClipImageView mClipImageView;
    public DrawRect mDrawRect;
    public VideoFragment.OnFragmentLoadFinishedListener mFragmentLoadFinisedListener;

    /**
     * setLiveWindowRatio reads these two fields. setLivewindowRatio fills them from the
     * "titleHeight" and "bottomHeight" arguments, and Bundle.getInt gives 0 when a key is absent.
     */
    public int titleHeight = 0;
    public int bottomHeight = 0;


    /**
     * 初始化方法
     */
    private void initData() {
        setLivewindowRatio();
    }

    /**
     * With no arguments at all, ratio stays 0 and ratioSize 0.0, which gives the 16:9 fallback in
     * case 0. With arguments but no "ratio" key, ratio defaults to 1 instead. The local heights
     * shadow the fields, so they are copied into the fields before setLiveWindowRatio, which reads
     * the fields.
     */
    private void setLivewindowRatio() {
        int ratio = 0;
        double ratioSize = 0.0;
        int titleHeight = 0;
        int bottomHeight = 0;
        Bundle arguments = getArguments();
        if (arguments != null) {
            ratio = arguments.getInt("ratio", 1);
            ratioSize = arguments.getDouble("ratioSize", 0);
            titleHeight = arguments.getInt("titleHeight");
            bottomHeight = arguments.getInt("bottomHeight");
            mPlayBarVisibleState = arguments.getBoolean("playBarVisible", true);
            mVoiceButtonVisibleState = arguments.getBoolean("voiceButtonVisible", false);
        }
        this.titleHeight = titleHeight;
        this.bottomHeight = bottomHeight;

        // If no timeline is set yet, the layout keeps its inflated size and nothing is connected
        // here. onResume still tries to connect later.
        if (mTimeline == null) {
            Log.e(TAG, "mTimeline is null!");
            return;
        }
        LogUtil.d(TAG, "ratio====" + ratio);
        setLiveWindowRatio(ratio, ratioSize);
        connectTimelineWithLiveWindow();
    }

    public void connectTimelineWithLiveWindow() {

        // This does nothing until all three references exist, and mLiveWindow is only assigned in
        // onCreateView, so calls made before the view is created are ignored.
        if (mStreamingContext != null && mTimeline != null && mLiveWindow != null) {
            mStreamingContext.setPlaybackCallback(new NvsStreamingContext.PlaybackCallback() {
                @Override
                public void onPlaybackEOF(NvsTimeline nvsTimeline) {
                    //回调结束播放方法
                    if (mVideoFragmentCallBack != null) {
                        mVideoFragmentCallBack.playBackEOF(nvsTimeline);
                    }
                }

                @Override
                public void onPlaybackStopped(NvsTimeline nvsTimeline) {
                    if (mVideoFragmentCallBack != null) {
                        mVideoFragmentCallBack.playStopped(nvsTimeline);
                    }
                }

                @Override
                public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

                }
            });
            mStreamingContext.setPlaybackCallback2(new NvsStreamingContext.PlaybackCallback2() {
                @Override
                public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long position) {
                    // Positions reach the event bus only while the play bar is visible, but the
                    // callback receives every position.
                    if (mPlayBarVisibleState) {
                        LiveEventBus.get("preview_position", Long.class).post(position);
                    }
                    if (mVideoFragmentCallBack != null) {
                        mVideoFragmentCallBack.playbackTimelinePosition(nvsTimeline, position);
                    }
                }
            });
            mStreamingContext.setStreamingEngineCallback(new NvsStreamingContext.StreamingEngineCallback() {
                @Override
                public void onStreamingEngineStateChanged(int state) {
                    // 3: 正在播放
                    if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                        LiveEventBus.get("preview_state", Boolean.class).post(true);
                        startHidePlayBarTimer(false);
                    } else {
                        LiveEventBus.get("preview_state", Boolean.class).post(false);
                        startHidePlayBarTimer(true);
                    }
                    if (mVideoFragmentCallBack != null) {
                        mVideoFragmentCallBack.streamingEngineStateChanged(state);
                    }
                }

                @Override
                public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

                }
            });
            mStreamingContext.connectTimelineWithLiveWindow(mTimeline, mLiveWindow);
        }
    }

    public int getCurrentEngineState() {
        return mStreamingContext.getStreamingEngineState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These views are looked up once per view creation. setLiveWindowRatio and
        // connectTimelineWithLiveWindow depend on mPlayerLayout and mLiveWindow being set here.
        View rootView = inflater.inflate(R.layout.fragment_camera_preview, container, false);

        mPlayerLayout = rootView.findViewById(R.id.player_layout);
        mLiveWindow = rootView.findViewById(R.id.liveWindow);
        mDrawRect = rootView.findViewById(R.id.draw_rect);
        mClipImageView = rootView.findViewById(R.id.clip_image_view);

        return rootView;

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // The engine callbacks check this reference for null, so events that arrive after
        // destruction are not forwarded.
        mVideoFragmentCallBack = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mDrawRect belongs to the inflated view, so it is released together with the view rather
        // than in onDestroy.
        mDrawRect.releaseBitmaps();
        Log.e(TAG, "onDestroyView");
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged: " + hidden);
        // The Sensors-annotated overrides do their normal lifecycle work first and then report the
        // same event to SensorsDataAutoTrackHelper.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopEngine();
        // A finishing screen lets go of the engine's callbacks here, before the next screen sets
        // its own.
        if (getActivity() != null && getActivity().isFinishing() && mStreamingContext != null) {
            mStreamingContext.setPlaybackCallback(null);
            mStreamingContext.setPlaybackCallback2(null);
            mStreamingContext.setStreamingEngineCallback(null);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        connectTimelineWithLiveWindow();
        mStreamingContext.getTimelineCurrentPosition(mTimeline);
        Log.e(TAG, "onResume");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "onViewCreated");
        initData();
        // The listener fires after initData, so when a timeline was set the layout is already
        // sized and connected by the time onLoadFinished runs.
        if (mFragmentLoadFinisedListener != null) {
            mFragmentLoadFinisedListener.onLoadFinished();
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    /**
     * 正在播放时停止，否则从当前位置开始播放
     */
    public void play() {
        // The toggle depends only on the live engine state: any state other than playback starts
        // playing.
        int state = getCurrentEngineState();
        // 3: 正在播放
        if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            stopEngine();
            if (mPlayBarVisibleState) {
                mPlayStartFlag = -1;
            }
        } else {
            // Without a timeline, a stopped engine cannot start, and play() returns silently.
            if (mTimeline == null) {
                return;
            }
            long startTime = mStreamingContext.getTimelineCurrentPosition(mTimeline);
            long endTime = mTimeline.getDuration();
            LogUtil.d(TAG, "startTime===" + startTime);
            LogUtil.d(TAG, "endTime===" + endTime);
            // In animation view the end is mPlayEndPoint instead of the timeline duration, and the
            // start is raised to at least mPlayStartPoint. For example, a start of 500,000 with
            // mPlayStartPoint 1,000,000 plays from 1,000,000.
            if (mIsAnimationView) {
                endTime = mPlayEndPoint;
                if (startTime < mPlayStartPoint) {
                    startTime = mPlayStartPoint;
                }
            }


            // Times are in microseconds. If less than 0.05 s remains before endTime, playback
            // restarts from the range start (0, or mPlayStartPoint in animation view) rather than
            // running a near-empty range. For example, endTime
            // 10,000,000 and startTime 9,980,000 leave 0.02 s, so play runs 0 to 10,000,000.
            if ((endTime - startTime) / 1000000f < 0.05f) {
                playVideo(mIsAnimationView ? mPlayStartPoint : 0, endTime);
            } else {
                playVideo(startTime, endTime);
            }

            if (mPlayBarVisibleState) {
                // The position is read immediately after playbackTimeline is called, so it records
                // where this run began.
                mPlayStartFlag = mStreamingContext.getTimelineCurrentPosition(mTimeline);
            }
        }
    }


    public void playVideo(long startTime, long endTime) {
        // Times are timeline positions in microseconds, and the preview is sized to the live
        // window.
        mStreamingContext.playbackTimeline(mTimeline, startTime, endTime, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
    }

    public void seekTimeline(long timeStamp, int seekShowMode) {
        // seekShowMode is passed to the engine unchanged. The seek shows a frame without starting
        // playback.
        mStreamingContext.seekTimeline(mTimeline, timeStamp, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, seekShowMode);
    }

    /**
     * 设置编辑模式
     */
    public void setEditMode(int mode) {
        mEditMode = mode;
    }

    public void setFragmentLoadFinisedListener(VideoFragment.OnFragmentLoadFinishedListener fragmentLoadFinisedListener) {
        mFragmentLoadFinisedListener = fragmentLoadFinisedListener;
    }

    public void setLiveWindowRatio(int ratio, double ratioSize) {
        // The view must already exist, because mPlayerLayout and mLiveWindow are used without null
        // checks.
        ViewGroup.LayoutParams layoutParams = mPlayerLayout.getLayoutParams();
        // dstHeight is the screen height minus title, bottom and status bar. For example, 2400 -
        // 150 - 300 - 100 = 1850.
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
        int screenWidth = StatusBarUtils.getScreenWidth(getActivity());
        int dstHeight = StatusBarUtils.getScreenHeight(getActivity()) - titleHeight - bottomHeight - statusBarHeight;
        int layoutWidth, layoutHeight;
        switch (ratio) {
            case 0:
                // In ratio 0, ratioSize is a width/height ratio. Above 1, the layout takes the
                // screen width and height becomes width / ratioSize, so 1080 and 1.5 give 720. At
                // or below 1, it takes dstHeight and width becomes dstHeight * ratioSize, so 1850
                // and 0.5625 give 1040. Zero or negative values fall back to 16:9.
                if (ratioSize > 0) {
                    if (ratioSize > 1) {
                        layoutWidth = screenWidth;
                        layoutHeight = (int) (screenWidth * (1.0 / ratioSize));
                    } else {
                        layoutHeight = dstHeight;
                        layoutWidth = (int) (dstHeight * ratioSize);
                    }
                } else {
                    layoutWidth = screenWidth;
                    layoutHeight = (int) (screenWidth * 9.0 / 16.0);
                }
                break;
            case AspectRatio.ASPECT_RATIO_4x3:
                layoutWidth = screenWidth;
                // Landscape ratios fill the screen width: 1080 gives a height of 810 here, and 607
                // for 16:9.
                layoutHeight = (int) (screenWidth * 3.0 / 4.0);
                break;
            case AspectRatio.ASPECT_RATIO_9x16:
                // Portrait ratios fill dstHeight and cast down the width. For example, 1850 * 9 /
                // 16 = 1040.625 truncates to 1040, and 4:5 gives 1480.
                layoutWidth = (int) (dstHeight * 9.0 / 16.0);
                layoutHeight = dstHeight;

                break;
            case AspectRatio.ASPECT_RATIO_3x4:
                layoutWidth = (int) (dstHeight * 3.0 / 4.0);
                layoutHeight = dstHeight;

                break;
            case AspectRatio.ASPECT_RATIO_1x1:
                // The square uses the smaller of dstHeight and the screen width, so it fits both
                // dimensions.
                if (dstHeight < screenWidth) {
                    layoutWidth = dstHeight;
                    layoutHeight = dstHeight;
                } else {
                    layoutWidth = screenWidth;
                    layoutHeight = screenWidth;
                }
                break;
            case AspectRatio.ASPECT_RATIO_4x5:
                layoutWidth = (int) (dstHeight * 4.0 / 5.0);
                layoutHeight = dstHeight;
                break;
            default:
                layoutWidth = screenWidth;
                layoutHeight = (int) (screenWidth * 9.0 / 16.0);
                break;
        }

        layoutParams.width = layoutWidth;
        layoutParams.height = layoutHeight;
        mPlayerLayout.setLayoutParams(layoutParams);
        // Preserve-aspect-crop fills the resized window and crops any mismatch between the
        // timeline and the layout ratio instead of letterboxing it.
        mLiveWindow.setFillMode(NvsLiveWindow.FILLMODE_PRESERVEASPECTCROP);
    }


    public void setTimeline(NvsTimeline timeline) {
        mTimeline = timeline;
    }

    /**
     * This is a 4-second countdown whose ticks do nothing. On finish it clears mPlayStartFlag only
     * when the play bar is visible and mShowSeekbar is false.
     */
    public CountDownTimer m_hidePlayBarTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (mPlayBarVisibleState) {
                if (!mShowSeekbar) {
                    mPlayStartFlag = -1;
                }
            }
        }
    };

    public void startHidePlayBarTimer(boolean isStart) {
        if (mPlayBarVisibleState) {
            // Cancelling first means each start restarts the full 4 seconds rather than running
            // alongside an earlier countdown. With the play bar hidden, the timer is never
            // touched.
            m_hidePlayBarTimer.cancel();
            if (isStart) {
                m_hidePlayBarTimer.start();
            }
        }
    }

    public void stopEngine() {
        // stop() halts the engine's current activity. play() and onPause both go through this
        // method.
        if (mStreamingContext != null) {
            mStreamingContext.stop();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
