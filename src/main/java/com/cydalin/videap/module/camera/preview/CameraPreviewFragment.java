/*
 * Shows a timeline preview inside a live window sized to a chosen aspect ratio, and forwards the
 * streaming engine's playback events to a host callback and to the event bus. The host must call
 * setTimeline before the view is created, because onViewCreated sizes the player layout and
 * connects the timeline only when one is set. Once connected, position updates go out on
 * "preview_position", and engine state changes go out on "preview_state" and restart or cancel the
 * play-bar timer. play toggles between stopping the engine and playing a range. onResume
 * reconnects and onPause stops the engine.
 */
package com.cydalin.videap.module.camera.preview;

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
import com.veltatix.sdk.utils.Logger;
import com.veltatix.sdk.utils.ScreenUtils;
import com.veltatix.sdk.view.ClipImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.videap.R;
import com.cydalin.videap.module.edit.view.VideoFragment;
import com.cydalin.videap.module.view.DrawRect;

import java.util.List;

public class CameraPreviewFragment extends Fragment {

    private final String TAG = "CameraPreviewFragment";

    /**
     * Obtained once when the fragment is constructed; the callbacks set in
     * connectTimelineWithLiveWindow are installed on this context instance.
     */
    private NvsStreamingContext mStreamingContext = NvsStreamingContext.getInstance();
    private VideoFragment.FragmentLoadFinishedListener mFragmentLoadFinisedListener;

    private RelativeLayout mPlayerLayout;

    private DrawRect mDrawRect;
    private ClipImageView mClipImageView;

    /**
     * Taken from the "playBarVisible" argument, default true; it gates posting positions to the
     * bus, the hide timer and every update of mPlayStartFlag.
     */
    private boolean mPlayBarVisibleState = true;
    private boolean mVoiceButtonVisibleState = false;
    private boolean mAutoPlay = false;

    private NvsLiveWindow mLiveWindow;
    private NvsTimeline mTimeline;
    private VideoFragment.VideoFragmentCallBack mVideoFragmentCallBack;
    private boolean mRecording = false;

    private static final long BASE_VALUE = 100000;

    private static final int RESETPLATBACKSTATE = 100;
    private int mEditMode = 0;

    private static final float DEFAULT_SCALE_VALUE = 1.0f;
    private int mStickerMuteIndex = 0;

    /**
     * -1 means no start position is recorded. play sets it right after starting playback, and
     * stopping through play or the timer finishing resets it to -1.
     */
    private long mPlayStartFlag = -1;
    private boolean mShowSeekbar = true;


    /**
     * Used only when mIsAnimationView is true, where they bound the range that play uses.
     */
    private long mPlayStartPoint = 0;
    private long mPlayEndPoint = 0 ;
    private boolean mIsAnimationView = false;
    /**
     * Both are subtracted from the screen height in setLiveWindowRatio; they become 0 when the
     * fragment has no arguments bundle.
     */
    private int titleHeight =0;
    private int bottomHeight =0;

    private List<PointF> pointFListLiveWindow;


    private void initData() {
        setLivewindowRatio();
    }

    /**
     * ratio stays 0 when there is no arguments bundle, which reaches the 16:9 default case, and
     * becomes 1 when the bundle lacks "ratio". The arguments are read before the timeline check,
     * so the visibility flags apply even without a timeline.
     */
    private void setLivewindowRatio() {
        int ratio = 0;
        Bundle args = getArguments();
        if (args != null) {
            ratio = args.getInt("ratio", 1);
            titleHeight = args.getInt("titleHeight");
            bottomHeight = args.getInt("bottomHeight");
            mPlayBarVisibleState = args.getBoolean("playBarVisible", true);
            mVoiceButtonVisibleState = args.getBoolean("voiceButtonVisible", false);
        } else {
            titleHeight = 0;
            bottomHeight = 0;
        }
        // Without a timeline, both sizing and connection are skipped and the player layout keeps
        // its inflated size.
        if (mTimeline == null) {
            Log.e(TAG, "mTimeline is null!");
            return;
        }

        Logger.log(TAG, "ratio====" + ratio);
        setLiveWindowRatio(ratio);
        connectTimelineWithLiveWindow();
    }


