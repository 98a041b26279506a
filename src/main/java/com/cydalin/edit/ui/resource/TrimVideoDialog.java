/*
 * Shows a bottom dialog that previews a video, lets the user drag a trim range on a timeline bar,
 * and hands the chosen range back through a confirm listener. initData fills a frame strip by
 * decoding sample frames on a background HandlerThread and posting each to the main thread,
 * creates a surface player, and feeds timeline drags into startUs and endUs. Player callbacks
 * update the progress text and pause playback once it passes endUs, while mIsMove makes the next
 * play seek back to startUs. Callers must set the media info, type and listener before initData
 * runs, since the dialog dismisses itself when it has no media info. The player is released and
 * the frame thread quit when the dialog goes away.
 */
package com.cydalin.edit.ui.resource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.resource.view.TrimTimelineBar;
import com.cydalin.edit.ui.view.BaseBottomDialog;

import player.PlayerFactory;
import player.SurfacePlayer;
import app.log.LogManager;
import app.common.TimeFormatUtils;
import app.common.ScreenUtils;
import app.clip.adapter.PreviewFrameAdapter;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class TrimVideoDialog extends BaseBottomDialog {

    public static final String TAG = TrimVideoDialog.class.getSimpleName();

    /**
     * Dialog types: the two template types clear the isNotTemplate flag given to the timeline, the
     * two replace types show the re-select button, and only TYPE_NORMAL shows the tips text.
     */
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_TEMPLATE_ADD = "template_add";
    public static final String TYPE_TEMPLATE_REPLACE = "template_replace";
    public static final String TYPE_SPLICING_REPLACE = "splicing_replace";

    /**
     * How many frames getVideoFrame samples for the strip under the timeline.
     */
    public static final int MAX_FRAME_SIZE = 5;

    public TextureView previewMediaVideo;
    public TextView tv_controller_time;
    public TrimTimelineBar trimTimelineBar;
    public RecyclerView cutFrameRecycle;
    public ImageView ivControllerPlay;
    public Button btn_template_re_select;
    public AppCompatTextView mTvTips;

    public String typeDialog = TYPE_NORMAL; // 弹窗类型
    public String mTemplateId; // 模板id
    public String mTemplateName; // 模板名称
    /**
     * When true, playVideo seeks to startUs before starting; it is set by a drag, by a nonzero
     * initial start, and on reaching endUs.
     */
    public boolean mIsMove; // 拖动后标记
    public boolean mIsPlay;//正在播放
    /**
     * Shared with previewFrameImageAdapter and appended to on the main thread only; a frame that
     * fails to decode is skipped, so it can hold fewer than MAX_FRAME_SIZE items.
     */
    public List<Bitmap> bitmapList;

    public MediaResourceInfo mediaResourceInfo;

    /**
     * Current trim range, seeded from mediaResourceInfo and moved by timeline drags; it is written
     * back into mediaResourceInfo only on confirm.
     */
    public long startUs;
    public long endUs;
    /**
     * Formatted total length shown after the "|" in the time label.
     */
    public String duration;

    /**
     * Created in getVideoFrame and quit in onDismiss.
     */
    public HandlerThread mHandlerThread;
    public Handler mWorkHandler;
    public Handler mUIHandler;

    public PreviewFrameAdapter previewFrameImageAdapter;

    /**
     * Created only when the media path is non-empty, so the methods that use it check for null.
     */
    public SurfacePlayer player;

    public static TrimVideoDialog newInstance() {
        return new TrimVideoDialog();
    }

    public interface TrimConfirmListener {
        void onConfirm(MediaResourceInfo mediaResourceInfo);
    }

    public TrimConfirmListener confirmTrimListener;

    public void setConfirmTrimListener(TrimConfirmListener listener) {
        this.confirmTrimListener = listener;
    }


    public void setMediaInfo(MediaResourceInfo mediaInfo) {
        this.mediaResourceInfo = mediaInfo;
    }

    public void setDialogType(String type) {
        this.typeDialog = type;
    }

    public void setTemplateInfo(String templateId, String name) {
        this.mTemplateId = templateId;
        this.mTemplateName = name;
    }


    @Override
    public boolean isNoBackGround() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_preview_video;
    }


    @Override
    public void initContentView(View view) {
        ScreenUtils.resetNavigationBar(getDialog().getWindow());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        bitmapList = new ArrayList<>();
        // The adapter keeps this same list, so frames appended later appear once
        // notifyItemInserted is called.
        previewFrameImageAdapter = new PreviewFrameAdapter(getContext(), bitmapList);
        cutFrameRecycle.setAdapter(previewFrameImageAdapter);
        bitmapList.clear();
        if (mediaResourceInfo != null) {
            getVideoFrame(mediaResourceInfo.path, MAX_FRAME_SIZE);
            initPlayer(mediaResourceInfo.path);
            startUs = mediaResourceInfo.startUs;
            endUs = mediaResourceInfo.endUs;
            duration = TimeFormatUtils.formatClockMillisAlt(mediaResourceInfo.duration);
            tv_controller_time.setText("0:00 | " + duration);

            // False for both template types, true for normal and splicing replace.
            final boolean isNotTemplate = !(typeDialog.equals(TYPE_TEMPLATE_ADD) || typeDialog.equals(TYPE_TEMPLATE_REPLACE));
            if (typeDialog.equals(TYPE_TEMPLATE_REPLACE) || typeDialog.equals(TYPE_SPLICING_REPLACE)) {
                btn_template_re_select.setVisibility(View.VISIBLE);
            } else {
                btn_template_re_select.setVisibility(View.GONE);
            }

            mTvTips.setVisibility(TYPE_NORMAL.equals(typeDialog) ? View.VISIBLE : View.GONE);

            // A clip that already has a start offset must seek there on its first play.
            if (startUs > 0) {
                mIsMove = true;
            }
            // The timeline gets the full duration and current range; isNotTemplate is passed as
            // its last argument.
            trimTimelineBar.initTimes(mediaResourceInfo.duration, startUs, endUs, 0L, 2, isNotTemplate);
            // Dragging a handle pauses the video if it is playing and sets mIsMove, so the next
            // play restarts from the new start.
            trimTimelineBar.setOnTimeLineChangeListener((start, end, drawHandler, handlerBarLeft) -> {
                mIsMove = true;
                if(mIsPlay){
                    trimTimelineBar.setIndicatorView(false);
                    pauseVideo();
                }
                // The preview jumps to whichever handle moved: the end when the right handle is
                // dragged, the start otherwise.
                if (player != null && !handlerBarLeft) {
                    player.seekTo((int) end);
                } else if (player != null) {
                    player.seekTo((int) start);
                }
                startUs = start;
                endUs = end;
            });
        } else {
            // Nothing can be previewed without media info.
            dismiss();
        }
    }

    private void initPlayer(String path) {
        if (TextUtils.isEmpty(path)) return;
        player = PlayerFactory.createSurfacePlayer();
        player.bindTextureView(previewMediaVideo);
        player.setDataSource(path);
        Context context = getContext();
        float maxWidth = ScreenUtils.dpToPxInt(context, 320);
        float maxHeight = ScreenUtils.dpToPxInt(context, 325);
        // Once the video size is known, the view is resized to fit inside 320 x 325 dp.
        player.setSizeListener((width, height) -> changeVideoSize(width, height, maxWidth, maxHeight));
        player.setOnMediaStatusChangeListener(new SurfacePlayer.StatusListener() {
            @Override
            public void onPrepared2() {
                // Start, pause and seek so the preview rests on the trim start without playing.
                player.start();
                player.pause();
                player.seekTo((int) startUs);
            }

            @Override
            public void onCompleted() {
                playCompletion();
            }

            @Override
            public void onError2() {
            }

            @Override
            public void onProgress(int progress) {
                // These updates touch views, so they go through runOnUiThread and are dropped once
                // the activity or view is gone.
                if(getActivity() == null) return ;
                getActivity().runOnUiThread(() -> {
                   if(getView() == null) return;
                    LogManager.debug(TAG, String.valueOf(progress));
                    //更新进度
                    trimTimelineBar.setProgress((long) progress);
                    tv_controller_time.setText(MessageFormat.format("{0} | {1}", TimeFormatUtils.formatClockMillisAlt(progress), duration));
                    // Stops at the trim end; with startUs 2000 and endUs 5000, a progress of 5010
                    // pauses here and the next play seeks back to 2000.
                    if (progress >= endUs) {
                        //到达裁剪终点，暂停
                        pauseVideo();
                        mIsMove = true;
                        playCompletion();
                    }
                });
            }
        });
    }

    /**
     * Scales the view by the smaller of the two ratios so the whole frame fits and the aspect
     * ratio is kept.
     */
    private void changeVideoSize(int videoWidth, int videoHeight, float surfaceWidth, float surfaceHeight) {
        if (previewMediaVideo == null) {
            return;
        }
        //根据视频尺寸去计算->视频可以在View中均匀拉伸的最大倍数
        float max = Math.min((float) surfaceWidth / (float) videoWidth, (float) surfaceHeight / (float) videoHeight);
        //视频在surface中可以拉伸变换后的最终尺寸
        int width = (int) (videoWidth * max);
        int height = (int) (videoHeight * max);
        ViewGroup.LayoutParams layoutParams = previewMediaVideo.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        previewMediaVideo.setLayoutParams(layoutParams);
    }


    @Override
    public int getDialogHeight() {
        final Context context = requireContext();
        // Real screen height less 40 dp.
        return ScreenUtils.getRealScreenHeight(context) - ScreenUtils.dpToPxInt(context, 40);
    }

    @Override
    public int getDialogY() {
        return 0;
    }

    /**
     * Receives the clicks bound in TrimVideoDialog_ViewBinding.
     */
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.iv_preview_cancel) {
            dismiss();
        } else if (id == R.id.iv_preview_confirm) {
            // With no listener, confirm does nothing; otherwise the range is written into the
            // caller's MediaResourceInfo object and the dialog stays open.
            if (confirmTrimListener == null) return;
            mediaResourceInfo.startUs = startUs;
            mediaResourceInfo.endUs = endUs;
            confirmTrimListener.onConfirm(mediaResourceInfo);
        } else if (id == R.id.iv_controller_play) {
            playVideo();
        } else if (id == R.id.preview_media_video) {
            pauseVideo();
        } else if (id == R.id.btn_template_re_select) {
            // Template replace passes the current range length as the limit for the new pick;
            // splicing replace opens the picker without a limit.
            if (TYPE_TEMPLATE_REPLACE.equals(typeDialog)) {
                // 传入当前裁剪时长
                final long ms = endUs - startUs;
                AddResourceActivity.startWithTrimLimit(getActivity(), ms);
            } else if (TYPE_SPLICING_REPLACE.equals(typeDialog)) {
                AddResourceActivity.startTemplateForResult(getActivity());
            }
        }
    }

    /**
     * Tolerates a null player or play button because it also runs from onPause and from drags.
     */
    private void pauseVideo() {
        mIsPlay = false;
        if(player!=null){
            player.pause();
        }
        if(ivControllerPlay!=null){
            ivControllerPlay.setVisibility(View.VISIBLE);
        }
    }

    private void playVideo() {
        mIsPlay = true;
        if(player == null) return;
        // Without a move, playback resumes from wherever the player is.
        if (mIsMove) {
            player.seekTo((int) startUs);
            trimTimelineBar.setProgress(startUs);
        }
        mIsMove = false;
        player.start();
        trimTimelineBar.setIndicatorView(true);
        ivControllerPlay.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from player callbacks, so the reset of the play button, indicator and label is posted
     * to the UI thread and skipped once the view is gone.
     */
    private void playCompletion() {
        if(getActivity() == null) return ;
        getActivity().runOnUiThread(()->{
            if(getView() == null) return ;
            ivControllerPlay.setVisibility(View.VISIBLE);
            trimTimelineBar.setIndicatorView(false);
            tv_controller_time.setText("0:00 | " + duration);
        });
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if(player!=null){
            player.release();
        }
        if (mHandlerThread != null) {
            // quitSafely still runs frame jobs already queued; their frames are dropped when
            // getView is null.
            mHandlerThread.quitSafely();
        }
        super.onDismiss(dialog);
    }

    /**
     * Posts frameCount jobs to one worker thread; each opens its own retriever, reads the duration
     * and takes one frame at index times the step.
     */
    private void getVideoFrame(final String path, final int frameCount) {
        if (TextUtils.isEmpty(path)) return;
        mHandlerThread = new HandlerThread("GetFrameThread");
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());
        mUIHandler = new Handler(Looper.getMainLooper());

        for (int i = 0; i < frameCount; i++) {
            final int index = i;
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                        mediaMetadataRetriever.setDataSource(path);
                    } catch (Exception e) {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (IOException ignored) {
                            // Nothing more is read from it.
                        }
                        return;
                    }
                    final String metaDuration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (TextUtils.isEmpty(metaDuration)) {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (IOException ignored) {
                            // Nothing more is read from it.
                        }
                        return;
                    }
                    // Step in milliseconds, multiplied by 1000 below because getFrameAtTime takes
                    // microseconds; for a 10001 ms video and 5 frames the step is 2000, giving
                    // frames at 0 to 8000 ms so the last stays before the end.
                    final long itemDuration = (Integer.parseInt(metaDuration) - 1) / frameCount;
                    final Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime(index * itemDuration * 1000L,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException ignored) {
                        // The frame is already taken.
                    }
                    final View rootView = getView();
                    if (rootView == null || frameAtTime == null) return;
                    // Appending on the main thread keeps the list and the adapter's notifications
                    // in step.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            bitmapList.add(frameAtTime);
                            int position = bitmapList.size() - 1;
                            previewFrameImageAdapter.notifyItemInserted(position);
                        }
                    });
                }
            });
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the dialog leaves the foreground.
        pauseVideo();
    }
}
