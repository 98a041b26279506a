/*
 * Drives the editor's preview pane: it binds the player surface to PlayerManager, mirrors playback
 * progress into the timeline, the progress text and the fullscreen seek bar, and draws an edit box
 * or mask overlay over the selected clip so the user can move, scale, rotate, retype or delete it.
 * Touches on the preview are hit-tested against the clips under the playhead, highest track level
 * first, to change the timeline selection. Edits from the box or mask are written into the clip's
 * transform or key frames and pushed through ClipEditManager, whose data-source callbacks then
 * recompute frame count, undo state and overlay placement. Edit-box refreshes go through one
 * handler message, so only the latest request runs. Mode flags (camera, template) must be set
 * before the layout id is read.
 */
package com.cydalin.edit.ui.edit.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.LifecycleOwner;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.EditActivity;
import com.cydalin.edit.ui.edit.MainActivity;
import com.cydalin.edit.ui.view.MaskView;
import com.cydalin.edit.ui.view.PlayerEditBoxView;
import com.cydalin.mid.ClipFactory;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.edit.ui.edit.bean.MenuType;
import com.cydalin.mid.base.KeyFrameInfo;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.OnClipDataSourceListener;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextTemplateClip;
import com.cydalin.mid.undo.ModifiedClipRecord;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.AppDelegate;
import app.ui.ToastUtils;
import app.common.ResourceUtils;
import app.common.TimeFormatUtils;
import player.PlayerController;
import render.surface.SurfaceCallback;
import app.render.gl.GlManager;
import timeline.listener.KeyFrameSelectedListener;
import app.player.PlayerManager;
import app.clip.stats.ExportManager;
import app.edit.callback.EditStateListener;
import app.clip.edit.ClipEditManager;
import app.timeline.core.view.TimelineView;
import app.edit.bottom.ClipKeyFrameHelper;
import app.edit.main.ClipView;
import app.edit.main.FontFixPresenter;
import app.edit.mask.MaskHelper;
import app.font.detail.FontManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 播放器内容界面
 */