    /**
     * Does nothing unless the context, timeline and live window are all set. It runs from
     * onViewCreated and again on every onResume, so the callbacks cleared in onPause for a
     * finishing activity are installed again before the timeline is reattached.
     */
    public void connectTimelineWithLiveWindow() {
        if (mStreamingContext != null && mTimeline != null && mLiveWindow != null) {
            mStreamingContext.setPlaybackCallback(new NvsStreamingContext.PlaybackCallback() {
                @Override
                public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
                }

                @Override
                public void onPlaybackStopped(NvsTimeline timeline) {
                    if (mVideoFragmentCallBack != null) {
                        mVideoFragmentCallBack.onPlaybackStopped(timeline);
                    }
                }

                @Override
                public void onPlaybackEOF(NvsTimeline timeline) {
                    if (mPlayBarVisibleState) {
                    }
                    if (mVideoFragmentCallBack != null) {
                        mVideoFragmentCallBack.onPlaybackEOF(timeline);
                    }
                }
            });
            // Fires repeatedly while playing; the bus post happens only with the play bar visible,
            // but the host callback always receives the position.
            mStreamingContext.setPlaybackCallback2(new NvsStreamingContext.PlaybackCallback2() {
                @Override
                public void onPlaybackTimelinePosition(NvsTimeline timeline, long timestamp) {
                    if (mPlayBarVisibleState) {
                        LiveEventBus.get("preview_position", Long.class).post(timestamp);
                    }
                    if (mVideoFragmentCallBack != null) {
                        mVideoFragmentCallBack.onPlaybackPosition(timeline, timestamp);
                    }
                    if (mPlayBarVisibleState ) {
                        if (mPlayStartFlag != -1){
                        }
                    }
                }
            });
            mStreamingContext.setStreamingEngineCallback(new NvsStreamingContext.StreamingEngineCallback() {
                @Override
                public void onFirstVideoFramePresented(NvsTimeline timeline) {

                }

                @Override
                public void onStreamingEngineStateChanged(int state) {
                    // Playback state cancels the hide timer, and any other state restarts the
                    // 4-second countdown; startHidePlayBarTimer ignores both when the play bar is
                    // hidden.
                    if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                        LiveEventBus.get("preview_state", Boolean.class).post(true);
                        startHidePlayBarTimer(false);
                    } else {
                        LiveEventBus.get("preview_state", Boolean.class).post(false);
                        startHidePlayBarTimer(true);
                    }
                    if (mVideoFragmentCallBack != null) {
                        mVideoFragmentCallBack.onEngineStateChanged(state);
                    }
                }
            });
            mStreamingContext.connectTimelineWithLiveWindow(mTimeline, mLiveWindow);
        }
    }

    public int getCurrentEngineState() {
        return mStreamingContext.getStreamingEngineState();
    }

    /**
     * The action flags are passed through unchanged to the engine's seek.
     */
    public void seekTimeline(long timestamp, int action) {
        mStreamingContext.seekTimeline(mTimeline, timestamp, 1, action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_preview, container, false);
        mPlayerLayout = (RelativeLayout) view.findViewById(R.id.player_layout);
        mLiveWindow = (NvsLiveWindow) view.findViewById(R.id.liveWindow);
        mDrawRect  = (DrawRect) view.findViewById(R.id.draw_rect);
        mClipImageView = view.findViewById(R.id.clip_image_view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        mVideoFragmentCallBack = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mDrawRect is reset as the view is torn down, so a new view starts from a cleared state.
        mDrawRect.reset();
        Log.e(TAG, "onDestroyView");
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "onHiddenChanged: " + hidden);
        // Forwards the hidden change to the analytics helper after the normal handling.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The engine is stopped on every pause, so playback does not continue while the fragment
        // is not resumed.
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
        // initData runs before the listener is told, so the listener sees a sized layout and a
        // connected timeline when one was set.
        initData();
        if (mFragmentLoadFinisedListener != null) {
            mFragmentLoadFinisedListener.onLoadFinished();
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Toggles playback. While playing it stops the engine. Otherwise it plays from the current
     * position to the end, or within the animation bounds. When fewer than 0.05 of the divided
     * units remain, it restarts from 0. Example: position 9,980,000 and duration 10,000,000 give
     * 20,000 / 1,000,000 = 0.02 < 0.05, so playVideo(0, 10,000,000).
     */
    public void play() {
        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            stopEngine();
            if (mPlayBarVisibleState) {
                mPlayStartFlag = -1;
            }
        }else {
            if (mTimeline == null) {
                return;
            }
            long startTime = mStreamingContext.getTimelineCurrentPosition(mTimeline);
            long endTime = mTimeline.getDuration();
            Logger.log(TAG,"startTime==="+startTime);
            Logger.log(TAG,"endTime==="+endTime);
            // In animation mode the end becomes mPlayEndPoint and the start is raised to
            // mPlayStartPoint. If the position is already past mPlayEndPoint, the difference is
            // negative, so playback restarts from 0 rather than from mPlayStartPoint. For example,
            // position 5,000,000 with end 3,000,000 gives playVideo(0, 3,000,000).
            if (mIsAnimationView) {
                endTime = mPlayEndPoint;
                if (startTime < mPlayStartPoint) {
                    startTime = mPlayStartPoint;
                }
            }
            if ((endTime - startTime) / 1000000.f < 0.05f) {
                playVideo(0, endTime);
            } else {
                playVideo(startTime, endTime);
            }
            if (mPlayBarVisibleState) {
                // Records the position read just after playback is requested.
                mPlayStartFlag = mStreamingContext.getTimelineCurrentPosition(mTimeline);
            }
        }
    }

    /**
     * Both bounds go straight to the engine for mTimeline; the remaining playback arguments are
     * fixed.
     */
    public void playVideo(long startTime, long endTime) {
        mStreamingContext.playbackTimeline(mTimeline, startTime, endTime, 1, true, 0);
    }

    public void setEditMode(int editMode) {
        mEditMode = editMode;
    }

    public void setFragmentLoadFinisedListener(VideoFragment.FragmentLoadFinishedListener fragmentLoadFinisedListener) {
        mFragmentLoadFinisedListener = fragmentLoadFinisedListener;
    }


    /**
     * Needs onCreateView to have run. The available height is the screen height minus the title,
     * bottom and status bar heights. Landscape ratios fill the screen width, and portrait ratios
     * fill that height. Example: a 1080x2340 screen with status 80, title 200 and bottom 300 gives
     * height 1760. Case 4 then yields 990x1760, case 1 yields 1080x607, and case 2 yields a square
     * of the smaller side, 1080.
     */
    public void setLiveWindowRatio(int ratio) {
        ViewGroup.LayoutParams para = mPlayerLayout.getLayoutParams();
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        int height = ScreenUtils.getScreenHeight(getActivity()) - titleHeight - bottomHeight - statusBarHeight ;
        // ratio is a single-bit flag selecting the preview aspect ratio
        switch (ratio) {
            case 2:
                // The square takes the smaller of the available height and the screen width, so it
                // fits both ways.
                if (height < screenWidth) {
                    para.width = height;
                    para.height = height;
                } else {
                    para.width = screenWidth;
                    para.height = screenWidth;
                }
                break;
            case 1:
                para.width = screenWidth;
                para.height = (int) (screenWidth * 9.0 / 16.0);
                break;
            case 4:
                para.width = (int) (height * 9.0 / 16.0);
                para.height = height;
                break;
            case 8:
                para.width = screenWidth;
                para.height = (int) (screenWidth * 3.0 / 4.0);
                break;
            case 16:
                para.width = (int) (height * 3.0 / 4.0);
                para.height = height;
                break;
            case 128:
                para.width = screenWidth;
                para.height = (int) (screenWidth * 9.0 / 18.0);

                break;
            case 256:
                para.width = (int) (height * 9.0 / 18.0);
                para.height = height;
                break;
            case 32:
                para.width = screenWidth;
                para.height = (int) (screenWidth * 4.0 / 5.0);
                break;
            case 64:
                para.width = (int) (height * 4.0 / 5.0);
                para.height = height;
                break;
            case 512:
                para.width = screenWidth;
                para.height = (int) (screenWidth * 9.0 / 21.0);
                break;
            case 1024:
                para.width = (int) (height * 9.0 / 21.0);
                para.height = height;
                break;
            default:
                para.width = screenWidth;
                para.height = (int) (screenWidth * 9.0 / 16.0);
                break;
        }
        mPlayerLayout.setLayoutParams(para);
        mLiveWindow.setFillMode(0);
    }

    /**
     * Only stores the timeline. Connecting happens in onViewCreated or onResume, or through an
     * explicit connectTimelineWithLiveWindow call.
     */
    public void setTimeline(NvsTimeline timeline) {
        mTimeline = timeline;
    }

    /**
     * Counts down 4 seconds, ticking each second; only onFinish acts, clearing the recorded start
     * when the play bar is visible and mShowSeekbar is false.
     */
    private CountDownTimer m_hidePlayBarTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (mPlayBarVisibleState && !mShowSeekbar) {
                mPlayStartFlag = -1;
            }
        }
    };

    /**
     * Cancelling first means repeated calls restart the countdown from 4 seconds instead of
     * leaving an earlier one running. When the play bar is hidden, the timer is never touched.
     */
    public void startHidePlayBarTimer(boolean start) {
        if (mPlayBarVisibleState) {
            m_hidePlayBarTimer.cancel();
            if (start) {
                m_hidePlayBarTimer.start();
            }
        }
    }

    /**
     * Stopping the engine ends playback, which can then report a state change through the callback
     * set in connectTimelineWithLiveWindow.
     */
    public void stopEngine() {
        if (mStreamingContext != null) {
            mStreamingContext.stop();
        }
    }


    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports the visibility hint to the analytics helper after the framework handles it.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
