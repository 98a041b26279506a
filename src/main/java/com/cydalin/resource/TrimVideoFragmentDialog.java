/*
 * Shows a bottom-sheet dialog that previews a video and lets the user pick a trim range. When the
 * view is created, initData extracts thumbnail frames on a worker thread, prepares the player and
 * wires the timeline bar. Playback progress, timeline drags and clicks all share the start/end
 * range and the mIsMove and mIsPlay flags: a drag or reaching the end sets mIsMove, so the next
 * play seeks back to startUs. On confirm, the chosen range is written into the caller's
 * MediaResourceInfo and handed to the listener. On dismiss, both handler threads are stopped, and
 * on destroy the player is released.
 */
package com.cydalin.resource;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.resource.view.TrimTimelineBar;

import app.log.LogManager;
import app.common.DateTimeUtils;
import app.common.ScreenUtils;
import app.resource.editor.PlayerSeekTask;
import app.resource.editor.adapter.PreviewAdapter;
import app.media.VideoPlayer;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class TrimVideoFragmentDialog extends BottomSheetDialogFragment {

    public static final String TAG = TrimVideoFragmentDialog.class.getSimpleName();
    public static final String TYPE_NORMAL="normal";//默认普通模式
    public static final String TYPE_TEMPLATE_ADD="template_add";
    public static final String TYPE_TEMPLATE_REPLACE="template_replace";
    public static final int MAX_FRAME_SIZE = 5;/*最多截取图片数*/
    /**
     * Set by a drag, by reaching the range end, or by a non-zero initial start; playVideo then
     * seeks to startUs first and clears it.
     */
    public boolean mIsMove;/*进度改变*/
    public boolean mIsPlay;/*当前播放状态 true 表示播放 false 表示暂停*/
    public TextureView previewMediaVideo;

    public TextView tv_controller_time;

    public TrimTimelineBar trimTimelineBar;

    public RecyclerView cutFrameRecycle;

    public ImageView ivControllerPlay;

    public OnConfirmTrimListener confirmTrimListener;
    public PreviewAdapter previewFrameImageAdapter;
    /**
     * Filled on the main thread in the order the worker thread finishes frames; it backs
     * previewFrameImageAdapter, so every add must be followed by a notify call.
     */
    public List<Bitmap> bitmapList;
    public MediaResourceInfo mediaResourceInfo;

    public VideoPlayer player;
    public HandlerThread mHandlerThread;
    public Handler mWorkHandler;
    public Handler mUIHandler;
    private HandlerThread mSeekHandlerThread;
    /**
     * Trim range kept in step with the timeline bar and written back to mediaResourceInfo only on
     * confirm; onProgress compares the player position against endUs.
     */
    public long startUs;
    public long endUs;
    /**
     * Formatted total length, reused as the right half of every "elapsed | total" label.
     */
    public String duration;
    public String typeDialog=TYPE_NORMAL;//默认是普通模式

    /**
     * Fits the video inside the given space while keeping its aspect ratio by taking the smaller
     * scale; e.g. a 1920x1080 video in 700x900 gives ratios 0.365 and 0.833, so the view becomes
     * 700x393.
     */
    private void changeVideoSize(int width, int height, float controlledSpaceWidth, float controlledSpaceHeight) {
        if (previewMediaVideo == null) return;

        float heightRatio = controlledSpaceHeight / height;
        float widthRatio = controlledSpaceWidth / width;
        float ratio = Math.min(widthRatio, heightRatio);

        ViewGroup.LayoutParams layoutParams = previewMediaVideo.getLayoutParams();
        layoutParams.width = (int) (width * ratio);
        layoutParams.height = (int) (height * ratio);
        previewMediaVideo.setLayoutParams(layoutParams);
    }

    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues totalTime tasks on one worker thread, each opening its own retriever and grabbing one
     * frame at an even fraction of the duration. Because the single thread runs the tasks in
     * posting order, thumbnails reach bitmapList in index order. A frame that fails is skipped, so
     * the list can hold fewer than totalTime bitmaps.
     */
    private void getVideoFrame(String msPath, int totalTime) {
        if (TextUtils.isEmpty(msPath)) {
            return;
        }
        mHandlerThread = new HandlerThread("GetFrameThread");
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());
        mUIHandler = new Handler(Looper.getMainLooper());

        for (int index = 0; index < totalTime; index++) {
            int finalIndex = index;
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(msPath);
                    } catch (Exception e) {
                        releaseRetriever(retriever);
                        return;
                    }
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (duration == null) {
                        releaseRetriever(retriever);
                        return;
                    }
                    // Duration is in milliseconds and is split into equal steps; with "10001" and
                    // 5 frames the step is 2000, so frames are taken at 0, 2,000,000, ...,
                    // 8,000,000 µs after multiplying by 1000 for getFrameAtTime.
                    int aug = (Integer.parseInt(duration) - 1) / totalTime;
                    Bitmap frameAtTime = retriever.getFrameAtTime(finalIndex * aug * 1000L,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    releaseRetriever(retriever);
                    if (frameAtTime == null) {
                        return;
                    }
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog may have been dismissed while the frame was being
                            // decoded; a null view means the list and adapter should not be
                            // touched.
                            if (getView() == null) {
                                return;
                            }
                            bitmapList.add(frameAtTime);
                            int position = bitmapList.size() - 1;
                            previewFrameImageAdapter.notifyItemInserted(position);
                        }
                    });
                }
            });
        }
    }

    private void initPlayer(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        player = new VideoPlayer();
        player.bindTextureView(previewMediaVideo);
        player.prepare(path);

        Context context = getContext();
        // The video is fitted into a 350x450 dp box whenever the player reports its size.
        final float viewSpaceWidth = ScreenUtils.dpToPxInt(context, 350);
        final float viewSpaceHeight = ScreenUtils.dpToPxInt(context, 450);
        player.setOnVideoSizeChangeListener((width, height) -> changeVideoSize(width, height, viewSpaceWidth, viewSpaceHeight));
        player.setOnMediaStatusChangeListener(new VideoPlayer.PlaybackListener() {
            @Override
            public void onProgress(int position) {
                if (getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(() -> {
                    if (getView() == null) {
                        return;
                    }

                    LogManager.debug(TAG, String.valueOf(position));
                    trimTimelineBar.setProgress(position);
                    String playBackTime = DateTimeUtils.formatClock(position);
                    String time = MessageFormat.format("{0} | {1}", playBackTime, duration);
                    tv_controller_time.setText(time);
                    /*限制控制组件在剪切区域*/
                    if (position >= endUs) {
                        pauseVideo();
                        mIsMove = true;
                        playCompletion();
                    }
                });
            }

            @Override
            public void onPrepared() {
                playVideo();
                player.seekTo((int) startUs);
            }

            @Override
            public void onCompleted() {
                playCompletion();
            }
        });
    }

    public static TrimVideoFragmentDialog newInstance() {
        return new TrimVideoFragmentDialog();
    }


    private void pauseVideo() {
        mIsPlay = false;
        if (player != null) {
            player.pause();
        }

        if (ivControllerPlay != null) {
            ivControllerPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the controls to the stopped state on the UI thread; the label goes back to "0:00"
     * whatever the trim start is.
     */
    private void playCompletion() {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(() -> {
            if (getView() == null) {
                return;
            }

            ivControllerPlay.setVisibility(View.VISIBLE);
            trimTimelineBar.setIndicatorView(false);
            String mBtnStartTimeStr = "0:00";
            String time = MessageFormat.format("{0} | {1}", mBtnStartTimeStr, duration);
            tv_controller_time.setText(time);
        });
    }

    /**
     * mIsPlay is set even when there is no player, so later drags still try to pause.
     */
    private void playVideo() {
        mIsPlay = true;
        if (player == null) {
            return;
        }
        if (mIsMove) {
            player.seekTo((int) startUs);
            trimTimelineBar.setProgress(startUs);
        }
        mIsMove = false;
        player.start();

        trimTimelineBar.setIndicatorView(true);
        ivControllerPlay.setVisibility(View.INVISIBLE);
    }

    public int getDialogHeight() {
        return ScreenUtils.getRealScreenHeight(requireContext());
    }

    /**
     * Requires the views to be bound first, since it sets the adapter and label directly. Without
     * media info the dialog closes itself.
     */
    public void initData() {
        bitmapList = new ArrayList<>();
        previewFrameImageAdapter = new PreviewAdapter(getContext(), bitmapList);
        cutFrameRecycle.setAdapter(previewFrameImageAdapter);
        bitmapList.clear();
        if (mediaResourceInfo != null) {
            //抽帧
            getVideoFrame(mediaResourceInfo.path, MAX_FRAME_SIZE);
            //初始化视频
            initPlayer(mediaResourceInfo.path);

            startUs = mediaResourceInfo.startUs;
            endUs = mediaResourceInfo.endUs;

            duration = DateTimeUtils.formatClock(mediaResourceInfo.duration);
            String time = MessageFormat.format("{0} | {1}", "0:00", duration);
            tv_controller_time.setText(time);
            // Any type other than the two template types counts as normal mode for the timeline
            // bar.
            boolean isNormal = !(typeDialog.equals(TYPE_TEMPLATE_ADD) || typeDialog.equals(TYPE_TEMPLATE_REPLACE));
            if (startUs > 0) {
                mIsMove = true;
            }
            // A separate thread receives the seek tasks from timeline drags, so that seeking stays
            // off the main thread; onDismiss stops it through mSeekHandlerThread.
            HandlerThread handlerThread = new HandlerThread("SeeKThread");
            handlerThread.start();
            mSeekHandlerThread = handlerThread;
            Handler handler = new Handler(handlerThread.getLooper());


            trimTimelineBar.setTimeRange(mediaResourceInfo.duration, startUs, endUs, 0, 2, isNormal);
            trimTimelineBar.setOnTimeLineChangeListener((start, end, percent, is_min) -> {
                // Dragging forces a re-seek to the new start on the next play, and pauses playback
                // if it is playing.
                mIsMove = true;
                if (mIsPlay) {
                    trimTimelineBar.setIndicatorView(false);
                    pauseVideo();
                }
                startUs = start;
                endUs = end;
                // Seeks to whichever handle moved: the start when is_min is true, otherwise the
                // end, so the frame shown matches the dragged edge.
                int progress = is_min ? (int) start : (int) end;

                handler.post(new PlayerSeekTask(TrimVideoFragmentDialog.this, progress));
            });
        } else {
            dismiss();
        }
    }

    public void initView() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the sheet full-height, non-hideable and already expanded, and clears its
        // background so the layout's own background shows.
        FrameLayout design_bottom_sheet = getDialog().getWindow().findViewById(R.id.design_bottom_sheet);

        if (design_bottom_sheet != null) {

            design_bottom_sheet.setBackground(null);

            int height = getDialogHeight();
            // Resizes only for a concrete height; WRAP_CONTENT leaves the default sheet layout in
            // place.
            if (height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                final ViewGroup.LayoutParams layoutParams = design_bottom_sheet.getLayoutParams();
                layoutParams.height = height;
                design_bottom_sheet.setLayoutParams(layoutParams);

                BottomSheetBehavior behavior = BottomSheetBehavior.from(design_bottom_sheet);

                behavior.setHideable(false);
                behavior.setPeekHeight(height);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.iv_preview_cancel) {
            dismiss();
        } else if (id == R.id.iv_preview_confirm) {
            // With no listener set, confirm does nothing and the dialog stays open.
            if (confirmTrimListener == null) {
                return;
            }

            // The caller's object is changed in place before it is passed to the listener.
            mediaResourceInfo.startUs = startUs;
            mediaResourceInfo.endUs = endUs;

            confirmTrimListener.onConfirm(mediaResourceInfo);

            dismiss();
        } else if (id == R.id.iv_controller_play) {
            playVideo();
        } else if (id == R.id.preview_media_video) {
            pauseVideo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.module_resource_dialog_preview_trim_video, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Keeps the video from playing on while the host is in the background; the user must tap
        // play to resume.
        pauseVideo();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        if (dialog != null) {
            ScreenUtils.resetNavigationBar(dialog.getWindow());
        }

        initView();
        initData();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // quitSafely lets tasks already due finish but drops the rest, so frame extraction and
        // pending seeks stop with the dialog.
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
        if (mSeekHandlerThread != null) {
            mSeekHandlerThread.quitSafely();
        }

        super.onDismiss(dialog);
    }

    public void setConfirmTrimListener(OnConfirmTrimListener confirmTrimListener) {
        this.confirmTrimListener = confirmTrimListener;
    }

    public void setDialogType(String typeDialog) {
        this.typeDialog = typeDialog;
    }

    public void setMediaInfo(MediaResourceInfo mediaInfo) {
        this.mediaResourceInfo = mediaInfo;
    }

    public interface OnConfirmTrimListener {
        void onConfirm(MediaResourceInfo mediaInfo);
    }
}