@SuppressLint("HandlerLeak")
public class PlayFragment extends BaseMvpFragment<FontFixPresenter> implements ClipView, PlayerController.PlaybackListener, OnClipDataSourceListener, PlayerEditBoxView.OnMovingListener,
        PlayerEditBoxView.OnTextChangeListener, PlayerEditBoxView.OnDeleteOrCopyListener, KeyFrameSelectedListener {
    public static final String TAG = PlayFragment.class.getSimpleName();

    /**
     * Project length in frames, recomputed on each data-source change; seek clamps treat
     * mFrameCount - 1 as the last frame, so a count of zero makes that limit -1.
     */
    public long mFrameCount = 0;
    /**
     * Last frame reported by onProgress; starting at -1 lets the first report through the
     * duplicate check.
     */
    public long mCurrentFrameNum = -1;
    // 播放器
    public TextureView playerView;
    public FrameLayout mBackgroundView;
    public TimelineView mTimeLineInterface;
    public TextView tvProgressTextView;
    public PlayerEditBoxView mClipEditBox;
    public MaskView maskView;
    public TextView mTvFps;
    public ImageView ivPlay;
    public ImageView ivWatermark;
    public ConstraintLayout clCenterNavigation;
    public ConstraintLayout clPlayerContainer;
    public ImageView ivUndo;
    public ImageView ivRedo;

    /**
     * Kept in a field so onDestroy can unregister the same listener instance from GlManager.
     */
    public SurfaceCallback surfaceMonitor;
    public Clip mOriginWatermarkClip;
    public Clip currentSelectedClip;
    public EditStateListener playOperationCallback;
    /**
     * Set when the fullscreen seek bar reaches its maximum or the player reports status 107;
     * play() then rewinds to frame 0 before starting again.
     */
    public boolean mIsPlayFinish;
    public String mOriginPath;
    public boolean isPlaying, mResumed;
    /**
     * Turned on only by setClipEditBoxVisible and never cleared in this class; while false,
     * updateEditBoxShow keeps the box hidden whatever the caller asks.
     */
    public boolean isShowEditBox;
    public boolean maskMode;
    /**
     * True from the first onMoving until moveDone; while set, onClipDataSourceChanged neither
     * requeues the edit box nor re-seeks the player, so the box is not rebuilt under the finger.
     */
    public boolean isTouchingEditBox;
    /**
     * True while the mask is dragged; it suppresses the mask refresh in onClipDataSourceChanged
     * until onMoveFinished clears it.
     */
    public boolean isTouchingMaskView;
    public boolean isFullscreen;
    public Group groupFullscreen;
    public View ivPlayerBack;
    public ImageView mScreenChangeImageView;
    public ImageView mExitFullScreenImageView;
    public ImageView ivPlayFullscreen;
    public TextView tvTimeFullscreen;
    public SeekBar seekBarFullscreen;
    public ImageButton ibKeyFrame;

    public int videoWidth;
    public int videoHeight;
    public GestureDetector playerGestureDetector;

    /**
     * Id of the clip last added through addWatermark; onClipRemoved compares removed ids with it
     * to show the watermark icon again.
     */
    public int watermarkClipID;
    /**
     * Alpha captured by setOriginWatermarkClip and written back by getOriginWatermarkClip; 255
     * until a clip has been captured.
     */
    public int mOriginWatermarkAlpha = 255;

    public Handler editBoxHandler;
    /**
     * Message code for the single pending edit-box refresh; postEditBox cancels any queued message
     * with this code before sending a new one.
     */
    public final int MSG_WHAT_UPDATE_EDIT_BOX = 12321;

    /**
     * Set on each edit-box drag step and cleared 100 ms after moveDone, so transform reports from
     * the player do not move the box while the finger is driving it.
     */
    public boolean isNeedIgnoreMotionCallback;
    /**
     * -1 means no drag in progress; notifyMove stores the first scale of a drag here and resets it
     * to -1 when the drag finishes.
     */
    public double tempScaleForEditBox = -1;
    /**
     * False until the first onMoving of a key-framed drag has recorded lastCenterX/Y, lastScale
     * and lastAngle; later steps then apply only the change since the previous step.
     */
    public boolean hasSaveLastBoxValueForKeyFrame;

    public boolean mCameraMode = false;
    public boolean mTemplateMode = false;
    public boolean mSplicingMode = false;
    public boolean enableAutoPlayedInTemplateMode = true;

    public Project project;

    @Override
    public int getLayoutId() {
        // Camera mode is checked before template mode, so with both flags set the camera layout
        // wins; the flags only matter if set before this is called.
        if (mCameraMode) {
            return R.layout.fragment_play_camera;
        }
        if (mTemplateMode) {
            return R.layout.fragment_play_template;
        }
        return R.layout.fragment_play_base;
    }

    @Override
    public FontFixPresenter initPresenter() {
        return new FontFixPresenter();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initContentView(View contentView) {
        // Each refresh message carries the selected clip id in arg1 and the reset flag in obj; the
        // clip is looked up again when the message runs, so a clip deleted meanwhile yields null
        // and disposeEditBox returns at once.
        editBoxHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_WHAT_UPDATE_EDIT_BOX) {
                    Clip clip = ClipEditManager.getInstance().getClipById(msg.arg1);
                    disposeEditBox(clip, (Boolean) msg.obj);
                }
            }
        };


        // Not opaque, so transparent pixels in the texture let the views behind it show through.
        playerView.setOpaque(false);
        initPlayer(playerView);

        // Undo and redo start disabled; onClipDataSourceChanged later enables them from
        // ClipEditManager.canUndo and canRedo.
        ivRedo.setEnabled(false);
        ivUndo.setEnabled(false);

        // Template mode hides undo, redo, the screen toggle and the centre navigation from the
        // start and shows the fullscreen controls and back button instead.
        if (mTemplateMode) {
            ivRedo.setVisibility(View.GONE);
            ivUndo.setVisibility(View.GONE);

            mScreenChangeImageView.setVisibility(View.GONE);
            clCenterNavigation.setVisibility(View.GONE);
            groupFullscreen.setVisibility(View.VISIBLE);
            ivPlayerBack.setVisibility(View.VISIBLE);

            mClipEditBox.setTemplateMode(true);
        }
        if (mCameraMode) {
            ivPlayerBack.setVisibility(View.GONE);
        }

        // Registers for data-source callbacks; onDestroy removes the same listener.
        ClipEditManager.getInstance().getDataSource().addClipDataSourceListener(this);

        seekBarFullscreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBarFullscreen == null) {
                    return;
                }
                if (fromUser) {
                    // Maps bar position to a frame, rounded to nearest: progress 500 on a max of
                    // 1000 with 300 frames gives 150.5, cast to 150; progress at max gives 300,
                    // which is clamped to 299.
                    long curFrameNum = (long) (progress * mFrameCount * 1f / seekBarFullscreen.getMax() + 0.5f);
                    if (curFrameNum >= mFrameCount) {
                        curFrameNum = mFrameCount - 1;
                    }
                    seekPlayerTo((int) curFrameNum);
                    updateTimeLineViewProgress(curFrameNum);
                    updateFullScreenTimeText(curFrameNum);
                }
                // Evaluated for user and programmatic changes alike; updateFullScreenPlayProgress
                // reaches max only on the last frame, so playing up to the end also marks playback
                // finished here.
                mIsPlayFinish = progress == seekBarFullscreen.getMax();
                if (mTimeLineInterface == null) {
                    return;
                }
                int clipId = mTimeLineInterface.getSelectedClipId();
                Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(clipId);
                // A selected text clip whose text is a single space gets its edit box hidden on
                // every progress change.
                if (clip != null && clip instanceof TextClip) {
                    String text = ((TextClip) clip).getText();
                    if (text != null && text.equals(" ")) {
                        String tag = TAG;
                        //专门为空格处理
                        updateEditBoxShow(false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        if (maskView != null) {
            // Each drag step writes angle, centre and scale straight into the selected clip, which
            // is cast to MediaClip, and syncs quietly without an undo entry; onMoveFinished then
            // pushes one undo item for the whole gesture and syncs the timeline.
            maskView.setOnMovingListener(new MaskView.OnMovingListener() {
                @Override
                public void onMoving(float centerX, float centerY, float scaleX, float scaleY, float rotate) {
                    isTouchingMaskView = true;
                    ((MediaClip) currentSelectedClip).setMaskAngle(rotate);
                    ((MediaClip) currentSelectedClip).setMaskCenterX(centerX);
                    ((MediaClip) currentSelectedClip).setMaskCenterY(centerY);
                    ((MediaClip) currentSelectedClip).setMaskScaleX(scaleX);
                    ((MediaClip) currentSelectedClip).setMaskScaleY(scaleY);
                    ClipEditManager.getInstance().syncQuiet(false);
                }

                @Override
                public void onMoveFinished() {
                    isTouchingMaskView = false;
                    ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.bottom_text_mask));
                    ClipEditManager.getInstance().syncTimelineNow();
                }
            });
        }

        mClipEditBox.setOnMovingListener(this);
        mClipEditBox.setOnDelecteOrCopyListener(this);
        mClipEditBox.setValueChangeListener(this);

        // Touches on the background are hit-tested directly; the edit box instead feeds its
        // touches to playerGestureDetector, so only a completed tap over the box can change the
        // selection.
        mBackgroundView.setOnTouchListener((v, event) -> dispatchTouchClip(event));

        playerGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps outside the background's on-screen rectangle are ignored. Inside it, the
                // event is moved into background-local coordinates before hit testing, e.g. raw
                // (600, 900) with the background at (0, 300) becomes (600, 600); if no clip is
                // hit, the original coordinates are put back before returning false.
                final int location[] = new int[2];
                mBackgroundView.getLocationOnScreen(location);
                Rect rect = new Rect(location[0], location[1], location[0] + mBackgroundView.getWidth(), location[1] + mBackgroundView.getHeight());
                if (!rect.contains((int) e.getRawX(), (int) e.getRawY())) {
                    return false;
                }
                float x = e.getX();
                float y = e.getY();
                e.setLocation(e.getRawX() - (rect.left), e.getRawY() - (rect.top));
                boolean result = dispatchTouchClip(e);
                if (result) {
                    return true;
                }
                e.setLocation(x, y);
                return false;
            }
        });
        mClipEditBox.setOnTouchListener((v, event) -> playerGestureDetector.onTouchEvent(event));

        //水印
        int status = ExportManager.getWatermarkStatus();
        // Status 2 and status 1 each select their own watermark drawable; any other status uses
        // the default drawable.
        switch (status) {
            case 2:
                ivWatermark.setImageResource(R.drawable.vector_water_mark_new_no_create);
                break;
            case 1:
                ivWatermark.setImageResource(R.drawable.edit_watermark);
                break;
            default:
                ivWatermark.setImageResource(R.drawable.vector_water_mark_new);
                break;
        }

        // The key-frame button exists only in some layouts, so it is looked up here and checked
        // for null here and in each later use.
        ibKeyFrame = (ImageButton) contentView.findViewById(R.id.ib_key_frame);
        if (ibKeyFrame != null) {
            ibKeyFrame.setOnClickListener((v) -> {
                addOrDeleteKeyFrame();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        contentView.findViewById(R.id.tv_player_fps_test).setVisibility(View.GONE);
    }


    @Override
    public void initData() {
        // The host context is cast to LifecycleOwner, so the fragment must be attached to a
        // lifecycle-aware activity when this runs.
        registerEvent((LifecycleOwner) getContext());
    }


    /**
     * 初始化编辑器
     */
    private void initPlayer(TextureView targetPlayerView) {
        // Binds the view to the player and then waits for GlManager's surface callback; only once
        // the surface exists is the font cache released and the project loaded on the app
        // executor.
        PlayerManager.getInstance().setDisplayView(targetPlayerView);
        surfaceMonitor = new SurfaceCallback() {
            @Override
            public void onSurfaceCreated(int width, int height) {
                // videoWidth and videoHeight first hold the surface size; relayoutTextureView
                // later overwrites them with the canvas size.
                videoWidth = width;
                videoHeight = height;
                AppDelegate.getInstance().getExecutor().execute(() -> {
                    mPresenter.releaseFontCache();
                    initLoadProject();
                });
            }

            @Override
            public void onSurfaceChanged(int width, int height) {

            }

            @Override
            public void onSurfaceDestroy() {

            }

            @Override
            public void onSurfaceUpdate() {
            }
        };
        GlManager.getInstance().addListener(surfaceMonitor);
        observeCanvasChange();
    }

    /**
     * Variant for an already bound playerView: it does not wait for a surface callback and starts
     * loading the project on the executor right away.
     */
    public void initPlayer() {
        PlayerManager.getInstance().setDisplayView(playerView);
        observeCanvasChange();
        AppDelegate.getInstance().getExecutor().execute(() -> {
            mPresenter.releaseFontCache();
            initLoadProject();
        });
    }

    /**
     * Hops back to the UI thread after the executor step. Fonts are fixed, clips sorted and
     * synced, and the root clip handed to the player only when the player holds no clip yet, so
     * repeat calls leave an already loaded player alone.
     */
    private void initLoadProject() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                updateRemoveWatermarkSize();
                if (!PlayerManager.getInstance().hasClip()) {
                    mPresenter.fixFontNames();
                    ClipEditManager.getInstance().sortAndSync();
                    setTimeLine();
                }
            });
        }
    }

    /**
     * Finds the topmost clip under the touch at the timeline's current position. Returns true as
     * soon as one clip is hit, which claims the touch; false when no timeline, data source, track
     * or matching clip exists.
     */
    private boolean dispatchTouchClip(MotionEvent ev) {
        if (mTimeLineInterface == null) {
            return false;
        }
        NonLinearEditingDataSource source = ClipEditManager.getInstance().getDataSource();
        if (source == null) {
            return false;
        }
        List<Track> ls = source.getTracks();
        if (CollectionUtils.isEmpty(ls)) {
            return false;
        }
        // Sorted on a copy so the data source's own track order is untouched; highest level first,
        // so the clip drawn on top wins over clips below it. Null entries compare as equal and are
        // skipped in the loop.
        List<Track> tracks = new ArrayList<>(ls);
        Collections.sort(tracks, (o1, o2) -> {
            if (o1 == null || o2 == null) {
                return 0;
            }
            return o2.getLevel() - o1.getLevel();
        });
        float current = mTimeLineInterface.getCurrentPosition();
        for (Track track : tracks) {
            if (track == null) {
                continue;
            }
            // Only tracks with these type codes take part in hit testing; tracks of any other type
            // are skipped.
            int type = track.getTrackType();
            boolean visible = type == 0 || type == -1 ||
                    type == 2 || type == 3 || type == 5 || type == 4 || type == 6;
            if (!visible) {
                continue;
            }
            if (CollectionUtils.isEmpty(track.getClip())) {
                continue;
            }
            for (Clip clip : track.getClip()) {
                if (clip == null) {
                    continue;
                }
                // Clips that do not span the playhead are skipped; both ends count as inside, e.g.
                // a clip at 100 with trim length 50 matches positions 100 through 150.
                if (clip.getPosition() > current || clip.getPosition() + clip.getTrimLength() < current) {
                    continue;
                }

                if (!isTouchOnClipInPlayer(clip, ev)) {
                    continue;
                }

                // Only ACTION_UP acts: a level-9999 clip opens the watermark dialog and a clip
                // other than the current selection becomes selected; other actions still return
                // true so the gesture stays claimed.
                if (ev.getAction() == MotionEvent.ACTION_UP && clip.getLevel() == 9999) {
                    showWatermarkDialog();
                }
                if (ev.getAction() == MotionEvent.ACTION_UP && clip.getMid() != mTimeLineInterface.getSelectedClipId()){
                    mTimeLineInterface.setSelectClip(clip.getMid());
                }
                return true;
            }
        }
        return false;
    }

    private boolean isTouchOnClipInPlayer(Clip clip, MotionEvent ev) {
        if (playerView == null) {
            return false;
        }
        // Each clip kind builds its own unrotated rectangle centred in the player, rotates it
        // about the player centre and shifts it by the clip's centre offset times the player size;
        // other clip kinds never match.
        if (clip instanceof TextClip) {
            TextClip textClip = (TextClip) clip;
            SizeF size = textClip.getSize();
            if (size == null) {
                return false;
            }
            // Text clips use their measured pixel size directly, without applying the transform
            // scale.
            double clipWidth = size.mWidth;
            double clipHeight = size.mHeight;

            float centerX = (float) clip.getTransformCenter().x;
            float centerY = (float) clip.getTransformCenter().y;

            float rotate = (float) textClip.getTransformAngle();

            if (clipWidth == 0 || clipHeight == 0) {
                return false;
            }
            int targetWidth = playerView.getWidth();
            int targetHeight = playerView.getHeight();


            // Example: in a 1080x1920 player a 400x100 text at centre (0.75, 0.5) starts as (340,
            // 910, 740, 1010) and is shifted 270 px right to (610, 910, 1010, 1010). mapRect
            // stores the axis-aligned bounds of the rotated rectangle, so a rotated clip is hit
            // over a larger area than it covers.
            RectF rectF = new RectF(1f * (float) (targetWidth - clipWidth) / 2, 1f * (float) (targetHeight - clipHeight) / 2,
                    1f * (float) (targetWidth + clipWidth) / 2, 1f * (float) (targetHeight + clipHeight) / 2);
            Matrix deflectMatrix = new Matrix();
            deflectMatrix.setRotate(rotate, targetWidth >> 1, targetHeight >> 1);
            deflectMatrix.postTranslate(targetWidth * (centerX - 0.5f), targetHeight * (centerY - 0.5f));
            deflectMatrix.mapRect(rectF);
            return rectF.contains(ev.getX(), ev.getY());
        }
        if ((clip instanceof MediaClip) || (clip instanceof TextTemplateClip)) {
            // 处理视频/图片/模版片段
            if (clip.getTransformScale() == null) {
                return false;
            }
            int clipWidth, clipHeight;
            if (clip instanceof MediaClip) {
                MediaClip mediaClip = (MediaClip) clip;
                if (mediaClip.getVideoSize() == null) {
                    return false;
                }
                clipWidth = mediaClip.getVideoSize().mWidth;
                clipHeight = mediaClip.getVideoSize().mHeight;
            } else {
                TextTemplateClip textTemplateClip = (TextTemplateClip) clip;
                if (textTemplateClip.getVideoSize() == null) {
                    return false;
                }
                clipWidth = textTemplateClip.getVideoSize().mWidth;
                clipHeight = textTemplateClip.getVideoSize().mHeight;
            }
            if (clipWidth == 0 || clipHeight == 0) {
                return false;
            }
            int targetWidth = playerView.getWidth();
            int targetHeight = playerView.getHeight();
            // The media is first fitted inside the player using the smaller of the two ratios,
            // then multiplied by the horizontal transform scale. Example: a 1920x1080 video in a
            // 1080x1920 player fits at 0.5625, so at scale 1 its rectangle is 1080x607.
            float currentWidthScale = 1f * targetWidth / clipWidth;
            float currentHeightScale = 1f * targetHeight / clipHeight;
            double scale = clip.getTransformScale().mWidth;

            double realScale = Math.min(currentWidthScale, currentHeightScale);

            int realWidth = (int) (clipWidth * scale * realScale);
            int realHeight = (int) (clipHeight * scale * realScale);


            RectF rectF = new RectF(1f * (targetWidth - realWidth) / 2, 1f * (targetHeight - realHeight) / 2,
                    1f * (targetWidth + realWidth) / 2, 1f * (targetHeight + realHeight) / 2);

            Matrix deflectMatrix = new Matrix();

            deflectMatrix.setRotate((float) clip.getTransformAngle(), targetWidth >> 1, targetHeight >> 1);
            // Without a transform centre the rectangle stays centred in the player.
            if (clip.getTransformCenter() != null) {
                deflectMatrix.postTranslate(targetWidth * ((float) clip.getTransformCenter().x - 0.5f),
                        targetHeight * ((float) clip.getTransformCenter().y - 0.5f));
            }

            deflectMatrix.mapRect(rectF);

            return rectF.contains(ev.getX(), ev.getY());
        } else if (clip instanceof EffectClip) {
            if (clip.getType() == ClipType.TYPE_CLIP_MOSAIC) {
                // 处理马赛克
                if (clip.getTransformScale() == null || clip.getTransformCenter() == null) {
                    return false;
                }

                float centerX = (float) clip.getTransformCenter().x;
                float centerY = (float) clip.getTransformCenter().y;

                float rotate = (float) clip.getTransformAngle();

                float scale = (float) clip.getTransformScale().mWidth;

                int targetWidth = playerView.getWidth();
                int targetHeight = playerView.getHeight();

                // The mosaic area is a square derived from the player width and the scale: scale
                // 0.2 in a 1080-wide player gives 216x216, the same size updateMosaicEditBox gives
                // the box.
                float realWidth = targetWidth * scale;
                // 高度同样按播放器宽度计算
                float realHeight = targetWidth * scale;

                RectF rectF = new RectF(1f * (targetWidth - realWidth) / 2, 1f * (targetHeight - realHeight) / 2,
                        1f * (targetWidth + realWidth) / 2, 1f * (targetHeight + realHeight) / 2);

                Matrix deflectMatrix = new Matrix();

                deflectMatrix.setRotate(rotate, targetWidth >> 1, targetHeight >> 1);
                deflectMatrix.postTranslate(targetWidth * (centerX - 0.5f), targetHeight * (centerY - 0.5f));

                deflectMatrix.mapRect(rectF);

                return rectF.contains(ev.getX(), ev.getY());
            }
        }
        return false;
    }

    /**
     * Applies the current canvas aspect ratio once; it does nothing until a data source with a
     * canvas exists, after which onClipDataSourceChanged keeps the ratio up to date.
     */
    private void observeCanvasChange() {
        if (ClipEditManager.getInstance().getDataSource() == null || ClipEditManager.getInstance().getDataSource().getCanvas() == null) {
            return;
        }
        Size canvasSize = ClipEditManager.getInstance().getDataSource().getCanvas().getSize();
        relayoutTextureView(canvasSize);

    }

    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.btn_video_play || id == R.id.ivPlayFullscreen) {
            // Play and pause toggle on isPlaying, which follows the player's status callbacks
            // rather than the click itself.
            if (!isPlaying) {
                play();
            } else {
                pause();
            }
        } else if (id == R.id.btn_undo) {
            // A visible edit box is hidden and a refresh queued 50 ms later, so the box is redrawn
            // from the state that undo restores.
            if (mClipEditBox.getVisibility() == View.VISIBLE) {
                updateEditBoxShow(false);
                postEditBox(50, true);
            }

            PlayerManager.getInstance().pause();

            ClipEditManager.getInstance().undo();
            // playOperationCallback is called without a null check, so setPlayOperationCallback
            // must run before undo or redo can be clicked.
            playOperationCallback.onCancel();

        } else if (id == R.id.btn_redo) {
            if (mClipEditBox.getVisibility() == View.VISIBLE) {
                updateEditBoxShow(false);
                postEditBox(50, true);
            }

            PlayerManager.getInstance().pause();

            ClipEditManager.getInstance().redo();
            playOperationCallback.onConfirm();

        } else if (id == R.id.btn_video_screen || id == R.id.ivExitFullscreen || id == R.id.ivPlayerBack) {
            // The screen button, the exit-fullscreen button and the back arrow all flip the same
            // flag, so from fullscreen each of them leaves it.
            toggleFullScreenState();
        } else if (id == R.id.iv_remove_watermark) {
            RemoveWatermarkDialog dialog = new RemoveWatermarkDialog();
            dialog.show(getChildFragmentManager(), RemoveWatermarkDialog.class.getSimpleName());
        }
    }

    /**
     * Moves the timeline cursor and the progress text together; the fullscreen bar is updated
     * separately by its own callers.
     */
    private void updateTimeLineViewProgress(long progress) {
        mTimeLineInterface.seekToFrameIndex(progress);
        setTimeProgressView(progress);
    }

    /**
     * Hides the edit box while playing, when nothing is selected, or when the playhead lies
     * outside [position, position + trimLength), with the end excluded. In mask mode only video,
     * picture-in-picture and image clips refresh the mask; outside it only the listed types ask
     * for the box, and any other type leaves its current state.
     */
    public void checkNeedShowEditBox() {
        if (PlayerManager.getInstance().hasClip() && PlayerManager.getInstance().isPlaying()) {
            updateEditBoxShow(false);
            return;
        }
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(mTimeLineInterface.getSelectedClipId());
        if (clip == null) {
            hideMask();
            updateEditBoxShow(false);
            return;
        }
        long current = PlayerManager.getInstance().getPosition();
        // 只有覆盖当前时间点的片段才显示设置框
        if (!(clip.getPosition() <= current && clip.getPosition() + clip.getTrimLength() > current)){
            hideMask();
            updateEditBoxShow(false);
            return;
        }
        // 模版模式下只有文字片段显示设置框
        if (mTemplateMode) {
            updateEditBoxShow(clip.getType() == ClipType.TYPE_CLIP_TEXT);
            return;
        }

        if (maskMode) {
            // 蒙版模式下只对部分片段类型刷新蒙版
            switch (clip.getType()) {
                case ClipType.TYPE_CLIP_VIDEO:
                case ClipType.TYPE_CLIP_PIP:
                case ClipType.TYPE_CLIP_IMAGE:
                    refreshMaskViewState();
                    break;
                default:
                    break;
            }
        } else {
            switch (clip.getType()) {
                case ClipType.TYPE_CLIP_VIDEO:
                case ClipType.TYPE_CLIP_STICKER:
                case ClipType.TYPE_CLIP_TEXT:
                case ClipType.TYPE_CLIP_IMAGE:
                case ClipType.TYPE_CLIP_PIP:
                case ClipType.TYPE_CLIP_WATER:
                case ClipType.TYPE_CLIP_TEXT_TEMPLATE:
                case ClipType.TYPE_CLIP_EFFECT_VIDEO:
                case ClipType.TYPE_CLIP_EMOJI:
                case ClipType.TYPE_CLIP_MOSAIC:
                    updateEditBoxShow(true);
                    break;
                default:
                    break;
            }
        }
    }

    private void seekPlayerTo(int seekTo) {
        // pauseAndSeek, so every seek made through this fragment also stops playback.
        PlayerManager.getInstance().pauseAndSeek(seekTo);
    }

    public void pause() {
        PlayerManager.getInstance().pause();
    }

    /**
     * Loads the timeline into the player when it has no clip; after a finished run it rewinds the
     * player, fullscreen bar and timeline to frame 0, then calls PlayerManager.seekToEnd.
     */
    public void play() {
        if (!PlayerManager.getInstance().hasClip()) {
            setTimeLine();
        }
        if (mIsPlayFinish) {
            seekPlayerTo(0);
            updateFullScreenPlayProgress(0);
            updateTimeLineViewProgress(0);
        }
        PlayerManager.getInstance().seekToEnd();
    }

    private void setTimeLine() {
        // Attaches this fragment as playback listener and plays the root clip from 0 only when the
        // data source holds clips; with an empty project the player stays without a clip, and the
        // hasClip checks in the data-source callbacks call this again later.
        long rootID = ClipEditManager.getInstance().getRootId();
        if (!ClipEditManager.getInstance().getDataSource().getClips().isEmpty()) {
            PlayerManager.getInstance().addListener(this);
            PlayerManager.getInstance().playClip(rootID, 0);
        }
    }

    @Override
    public void onStatusChanged(long status) {
        // Read once: this runs on the player's thread while the fragment may be detached at once.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Status 104 sets isPlaying and re-evaluates the overlay; 100 refreshes the timeline and,
        // in template mode while resumed, starts playback; 107 marks the run finished, parks on
        // the last frame and shows the play icon; 103 and 106 show the play icon and re-evaluate
        // the overlay; other codes are ignored.
        activity.runOnUiThread(() -> {
            switch ((int) status) {
                case 104:
                    mIsPlayFinish = false;
                    updatePlay();
                    // while playback runs the edit box is hidden; paused, it is back for the
                    // selected clip under the playhead
                    checkNeedShowEditBox();
                    break;
                case 100:
                    mTimeLineInterface.notifyChanged();
                    if (mTemplateMode && mResumed) {
                        play();
                    }
                    break;
                case 107:
                    // 播放结束，停在最后一帧
                    mIsPlayFinish = true;
                    // Parks on mFrameCount - 1, the last valid frame; pauseAndSeek also stops
                    // playback there.
                    seekPlayerTo((int) (mFrameCount - 1));
                    updatePause();
                    break;
                case 103:
                case 106:
                    updatePause();
                    checkNeedShowEditBox();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * isPlaying decides between play and pause in onClickEvent and whether drags and exports pause
     * first, so it must follow each status change; both play buttons switch to the stop icon.
     */
    private void updatePlay() {
        isPlaying = true;
        if (ivPlay != null) {
            ivPlay.setImageResource(R.drawable.icon20_video_stop2);
        }
        if (ivPlayFullscreen != null) {
            ivPlayFullscreen.setImageResource(R.drawable.icon20_video_stop2);
        }

    }

    private void updatePause() {
        isPlaying = false;
        if (ivPlay != null) {
            ivPlay.setImageResource(R.drawable.icon20_video_play2);
        }
        if (ivPlayFullscreen != null) {
            ivPlayFullscreen.setImageResource(R.drawable.icon20_video_play2);
        }
    }

    @Override
    public void onProgress(long nowFrame, long endFrame) {
        // The key-frame button is refreshed on every report, but the timeline and fullscreen bar
        // only when the frame number changes; mCurrentFrameNum is updated before the UI work is
        // posted.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            updateIbKeyFrameVisibility();
        });

        if (mCurrentFrameNum == nowFrame) {
            return;
        }
        mCurrentFrameNum = nowFrame;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long curFrameNum = nowFrame;
                // Frames at or beyond the computed length, e.g. 300 of 300, are shown as 299.
                if (curFrameNum >= mFrameCount) {
                    curFrameNum = mFrameCount - 1;
                }
                updateTimeLineViewProgress(curFrameNum);

                updateFullScreenPlayProgress(curFrameNum);
            }
        });
    }



    @Override
    public void onClipDataSourceChanged(NonLinearEditingDataSource dataSource, ModifiedClipRecord change) {
        if (playerView == null) {
            return;
        }
        // All the work is posted to playerView, so it runs on the UI thread after the change.
        playerView.post(() -> {
            if (!PlayerManager.getInstance().hasClip()) {
                setTimeLine();
            }
            if (ivUndo == null) {
                return;
            }
            if (dataSource.getCanvas() != null) {
                relayoutTextureView(dataSource.getCanvas().getSize());
            }
            // Project length is that of the longest track: a main track counts the sum of its
            // clips' trim lengths, any other track the end of its last clip; tracks at level -9998
            // or without clips are skipped. Example: main clips of 100 and 150 give 250, an
            // overlay whose last clip starts at 200 with length 80 gives 280, so mFrameCount
            // becomes 280.
            mFrameCount = 0;
            for (int i = 0; i < dataSource.getTrackCount(); i++) {
                Track track = dataSource.getTrackByIndex(i);
                // Holds the track's clip-list lock while reading, which orders this read against
                // other code that locks the same list.
                synchronized (track.getClip()) {
                    if (CollectionUtils.isEmpty(track.getClip()) || track.getLevel() == -9998) {
                        continue;
                    }
                    if (track.getMainTrack()) {
                        long fc = 0;
                        for (Clip c : track.getClip()) {
                            if (c == null) {
                                continue;
                            }
                            fc += c.getTrimLength();
                        }
                        mFrameCount = (int) Math.max(fc, mFrameCount);
                    } else {
                        // Only the clip at the last index marks the track's end; a clip without a
                        // trim range counts its start position alone.
                        Clip last = track.get(track.getClipCount() - 1);
                        if (last != null) {
                            mFrameCount = (int) Math.max(mFrameCount, last.getPosition() + (last.getTrimRange() == null ? 0 : last.getTrimLength()));
                        }
                    }
                }
            }

            setTimeProgressView(PlayerManager.getInstance().getPosition());
            if (mTimeLineInterface != null) {
                updateFullScreenPlayProgress((int) mTimeLineInterface.getCurrentPosition());
            }

            ivUndo.setEnabled(ClipEditManager.getInstance().canUndo());
            ivRedo.setEnabled(ClipEditManager.getInstance().canRedo());

            // Skipped during an edit-box drag. Otherwise the box is refreshed 50 ms later and the
            // player re-seeks to the manager's position, unless the hosting MainActivity or
            // EditActivity has set its skip flag.
            if (!isTouchingEditBox) {
                postEditBox(50, true);
                boolean isLocal = true;
                if (getActivity() instanceof MainActivity) {
                    isLocal = !(((MainActivity)getActivity()).skipSeekOnChange);
                }
                if (getActivity() instanceof EditActivity) {
                    isLocal = !((EditActivity)getActivity()).skipSeekOnDataChange;
                }
                if (isLocal){
                    seekPlayerTo((int) ClipEditManager.getInstance().getCurrentPosition());
                }
                updateIbKeyFrameVisibility();
            }

            // The mask is not refreshed while it is being dragged, outside mask mode, or when the
            // change carries a canvas, since relayoutTextureView can then post its own mask
            // refresh.
            if (isTouchingMaskView || !maskMode || change.mEditorCanvas != null) {
                return;
            }

            refreshMaskViewState();
        });
    }

    @Override
    public void onClipAdded(NonLinearEditingDataSource dataSource, List<Clip> change) {
        if (getActivity() == null) {
            return;
        }
        // Outside MainActivity the watermark panel counts as closed.
        int visibility = View.GONE;

        if (getActivity() instanceof MainActivity) {
            visibility = ((MainActivity) getActivity()).getWatermarkPanelVisibility();
        }

        int finalVisibility = visibility;
        getActivity().runOnUiThread(() -> {
            // The watermark icon is hidden when exactly one clip was added, that clip sits at
            // level 9999 and the watermark panel is not visible.
            if (finalVisibility != View.VISIBLE && change != null && change.size() == 1) {
                if (change.get(0).getLevel() == 9999) {
                    ivWatermark.setVisibility(View.GONE);
                }
            }

            if (!PlayerManager.getInstance().hasClip()) {
                setTimeLine();
            }

        });

    }

    @Override
    public void onClipUpdated(NonLinearEditingDataSource dataSource, List<Clip> change) {

    }

    @Override
    public void onClipRemoved(NonLinearEditingDataSource dataSource, List<Integer> change) {
        if (getActivity() == null) {
            return;
        }
        if (ivWatermark == null) {
            return;
        }
        // The checks are repeated inside the posted task because the fragment or its view may go
        // away before it runs.
        ivWatermark.post(() -> {
            if (getActivity() == null) {
                return;
            }
            if (ivWatermark == null) {
                return;
            }
            int visibility = View.GONE;

            if (getActivity() instanceof MainActivity) {
                visibility = ((MainActivity) getActivity()).getWatermarkPanelVisibility();
            }


            // The icon comes back only when exactly one id was removed and it is the watermark
            // added by this fragment, while the panel is not visible.
            if (visibility != View.VISIBLE && change != null && change.size() == 1) {
                if (watermarkClipID == change.get(0)) {
                    ivWatermark.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    public void onUserScrollTimeLineFrame(float progress) {
        // Rounds the timeline's fractional frame to nearest, e.g. 149.6 to 150, and clamps it to
        // mFrameCount - 1 before seeking; the fullscreen bar, overlay, key-frame button and
        // progress text then follow the new frame.
        int seekTo = (int) (progress + 0.5f);
        if (seekTo >= mFrameCount) {
            seekTo = (int) mFrameCount - 1;
        }
        seekPlayerTo(seekTo);
        updateFullScreenPlayProgress(seekTo);
        checkNeedShowEditBox();
        updateIbKeyFrameVisibility();
        setTimeProgressView(seekTo);
    }

    private void setTimeProgressView(long curFrameNum) {
        if (tvProgressTextView != null) {
            // Shows the current time in white and the total after a slash in translucent white,
            // both formatted from frame numbers; posting to the view lets callers on any thread
            // use it.
            tvProgressTextView.post(() -> {
                String text = String.format("<font color='#FFFFFF'>%s</font><font color='#8FFFFFFF'>/%s</font>", TimeFormatUtils.formatScaledTime(curFrameNum), TimeFormatUtils.formatScaledTime(mFrameCount));
                tvProgressTextView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            });
        }
    }

    @Override
    public void onMotionStatusChanged(int nativeRef, double x, double y, double scaleX, double scale, int rotate) {
        // Handles transform reports from the player for the clip with nativeRef. The values are
        // first stored through setKeyFrame; the overlay follows only when that clip is the current
        // selection.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (mClipEditBox == null) {
                return;
            }
            ClipEditManager.getInstance().setKeyFrame(nativeRef, x, y, scaleX, scale, ClipKeyFrameHelper.convertRotate(rotate));
            if (currentSelectedClip != null && currentSelectedClip.getNativeRef() == nativeRef) {
                // A visible edit box ignores reports during a drag; otherwise a visible mask view
                // is rotated, moved by (x - 0.5) and (y - 0.5) times the player size, and scaled.
                if (mClipEditBox.getVisibility() == View.VISIBLE) {
                    if (isNeedIgnoreMotionCallback) {
                        return;
                    }
                    if (currentSelectedClip instanceof MediaClip) {
                        // 处理媒体片段的编辑显示框
                        updateEditBox((MediaClip) currentSelectedClip, x, y, scaleX, ClipKeyFrameHelper.convertRotate(rotate));
                    } else if (currentSelectedClip instanceof TextClip) {
                        updateTextEditBox((TextClip) currentSelectedClip, x, y, scaleX, ClipKeyFrameHelper.convertRotate(rotate));
                    }
                } else if (maskView != null && maskView.getVisibility() == View.VISIBLE) {
                    maskView.setRotation(rotate);
                    if (currentSelectedClip.getTransformCenter() != null) {
                        maskView.setTranslationX((float) ((x - 0.5) * playerView.getWidth()));
                        maskView.setTranslationY((float) ((y - 0.5) * playerView.getHeight()));
                    }
                    if (currentSelectedClip.getTransformScale() != null) {
                        maskView.setScaleX((float) scaleX);
                        maskView.setScaleY((float) scale);
                    }

                    if (currentSelectedClip instanceof MediaClip) {
                        if (((MediaClip) currentSelectedClip).getCropRect() != null) {
                            com.cydalin.mid.base.RectF rectF = ((MediaClip) currentSelectedClip).getCropRect();
                            int mediaWidth = ((MediaClip) currentSelectedClip).getVideoSize().mWidth;
                            int mediaHeight = ((MediaClip) currentSelectedClip).getVideoSize().mHeight;
                            // With a crop, the mask is enlarged by the inverse of the crop's
                            // longer side and shifted back by the distance from crop centre to
                            // media centre, converted to player pixels. Example: crop x 0.25,
                            // width 0.5 on 1000-px media puts the crop centre at 250 + 250 = 500,
                            // equal to the media centre, so only the scale changes.
                            if (rectF.width < rectF.height) {
                                // 裁剪横向截取
                                maskView.setScaleX((float) (maskView.getScaleX() / rectF.height));
                                maskView.setScaleY((float) (maskView.getScaleY() / rectF.height));
                                maskView.setTranslationX((float) (maskView.getTranslationX() - (float) (((rectF.x * mediaWidth) + ((rectF.width * mediaWidth) / 2.0) - (mediaWidth / 2)) * playerView.getHeight() * scaleX / ((mediaHeight * rectF.height)))));
                                maskView.setTranslationY((float) (maskView.getTranslationY() - (float) ((rectF.y * mediaHeight + ((rectF.height * mediaHeight) / 2.0) - (mediaHeight / 2)) * playerView.getHeight() * scale / (mediaHeight * rectF.height))));
                            } else {
                                // 裁剪纵向截取
                                maskView.setScaleX((float) (maskView.getScaleX() / rectF.width));
                                maskView.setScaleY((float) (maskView.getScaleY() / rectF.width));
                                maskView.setTranslationX((float) (maskView.getTranslationX() - (float) (((rectF.x * mediaWidth) + ((rectF.width * mediaWidth) / 2.0) - (mediaWidth / 2)) * playerView.getWidth() * scaleX / ((mediaWidth * rectF.width)))));
                                maskView.setTranslationY((float) (maskView.getTranslationY() - (float) ((rectF.y * mediaHeight + ((rectF.height * mediaHeight) / 2.0) - (mediaHeight / 2)) * playerView.getWidth() * scale / (mediaWidth * rectF.width))));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the mask for a selected MediaClip that has a transform scale and centre, hiding the
     * edit box. Placement comes from the current key-frame values when the clip has key frames,
     * else from its own transform; a crop then corrects scale and offset, and configure receives
     * the mask size.
     */
    private void refreshMaskViewState() {
        if (!(currentSelectedClip instanceof MediaClip)) {
            return;
        }
        if (currentSelectedClip.getTransformScale() == null || currentSelectedClip.getTransformCenter() == null) {
            return;
        }
        if (maskView == null) {
            return;
        }
        updateEditBoxShow(false);

        int type = MaskHelper.getMaskType(currentSelectedClip.getMid());
        maskView.setVisibility(View.VISIBLE);

        // rateX and rateY keep the scale that was applied, 1 when none was set, for the crop
        // offset below.
        double rateX = 1, rateY = 1;
        if (!CollectionUtils.isEmpty(currentSelectedClip.getKeyFrameInfoList())) {
            KeyFrameInfo keyFrameInfo = ClipEditManager.getInstance().getKeyFrameInfo(currentSelectedClip);
            if (keyFrameInfo != null) {
                //设置旋转
                maskView.setRotation(keyFrameInfo.getRotate());

                //设置偏移
                if (currentSelectedClip.getTransformCenter() != null) {
                    maskView.setTranslationX((float) ((keyFrameInfo.getX() - 0.5) * playerView.getWidth()));
                    maskView.setTranslationY((float) ((keyFrameInfo.getY() - 0.5) * playerView.getHeight()));
                }
                //设置缩放
                if (currentSelectedClip.getTransformScale() != null) {
                    rateX = keyFrameInfo.getScaleX();
                    rateY = keyFrameInfo.getScaleY();

                    maskView.setScaleX((float) rateX);
                    maskView.setScaleY((float) rateY);
                }
            }
        } else {
            //设置旋转
            maskView.setRotation((float) currentSelectedClip.getTransformAngle());

            //设置偏移
            if (currentSelectedClip.getTransformCenter() != null) {
                maskView.setTranslationX((float) ((currentSelectedClip.getTransformCenter().x - 0.5) * playerView.getWidth()));
                maskView.setTranslationY((float) ((currentSelectedClip.getTransformCenter().y - 0.5) * playerView.getHeight()));
            }
            //设置缩放
            if (currentSelectedClip.getTransformScale() != null) {
                rateX = currentSelectedClip.getTransformScale().mWidth;
                rateY = currentSelectedClip.getTransformScale().mHeight;

                maskView.setScaleX((float) rateX);
                maskView.setScaleY((float) rateY);
            }
        }

        int mediaWidth = ((MediaClip) currentSelectedClip).getVideoSize().mWidth;
        int mediaHeight = ((MediaClip) currentSelectedClip).getVideoSize().mHeight;
        if (currentSelectedClip instanceof MediaClip) {
            if (((MediaClip) currentSelectedClip).getCropRect() != null) {
                com.cydalin.mid.base.RectF rectF = ((MediaClip) currentSelectedClip).getCropRect();
                if (rectF.width < rectF.height) {
                    // 裁剪横向截取
                    maskView.setScaleX((float) (maskView.getScaleX() / rectF.height));
                    maskView.setScaleY((float) (maskView.getScaleY() / rectF.height));
                    maskView.setTranslationX((float) (maskView.getTranslationX() - (float) (((rectF.x * mediaWidth) + ((rectF.width * mediaWidth) / 2.0) - (mediaWidth / 2)) * playerView.getHeight() * rateX / ((mediaHeight * rectF.height)))));
                    maskView.setTranslationY((float) (maskView.getTranslationY() - (float) ((rectF.y * mediaHeight + ((rectF.height * mediaHeight) / 2.0) - (mediaHeight / 2)) * playerView.getHeight() * rateY / (mediaHeight * rectF.height))));

                } else {
                    // 裁剪纵向截取
                    maskView.setScaleX((float) (maskView.getScaleX() / rectF.width));
                    maskView.setScaleY((float) (maskView.getScaleY() / rectF.width));
                    maskView.setTranslationX((float) (maskView.getTranslationX() - (float) (((rectF.x * mediaWidth) + ((rectF.width * mediaWidth) / 2.0) - (mediaWidth / 2)) * playerView.getWidth() * rateX / ((mediaWidth * rectF.width)))));
                    maskView.setTranslationY((float) (maskView.getTranslationY() - (float) ((rectF.y * mediaHeight + ((rectF.height * mediaHeight) / 2.0) - (mediaHeight / 2)) * playerView.getWidth() * rateY / (mediaWidth * rectF.width))));
                }
            }
        }

        maskView.setMaskMenuType(type);

        int targetWidth = playerView.getWidth();
        int targetHeight = playerView.getHeight();
        int maskWidth;
        int boundHeight;
        // Integer arithmetic. A 1920x1080 video in a 1080-wide player gives maskWidth 607, target
        // height 341 and bound height 607; a 1080x1920 video in a 1920-high player gives maskWidth
        // 1080, target width 1080 and bound height 1920.
        if (mediaWidth > mediaHeight) {
            // 宽视频
            if (targetWidth > targetHeight) {
                // 宽预览
                maskWidth = targetWidth * mediaHeight / mediaWidth;
            } else {
                // 窄预览
                maskWidth = targetWidth * mediaHeight / mediaWidth;
            }
            targetHeight = maskWidth * mediaHeight / mediaWidth;
            boundHeight = targetWidth * mediaHeight / mediaWidth;
        } else {
            // 窄视频
            maskWidth = targetHeight * mediaWidth / mediaHeight;
            targetWidth = maskWidth;
            boundHeight = targetHeight;
        }
        // The mask's own size is the base size times the clip's mask scale; the base size, mask
        // scale, angle, centre and bound area are passed on as they are.
        maskView.configure((int) (maskWidth * ((MediaClip) currentSelectedClip).getMaskScaleX()), (int) (targetHeight * ((MediaClip) currentSelectedClip).getMaskScaleY()),
                maskWidth, targetHeight, (float) ((MediaClip) currentSelectedClip).getMaskScaleX(), (float) ((MediaClip) currentSelectedClip).getMaskScaleY(), (float) ((MediaClip) currentSelectedClip).getMaskAngle(),
                (float) ((MediaClip) currentSelectedClip).getMaskCenterX(), (float) ((MediaClip) currentSelectedClip).getMaskCenterY(), targetWidth, boundHeight);
    }

    private void hideMask() {
        if (maskView == null) {
            return;
        }
        maskView.setVisibility(View.GONE);
    }

    /**
     * Target of the refresh message. Template mode handles only text and level-9999 clips and
     * fullscreen always hides the box. The visibility test here counts the end frame as inside,
     * unlike checkNeedShowEditBox. Each clip kind then sizes the box its own way; media clips also
     * need a non-zero video size, and audio clips never show a box.
     */
    public void disposeEditBox(Clip clip, boolean resetEditBox) {
        if (clip == null) {
            return;
        }
        if (mTimeLineInterface == null) {
            return;
        }
        if (mClipEditBox == null) {
            return;
        }
        if (playerView == null) {
            return;
        }
        if (mTemplateMode && clip.getType() != ClipType.TYPE_CLIP_TEXT && clip.getLevel() != 9999) {
            return;
        }
        if (isFullscreen){
            updateEditBoxShow(false);
            return;
        }

        long currentFrame = PlayerManager.getInstance().getPosition();
        long startFrame = clip.getPosition();
        long endFrame = clip.getPosition() + clip.getTrimLength();
        boolean isShow = currentFrame >= startFrame && currentFrame <= endFrame;
        if (clip instanceof TextClip) {
            updateEditBoxShow(isShow);
            if (isShow) {
                updateTextEditBox((TextClip)clip, resetEditBox);
            }
        } else if (clip instanceof MediaClip) {
            // 处理视频/图片
            //update editor box
            isShow = isShow && clip.getType() != ClipType.TYPE_CLIP_AUDIO;
            updateEditBoxShow(isShow);
            if (isShow) {
                if (mBackgroundView == null) {
                    return;
                }
                MediaClip mediaClip = (MediaClip) clip;
                if (mediaClip.getVideoSize() == null) {
                    return;
                }
                if (mediaClip.getVideoSize().mWidth == 0 || mediaClip.getVideoSize().mHeight == 0) {
                    return;
                }
                updateEditBox(mediaClip, resetEditBox);
            }
        } else if (clip instanceof TextTemplateClip) {
            if (mBackgroundView == null) {
                return;
            }
            TextTemplateClip textTemplateClip = (TextTemplateClip) clip;
            if (textTemplateClip.getVideoSize() == null) {
                return;
            }
            if (textTemplateClip.getVideoSize().mWidth == 0 || textTemplateClip.getVideoSize().mHeight == 0) {
                return;
            }

            // Text templates fit their video size into the background and multiply it by both the
            // clip's and the template's own transform scale; the box then shows its text input.
            double videoWidth = textTemplateClip.getVideoSize().mWidth;
            double videoHeight = textTemplateClip.getVideoSize().mHeight;
            double widthScale = mBackgroundView.getWidth() / videoWidth;
            double heightScale = mBackgroundView.getHeight() / videoHeight;

            double videoScale = clip.getTransformScale().mWidth * textTemplateClip.getVideoTransformScale().mWidth;

            mClipEditBox.setScaleLimits(0.1f, 4.0f);
            mClipEditBox.setEditBox((int) (videoWidth * videoScale * Math.min(widthScale, heightScale)), (int) (videoHeight * videoScale * Math.min(widthScale, heightScale)),
                    playerView.getWidth(), playerView.getHeight(), (float) clip.getTransformScale().mWidth, (float) clip.getTransformAngle(),
                    (float) clip.getTransformCenter().x, (float) clip.getTransformCenter().y);

            mClipEditBox.setNeedShowEditInput(true);
            updateEditBoxShow(isShow);
        } else if (clip instanceof EffectClip) {
            // Effect clips get a box only for mosaics.
            isShow = isShow && clip.getType() == ClipType.TYPE_CLIP_MOSAIC;
            updateEditBoxShow(isShow);
            if (isShow) {
                updateMosaicEditBox((EffectClip)clip);
            }
        }
    }

    /**
     * When not resetting and the box already has a positive scale, the box keeps its own scale,
     * centre and angle; otherwise it takes the current key-frame values, falling back to the
     * clip's transform.
     */
    public void updateEditBox(MediaClip mediaClip, boolean resetEditBox) {
        // The cropped video size is fitted to the background and multiplied by the scale:
        // 1920x1080 without crop in a 1080x1920 background at scale 1 gives a 1080x607 box, with
        // scale limited to 0.1 to 4.
        double videoWidth = mediaClip.getVideoSize().mWidth * (mediaClip.getCropRect() == null ? 1 : mediaClip.getCropRect().width);
        double videoHeight = mediaClip.getVideoSize().mHeight * (mediaClip.getCropRect() == null ? 1 : mediaClip.getCropRect().height);
        double widthScale = mBackgroundView.getWidth() / videoWidth;
        double heightScale = mBackgroundView.getHeight() / videoHeight;
        float videoScale, videoAngle;
        float videoX, videoY;
        mClipEditBox.setScaleLimits(0.1f, 4.0f);
        if (!resetEditBox && mClipEditBox.getRealScale() > 0) {
            videoScale = mClipEditBox.getRealScale();
            videoX = mClipEditBox.getCenterX();
            videoY = mClipEditBox.getCenterY();
            videoAngle = mClipEditBox.getAngle();
        } else {
            KeyFrameInfo keyFrameInfo = ClipEditManager.getInstance().getKeyFrameInfo(mediaClip);
            if (keyFrameInfo != null) {
                videoScale = (float) keyFrameInfo.getScaleX();
                videoX = (float) keyFrameInfo.getX();
                videoY = (float) keyFrameInfo.getY();
                videoAngle = keyFrameInfo.getRotate();
            } else {
                videoScale = (float) mediaClip.getTransformScale().mWidth;
                videoX = (float) mediaClip.getTransformCenter().x;
                videoY = (float) mediaClip.getTransformCenter().y;
                videoAngle = (float) mediaClip.getTransformAngle();
            }
        }

        mClipEditBox.setEditBox((int) (videoWidth * videoScale * Math.min(widthScale, heightScale)), (int) (videoHeight * videoScale * Math.min(widthScale, heightScale)),
                playerView.getWidth(), playerView.getHeight(), videoScale, videoAngle, videoX, videoY);
        mClipEditBox.setNeedShowEditInput(false);

    }

    /**
     * Used by player transform reports: sizes the box the same way but takes position, scale and
     * angle from the caller.
     */
    public void updateEditBox(MediaClip mediaClip, double videoX, double videoY, double videoScale, int videoAngle) {
        double videoWidth = mediaClip.getVideoSize().mWidth * (mediaClip.getCropRect() == null ? 1 : mediaClip.getCropRect().width);
        double videoHeight = mediaClip.getVideoSize().mHeight * (mediaClip.getCropRect() == null ? 1 : mediaClip.getCropRect().height);
        double widthScale = mBackgroundView.getWidth() / videoWidth;
        double heightScale = mBackgroundView.getHeight() / videoHeight;
        mClipEditBox.setScaleLimits(0.1f, 4.0f);
        mClipEditBox.setEditBox((int) (videoWidth * videoScale * Math.min(widthScale, heightScale)), (int) (videoHeight * videoScale * Math.min(widthScale, heightScale)),
                playerView.getWidth(), playerView.getHeight(), (float) videoScale, videoAngle, (float) videoX, (float) videoY);
        mClipEditBox.setNeedShowEditInput(false);

    }

    /**
     * Text boxes use the measured text size directly with a scale limit of 0.1 to 3.1, and enable
     * the text input so the text can be retyped.
     */
    public void updateTextEditBox(TextClip clip, boolean resetEditBox) {
        mClipEditBox.setInput(clip.getText());

        float videoScale, videoAngle;
        float videoX, videoY;
        mClipEditBox.setScaleLimits(0.1f, 3.1f);
        if (!resetEditBox && mClipEditBox.getRealScale() > 0) {
            videoScale = mClipEditBox.getRealScale();
            videoX = mClipEditBox.getCenterX();
            videoY = mClipEditBox.getCenterY();
            videoAngle = mClipEditBox.getAngle();
        } else {
            videoScale = (float) clip.getTransformScale().mWidth;
            videoX = (float) clip.getTransformCenter().x;
            videoY = (float) clip.getTransformCenter().y;
            videoAngle = (float) clip.getTransformAngle();
        }
        mClipEditBox.setEditBox((int) (clip.getSize().mWidth), (int) (clip.getSize().mHeight),
                playerView.getWidth(), playerView.getHeight(), videoScale, videoAngle, videoX, videoY);
        mClipEditBox.setNeedShowEditInput(true);
    }

    /**
     * Same sizing as the reset variant, with position, scale and angle taken from a player
     * transform report.
     */
    public void updateTextEditBox(TextClip clip, double videoX, double videoY, double videoScale, int videoAngle) {
        mClipEditBox.setInput(clip.getText());

        mClipEditBox.setScaleLimits(0.1f, 3.1f);
        mClipEditBox.setEditBox((int) (clip.getSize().mWidth), (int) (clip.getSize().mHeight),
                playerView.getWidth(), playerView.getHeight(), (float) videoScale, videoAngle, (float) videoX, (float) videoY);
        mClipEditBox.setNeedShowEditInput(true);
    }

    public void updateEditBoxShow(boolean visible) {
        if (mClipEditBox == null) {
            return;
        }
        // The box is always hidden in fullscreen, template and mask mode. Otherwise it shows when
        // the host turned it on (setClipEditBoxVisible) and the caller asks for it.
        if (isFullscreen || mTemplateMode || maskMode) {
            mClipEditBox.setVisibility(View.GONE);
        } else {
            mClipEditBox.setVisibility(isShowEditBox && visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onMoving(float centerX, float centerY, float scale, float rotate) {
        // The first drag step marks the box as touched and pauses playback before any transform
        // changes.
        isTouchingEditBox = true;
        isNeedIgnoreMotionCallback = true;
        if (isPlaying) {
            pause();
        }
        // Clips with key frames are edited by difference: the first step only records the box
        // values, each later step adds the change since the previous step to the clip's transform.
        // Example: a box centre moving from 0.50 to 0.55 moves a clip centre of 0.40 to 0.45; box
        // scale 1.1 after 1.0 turns a clip scale of 1.2 into 1.32.
        if (currentSelectedClip != null && !CollectionUtils.isEmpty(currentSelectedClip.getKeyFrameInfoList())) {
            if (hasSaveLastBoxValueForKeyFrame) {
                PointF oldCenter = currentSelectedClip.getTransformCenter();

                double x = oldCenter.x + centerX - lastCenterX;
                double y = oldCenter.y + centerY - lastCenterY;

                currentSelectedClip.setTransformCenter(new PointF(x, y));

                float newTransformScale = (float) (currentSelectedClip.getTransformScale().mWidth * scale / lastScale);

                currentSelectedClip.setTransformScale(new SizeF(newTransformScale, newTransformScale));

                currentSelectedClip.setTransformAngle(currentSelectedClip.getTransformAngle() + rotate - lastAngle);

                ClipEditManager.getInstance().syncQuiet(false);

            } else {
                hasSaveLastBoxValueForKeyFrame = true;
            }

            lastCenterX = centerX;
            lastCenterY = centerY;
            lastScale = scale;
            lastAngle = rotate;

        } else {
            // Clips without key frames take the box values as their absolute transform.
            notifyMove(centerX, centerY, scale, rotate, false);
        }
    }

    /**
     * Box values from the previous onMoving step of a key-framed drag; only meaningful while
     * hasSaveLastBoxValueForKeyFrame is true.
     */
    public float lastCenterX = 0.5f;
    public float lastCenterY = 0.5f;
    public float lastScale = 1.0f;
    public float lastAngle = 0;

    // 拖动播放器中选中的片段
    private void notifyMove(float centerX, float centerY, float scale, float rotate, boolean finish) {
        // Non-positive scales are dropped before touching the clip.
        if (scale <= 0) {
            return;
        }
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(mTimeLineInterface.getSelectedClipId());
        if (clip == null) {
            return;
        }
        if (finish) {
            tempScaleForEditBox = -1;
        } else {
            if (tempScaleForEditBox == -1) {
                tempScaleForEditBox = scale;
            }
        }

        clip.setTransformCenter(new PointF(centerX, centerY));
        clip.setTransformScale(new SizeF(scale, scale));
        clip.setTransformAngle(rotate);
        // While the watermark panel is open, moving the level-9999 clip syncs without an undo
        // entry, even when the drag finishes.
        if (clip.getLevel() == 9999
                && getActivity() != null
                && getActivity() instanceof MainActivity
                && ((MainActivity) getActivity()).getWatermarkPanelVisibility() == View.VISIBLE) {
            ClipEditManager.getInstance().syncQuiet(false);
            return;
        }

        // A finished drag records one undo step and notifies; intermediate steps sync quietly.
        if (finish) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_move));
            ClipEditManager.getInstance().syncAndNotify(false, true);
        } else {
            ClipEditManager.getInstance().syncQuiet(false);
        }
    }

    public void whenShowTextDialog() {
        // INVISIBLE keeps the buttons' space in the layout; whenCloseTextDialog restores undo,
        // redo and the screen toggle but not the watermark icon.
        ivUndo.setVisibility(View.INVISIBLE);
        ivRedo.setVisibility(View.INVISIBLE);
        mScreenChangeImageView.setVisibility(View.INVISIBLE);
        ivWatermark.setVisibility(View.INVISIBLE);
    }

    public void whenCloseTextDialog() {
        ivUndo.setVisibility(View.VISIBLE);
        ivRedo.setVisibility(View.VISIBLE);
        mScreenChangeImageView.setVisibility(View.VISIBLE);
    }


    public void whenShowWatermarkDialog() {
        ivUndo.setVisibility(View.INVISIBLE);
        ivRedo.setVisibility(View.INVISIBLE);
        mScreenChangeImageView.setVisibility(View.INVISIBLE);
    }

    public void whenCloseWatermarkDialog() {
        ivUndo.setVisibility(View.VISIBLE);
        ivRedo.setVisibility(View.VISIBLE);
        mScreenChangeImageView.setVisibility(View.VISIBLE);
    }

    public void setWatermarkVisibility(int visibility) {
        // Posted so callers on any thread can change the icon.
        ivWatermark.post(new Runnable() {
            @Override
            public void run() {
                ivWatermark.setVisibility(visibility);
            }
        });
    }

    public int getWatermarkVisibility() {
        return ivWatermark.getVisibility();
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    /**
     * 切换全屏模式
     */
    private void toggleFullScreenState() {
        // Flips fullscreen, toasting only on entry, and re-anchors the player background's bottom
        // either to the fullscreen bottom bar or to the assist space. Reads the canvas size
        // without null checks, so a data source with a canvas must exist.
        isFullscreen = !isFullscreen;
        if (isFullscreen) {
            ToastUtils.showToast(getActivity(), R.string.play_full_toast);
        }
        Size canvasSize = ClipEditManager.getInstance().getDataSource().getCanvas().getSize();
        boolean isLandCanvas = canvasSize.mWidth > canvasSize.mHeight;

        ConstraintSet set = new ConstraintSet();
        set.clone(clPlayerContainer);

        if (isFullscreen) {
            clPlayerContainer.setBackgroundColor(ResourceUtils.getColor(R.color.player_bg_color));
            set.connect(R.id.fl_player_background, ConstraintSet.BOTTOM, R.id.viewBgFullScreenBottom, ConstraintSet.TOP);
        } else {
            clPlayerContainer.setBackgroundColor(ResourceUtils.getColor(R.color.public_color_transparent));
            set.connect(R.id.fl_player_background, ConstraintSet.BOTTOM, R.id.space_player_assist, ConstraintSet.TOP);
        }

        set.applyTo(clPlayerContainer);

        refreshFullscreenState();
        // The second flag is true only for fullscreen on a landscape canvas, e.g. 1920x1080.
        playOperationCallback.onStateChanged(isFullscreen, isFullscreen && isLandCanvas);
        updateRemoveWatermarkSize();
    }

    private void refreshFullscreenState() {
        if (isFullscreen) {
            clCenterNavigation.setVisibility(View.GONE);
            groupFullscreen.setVisibility(View.VISIBLE);
            ivPlayerBack.setVisibility(View.VISIBLE);
        } else {
            clCenterNavigation.setVisibility(View.VISIBLE);
            groupFullscreen.setVisibility(View.INVISIBLE);
            ivPlayerBack.setVisibility(View.INVISIBLE);
        }
        // Rechecking the overlay hides the edit box on entry, because updateEditBoxShow refuses it
        // in fullscreen.
        checkNeedShowEditBox();
    }

    private void updateFullScreenPlayProgress(long curFrameNum) {
        if (seekBarFullscreen == null) {
            return;
        }
        int max = seekBarFullscreen.getMax();
        // Counts frames from 1 so the last frame lands on max: with max 1000 and 300 frames, frame
        // 149 gives 500 and frame 299 gives 1000, which onProgressChanged then treats as finished.
        float y = max * (curFrameNum + 1) * 1f / mFrameCount;
        seekBarFullscreen.setProgress((int) (y + 0.5f));

        updateFullScreenTimeText(curFrameNum);

    }

    private void updateFullScreenTimeText(long curFrameNum) {
        if (tvTimeFullscreen == null) {
            return;
        }
        tvTimeFullscreen.post(() -> {
            TextView tvTime = tvTimeFullscreen;
            if (tvTime != null) {
                tvTime.setText(TimeFormatUtils.formatTimeRange(curFrameNum, mFrameCount));
            }
        });
    }

    /**
     * The key-frame button shows only when a clip that accepts key frames is selected, no
     * transition is selected on the timeline (left id below 1), and the playhead lies within the
     * clip with both ends included.
     */
    private void updateIbKeyFrameVisibility() {
        if (ibKeyFrame == null) {
            return;
        }

        if (currentSelectedClip == null || !currentSelectedClip.isKeyFrameAddable()) {
            ibKeyFrame.setVisibility(View.GONE);
            return;
        }

        long now = PlayerManager.getInstance().getPosition();
        if (mTimeLineInterface == null || mTimeLineInterface.getSelectedTransClipIdLeft() < 1) {
            if (currentSelectedClip.getPosition() > now || currentSelectedClip.getPosition() + currentSelectedClip.getTrimLength() < now) {
                ibKeyFrame.setVisibility(View.GONE);
                return;
            }
        } else {
            ibKeyFrame.setVisibility(View.GONE);
            return;
        }
        ibKeyFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Back-press hook: leaves fullscreen and consumes the key, otherwise lets the host handle it.
     */
    public boolean onKeyCodeBack() {
        if (isFullscreen) {
            toggleFullScreenState();
            return true;
        }
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////// OnTextChangeListener ///////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onTextChange(String text) {
        // Only text and text-template selections react; in MainActivity the matching bottom menu
        // is opened first, then the text is applied according to type.
        if (mTimeLineInterface == null) {
            return;
        }
        int clipId = mTimeLineInterface.getSelectedClipId();
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(clipId);
        if (clip == null) {
            return;
        }
        if (!(clip.getType() == ClipType.TYPE_CLIP_TEXT || clip.getType() == ClipType.TYPE_CLIP_TEXT_TEMPLATE)) {
            return;
        }

        if (getActivity() != null && getActivity() instanceof MainActivity) {
            int menuId = clip.getType() == ClipType.TYPE_CLIP_TEXT ? MenuType.TEXT_NORMAL : MenuType.TEXT_TEMPLATE;
            int subMenuId = clip.getType() == ClipType.TYPE_CLIP_TEXT ? MenuType.TEXT_EDIT : MenuType.TEXT_TEMPLATE_REPLACE;
            ((MainActivity) getActivity()).selectBottomMenu(menuId, subMenuId);
        }

        if (clip.getType() == ClipType.TYPE_CLIP_TEXT) {
            onTextNormalChange((TextClip) clip, text);
        } else if (clip.getType() == ClipType.TYPE_CLIP_TEXT_TEMPLATE) {
            onTextTemplateChange((TextTemplateClip) clip, text);
        }

    }

    private void onTextNormalChange(TextClip clip, String text) {
        // Null or unchanged text returns early so no empty undo step is recorded; new text pauses
        // playback, takes the font FontManager resolves for it, then pushes undo and syncs the
        // timeline.
        if (text == null || text.equals(clip.getText())) {
            return;
        }

        PlayerManager.getInstance().pause();

        clip.setText(text);
        clip.setFontName(FontManager.getInstance().resolveFontForText(text, clip.getFontName()));

        ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_add_edit));
        ClipEditManager.getInstance().syncTimelineNow();

    }

    private void onTextTemplateChange(TextTemplateClip clip, String text) {
        // Same flow as plain text; only the undo label differs, built from two string resources.
        if (text == null || text.equals(clip.getText())) {
            return;
        }

        PlayerManager.getInstance().pause();

        clip.setText(text);
        clip.setFontName(FontManager.getInstance().resolveFontForText(text, clip.getFontName()));

        ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.clip_text_text) + "(" + ResourceUtils.getString(R.string.temp_detail_title) + ")");
        ClipEditManager.getInstance().syncTimelineNow();

    }
    ////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onDelete() {
        Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(mTimeLineInterface.getSelectedClipId());
        if (clip == null) {
            return;
        }
        // A level-9999 clip deleted while the watermark panel is visible resets the panel to no
        // watermark and syncs quietly; otherwise an undo item is recorded and the change synced to
        // the engine. Other clips record undo and sync the timeline, and a refused delete shows a
        // toast.
        if (ClipEditManager.getInstance().deleteClip(clip)) {
            if (clip.getLevel() == 9999) {
                int visibility = getWaterFragmentVisible();
                boolean watermarkPanelVisible = visibility != View.GONE && visibility != View.INVISIBLE;
                if (watermarkPanelVisible) {
                    selectWatermarkNone();
                    ClipEditManager.getInstance().syncQuiet(false);
                } else {
                    ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_remove_watermark));
                    ClipEditManager.getInstance().syncToNle(false);
                }
            } else {
                ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_remove_clip));
                ClipEditManager.getInstance().syncTimelineNow();
            }
        } else {
            if (getContext() != null)
                ToastUtils.showShortToast(getContext(), R.string.delete_clip_failed_cause_at_least_one);
        }
    }

    /**
     * GONE outside MainActivity, so a watermark deleted there always takes the undo path.
     */
    private int getWaterFragmentVisible() {
        int visibility = View.GONE;
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            visibility = ((MainActivity) getActivity()).getWatermarkPanelVisibility();
        }
        return visibility;
    }


    @Override
    public void onCopy() {

    }

    @Override
    public void moveDone(float centerX, float centerY, float scale, float rotate) {
        hasSaveLastBoxValueForKeyFrame = false;
        if (isPlaying) {
            pause();
        }
        // For key-framed clips the final box values become a key frame; after the reset below, the
        // timeline is synced and the player re-seeks so the preview shows the key-framed result.
        // Sticker and picture-in-picture defaults come from ClipFactory, other types go back to
        // scale 1.
        if (currentSelectedClip != null && !CollectionUtils.isEmpty(currentSelectedClip.getKeyFrameInfoList())) {
            tempScaleForEditBox = -1;
            addKeyFrame(scale, (int) rotate, centerX, centerY);
            ClipEditManager.getInstance().syncAndNotify(false, false);

            // 关键帧已记录变换，片段自身变换恢复默认值
            currentSelectedClip.setTransformAngle(0);
            currentSelectedClip.setTransformCenter(new PointF(0.5f, 0.5f));
            if (currentSelectedClip.getType() == ClipType.TYPE_CLIP_STICKER) {
                currentSelectedClip.setTransformScale(new SizeF(ClipFactory.DEFAULT_STICKER_SCALE, ClipFactory.DEFAULT_STICKER_SCALE));
            } else if (currentSelectedClip.getType() == ClipType.TYPE_CLIP_PIP) {
                currentSelectedClip.setTransformScale(new SizeF(ClipFactory.DEFAULT_PIP_SCALE, ClipFactory.DEFAULT_PIP_SCALE));
            } else {
                currentSelectedClip.setTransformScale(new SizeF(1, 1));
            }

            ClipEditManager.getInstance().syncTimelineNow();
            seekPlayerTo((int) ClipEditManager.getInstance().getCurrentPosition());
        } else {
            // Clips without key frames get a final notifyMove that records undo.
            notifyMove(centerX, centerY, scale, rotate, true);
        }
        isTouchingEditBox = false;
        if (editBoxHandler != null) {
            // The guard lifts 100 ms later, so player transform reports arriving within that
            // window still leave the box alone.
            editBoxHandler.postDelayed(() -> isNeedIgnoreMotionCallback = false, 100);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only when the player already holds a clip.
        if (PlayerManager.getInstance().hasClip()) {
            PlayerManager.getInstance().resume();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from GlManager and the data source, pauses, and drops queued edit-box
        // messages; nulling the handler then turns postEditBox into a no-op.
        super.onDestroy();

        GlManager.getInstance().removeListener(surfaceMonitor);

        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        if (dataSource != null) {
            dataSource.removeClipDataSourceListener(this);
        }

        PlayerManager.getInstance().pause();

        if (editBoxHandler != null) {
            editBoxHandler.removeCallbacksAndMessages(null);
            editBoxHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The playback listener is removed together with the view, since its callbacks update
        // views.
        PlayerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onCurFps(int fps) {
    }

    ////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////// Pro ///////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////

    private void showWatermarkDialog() {
        // In MainActivity with a watermark clip, the overlay clip is captured along with its alpha
        // so that alpha can be put back later.
        initWatermarkState();
        whenShowWatermarkDialog();
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            if (((MainActivity) getActivity()).hasWatermarkClip()) {
                setOriginWatermarkClip(ClipEditManager.getInstance().getOverlayClip());
            }
        }
    }

    public void addWatermark(Clip clip) {
        // Adds the clip to the overlay track, remembers its id for onClipRemoved and selects it;
        // mTimeLineInterface must already be set.
        currentSelectedClip = ClipEditManager.getInstance().addToOverlayTrack(clip);
        watermarkClipID = currentSelectedClip.getMid();
        mTimeLineInterface.setSelectClip(currentSelectedClip.getMid());
    }

    public void addWatermark(String imagePath) {
        if (mBackgroundView == null) {
            return;
        }
        // 只读取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        double imageWidth = options.outWidth;
        double imageHeight = options.outHeight;
        double scale;
        double centerY;
        // Images wider than the background are sized by width: scale 0.333 on a landscape
        // background, 0.5 on portrait, centred so the bottom edge meets the background bottom.
        // Example: a 400x200 image on 1080x1920 gives scale 0.5 and centreY = 1 -
        // 1080*0.5*0.5/2/1920, about 0.93.
        if (imageWidth / imageHeight > mBackgroundView.getWidth() * 1.0 / mBackgroundView.getHeight()) {
            if (mBackgroundView.getWidth() > mBackgroundView.getHeight()) {
                scale = 0.333;
            } else {
                scale = 0.5;
            }
            centerY = 1.0 - mBackgroundView.getWidth() * scale * (imageHeight / imageWidth) / 2.0 / mBackgroundView.getHeight();
        } else {
            // Other images are first fitted by height; scale is the target width, a third or half
            // of the background width, over that fitted width.
            double fitWidth = mBackgroundView.getHeight() * imageWidth / imageHeight;
            scale = (mBackgroundView.getWidth() > mBackgroundView.getHeight() ? mBackgroundView.getWidth() / 3.0
                    : mBackgroundView.getWidth() / 2.0) / fitWidth;
            centerY = 1.0 - scale / 2.0;
        }
        double centerX;
        // The horizontal centre is 0.833 on landscape backgrounds and 0.75 otherwise.
        if (mBackgroundView.getWidth() > mBackgroundView.getHeight()) {
            centerX = 0.833;
        } else {
            centerX = 0.75;
        }
        // 水印过高时缩小一半并向右下角靠拢
        if (imageHeight * scale >= mBackgroundView.getHeight() / 2.0F) {
            // Halving also halves the distance to the right and bottom edges, e.g. centreX 0.75
            // becomes 0.875.
            scale /= 2.0;
            centerX = 1.0 - (1.0 - centerX) / 2.0;
            centerY = 1.0 - (1.0 - centerY) / 2.0;
        }
        SizeF size = new SizeF(scale, scale);
        PointF center = new PointF(centerX, centerY);
        currentSelectedClip = ClipEditManager.getInstance().addClipWithTransform(imagePath, size, center);
        watermarkClipID = currentSelectedClip.getMid();
        mTimeLineInterface.setSelectClip(currentSelectedClip.getMid());
    }

    ////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////// Others ///////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////

    public void initWatermarkState() {
    }

    ////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////// Setter/Getter ///////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////

    public void setOriginWatermarkClip(Clip clip) {
        // Captures the clip's alpha at this moment; a null clip leaves the stored alpha unchanged.
        mOriginWatermarkClip = clip;
        if (mOriginWatermarkClip != null) {
            mOriginWatermarkAlpha = mOriginWatermarkClip.getAlpha();
        }
    }

    public Clip getOriginWatermarkClip() {
        // Writes the captured alpha back on the clip each time it is fetched.
        if (mOriginWatermarkClip != null) {
            mOriginWatermarkClip.setAlpha(mOriginWatermarkAlpha);
        }
        return mOriginWatermarkClip;
    }

    public View findFallingThroughView() {
        return ivPlay;
    }

    public void setImageAlpha(int alpha) {
        ivWatermark.setImageAlpha(alpha);
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        PlayerManager.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
    }

    public void onSelectedClipBelowCursor(boolean exist) {
        // In mask mode the flag drives the mask view, otherwise the edit box.
        if (maskMode && maskView != null) {
            maskView.setVisibility(exist ? View.VISIBLE : View.GONE);
        } else {
            updateEditBoxShow(exist);
        }
    }

    private void postEditBox() {
        if (mClipEditBox == null) {
            return;
        }
        if (currentSelectedClip == null) {
            return;
        }
        // Box-only types queue an immediate refresh; text, emoji and template clips first have
        // their size refreshed 100 ms later, which then queues the box. Text and emoji clips are
        // cast to TextClip, and text that is a single space gets no box.
        switch (currentSelectedClip.getType()) {
            case ClipType.TYPE_CLIP_VIDEO:
            case ClipType.TYPE_CLIP_STICKER:
                postEditBox(0, true);
                break;
            case ClipType.TYPE_CLIP_TEXT:
            case ClipType.TYPE_CLIP_EMOJI:
                String text = ((TextClip) currentSelectedClip).getText();
                if (text != null && text.equals(" ")) {
                    return;
                }
                // Both branches query the size; the first also marks the clip as checked.
                if (!((TextClip) currentSelectedClip).getIsCheckTextSize()) {
                    queryTextSize(currentSelectedClip.getMid(), 100);
                    ((TextClip) currentSelectedClip).setIsCheckTextSize(true);
                } else {
                    queryTextSize(currentSelectedClip.getMid(), 100);
                }
                break;
            case ClipType.TYPE_CLIP_IMAGE:
            case ClipType.TYPE_CLIP_PIP:
            case ClipType.TYPE_CLIP_WATER:
            case ClipType.TYPE_CLIP_EFFECT_VIDEO:
            case ClipType.TYPE_CLIP_MOSAIC:
                postEditBox(0, true);
                break;
            case ClipType.TYPE_CLIP_TEXT_TEMPLATE:
                queryTextSize(currentSelectedClip.getMid(), 100);
                break;
            default:
                break;
        }
    }

    private void postEditBox(long delayMillis, boolean needQueryText) {
        if (editBoxHandler == null) {
            return;
        }
        // Keeps at most one refresh pending: a queued one is dropped before the new message is
        // sent, so rapid changes collapse into the last. The selected id is read now, so the
        // message refreshes the clip selected when it was posted.
        if (editBoxHandler.hasMessages(MSG_WHAT_UPDATE_EDIT_BOX)) {
            editBoxHandler.removeMessages(MSG_WHAT_UPDATE_EDIT_BOX);
        }
        Message message = Message.obtain(editBoxHandler, MSG_WHAT_UPDATE_EDIT_BOX);
        message.obj = needQueryText;
        message.arg1 = mTimeLineInterface.getSelectedClipId();
        editBoxHandler.sendMessageDelayed(message, delayMillis);
    }

    public void setClipEditBoxVisible() {
        this.isShowEditBox = true;
    }

    private void queryTextSize(int clipId, int delayMillis) {
        // A non-positive delay refreshes at once without requeuing the box; a positive delay posts
        // to the root view and returns if the view is gone.
        if (delayMillis <= 0) {
            ClipEditManager.getInstance().refreshClipStatus(clipId);
        } else {
            View root = getView();
            if (root == null) {
                return;
            }
            root.postDelayed(() -> {
                if (mTimeLineInterface == null) {
                    return;
                }
                int selectClipId = mTimeLineInterface.getSelectedClipId();
                Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(selectClipId);
                // Drops the refresh when the selection changed during the delay.
                if (clip == null || clip.getMid() != clipId) {
                    return;
                }

                // Text clips refresh their status, other clips their template size; the box is
                // requeued afterwards so it picks up the new size.
                if (clip instanceof TextClip) {
                    ClipEditManager.getInstance().refreshClipStatus(clipId);
                } else {
                    ClipEditManager.getInstance().refreshTextTemplateSize(clipId);
                }
                postEditBox(0, true);
            }, delayMillis);
        }
    }

    public void onClipSelected(Clip clip) {
        // Resets the drag baseline and hides the box before queuing a refresh for the new clip, so
        // the previous clip's box does not linger over it.
        currentSelectedClip = clip;
        hasSaveLastBoxValueForKeyFrame = false;
        updateEditBoxShow(false);
        updateIbKeyFrameVisibility();
        postEditBox();
    }

    public void setTimeLineInterface(TimelineView timeLineInterface) {
        mTimeLineInterface = timeLineInterface;
    }

    public void setPlayOperationCallback(EditStateListener operationCallback) {
        playOperationCallback = operationCallback;
    }

    public void setCameraMode() {
        // Must run before getLayoutId to select the camera layout.
        mCameraMode = true;
    }

    public void setTemplateMode() {
        // Must run before getLayoutId and initContentView, which read it to pick the layout and
        // hide the edit controls.
        mTemplateMode = true;

    }

    public void setSplicingMode() {
        mSplicingMode = true;
    }

    public void setEnableAutoPlayedInTemplateMode(boolean autoPlay) {
        enableAutoPlayedInTemplateMode = autoPlay;
    }

    private void selectWatermarkNone() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            // watermark none
            ((MainActivity) getActivity()).selectWatermarkNone();
        }
    }

    // 导出时暂停播放
    public void updatePlayStatusByExport() {
        if (isPlaying) {
            pause();
        }
    }

    // 开始/关闭蒙版模式
    public void setMaskMode(boolean toggle) {
        maskMode = toggle;
        if (toggle) {
            // 开启蒙版，隐藏其他浮动层并更新
            refreshMaskViewState();
        } else {
            // Leaving mask mode hides the mask and requeues the edit box for the selected clip.
            hideMask();
            postEditBox();
        }
    }

    private void addOrDeleteKeyFrame() {
        // With a key frame selected on the timeline it is removed and key framing is switched off
        // for the clip; otherwise one is added. Both paths record one undo item and notify.
        if (ClipEditManager.getInstance().getSelectedKeyFrameIndex() >= 0) {
            ClipKeyFrameHelper.removeKeyFrame(currentSelectedClip, ClipEditManager.getInstance().getSelectedKeyFrameIndex());
            ClipKeyFrameHelper.setKeyFrameEnabled(currentSelectedClip, false);
        } else {
            addKeyFrame();
        }
        ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.key_frame));
        ClipEditManager.getInstance().syncAndNotify(false, true);
    }

    /**
     * Key-frames the clip's current state, using interpolated key-frame values when the manager
     * returns any and the helper's own defaults otherwise. A selected index updates that key
     * frame; without one a time is computed and the edit point moved there.
     */
    private void addKeyFrame() {
        if (currentSelectedClip == null) {
            return;
        }

        ClipKeyFrameHelper.setKeyFrameEnabled(currentSelectedClip, true);
        KeyFrameInfo keyFrameInfo = ClipEditManager.getInstance().getKeyFrameInfo(currentSelectedClip);
        if (keyFrameInfo != null) {
            double rate = keyFrameInfo.getScaleX();
            int rotate = keyFrameInfo.getRotate();
            double centerX = keyFrameInfo.getX();
            double centerY = keyFrameInfo.getY();

            if (ClipEditManager.getInstance().getSelectedKeyFrameIndex() >= 0) {
                ClipKeyFrameHelper.addKeyFrame(currentSelectedClip, rate, ClipKeyFrameHelper.convertRotate(rotate), centerX, centerY, ClipEditManager.getInstance().getSelectedKeyFrameIndex());
            } else {
                int time = ClipKeyFrameHelper.getKeyFrameTime(currentSelectedClip);
                ClipKeyFrameHelper.addKeyFrame(currentSelectedClip, rate, ClipKeyFrameHelper.convertRotate(rotate), centerX, centerY, time);
                //将剪裁编辑点移动到 time
                ClipKeyFrameHelper.moveEditPoint(currentSelectedClip, time);
            }
        } else {
            if (ClipEditManager.getInstance().getSelectedKeyFrameIndex() >= 0) {
                ClipKeyFrameHelper.addKeyFrameAt(currentSelectedClip, ClipEditManager.getInstance().getSelectedKeyFrameIndex());
            } else {
                int time = ClipKeyFrameHelper.getKeyFrameTime(currentSelectedClip);
                ClipKeyFrameHelper.addKeyFrameAt(currentSelectedClip, time);
                //将剪裁编辑点移动到 time
                ClipKeyFrameHelper.moveEditPoint(currentSelectedClip, time);
            }
        }
    }

    /**
     * Same placement rules, with the values of a finished edit-box drag; rotation goes through
     * convertRotate as in the other path.
     */
    private void addKeyFrame(double rate, int rotate,double centerX, double centerY) {
        if (currentSelectedClip == null) {
            return;
        }

        ClipKeyFrameHelper.setKeyFrameEnabled(currentSelectedClip, true);
        if (ClipEditManager.getInstance().getSelectedKeyFrameIndex() >= 0) {
            ClipKeyFrameHelper.addKeyFrame(currentSelectedClip, rate, ClipKeyFrameHelper.convertRotate(rotate), centerX, centerY, ClipEditManager.getInstance().getSelectedKeyFrameIndex());
        } else {
            int time = ClipKeyFrameHelper.getKeyFrameTime(currentSelectedClip);
            ClipKeyFrameHelper.addKeyFrame(currentSelectedClip, rate, ClipKeyFrameHelper.convertRotate(rotate), centerX, centerY, time);
            //将剪裁编辑点移动到 time
            ClipKeyFrameHelper.moveEditPoint(currentSelectedClip, time);
        }
    }

    @Override
    public void onKeyFrameSelected(int index) {
        if (ibKeyFrame != null) {
            // A non-negative index switches the button to its remove icon, a negative one to add;
            // the index is stored in ClipEditManager, where addOrDeleteKeyFrame and addKeyFrame
            // read it.
            ibKeyFrame.setImageResource(index >= 0 ? R.drawable.ic_frame_cut_normal : R.drawable.ic_frame_add_normal);
        }
        ClipEditManager.getInstance().setSelectedKeyFrameIndex(index);
    }
    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * 注册监听事件，控制水印显隐
     */
    private void registerEvent(LifecycleOwner owner) {
        // Observed with the fragment as lifecycle owner, so the observers stop with it; one event
        // shows the watermark icon, the other hides it.
        LiveEventBus.get("remove_watermark_trail").observe(this, event -> {
            ivWatermark.setVisibility(View.VISIBLE);
        });

        LiveEventBus.get("pro_remove_watermark_purchased").observe(this, event -> {
            ivWatermark.setVisibility(View.GONE);
        });
    }

    private void updateRemoveWatermarkSize() {
        // Runs for every status except 1: 100 ms later the icon width becomes a third of the
        // background width when landscape, half when portrait, e.g. 360 px on a 1080-wide portrait
        // background.
        int status = ExportManager.getWatermarkStatus();
        if (status != 1) {
            FrameLayout watermarkRoot = mBackgroundView;
            if (watermarkRoot != null) {
                watermarkRoot.postDelayed(() -> {
                    if (mBackgroundView == null) {
                        return;
                    }
                    if (mBackgroundView.getWidth() > mBackgroundView.getHeight()) {
                        ViewGroup.LayoutParams layoutParams = ivWatermark.getLayoutParams();
                        layoutParams.width = mBackgroundView.getWidth() / 3;
                    } else {
                        ViewGroup.LayoutParams layoutParams = ivWatermark.getLayoutParams();
                        layoutParams.width = mBackgroundView.getWidth() / 2;
                    }
                    ivWatermark.requestLayout();
                }, 100);
            }
        }
    }

    private void relayoutTextureView(Size canvasSize) {
        ConstraintSet set = new ConstraintSet();
        set.clone(clPlayerContainer);
        // The ratio is kept as a "W:H" string, e.g. "1080:1920"; when it already matches, nothing
        // is relaid, so repeated changes with the same canvas cost no layout pass.
        String ratioStr = set.getConstraint(R.id.fl_player_background).layout.dimensionRatio;
        if (ratioStr != null && ratioStr.equals(canvasSize.mWidth + ":" + canvasSize.mHeight)) {
            return;
        }
        videoHeight = canvasSize.mHeight;
        videoWidth = canvasSize.mWidth;
        set.setDimensionRatio(R.id.fl_player_background, canvasSize.mWidth + ":" + canvasSize.mHeight);
        set.applyTo(clPlayerContainer);
        // refresh remove watermark view size
        updateRemoveWatermarkSize();
        // Posted so the mask refresh measures the player after the new ratio has been applied.
        clPlayerContainer.post(() -> {
            // refresh mask view size
            if (maskView != null && maskView.getVisibility() == View.VISIBLE) {
                refreshMaskViewState();
            }
        });
    }

    public void updateMosaicEditBox(EffectClip clip) {
        // The box side is the player width times the scale in both directions, matching the square
        // used by the mosaic hit test.
        if (clip.getTransformScale() == null || clip.getTransformCenter() == null) {
            return;
        }
        float videoScale = (float) clip.getTransformScale().mWidth;
        mClipEditBox.setScaleLimits(0.1f, 4.0f);
        mClipEditBox.setEditBox((int) (playerView.getWidth() * videoScale), (int) (playerView.getWidth() * videoScale),
                playerView.getWidth(), playerView.getHeight(), videoScale, (float) clip.getTransformAngle(),
                (float) clip.getTransformCenter().x, (float) clip.getTransformCenter().y);
        mClipEditBox.setNeedShowEditInput(false);
    }

    public void setProject(Project project) {
        this.project = project;
    }
}
