/*
 * Shows a bottom-sheet dialog where the user previews a video, picks a trim range and hands the
 * updated item back. Once the view exists, onViewCreated calls initData, which builds the frame
 * strip, starts the player and wires the timeline bar. The caller must call setMediaInfo
 * beforehand, or the dialog dismisses itself. One worker HandlerThread extracts thumbnail frames
 * and posts them to the main thread, while a second runs seeks whenever a trim handle moves. The
 * player callbacks, the timeline listener and the click handler all share mIsPlay, mIsMove,
 * startUs and endUs to decide when playback must restart at the range start.
 */
package com.cydalin.videap.module.resource;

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
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cydalin.libcommon.log.LogUtils;
import com.cydalin.libcommon.utils.ResUtils;
import com.cydalin.libcommon.utils.ScreenUtils;
import com.cydalin.libcommon.utils.TimeUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.module.resource.adapter.PreviewFrameImageAdapter;
import com.cydalin.videap.module.resource.player.VideoPlayer;
import com.cydalin.videap.module.resource.model.MediaItem;
import com.cydalin.videap.module.resource.view.TrimTimelineBar;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class TrimVideoFragmentDialog extends BottomSheetDialogFragment {
    private static final String TAG = TrimVideoFragmentDialog.class.getSimpleName();

    /**
     * Values accepted by setDialogType; the two template types change the confirm label and the
     * last argument passed to the timeline bar.
     */
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_TEMPLATE_ADD = "template_add";
    public static final String TYPE_TEMPLATE_REPLACE = "template_replace";

    /**
     * Current trim range, seeded from the MediaItem, overwritten by the timeline listener and
     * written back to the item on confirm; it is compared directly with the player's progress
     * values.
     */
    private long startUs, endUs;

    private MediaItem mediaResourceInfo;

    /**
     * Number of thumbnail frames requested from getVideoFrame.
     */
    private static final int MAX_FRAME_SIZE = 5;
    private Handler mWorkHandler;
    private Handler mUIHandler;

    TextureView previewMediaVideo;
    TextView tv_controller_time;
    TrimTimelineBar trimTimelineBar;
    RecyclerView cutFrameRecycle;
    ImageView ivControllerPlay;
    Button iv_preview_confirm;

    /**
     * mIsPlay records whether playback was last started or paused here; mIsMove means the next
     * playVideo must first seek back to startUs.
     */
    private boolean mIsPlay, mIsMove;
    /**
     * Formatted total length, shown after the bar in the time label.
     */
    private String duration;
    private String typeDialog = TYPE_NORMAL;

    protected void initView() {
    }

    /**
     * Queues maxFrame tasks on a new worker thread; each opens its own retriever, reads the
     * duration in milliseconds and grabs the nearest sync frame at frame * interval, converted to
     * microseconds. One looper runs the tasks and the main-thread posts keep their order, so
     * bitmaps arrive in frame order, though a null frame is skipped and shifts later indices.
     * Example: a duration of 10001 ms with 5 frames gives interval 2000, so frames at 0, 2, 4, 6
     * and 8 seconds.
     */
    private void getVideoFrame(final String path, final int maxFrame) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Kept in a field so onDismiss can quit it.
        mHandlerThread = new HandlerThread("GetFrameThread");
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());
        mUIHandler = new Handler(Looper.getMainLooper());
        // Extract frames evenly spaced over the video's duration on a worker thread
        for (int i = 0; i < maxFrame; i++) {
            final int frame = i;
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(path);
                    } catch (Exception ex) {
                        mmr.release();
                        return;
                    }
                    int videoWidth = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    int interval = (videoWidth - 1) / maxFrame;
                    final Bitmap bitmap = mmr.getFrameAtTime(frame * interval * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    mmr.release();
                    if (bitmap == null) {
                        return;
                    }
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Bitmaps that arrive after the view is gone are dropped instead of
                            // reaching the adapter.
                            if (getView() == null) {
                                return;
                            }
                            bitmapList.add(bitmap);
                            int index = bitmapList.size() - 1;
                            previewFrameImageAdapter.onFrameAdded(index);
                        }
                    });
                }
            });
        }
    }

    /**
     * Creates the player on the TextureView and registers its callbacks: size changes fit the view
     * into a 350 by 450 dp box, onStart begins playback at startUs, and onProgress updates the bar
     * and label and stops playback once progress reaches endUs.
     */
    private void initPlayer(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        player = new VideoPlayer();
        player.setDisplay(previewMediaVideo);
        player.setDataSource(path);
        Context context = getContext();
        float maxWidth = ScreenUtils.dp2px(context, 350);
        float maxHeight = ScreenUtils.dp2px(context, 450);
        player.setOnVideoSizeChangeListener((width, height) -> changeVideoSize(width, height, maxWidth, maxHeight));
        player.setOnMediaStatusChangeListener(new VideoPlayer.PlayerStatusListener() {
            @Override
            public void onCompletion() {
                playCompletion();
            }

            @Override
            public void onStart() {
                playVideo();
                player.seekTo((int) startUs);
            }

            @Override
            public void onProgress(final int current) {
                if (getActivity() == null) {
                    return;
                }
                // View updates are run on the UI thread; if the activity is gone, the tick is
                // ignored.
                getActivity().runOnUiThread(() -> {
                    if (getView() == null) {
                        return;
                    }
                    LogUtils.log(TAG, String.valueOf(current));
                    trimTimelineBar.setProgress(current);
                    tv_controller_time.setText(MessageFormat.format("{0} | {1}", TimeUtils.formatTime(current),
                            duration));
                    // Reaching the range end pauses playback and sets mIsMove, so pressing play
                    // again restarts from startUs instead of continuing past endUs.
                    if (current >= endUs) {
                        pauseVideo();
                        mIsMove = true;
                        playCompletion();
                    }
                });
            }
        });
    }

    /**
     * Scales by the smaller of the two ratios, so the view fits both limits and keeps the video's
     * aspect ratio. Example: a 1920x1080 video in a 700x900 px box gives ratios 0.365 and 0.833,
     * so the view becomes 700x393.
     */
    private void changeVideoSize(int width, int height, float maxWidth, float maxHeight) {
        if (previewMediaVideo == null) {
            return;
        }
        float scaleX = maxWidth / width;
        float scaleY = maxHeight / height;
        float scale = Math.min(scaleX, scaleY);
        ViewGroup.LayoutParams layoutParams = previewMediaVideo.getLayoutParams();
        layoutParams.width = (int) (width * scale);
        layoutParams.height = (int) (height * scale);
        previewMediaVideo.setLayoutParams(layoutParams);
    }

    /**
     * Resets the controls to the stopped state on the UI thread; the label goes back to 0:00 while
     * the bar's progress is left as it was.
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
            String text = "0:00" + " | " + duration;
            tv_controller_time.setText(text);
        });
    }

    /**
     * The null checks let this run from onPause even when no player or play button exists.
     */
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
     * The optional seek to startUs happens before mIsMove is cleared, so only the first play after
     * a handle move or range end rewinds.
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
        player.play();
        trimTimelineBar.setIndicatorView(true);
        ivControllerPlay.setVisibility(View.INVISIBLE);
    }

    private PreviewFrameImageAdapter previewFrameImageAdapter;
    private List<Bitmap> bitmapList;

    /**
     * Returns the full screen height; onActivityCreated resizes the sheet only when this value is
     * not WRAP_CONTENT.
     */
    protected int getDialogHeight() {
        return ScreenUtils.getScreenHeight(requireContext());
    }

    /**
     * Needs the bound views, so it runs from onViewCreated; with no media item set it dismisses at
     * once.
     */
    public void initData() {
        bitmapList = new ArrayList<>();
        previewFrameImageAdapter = new PreviewFrameImageAdapter(getContext(), bitmapList);
        cutFrameRecycle.setAdapter(previewFrameImageAdapter);
        bitmapList.clear();
        if (mediaResourceInfo != null) {
            getVideoFrame(mediaResourceInfo.path, MAX_FRAME_SIZE);
            initPlayer(mediaResourceInfo.path);
            startUs = mediaResourceInfo.startUs;
            endUs = mediaResourceInfo.endUs;
            duration = TimeUtils.formatTime(mediaResourceInfo.duration);
            String text = "0:00" + " | " + duration;
            tv_controller_time.setText(text);

            // True only for the normal type; it is passed as the last argument to initTime.
            boolean isTemplate = !(typeDialog.equals(TYPE_TEMPLATE_ADD) ||
                    typeDialog.equals(TYPE_TEMPLATE_REPLACE));

            if (typeDialog.equals(TYPE_TEMPLATE_REPLACE)) {
                iv_preview_confirm.setText(ResUtils.getString(R.string.bottom_replace));
            } else {
                iv_preview_confirm.setText(ResUtils.getString(R.string.apply));
            }

            // A range that does not start at zero makes the first play seek to startUs.
            if (startUs > 0) {
                mIsMove = true;
            }
            // Seeks are posted to their own thread, off the main thread; the thread is stored so
            // onDismiss can quit it.
            HandlerThread seekHandlerThread = new HandlerThread("SeeKThread");
            seekHandlerThread.start();
            mSeekHandlerThread = seekHandlerThread;
            Handler seekHandler = new Handler(seekHandlerThread.getLooper());
            trimTimelineBar.initTime(mediaResourceInfo.duration, startUs, endUs, 0L, 2, isTemplate);
            // Dragging a handle flags a restart from startUs and pauses if playing. The preview
            // seeks to whichever edge moved, on a separate seek thread.
            trimTimelineBar.setOnTimeLineChangeListener((startUs, endUs, flag, isLeft) -> {
                mIsMove = true;
                if (mIsPlay) {
                    trimTimelineBar.setIndicatorView(false);
                    pauseVideo();
                }
                this.startUs = startUs;
                this.endUs = endUs;
                // The seek target is the handle that moved, so the preview shows the frame at the
                // new edge.
                int seek = isLeft ? ((int) startUs) : ((int) endUs);
                seekHandler.post(new SeekTask(this, seek));
            });

        } else {
            dismiss();
        }
    }

    public static TrimVideoFragmentDialog newInstance() {
        return new TrimVideoFragmentDialog();
    }

    /**
     * Receives the same MediaItem instance passed to setMediaInfo, with startUs and endUs updated.
     */
    public interface ConfirmTrimListener {
        void onConfirm(MediaItem mediaResourceInfo);
    }

    private ConfirmTrimListener confirmTrimListener;

    public void setConfirmTrimListener(ConfirmTrimListener confirmTrimListener) {
        this.confirmTrimListener = confirmTrimListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Finds the sheet container inside the dialog window and clears its background; unless the
        // height is WRAP_CONTENT, it sets the container to that height, configures the behavior
        // with it and expands the sheet.
        FrameLayout view = (FrameLayout) getDialog().getWindow().findViewById(R.id.design_bottom_sheet);
        if (view != null) {
            view.setBackground(null);
            int height = getDialogHeight();
            if (height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
                behavior.a(false);
                behavior.c(height);
                behavior.e(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    VideoPlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_preview_trim_video, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            ScreenUtils.initWindow(window);
        }
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        // Releases the player; the worker threads are quit separately in onDismiss.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    private HandlerThread mHandlerThread;
    private HandlerThread mSeekHandlerThread;

    @Override
    public void onDismiss(DialogInterface dialog) {
        // quitSafely lets messages that are already due finish before the looper stops, and later
        // posts are dropped.
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
        }
        if (mSeekHandlerThread != null) {
            mSeekHandlerThread.quitSafely();
        }
        super.onDismiss(dialog);
    }

    /**
     * Tapping the video pauses; play resumes and rewinds first if mIsMove is set; confirm writes
     * the range into the item and dismisses only when a listener is set, otherwise the tap does
     * nothing.
     */
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.preview_media_video:
                pauseVideo();
                break;
            case R.id.iv_controller_play:
                playVideo();
                break;
            case R.id.iv_preview_confirm:
                if (confirmTrimListener != null) {
                    mediaResourceInfo.startUs = startUs;
                    mediaResourceInfo.endUs = endUs;
                    confirmTrimListener.onConfirm(mediaResourceInfo);
                    dismiss();
                }
                break;
            case R.id.iv_preview_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before the view is created, because initData reads it.
     */
    public void setMediaInfo(MediaItem mediaInfo) {
        this.mediaResourceInfo = mediaInfo;
    }

    public void setDialogType(String type) {
        this.typeDialog = type;
    }
}
