/*
 * Drives the editor's preview player. It binds a TextureView to the PlayerManager singleton and
 * keeps the play/pause icons, progress text, fullscreen seek bar and timeline playhead in step
 * with the player's progress and status callbacks. It overlays an edit box or a mask view on the
 * clip selected in the timeline. Taps on the preview are hit-tested against clips under the
 * playhead, top track first, to change the selection. Drags on the box or mask write transforms
 * into clips through ClipEditManager, whose data-source callbacks then recompute the total frame
 * count and reposition the box. Edit-box refreshes go through one replaceable delayed Handler
 * message, and the mode flags (camera, template) must be set before getLayoutId picks the layout.
 */
package com.cydalin.edit.ui.edit.fragment;

import android.annotation.SuppressLint;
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

import player.PlayerController;
import app.base.AppDelegate;
import app.common.ClickGuard;
import app.common.ResourceUtils;
import app.common.TimeFormatUtils;
import app.ui.ToastUtils;
import render.surface.SurfaceCallback;
import app.render.gl.GlManager;
import app.tracking.TrackEvents;
import app.player.PlayerManager;
import app.clip.edit.ClipEditManager;
import app.timeline.core.view.TimelineView;
import app.edit.callback.EditStateListener;
import app.edit.mask.MaskHelper;
import app.edit.bottom.ClipKeyFrameHelper;
import app.edit.main.ClipView;
import app.edit.main.FontFixPresenter;
import app.timeline.sollaren.SollaRenManager;
import app.font.detail.FontManager;
import app.clip.stats.ExportManager;
import app.log.LogManager;
import timeline.listener.KeyFrameSelectedListener;
import purchase.google.VipManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The edit-box Handler is an anonymous inner subclass that holds a reference to this fragment,
 * hence the HandlerLeak suppression; onDestroy drops its queued messages and the reference.
 */
@SuppressLint("HandlerLeak")
public class SollaRenPlayFragment extends BaseMvpFragment<FontFixPresenter> implements ClipView, PlayerController.PlaybackListener, OnClipDataSourceListener,
        PlayerEditBoxView.OnMovingListener, PlayerEditBoxView.OnTextChangeListener, PlayerEditBoxView.OnDeleteOrCopyListener, KeyFrameSelectedListener {

    public static final String TAG = SollaRenPlayFragment.class.getSimpleName();
    //当前播放状态
    public boolean isPlaying;
    /**
     * Set by setContinueEndPlayer. On the next pause (103/106) or end (107) status, if
     * isSollaRenOperationActivate is also true, undo/redo stay disabled that one time and this
     * flag is consumed.
     */
    public boolean isContinueEndPlayer;
    /**
     * Carries only MSG_WHAT_UPDATE_EDIT_BOX messages. It is created in initContentView and nulled
     * in onDestroy, so postEditBox and moveDone check it for null before posting.
     */
    public Handler editBoxHandler;
    public View ivPlayerBack;
    public ImageView ivWatermark;
    public ImageView ivPlay;
    public ImageView ivPlayFullscreen;
    public ImageView mExitFullScreenImageView;
    public TextView mTvFps;
    public String mOriginPath;
    public TextView tvTimeFullscreen;
    public SeekBar seekBarFullscreen;
    public Group groupFullscreen;
    public ConstraintLayout lineLayout;
    public ConstraintLayout clCenterNavigation;
    public ImageView ivUndo;
    public ImageView ivRedo;
    public ImageView mScreenChangeImageView;
    public TextureView playerView;
    public PlayerEditBoxView mClipEditBox;
    public TextView tvProgressTextView;
    //监听Surface宽高
    public SurfaceCallback surfaceMonitor;
    public MaskView maskView;
    /**
     * The clip that the edit box, mask and key-frame button act on. It is set by onClipSelected
     * and addWatermark, while several methods read the timeline's selected id instead, so the two
     * can differ briefly.
     */
    public Clip currentSelectedClip;
    public FrameLayout mBackgroundView;
    public ConstraintLayout clPlayerContainer;
    public RemoveWatermarkDialog removeWatermarkDialog;
    public TimelineView mTimeLineInterface;
    /**
     * Overwritten with the surface size when the surface is created and with the canvas size in
     * relayoutTextureView; isTouchOnClipInPlayer and refreshMaskViewState use same-named locals
     * instead.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * True from the first mask drag callback until onMoveFinished; while it is set,
     * onClipDataSourceChanged does not re-lay the mask in response to the quiet syncs that the
     * drag itself triggers.
     */
    public boolean isTouchingMaskView;
    /**
     * Edit-box scale at the start of an unsaved drag, with -1 meaning none recorded; notifyMove
     * sets it on the first unsaved move and resets it when the move is saved, and moveDone resets
     * it too.
     */
    public double tempScaleForEditBox = -1;

    public GestureDetector playerGestureDetector;
    /**
     * Mid of the last watermark clip added through addWatermark; onClipRemoved shows the watermark
     * icon again when exactly this id is removed.
     */
    public int watermarkClipID;
    public Project project;
    /**
     * Backup of the overlay clip taken when the watermark panel opens; getOriginWatermarkClip
     * hands it back with the alpha below restored.
     */
    public Clip mOriginWatermarkClip;
    /**
     * Alpha copied from the backup clip in setOriginWatermarkClip; it starts at 255 and keeps its
     * last value when a null backup is set.
     */
    public int mOriginWatermarkAlpha = 255;

    // 遮罩模式
    public boolean maskMode;
    /**
     * Read by getLayoutId when the view is inflated, so setCameraMode and setTemplateMode only
     * change the layout if they are called before that. Template mode also hides undo, redo and
     * the edit box.
     */
    public boolean mCameraMode = false;
    public boolean mTemplateMode = false;
    public boolean mSplicingMode = false;
    // 是否可以在模板界面播放动画或者播放视频
    public boolean enableAutoPlayedInTemplateMode = true;
    public EditStateListener playOperationCallback;

    /**
     * Project length in frames, recomputed in onClipDataSourceChanged as the longest track. The
     * seek-bar mapping, the progress text and the scrub clamp all use it, and it stays 0 until the
     * first data-change callback.
     */
    public long mFrameCount;
    /**
     * Set when status 107 arrives or when the fullscreen seek bar sits at its maximum; play() then
     * rewinds the player and every progress view to frame 0 before starting.
     */
    public boolean mIsPlayFinish;

    /**
     * The only message id used on editBoxHandler; removing pending messages by this id lets a
     * newer edit-box request replace an older one.
     */
    public final int MSG_WHAT_UPDATE_EDIT_BOX = 12321;

    /**
     * Flipped only by toggleFullScreenState; while it is true, disposeEditBox and
     * updateEditBoxShow keep the edit box hidden and the back key leaves fullscreen.
     */
    public boolean isFullscreen;

    //点击播放Icon开始播放
    public boolean isClickIconStartPlayer;

    public ImageButton ibKeyFrame;
    /**
     * Makes SollaRenManager.flushEffectClips run on the first status-100 callback only, for the
     * life of this fragment.
     */
    public boolean isEffectTrimRangeSet;

    /**
     * Writes a key frame for the selected clip from its current key-frame values. With a key frame
     * selected (index >= 0), that index is passed where the playhead key-frame time is passed
     * otherwise, and the edit point is moved only in the playhead case. With no key-frame info at
     * the playhead, addKeyFrameAt is used with the same index-or-time choice.
     */
    private void addKeyFrame() {
        if (currentSelectedClip == null) {
            return;
        }
        ClipKeyFrameHelper.setKeyFrameEnabled(currentSelectedClip, true);
        KeyFrameInfo keyFrameInfo = ClipEditManager.getInstance().getKeyFrameInfo(currentSelectedClip);
        if (keyFrameInfo != null) {
            double scale = keyFrameInfo.getScaleX();
            int rotate = keyFrameInfo.getRotate();
            double x = keyFrameInfo.getX();
            double y = keyFrameInfo.getY();
            //如果当前选中了关键帧不生成新帧
            if (ClipEditManager.getInstance().getSelectedKeyFrameIndex() >= 0) {
                ClipKeyFrameHelper.addKeyFrame(currentSelectedClip, scale, ClipKeyFrameHelper.convertRotate(rotate), x, y, ClipEditManager.getInstance().getSelectedKeyFrameIndex());
            } else {
                //获取当前播放头
                int currentPosition = ClipKeyFrameHelper.getKeyFrameTime(currentSelectedClip);
                ClipKeyFrameHelper.addKeyFrame(currentSelectedClip, scale, ClipKeyFrameHelper.convertRotate(rotate), x, y, currentPosition);
                ClipKeyFrameHelper.moveEditPoint(currentSelectedClip, currentPosition);
            }
        } else {
            //如果当前选中了关键帧不生成新帧
            if (ClipEditManager.getInstance().getSelectedKeyFrameIndex() >= 0) {
                ClipKeyFrameHelper.addKeyFrameAt(currentSelectedClip, ClipEditManager.getInstance().getSelectedKeyFrameIndex());
            } else {
                int currentP = ClipKeyFrameHelper.getKeyFrameTime(currentSelectedClip);
                ClipKeyFrameHelper.addKeyFrameAt(currentSelectedClip, currentP);
                ClipKeyFrameHelper.moveEditPoint(currentSelectedClip, currentP);
            }
        }
    }

    /**
     * Same index-or-playhead choice as addKeyFrame(), but scale, rotation and center come from the
     * caller; moveDone passes the edit box's final values so that a drag on a key-framed clip
     * becomes a key frame.
     */
    private void addKeyFrame(double scale, int rotate, double x, double y) {
        if (currentSelectedClip == null) {
            return;
        }
        ClipKeyFrameHelper.setKeyFrameEnabled(currentSelectedClip, true);
        //如果当前选中了关键帧不生成新帧
        if (ClipEditManager.getInstance().getSelectedKeyFrameIndex() >= 0) {
            ClipKeyFrameHelper.addKeyFrame(currentSelectedClip, scale, ClipKeyFrameHelper.convertRotate(rotate), x, y, ClipEditManager.getInstance().getSelectedKeyFrameIndex());
        } else {
            //获取当前播放头
            int currentPosition = ClipKeyFrameHelper.getKeyFrameTime(currentSelectedClip);
            ClipKeyFrameHelper.addKeyFrame(currentSelectedClip, scale, ClipKeyFrameHelper.convertRotate(rotate), x, y, currentPosition);
            ClipKeyFrameHelper.moveEditPoint(currentSelectedClip, currentPosition);
        }
    }

    /**
     * Key-frame button handler. With a key frame selected, it removes that key frame and calls
     * setKeyFrameEnabled(false); otherwise it adds one at the playhead. Either way one labelled
     * undo entry is pushed, then the change is synced and listeners are notified.
     */
    private void addOrDeleteKeyFrame() {
        if (ClipEditManager.getInstance().getSelectedKeyFrameIndex() >= 0) {
            ClipKeyFrameHelper.removeKeyFrame(currentSelectedClip, ClipEditManager.getInstance().getSelectedKeyFrameIndex());
            ClipKeyFrameHelper.setKeyFrameEnabled(currentSelectedClip, false);
        } else {
            addKeyFrame();
        }
        //将关键帧的Undo/Redo标为不同的一组
        ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.key_frame));
        ClipEditManager.getInstance().syncAndNotify(false, true);
    }

    /**
     * Hit-tests a touch on the preview against clips under the timeline playhead and returns true
     * on the first hit. Returning true makes the touch listener consume DOWN, so the same view
     * goes on to receive the matching ACTION_UP. Only ACTION_UP selects the hit clip, or opens the
     * watermark dialog for a level 9999 clip. Returns false when the timeline, the data source or
     * the tracks are absent.
     */
    private boolean dispatchTouchClip(MotionEvent event) {
        if (mTimeLineInterface == null) {
            return false;
        }
        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        if (dataSource == null) {
            return false;
        }
        List<Track> tracks = dataSource.getTracks();
        if (CollectionUtils.isEmpty(tracks)) {
            return false;
        }
        // Sorts a copy so that the data source's own track order is left unchanged.
        List<Track> orderTracks = new ArrayList<>(tracks);
        // 按照轨道的级别进行排序，级别高的位于顶层
        Collections.sort(orderTracks, (o1, o2) -> {
            // Null tracks compare equal so the sort doesn't throw, and the loop skips them. Higher
            // levels sort first (levels 1, 5, 3 are visited as 5, 3, 1), so the clip drawn on top
            // wins the hit test.
            if (o1 == null || o2 == null) {
                return 0;
            }
            return o2.getLevel() - o1.getLevel();
        });
        // A clip qualifies when position <= seekPos <= position + trimLength; for example, a clip
        // at 100 with trim length 50 matches positions 100 through 150 inclusive.
        float seekPos = mTimeLineInterface.getCurrentPosition();
        for (Track track : orderTracks) {
            if (track == null) {
                continue;
            }
            // 过滤非视频相关的轨道
            int type = track.getTrackType();
            if (!(type == 0
                    || type == -1
                    || type == 2
                    || type == 3
                    || type == 5
                    || type == 4
                    || type == 6)) {
                continue;
            }
            if (CollectionUtils.isEmpty(track.getClip())) {
                continue;
            }
            for (Clip clip : track.getClip()) {
                if (clip == null) {
                    continue;
                }
                if (clip.getPosition() > seekPos || (clip.getPosition() + clip.getTrimLength()) < seekPos) {
                    continue;
                }
                if (!isTouchOnClipInPlayer(clip, event)) {
                    continue;
                }
                if (event.getAction() == MotionEvent.ACTION_UP && clip.getLevel() == 9999) {
                    // 显示删除水印对话框。
                    showWatermarkDialog();
                }
                if (event.getAction() == MotionEvent.ACTION_UP && clip.getMid() != mTimeLineInterface.getSelectedClipId()) {
                    // 更新选中的片段。
                    mTimeLineInterface.setSelectClip(clip.getMid());
                }
                // Any hit returns true, even for DOWN or MOVE, so clips on lower tracks are not
                // checked once a higher one matches.
                return true;
            }
        }
        return false;
    }

    /**
     * Watermark panel visibility as reported by MainActivity; any other host reports GONE, which
     * onDelete treats as the panel being closed.
     */
    private int getWaterFragmentVisible() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            return ((MainActivity) getActivity()).getWatermarkVisibility();
        }
        return View.GONE;
    }

    private void hideMask() {
        if (maskView == null) {
            return;
        }
        maskView.setVisibility(View.GONE);
    }

    /**
     * Hops to the UI thread. Font names are fixed, clips sorted and synced, and playback started
     * only while the player has no clip yet, so calls made after loading do nothing.
     */
    private void initLoadProject() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (!PlayerManager.getInstance().hasClip()) {
                    mPresenter.fixFontNames();
                    ClipEditManager.getInstance().sortAndSync();
                    setTimeLine();
                }
            });
        }
    }

    /**
     * Binds the view to the player and registers a surface listener. When the surface is created,
     * its size is stored; the font cache is then released on the app executor, and initLoadProject
     * hops back to the UI thread. observeCanvasChange applies the current canvas ratio right away.
     */
    private void initPlayer(TextureView playerView) {
        PlayerManager.getInstance().setDisplayView(playerView);
        surfaceMonitor = new SurfaceCallback() {
            @Override
            public void onSurfaceCreated(int width, int height) {
                videoWidth = width;
                videoHeight = height;
                AppDelegate
                        .getInstance()
                        .getExecutor()
                        .execute(() -> {
                            mPresenter.releaseFontCache();
                            initLoadProject();
                        });
            }

            @Override
            public void onSurfaceUpdate() {

            }

            @Override
            public void onSurfaceChanged(int width, int height) {

            }

            @Override
            public void onSurfaceDestroy() {

            }
        };

        // Registered once here and removed in onDestroy; the other three callbacks are empty.
        GlManager.getInstance().addListener(surfaceMonitor);
        observeCanvasChange();
    }

    /**
     * Tells whether the touch point falls in the clip's on-screen box. The unrotated box is
     * centered in the player view, rotated about the view center by the clip angle in degrees,
     * then shifted by (center - 0.5) times the view size. Matrix.mapRect returns the axis-aligned
     * bounds of the rotated box, so points just outside a rotated clip's corners also count. Text
     * uses its stored size, media and templates fit their video size into the view, and mosaic
     * uses a square.
     */
    private boolean isTouchOnClipInPlayer(Clip clip, MotionEvent event) {
        if (playerView == null) {
            return false;
        }
        //文字
        if (clip instanceof TextClip) {
            TextClip textClip = (TextClip) clip;
            SizeF sizeF = textClip.getSize();
            if (sizeF == null) {
                return false;
            }
            double width = sizeF.mWidth;
            double height = sizeF.mHeight;
            float centerX = (float) clip.getTransformCenter().x;
            float centerY = (float) clip.getTransformCenter().y;
            float rotate = (float) textClip.getTransformAngle();
            if (width == 0 || height == 0) {
                return false;
            }
            int screenWidth = playerView.getWidth();
            int screenHeight = playerView.getHeight();
            // A width x height box centered in the view; for example, a 200x80 text in a 1080x1920
            // view spans (440, 920) to (640, 1000) before rotation.
            RectF rectF = new RectF(((float) (screenWidth - width)) * 1.0f / 2, ((float) (screenHeight - height)) * 1.0f / 2, ((float) (screenWidth + width)) * 1.0f / 2, ((float) (screenHeight + height)) * 1.0f / 2);
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate, screenWidth >> 1, screenHeight >> 1);
            // A center of 0.5, 0.5 means no shift; a center x of 0.75 in a 1080-wide view moves
            // the box 270 px to the right.
            matrix.postTranslate(screenWidth * (centerX - 0.5f), screenHeight * (centerY - 0.5f));
            matrix.mapRect(rectF);
            return rectF.contains(event.getX(), event.getY());
            //图片、文本模板
        } else if ((clip instanceof MediaClip) || (clip instanceof TextTemplateClip)) {
            // Scale is required, and a null or zero video size means no hit.
            if (clip.getTransformScale() == null) {
                return false;
            }
            int videoWidth;
            int videoHeight;
            if (clip instanceof MediaClip) {
                MediaClip mediaClip = (MediaClip) clip;
                if (mediaClip.getVideoSize() == null) {
                    return false;
                }
                videoWidth = mediaClip.getVideoSize().mWidth;
                videoHeight = mediaClip.getVideoSize().mHeight;
            } else {
                TextTemplateClip templateClip = (TextTemplateClip) clip;
                if (templateClip.getVideoSize() == null) {
                    return false;
                }
                videoWidth = templateClip.getVideoSize().mWidth;
                videoHeight = templateClip.getVideoSize().mHeight;
            }
            if (videoWidth == 0 || videoHeight == 0) {
                return false;
            }
            int screenWidth = playerView.getWidth();
            int screenHeight = playerView.getHeight();
            //缩放
            double scale = clip.getTransformScale().mWidth;
            float scaleWidth = screenWidth * 1.0f / videoWidth;
            float scaleHeight = screenHeight * 1.0f / videoHeight;
            // Fit-inside factor: a 1920x1080 video in a 1080x1920 view gives min(0.5625, 1.78) =
            // 0.5625, so at clip scale 1 the box is 1080x607 and spans y 656.5 to 1263.5.
            float fitScale = Math.min(scaleWidth, scaleHeight);
            int realScaleWidth = (int) (videoWidth * scale * fitScale);
            int realScaleHeight = (int) (videoHeight * scale * fitScale);
            RectF rectF = new RectF((screenWidth - realScaleWidth) * 1.0f / 2, (screenHeight - realScaleHeight) * 1.0f / 2, (realScaleWidth + screenWidth) * 1.0f / 2, (realScaleHeight + screenHeight) * 1.0f / 2);
            Matrix matrix = new Matrix();
            matrix.setRotate((float) clip.getTransformAngle(), screenWidth >> 1, screenHeight >> 1);
            // Without a transform center, the box stays centered in the view.
            if (clip.getTransformCenter() != null) {
                matrix.postTranslate(screenWidth * (((float) clip.getTransformCenter().x) - 0.5f), screenHeight * (((float) clip.getTransformCenter().y) - 0.5f));
            }
            matrix.mapRect(rectF);
            return rectF.contains(event.getX(), event.getY());
            //马赛克
        } else if (clip instanceof EffectClip && clip.getType() == ClipType.TYPE_CLIP_MOSAIC) {
            // Mosaic needs both scale and center; if either is missing, there is no hit.
            if (clip.getTransformScale() == null || clip.getTransformCenter() == null) {
                return false;
            }

            float centerX = (float) clip.getTransformCenter().x;
            float centerY = (float) clip.getTransformCenter().y;
            float rotate = (float) clip.getTransformAngle();
            float scaleX = (float) (clip.getTransformScale().mWidth);
            int screenWidth = playerView.getWidth();
            int screenHeight = playerView.getHeight();
            double realScaleX = scaleX * screenWidth;
            // The mosaic area is a square whose side is scaleX times the view width, used for both
            // axes; scale 0.3 in a 1080-wide view gives 324 px per side.
            RectF rectF = new RectF((float) (screenWidth - realScaleX) * 1.0f / 2, (float) (screenHeight - realScaleX) * 1.0f / 2, (float) (screenWidth + realScaleX) * 1.0f / 2, (float) (screenHeight + realScaleX) * 1.0f / 2);
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate, screenWidth >> 1, screenHeight >> 1);
            matrix.postTranslate(screenWidth * (centerX - 0.5f), screenHeight * (centerY - 0.5f));
            matrix.mapRect(rectF);
            return rectF.contains(event.getX(), event.getY());
        }
        return false;
    }

    /**
     * Applies a drag or pinch from the edit box to every selected clip as center, uniform scale
     * and angle; a non-positive scale is ignored. With doSave false, the change is synced quietly
     * for live preview. With doSave true, an undo entry is pushed and listeners are notified. A
     * level 9999 clip moved while MainActivity reports the watermark panel visible is only synced
     * quietly, with no undo entry, even on save.
     */
    private void notifyMove(float centerX, float centerY, float scale, float rotate, boolean doSave) {
        if (scale <= 0) {
            return;
        }
        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        // This lookup only decides whether to proceed and whether the level 9999 rule applies; the
        // transform itself goes to getSelectedClips().
        Clip currentClip = dataSource.getClipBy(mTimeLineInterface.getSelectedClipId());
        if (currentClip == null) {
            return;
        }
        if (doSave) {
            tempScaleForEditBox = -1;
        } else {
            if (tempScaleForEditBox == -1) {
                tempScaleForEditBox = scale;
            }
        }
        for (Clip clip : ClipEditManager.getInstance().getSelectedClips()) {
            clip.setTransformCenter(new PointF(centerX, centerY));
            clip.setTransformScale(new SizeF(scale, scale));
            clip.setTransformAngle(rotate);
        }

        if (currentClip.getLevel() == 9999) {
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                int watermarkVisibility = ((MainActivity) getActivity()).getWatermarkVisibility();
                if (watermarkVisibility == View.VISIBLE) {
                    ClipEditManager.getInstance().syncQuiet(false);
                    return;
                }
            }
        }
        if (doSave) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_move));
            ClipEditManager.getInstance().syncAndNotify(false, true);
        } else {
            ClipEditManager.getInstance().syncQuiet(false);
        }
    }

    /**
     * Applies the canvas size to the player's aspect ratio only if the data source and canvas
     * already exist; otherwise the first onClipDataSourceChanged call does it.
     */
    private void observeCanvasChange() {
        if (ClipEditManager.getInstance().getDataSource() != null
                && ClipEditManager.getInstance().getDataSource().getCanvas() != null) {
            relayoutTextureView(ClipEditManager.getInstance().getDataSource().getCanvas().getSize());
        }
    }

    /**
     * Null or unchanged text returns early, so no empty undo entry is pushed. Otherwise playback
     * is paused, the text is stored, the font name is replaced by FontManager.resolveFontForText
     * of the new text and the current font, then one undo entry is recorded and the timeline is
     * synced at once.
     */
    private void onTextNormalChange(TextClip textClip, String newText) {
        if (newText == null || newText.equals(textClip.getText())) {
            return;
        }
        PlayerManager.getInstance().pause();
        textClip.setText(newText);
        textClip.setFontName(FontManager.getInstance().resolveFontForText(newText, textClip.getFontName()));
        ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_add_edit));
        ClipEditManager.getInstance().syncTimelineNow();
    }

    /**
     * Same flow as onTextNormalChange for a text-template clip; the undo label is two string
     * resources joined as A(B).
     */
    private void onTextTemplateChange(TextTemplateClip textTemplateClip, String newText) {
        if (newText == null || newText.equals(textTemplateClip.getText())) {
            return;
        }
        PlayerManager.getInstance().pause();
        textTemplateClip.setText(newText);
        textTemplateClip.setFontName(FontManager.getInstance().resolveFontForText(newText, textTemplateClip.getFontName()));
        String operationName = ResourceUtils.getString(R.string.clip_text_text) + "(" + ResourceUtils.getString(R.string.temp_detail_title) + ")";
        ClipEditManager.getInstance().pushUndoItem(operationName);
        ClipEditManager.getInstance().syncTimelineNow();

    }

    /**
     * Picks the edit-box refresh for the current clip type. Transformable visual clips post an
     * immediate refresh that reads the clip's transform. Text and template clips first refresh
     * their measured size after 100 ms and post from there. Any other type does nothing, and a
     * text clip whose text is exactly one space gets no box.
     */
    private void postEditBox() {
        if (mClipEditBox == null) {
            return;
        }
        if (currentSelectedClip == null) {
            return;
        }
        switch (currentSelectedClip.getType()) {
            case ClipType.TYPE_CLIP_VIDEO:
            case ClipType.TYPE_CLIP_STICKER:
            case ClipType.TYPE_CLIP_IMAGE:
            case ClipType.TYPE_CLIP_PIP:
            case ClipType.TYPE_CLIP_WATER:
            case ClipType.TYPE_CLIP_EFFECT_VIDEO:
            case ClipType.TYPE_CLIP_MOSAIC:
                postEditBox(0, true);
                break;
            case ClipType.TYPE_CLIP_TEXT:
            case ClipType.TYPE_CLIP_EMOJI:
                String text = ((TextClip) currentSelectedClip).getText();
                if (text != null && text.equals(" ")) {
                    break;
                }
                // Only the first pass marks the text size as checked; both branches query the size
                // after the same 100 ms delay.
                if (!((TextClip) currentSelectedClip).getIsCheckTextSize()) {
                    queryTextSize(currentSelectedClip.getMid(), 100);
                    ((TextClip) currentSelectedClip).setIsCheckTextSize(true);
                } else {
                    queryTextSize(currentSelectedClip.getMid(), 100);
                }
                break;
            case ClipType.TYPE_CLIP_TEXT_TEMPLATE:
                queryTextSize(currentSelectedClip.getMid(), 100);
                break;
            default:
                break;
        }
    }


    /**
     * 更新编辑框。
     */
    private void postEditBox(long delayTime, boolean fromClip) {
        // Replaces any pending refresh with a new one after delayTime ms. The selected clip id is
        // captured now in arg1 and looked up again when the message runs, so a clip removed in
        // between resolves to null and disposeEditBox returns early. mTimeLineInterface must
        // already be set.
        if (editBoxHandler == null) {
            return;
        }
        if (editBoxHandler.hasMessages(MSG_WHAT_UPDATE_EDIT_BOX)) {
            editBoxHandler.removeMessages(MSG_WHAT_UPDATE_EDIT_BOX);
        }
        Message msg = Message.obtain(editBoxHandler, MSG_WHAT_UPDATE_EDIT_BOX);
        msg.obj = fromClip;
        msg.arg1 = mTimeLineInterface.getSelectedClipId();
        editBoxHandler.sendMessageDelayed(msg, delayTime);
    }

    /**
     * With delayMillis <= 0, the clip status is refreshed at once and no edit-box refresh follows.
     * Otherwise, after the delay, the refresh runs only if the same clip is still selected: the
     * text refresh for a TextClip, the template size refresh for anything else. The box is then
     * rebuilt from the clip.
     */
    private void queryTextSize(final int mid, int delayMillis) {
        if (delayMillis <= 0) {
            ClipEditManager.getInstance().refreshClipStatus(mid);
        } else {
            View view = getView();
            if (view == null) {
                return;
            }
            view.postDelayed(() -> {
                if (mTimeLineInterface == null) {
                    return;
                }
                NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
                Clip currentClip = dataSource.getClipBy(mTimeLineInterface.getSelectedClipId());
                if (currentClip != null && currentClip.getMid() == mid) {
                    if (currentClip instanceof TextClip) {
                        ClipEditManager.getInstance().refreshClipStatus(mid);
                    } else {
                        ClipEditManager.getInstance().refreshTextTemplateSize(mid);
                    }
                    postEditBox(0, true);
                }
            }, delayMillis);
        }
    }

    /**
     * Entering fullscreen hides the center navigation and shows the fullscreen controls and back
     * button. Leaving makes those controls INVISIBLE rather than GONE, so they keep their layout
     * space. The edit box is re-evaluated afterwards.
     */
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
        checkNeedShowEditBox();
    }

    /**
     * Lays the mask over the selected media clip and hides the edit box. It copies rotation,
     * translation ((center - 0.5) times the player size) and scale onto the mask view, taken from
     * the key frame at the playhead when the clip has key frames. It then corrects scale and
     * offset for a crop rectangle and configures the mask with its pixel size, the area the video
     * fills, and the clip's stored mask scale, angle and center.
     */
    private void refreshMaskViewState() {
        //遮罩仅可作用于视频
        if (!(currentSelectedClip instanceof MediaClip)) {
            return;
        }

        //更新遮罩位置
        if (currentSelectedClip.getTransformScale() == null || currentSelectedClip.getTransformCenter() == null || maskView == null) {
            return;
        }
        //加遮罩模式，不显示编辑框
        updateEditBoxShow(false);

        //更新遮罩类型
        int maskType = MaskHelper.getMaskType(currentSelectedClip.getMid());
        maskView.setVisibility(View.VISIBLE);

        // Defaults of 1 apply when key-frame info is null; these values also feed the crop offsets
        // below.
        double maskScaleX = 1, maskScaleY = 1;
        if (!CollectionUtils.isEmpty(currentSelectedClip.getKeyFrameInfoList())) {
            KeyFrameInfo keyFrameInfo = ClipEditManager.getInstance().getKeyFrameInfo(currentSelectedClip);
            if (keyFrameInfo != null) {
                maskView.setRotation(keyFrameInfo.getRotate());
                if (currentSelectedClip.getTransformCenter() != null) {
                    maskView.setTranslationX((float) ((keyFrameInfo.getX() - 0.5) * playerView.getWidth()));
                    maskView.setTranslationY((float) ((keyFrameInfo.getY() - 0.5) * playerView.getHeight()));
                }
                if (currentSelectedClip.getTransformScale() != null) {
                    maskScaleX = keyFrameInfo.getScaleX();
                    maskScaleY = keyFrameInfo.getScaleY();
                    maskView.setScaleX((float) maskScaleX);
                    maskView.setScaleY((float) maskScaleY);
                }
            }
        } else {
            maskView.setRotation((float) currentSelectedClip.getTransformAngle());
            if (currentSelectedClip.getTransformCenter() != null) {
                maskView.setTranslationX((float) ((currentSelectedClip.getTransformCenter().x - 0.5) * playerView.getWidth()));
                maskView.setTranslationY((float) ((currentSelectedClip.getTransformCenter().y - 0.5) * playerView.getHeight()));
            }
            if (currentSelectedClip.getTransformScale() != null) {
                maskScaleX = currentSelectedClip.getTransformScale().mWidth;
                maskScaleY = currentSelectedClip.getTransformScale().mHeight;
                maskView.setScaleX((float) maskScaleX);
                maskView.setScaleY((float) maskScaleY);
            }
        }

        //判断视频是否有裁切，如果有裁切要调整遮罩的偏移量
        int videoWidth = ((MediaClip) currentSelectedClip).getVideoSize().mWidth;
        int videoHeight = ((MediaClip) currentSelectedClip).getVideoSize().mHeight;
        if (currentSelectedClip instanceof MediaClip) {
            if (((MediaClip) currentSelectedClip).getCropRect() != null) {
                com.cydalin.mid.base.RectF cropRect = ((MediaClip) currentSelectedClip).getCropRect();
                // A crop taller than it is wide works against the player height, otherwise against
                // the width, and divides the mask scale by the kept fraction. Example: a crop from
                // x 0.5 with width 0.5 of a 1920-wide video, height 1, scale 1, and a 1080-high
                // player gives deltaX = 480 * 1080, so the mask moves left by 480*1080 / (1080*1)
                // = 480 px.
                if (cropRect.width < cropRect.height) {
                    //基于高度缩放（scale）
                    maskView.setScaleX((float) (maskView.getScaleX() / cropRect.height));
                    maskView.setScaleY((float) (maskView.getScaleY() / cropRect.height));
                    //第一步，将遮罩定位到裁切后片段的中心，相对的播放器中心的偏移量为：
                    double deltaX = ((cropRect.x * videoWidth + (double) (cropRect.width * videoWidth / 2)) - (double) (videoWidth / 2)) * maskScaleX * playerView.getHeight();
                    //第二步，将遮罩缩放至与裁切后视频一样的大小
                    maskView.setTranslationX((float) (maskView.getTranslationX() - (deltaX / (double) (videoHeight * cropRect.height))));
                    double deltaY = ((cropRect.y * videoHeight + (double) (cropRect.height * videoHeight / 2)) - (double) (videoHeight / 2)) * maskScaleY * playerView.getHeight();
                    maskView.setTranslationY((float) (maskView.getTranslationY() - (deltaY / (double) (videoHeight * cropRect.height))));
                } else {
                    //基于宽度缩放（scale）
                    maskView.setScaleX((float) (maskView.getScaleX() / cropRect.width));
                    maskView.setScaleY((float) (maskView.getScaleY() / cropRect.width));
                    //第一步，将遮罩定位到裁切后片段的中心，相对的播放器中心的偏移量为：
                    double deltaX = ((cropRect.x * videoWidth + (double) (cropRect.width * videoWidth / 2)) - (double) (videoWidth / 2)) * maskScaleX * playerView.getWidth();
                    //第二步，将遮罩缩放至与裁切后视频一样的大小
                    maskView.setTranslationX((float) (maskView.getTranslationX() - (deltaX / (double) (cropRect.width * videoWidth))));
                    double deltaY = ((cropRect.y * videoHeight + (double) (cropRect.height * videoHeight / 2)) - (double) (videoHeight / 2)) * maskScaleY * playerView.getWidth();
                    maskView.setTranslationY((float) (maskView.getTranslationY() - (deltaY / (double) (videoWidth * cropRect.width))));
                }
            }
        }
        //更新遮罩参数，初始化遮罩可移动范围
        maskView.setMaskMenuType(maskType);
        // The mask is sized to the area the video fills. For a wider-than-tall video, the width is
        // videoHeight * playerWidth / videoWidth and the height follows from it; 1920x1080 in a
        // 1080-wide player gives 607 wide, 341 high and a player height of 607 after integer
        // division. Otherwise the full player height is used, the width follows the aspect ratio,
        // and that same area is passed on as the player size.
        int playerWidth = playerView.getWidth();
        int realMaskHeight = playerView.getHeight();
        int realMaskWidth;
        int playerHeight;
        if (videoWidth > videoHeight) {
            //横屏
            if (playerWidth > realMaskHeight) {
                //画布横屏
                realMaskWidth = videoHeight * playerWidth / videoWidth;
            } else {
                //画布竖屏
                realMaskWidth = videoHeight * playerWidth / videoWidth;
            }
            realMaskHeight = videoHeight * realMaskWidth / videoWidth;
            playerHeight = videoHeight * playerWidth / videoWidth;
        } else {
            realMaskWidth = videoWidth * realMaskHeight / videoHeight;
            playerWidth = realMaskWidth;
            playerHeight = realMaskHeight;
        }
        // The mask's pixel size is the fitted area times the clip's mask scale; the unscaled area
        // and the clip's mask scale, angle and center are passed alongside it.
        maskView.configure((int) ((realMaskWidth) * ((MediaClip) currentSelectedClip).getMaskScaleX()), (int) ((realMaskHeight) * ((MediaClip) currentSelectedClip).getMaskScaleY()),
                realMaskWidth, realMaskHeight, (float) ((MediaClip) currentSelectedClip).getMaskScaleX(), (float) ((MediaClip) currentSelectedClip).getMaskScaleY(),
                (float) ((MediaClip) currentSelectedClip).getMaskAngle(), (float) ((MediaClip) currentSelectedClip).getMaskCenterX(),
                (float) ((MediaClip) currentSelectedClip).getMaskCenterY(), playerWidth, playerHeight);

    }

    /**
     * Subscribes to three event-bus keys with this fragment as lifecycle owner. The trial event
     * shows the watermark icon. A VIP status of true, or the purchase event, hides the icon and
     * dismisses the remove-watermark dialog if it is attached.
     */
    private void registerEvent(LifecycleOwner owner) {
        LiveEventBus.get("remove_watermark_trail").observe(this, o -> ivWatermark.setVisibility(View.VISIBLE));

        LiveEventBus.get("vip_status_changed", Boolean.class).observe(this, isVip -> {
            if (isVip) {
                ivWatermark.setVisibility(View.GONE);
                if (removeWatermarkDialog != null && removeWatermarkDialog.isAdded()) {
                    removeWatermarkDialog.dismissAllowingStateLoss();
                }
            }
        });
        LiveEventBus.get("pro_remove_watermark_purchased").observe(this, o -> {
            ivWatermark.setVisibility(View.GONE);
            if (removeWatermarkDialog != null && removeWatermarkDialog.isAdded()) {
                removeWatermarkDialog.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Sets the player background's dimension ratio to the canvas "width:height" string (1080x1920
     * becomes "1080:1920"). An identical string returns early without changing videoWidth or
     * videoHeight. The mask is refreshed in a post, after the new ratio has been laid out, because
     * it reads the player view's size.
     */
    private void relayoutTextureView(Size canvasSize) {
        ConstraintSet set = new ConstraintSet();
        set.clone(clPlayerContainer);
        final String oldRatio = set.getConstraint(R.id.fl_player_background).layout.dimensionRatio;
        final String newRatio = canvasSize.mWidth + ":" + canvasSize.mHeight;
        if (oldRatio != null && oldRatio.equals(newRatio)) {
            return;
        }
        videoHeight = canvasSize.mHeight;
        videoWidth = canvasSize.mWidth;
        set.setDimensionRatio(R.id.fl_player_background, newRatio);
        set.applyTo(clPlayerContainer);
        clPlayerContainer.post(() -> {
            if (maskView != null && maskView.getVisibility() == View.VISIBLE) {
                refreshMaskViewState();
            }
        });
    }

    /**
     * Every seek in this fragment goes through PlayerManager.pauseAndSeek via this method.
     */
    private void seekPlayerTo(int pos) {
        PlayerManager.getInstance().pauseAndSeek(pos);
    }

    /**
     * Calls MainActivity.onBuildDone; other hosts do nothing.
     */
    private void selectWatermarkNone() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onBuildDone();
        }
    }

    //设置时间线。
    private void setTimeLine() {
        // Subscribes this fragment to player callbacks and starts the project root at frame 0, but
        // only when the data source has clips. Otherwise the player stays empty, and later callers
        // retry through their hasClip checks.
        long projectId = ClipEditManager.getInstance().getRootId();
        if (!ClipEditManager.getInstance().getDataSource().getClips().isEmpty()) {
            PlayerManager.getInstance().addListener(this);
            PlayerManager.getInstance().playClip(projectId, 0);
        }
    }

    /**
     * Posts to the text view. The shown time is frameIndex + 1 over mFrameCount, so frame 0
     * displays as the first frame, in bold white, followed by a translucent white total.
     */
    private void setTimeProgressView(long frameIndex) {
        if (this.tvProgressTextView != null) {
            this.tvProgressTextView.post(() -> {
                LogManager.debug(TAG, "setTimeProgressView(), currentFrameIndex: " + frameIndex);
                if (tvProgressTextView == null) {
                    LogManager.error(TAG, "setTimeProgressView(), tvProgressTextView is null");
                    return;
                }
                tvProgressTextView.setText(Html.fromHtml(String.format("<font color='#FFFFFF'><b>%s</b></font><font color='#8FFFFFFF'>/%s</font>",
                        TimeFormatUtils.formatScaledTime(frameIndex + 1), TimeFormatUtils.formatScaledTime(mFrameCount)), Html.FROM_HTML_MODE_LEGACY));
            });
        }
    }

    /**
     * Calls the overridable initWatermarkState hook and hides undo, redo and the screen-change
     * icon. When MainActivity enters watermark mode, the current overlay clip is saved as the
     * restore point.
     */
    private void showWatermarkDialog() {
        initWatermarkState();
        whenShowWatermarkDialog();
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            if (((MainActivity) getActivity()).showWatermarkMode()) {
                // 将原始水印片段备份起来，在取消或者关闭水印界面的时候，还原原始水印片段的信息。
                setOriginWatermarkClip(ClipEditManager.getInstance().getOverlayClip());
            }
        }
    }

    /**
     * Flips fullscreen and rebinds the player background's bottom edge (ConstraintSet BOTTOM = 4)
     * to the top (TOP = 3) of either the fullscreen bottom view or the normal assist space. It
     * swaps the container's background color, refreshes control visibility, then reports to
     * playOperationCallback, which must be set.
     */
    private void toggleFullScreenState() {
        this.isFullscreen = !isFullscreen;
        if (this.isFullscreen) {
            ToastUtils.showToast(getActivity(), R.string.play_full_toast);
        }
        boolean isVerticalScreen = false;
        Size canvasSize = ClipEditManager.getInstance().getDataSource().getCanvas().getSize();
        // isVerticalScreen becomes true only for a canvas wider than it is tall, and the
        // callback's second argument carries it only while in fullscreen.
        if (canvasSize.mWidth > canvasSize.mHeight) {
            //横屏
            isVerticalScreen = true;
        }
        ConstraintSet set = new ConstraintSet();
        set.clone(clPlayerContainer);
        if (isFullscreen) {
            clPlayerContainer.setBackgroundColor(ResourceUtils.getColor(R.color.player_bg_color));
            set.connect(R.id.fl_player_background, 4, R.id.viewBgFullScreenBottom, 3);
        } else {
            clPlayerContainer.setBackgroundColor(ResourceUtils.getColor(R.color.public_color_transparent));
            set.connect(R.id.fl_player_background, 4, R.id.space_player_assist, 3);
        }
        set.applyTo(clPlayerContainer);
        refreshFullscreenState();
        playOperationCallback.onStateChanged(isFullscreen, isFullscreen && isVerticalScreen);
    }

    /**
     * Maps the frame to seek-bar progress using 1-based frames, rounded. With max 100 and 100
     * frames, frame 49 gives 100*50/100 + 0.5 = 50.5, i.e. 50, and the last frame, 99, gives the
     * maximum of 100.
     */
    private void updateFullScreenPlayProgress(long currentFrameIndex) {
        if (seekBarFullscreen == null) {
            return;
        }
        int progress = (int) ((seekBarFullscreen.getMax() * (1 + currentFrameIndex) * 1f / mFrameCount) + 0.5);
        seekBarFullscreen.setProgress(progress);
        updateFullScreenTimeText(currentFrameIndex);
    }

    /**
     * Posts the update, so it can be called from player callbacks; the view is checked again
     * inside the posted block.
     */
    private void updateFullScreenTimeText(long currentFrameIndex) {
        // 全屏时间显示。
        if (tvTimeFullscreen == null) {
            return;
        }
        tvTimeFullscreen.post(() -> {
            if (tvTimeFullscreen != null) {
                tvTimeFullscreen.setText(TimeFormatUtils.formatTimeRange(currentFrameIndex, mFrameCount));
            }
        });
    }

    /**
     * Shows the key-frame button only when a key-frame-capable clip is selected, the timeline is
     * set, getSelectedTransClipIdLeft() is below 1, and the player position lies in the clip's
     * span, with both ends inclusive.
     */
    private void updateIbKeyFrameVisibility() {
        if (ibKeyFrame == null) {
            return;
        }
        if (currentSelectedClip == null || !currentSelectedClip.isKeyFrameAddable()) {
            ibKeyFrame.setVisibility(View.GONE);
            return;
        }
        long currentPos = PlayerManager.getInstance().getPosition();
        if (mTimeLineInterface == null || mTimeLineInterface.getSelectedTransClipIdLeft() >= 1) {
            ibKeyFrame.setVisibility(View.GONE);
        } else if (currentSelectedClip.getPosition() > currentPos ||
                currentSelectedClip.getPosition() + currentSelectedClip.getTrimLength() < currentPos) {
            ibKeyFrame.setVisibility(View.GONE);
        } else {
            ibKeyFrame.setVisibility(View.VISIBLE);
        }
    }

    // 可以在这里更新播放按钮的状态。
    private void updatePause() {
        // Clears isPlaying, which onClickEvent reads to choose between play and pause, and shows
        // the play icon on both the normal and fullscreen buttons.
        this.isPlaying = false;
        if (ivPlay != null) {
            ivPlay.setImageResource(R.drawable.module_edit_player_play_selector);
        }
        if (ivPlayFullscreen != null) {
            ivPlayFullscreen.setImageResource(R.drawable.module_edit_player_play_selector);
        }
    }

    private void updatePlay() {
        this.isPlaying = true;
        if (ivPlay != null) {
            ivPlay.setImageResource(R.drawable.module_edit_palyer_pause_selector);
        }
        if (ivPlayFullscreen != null) {
            ivPlayFullscreen.setImageResource(R.drawable.module_edit_palyer_pause_selector);
        }
    }

    /**
     * After a 100 ms delay, sets the watermark icon width to a third of the background width when
     * the background is wider than tall, and to half otherwise; watermark type 1 keeps its layout
     * width.
     */
    private void updateRemoveWatermarkSize() {
        // 水印类型不为1时，按背景宽高调整水印图标宽度。
        if (ExportManager.getWatermarkType() != 1) {
            if (mBackgroundView != null) {
                mBackgroundView.postDelayed(() -> {
                    if (mBackgroundView == null) {
                        return;
                    }
                    if (mBackgroundView.getWidth() > mBackgroundView.getHeight()) {
                        ivWatermark.getLayoutParams().width = mBackgroundView.getWidth() / 3;
                    } else {
                        ivWatermark.getLayoutParams().width = mBackgroundView.getWidth() / 2;
                    }
                    ivWatermark.requestLayout();
                }, 100);
            }
        }
    }

    private void updateTimeLineViewProgress(long currentFrameIndex) {
        mTimeLineInterface.seekToFrameIndex(currentFrameIndex);
    }

    /**
     * With isTrue, undo and redo are enabled to match ClipEditManager's history; otherwise both
     * are disabled, as happens when playback starts. Only ivUndo is null-checked, so both views
     * are expected to be present together.
     */
    private void updateUndoRedo(boolean isTrue) {
        if (ivUndo == null) {
            return;
        }
        LogManager.debug(TAG, "updateUndoRedo(), forceEnable: " + isTrue);
        if (isTrue) {
            ivUndo.setEnabled(ClipEditManager.getInstance().canUndo());
            ivRedo.setEnabled(ClipEditManager.getInstance().canRedo());
        } else {
            ivUndo.setEnabled(false);
            ivRedo.setEnabled(false);
        }
    }

    /**
     * 添加水印
     *
     * @param clip 水印片段
     */
    public void addWatermark(Clip clip) {
        // Adds an existing clip to the overlay track, remembers its mid for onClipRemoved, and
        // selects it in the timeline.
        this.currentSelectedClip = ClipEditManager.getInstance().addToOverlayTrack(clip);
        watermarkClipID = this.currentSelectedClip.getMid();
        //选中水印
        mTimeLineInterface.setSelectClip(currentSelectedClip.getMid());
    }

    /**
     * 添加水印
     *
     * @param filePath 水印路径
     */
    public void addWatermark(String filePath) {
        // Places an image file as a watermark near the bottom-right of the background. Only the
        // image bounds are decoded (inJustDecodeBounds) to get its aspect ratio. The clip is added
        // with uniform scale scaleX and center (keep, bottomY) in 0–1 units, then selected.
        // Nothing is added when the background view is absent.
        if (mBackgroundView == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        double imageViewWidth = (double) options.outWidth;
        double imageViewHeight = (double) options.outHeight;
        //计算图片缩放大小
        double scaleX;
        double bottomY;
        // If the image is relatively wider than the background, the scale is fixed at 0.333 for a
        // wide background or 0.5 otherwise, and bottomY keeps the scaled half-height above the
        // bottom edge. For a 400x100 image on 1080x1920: scale 0.5, bottomY = 1 -
        // 1080*0.5*0.25/2/1920 ≈ 0.965, center x 0.75.
        if ((imageViewWidth / imageViewHeight) > (mBackgroundView.getWidth() * 1.0) / (mBackgroundView.getHeight())) {
            if (mBackgroundView.getWidth() > mBackgroundView.getHeight()) {
                scaleX = 0.333;
            } else {
                scaleX = 0.5;
            }
            bottomY = 1.0 - mBackgroundView.getWidth() * scaleX * (imageViewHeight / imageViewWidth) / 2.0 / mBackgroundView.getHeight();
        } else {
            // Otherwise the image is first fitted to the background height. The scale is the
            // target width (a third or half of the background width) divided by that fitted width,
            // and bottomY = 1 - scale/2.
            double fitWidth = mBackgroundView.getHeight() * imageViewWidth / imageViewHeight;
            scaleX = (mBackgroundView.getWidth() > mBackgroundView.getHeight() ? mBackgroundView.getWidth() / 3.0
                    : mBackgroundView.getWidth() / 2.0) / fitWidth;
            bottomY = 1.0 - scaleX / 2.0;
        }
        double keep;
        if (mBackgroundView.getWidth() > mBackgroundView.getHeight()) {
            keep = 0.833;
        } else {
            keep = 0.75;
        }
        //适配部分短边水印遮挡视频中部，进一步缩小水印
        if (imageViewHeight * scaleX >= mBackgroundView.getHeight() / 2.0f) {
            // When the scaled image height reaches half the background height, the scale is halved
            // and both center coordinates move halfway toward the right and bottom edges; keep
            // 0.75 becomes 0.875.
            scaleX = scaleX / 2;
            //向右侧靠近
            keep = 1.0 - ((1.0 - keep) / 2);
            //向底部靠近
            bottomY = 1.0 - ((1.0 - bottomY) / 2);
        }
        //图片Size
        SizeF size = new SizeF(scaleX, scaleX);
        //图片中心定位
        PointF center = new PointF(keep, bottomY);
        // The mid is stored for onClipRemoved, and selecting the clip in the timeline makes it the
        // current selection.
        this.currentSelectedClip = ClipEditManager.getInstance().addClipWithTransform(filePath, size, center);
        watermarkClipID = this.currentSelectedClip.getMid();
        //选中水印
        mTimeLineInterface.setSelectClip(this.currentSelectedClip.getMid());
    }

    /**
     * Decides whether the timeline's selected clip shows the edit box or the mask. The box is
     * hidden while PlayerManager has a clip but isPlayingProject is false. No selection, or a
     * playhead outside [position, position + trimLength), hides both box and mask. In template
     * mode only text requests the box; in mask mode video, image and PIP clips refresh the mask;
     * otherwise the listed visual types request the box, and any other type leaves visibility as
     * it is.
     */
    public void checkNeedShowEditBox() {
        if (PlayerManager.getInstance().hasClip() && !PlayerManager.getInstance().isPlayingProject()) {
            updateEditBoxShow(false);
            return;
        }
        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        Clip currentClip = dataSource.getClipBy(mTimeLineInterface.getSelectedClipId());
        if (currentClip == null) {
            //无任何片段被选中
            hideMask();
            updateEditBoxShow(false);
            return;
        }
        long currentPos = PlayerManager.getInstance().getPosition();
        if (currentClip.getPosition() > currentPos || currentClip.getPosition() + currentClip.getTrimLength() <= currentPos) {
            hideMask();
            //片段选中未在播放头下
            updateEditBoxShow(false);
            return;
        }
        //选中片段在播放头下
        if (mTemplateMode) {
            updateEditBoxShow(currentClip.getType() == ClipType.TYPE_CLIP_TEXT);
        } else {
            if (maskMode) {
                if (currentClip.getType() == ClipType.TYPE_CLIP_VIDEO ||
                        currentClip.getType() == ClipType.TYPE_CLIP_IMAGE ||
                        currentClip.getType() == ClipType.TYPE_CLIP_PIP) {
                    refreshMaskViewState();
                }
            } else {
                switch (currentClip.getType()) {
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
                }
            }
        }
    }

    /**
     * Positions and shows the edit box for a clip, usually from the handler message. It returns
     * early when the clip, timeline, box or player view is missing, and in template mode for clips
     * that are neither text nor level 9999; in fullscreen it hides the box. For text and media,
     * fromClip chooses between the clip's stored transform and the box's current values.
     */
    public void disposeEditBox(Clip clip, boolean fromClip) {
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
        if (mTemplateMode && !(clip.getType() == ClipType.TYPE_CLIP_TEXT || clip.getLevel() == 9999)) {
            return;
        }
        if (isFullscreen) {
            updateEditBoxShow(false);
            return;
        }
        long currentPos = PlayerManager.getInstance().getPosition();
        // Both span ends are inclusive here, while checkNeedShowEditBox treats the end position as
        // outside the clip.
        boolean show = currentPos >= clip.getPosition() && currentPos <= (clip.getPosition() + clip.getTrimLength());
        if (clip instanceof TextClip) {
            updateEditBoxShow(show);
            if (show) {
                updateTextEditBox((TextClip) clip, fromClip);
            }
        } else if (clip instanceof MediaClip) {
            // Audio clips never get a box. A missing or zero video size returns after visibility
            // has been set, so the box keeps its previous geometry.
            show = show && (clip.getType() != ClipType.TYPE_CLIP_AUDIO);
            updateEditBoxShow(show);
            if (show && mBackgroundView != null) {
                MediaClip mediaClip = (MediaClip) clip;
                if (mediaClip.getVideoSize() == null) {
                    return;
                }
                int width = mediaClip.getVideoSize().mWidth;
                int height = mediaClip.getVideoSize().mHeight;
                if (width == 0 || height == 0) {
                    return;
                }
                updateEditBox(mediaClip, fromClip);
            }
        } else if (clip instanceof TextTemplateClip) {
            if (mBackgroundView == null) {
                return;
            }
            TextTemplateClip templateClip = (TextTemplateClip) clip;
            if (templateClip.getVideoSize() == null) {
                return;
            }
            int width = templateClip.getVideoSize().mWidth;
            int height = templateClip.getVideoSize().mHeight;
            if (width == 0 || height == 0) {
                return;
            }
            double realVideoWidth = (double) (width);
            double realVideoHeight = (double) (height);
            //缩放
            double scaleWidth = (mBackgroundView.getWidth()) / realVideoWidth;
            double scaleHeight = (mBackgroundView.getHeight()) / realVideoHeight;
            // The template box scale is the clip scale times the template's own video scale,
            // fitted into the background like media clips; the stored clip transform is always
            // used here.
            double scale = clip.getTransformScale().mWidth * templateClip.getVideoTransformScale().mWidth;
            mClipEditBox.setScaleLimits(0.1f, 4.0f);
            mClipEditBox.setEditBox((int) (realVideoWidth * scale * Math.min(scaleWidth, scaleHeight)), (int) (realVideoHeight * scale * Math.min(scaleWidth, scaleHeight)),
                    playerView.getWidth(), playerView.getHeight(), (float) clip.getTransformScale().mWidth, (float) clip.getTransformAngle(), (float) clip.getTransformCenter().x, (float) clip.getTransformCenter().y);
            mClipEditBox.setNeedShowEditInput(true);
            updateEditBoxShow(show);
        } else if (clip instanceof EffectClip) {
            // Among effect clips, only mosaic gets a box.
            show = show && (clip.getType() == ClipType.TYPE_CLIP_MOSAIC);
            updateEditBoxShow(show);
            if (show) {
                EffectClip effectClip = (EffectClip) clip;
                updateMosaicEditBox(effectClip);
            }
        }
    }

    public View findFallingThroughView() {
        return ivPlay;
    }

    /**
     * Camera mode takes precedence over template mode; both flags must be set before inflation.
     */
    @Override
    public int getLayoutId() {
        if (mCameraMode) {
            return R.layout.fragment_play_camera;
        } else if (mTemplateMode) {
            return R.layout.fragment_play_template;
        } else {
            return R.layout.fragment_play_base;
        }
    }

    /**
     * Writes the saved alpha back onto the backup before returning it, so the watermark is
     * restored as it was when the panel opened.
     */
    public Clip getOriginWatermarkClip() {
        if (mOriginWatermarkClip != null) {
            mOriginWatermarkClip.setAlpha(mOriginWatermarkAlpha);
        }
        return mOriginWatermarkClip;
    }

    /**
     * Wires the views after inflation. It creates the edit-box handler, binds the player, and
     * disables undo/redo until a later status or data callback enables them. It applies template
     * and camera visibility and registers for data-source changes. It then hooks up the seek bar,
     * mask drags, edit-box callbacks, touch routing, the watermark icon and the key-frame button.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initContentView(View rootView) {
        editBoxHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_WHAT_UPDATE_EDIT_BOX) {
                    Clip clip = ClipEditManager.getInstance().getClipById(msg.arg1);
                    // The boxed Boolean put in obj by postEditBox; a clip id that no longer
                    // resolves reaches disposeEditBox as null, which does nothing.
                    boolean fromClip = (Boolean) msg.obj;
                    disposeEditBox(clip, fromClip);
                }
            }
        };

        // A non-opaque TextureView lets the views behind it show through wherever the frame is
        // transparent.
        playerView.setOpaque(false);
        initPlayer(playerView);

        updateUndoRedo(false);

        // 在模板模式下隐藏撤销、重做、全屏按钮。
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
        ClipEditManager.getInstance().getDataSource().addClipDataSourceListener(this);

        seekBarFullscreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBarFullscreen == null) {
                    return;
                }
                if (fromUser) {
                    // Reverse of updateFullScreenPlayProgress. With max 100 and 100 frames,
                    // progress 50 gives frame 50; progress 100 gives 100, which is clamped to the
                    // last frame, 99. The code seeks, then moves the timeline playhead and the
                    // fullscreen time text to match.
                    long frameIndex = (long) ((progress * mFrameCount * 1f / seekBarFullscreen.getMax()) + 0.5f);
                    if (frameIndex >= mFrameCount) {
                        frameIndex = mFrameCount - 1;
                    }
                    seekPlayerTo((int) frameIndex);
                    // 更新时间轴时间
                    updateTimeLineViewProgress(frameIndex);
                    updateFullScreenTimeText(frameIndex);
                }
                // Reaching the maximum, by dragging or by playback, counts as finished, so the
                // next play() starts from frame 0.
                mIsPlayFinish = (progress == seekBarFullscreen.getMax());
                if (mTimeLineInterface == null) {
                    return;
                }
                int selectedClipId = mTimeLineInterface.getSelectedClipId();
                Clip clip = ClipEditManager.getInstance().getDataSource().getClipBy(selectedClipId);
                // A text clip whose text is a single space keeps the edit box hidden during
                // scrubbing.
                if (clip != null && clip instanceof TextClip) {
                    String text = ((TextClip) clip).getText();
                    if (text != null && text.equals(" ")) {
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
            // Mask drags write angle, center and scale into the selected clip and sync quietly for
            // preview; a finished drag records one undo entry and syncs the timeline. The casts
            // require currentSelectedClip to be a MediaClip whenever the mask can be dragged.
            maskView.setOnMovingListener(new MaskView.OnMovingListener() {
                @Override
                public void onMoving(float centerX, float centerY, float scaleX, float scaleY, float angle) {
                    isTouchingMaskView = true;
                    ((MediaClip) currentSelectedClip).setMaskAngle(angle);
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

        // This fragment receives the box's move, delete/copy and text callbacks (onMoving,
        // moveDone, onDelete, onCopy, onTextChange).
        mClipEditBox.setOnMovingListener(this);
        mClipEditBox.setOnDelecteOrCopyListener(this);
        mClipEditBox.setValueChangeListener(this);

        //触摸播放器背景时，将事件分发给触点下的片段。
        mBackgroundView.setOnTouchListener((v, event) -> dispatchTouchClip(event));

        //编辑框上的单击转换为相对背景的坐标后分发给片段，用于切换选中片段。
        playerGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps land on the edit box, so a tap inside the background's on-screen rectangle
                // is converted into background-relative coordinates and passed to
                // dispatchTouchClip; taps outside the rectangle are ignored.
                int[] mLocation = new int[2];
                mBackgroundView.getLocationOnScreen(mLocation);
                Rect mRect = new Rect(mLocation[0], mLocation[1], mLocation[0] + mBackgroundView.getWidth(),
                        mLocation[1] + mBackgroundView.getHeight());
                if (!mRect.contains((int) e.getRawX(), (int) e.getRawY())) {
                    return false;
                }
                float x = e.getX();
                float y = e.getY();
                //更新事件的触点坐标
                e.setLocation(e.getRawX() - mRect.left, e.getRawY() - mRect.top);
                if (dispatchTouchClip(e)) {
                    return true;
                }
                // No clip was hit, so the original coordinates are put back and later handlers see
                // the event unchanged.
                e.setLocation(x, y);
                return false;
            }
        });
        // When the detector returns false, the edit box's own onTouchEvent still handles the
        // event, so dragging the box keeps working.
        mClipEditBox.setOnTouchListener((v, event) -> playerGestureDetector.onTouchEvent(event));

        // 切换水印图标。
        switch (ExportManager.getWatermarkType()) {
            // Watermark types 1 and 2 have their own drawables; any other value uses the default
            // icon.
            case 1:
                ivWatermark.setImageResource(R.drawable.edit_watermark);
                break;
            case 2:
                ivWatermark.setImageResource(R.drawable.vector_water_mark_new_no_create);
                break;
            default:
                ivWatermark.setImageResource(R.drawable.ic_watermark);
                break;
        }
        this.ibKeyFrame = rootView.findViewById(R.id.ib_key_frame);
        if (this.ibKeyFrame != null) {
            this.ibKeyFrame.setOnClickListener(v -> {
                addOrDeleteKeyFrame();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        // The FPS label is always hidden.
        rootView.findViewById(R.id.tv_player_fps_test).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // The cast requires the host context to be a LifecycleOwner; registerEvent itself observes
        // with this fragment as owner.
        registerEvent((LifecycleOwner) getContext());
        // The icon is hidden for VIP users and for owners of the remove-logo purchase, and shown
        // otherwise.
        boolean isVip = VipManager.getInstance().refreshVip() || VipManager.getInstance().hasRemoveLogoPurchase();
        ivWatermark.setVisibility(isVip ? View.GONE : View.VISIBLE);
    }

    /**
     * Like initPlayer(TextureView), but loads on the executor right away instead of waiting for a
     * surface-created callback, and registers no surface listener.
     */
    public void initPlayer() {
        PlayerManager.getInstance().setDisplayView(playerView);
        observeCanvasChange();
        //此处需要在子线程中进行。
        AppDelegate.getInstance().getExecutor().execute(() -> {
            mPresenter.releaseFontCache();
            initLoadProject();
        });
    }

    @Override
    public FontFixPresenter initPresenter() {
        return new FontFixPresenter();
    }

    // 水印类型初始化，重写此方法，可以对水印类型进行初始化。
    public void initWatermarkState() {

    }

    public boolean isClickIconStartPlayer() {
        return isClickIconStartPlayer;
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    /**
     * Ends an edit-box drag. Without key frames, the final transform is saved through notifyMove
     * with an undo entry. With key frames, the final values become a key frame, listeners are
     * notified, and the clip's base transform is reset before a timeline sync and a seek to the
     * current position. The drag flags are then cleared, and motion callbacks resume 100 ms later.
     */
    @Override
    public void moveDone(float x, float y, float scale, float angle) {
        // The next key-framed drag starts a fresh delta baseline in onMoving.
        hasSaveLastBoxValueForKeyFrame = false;
        if (this.isPlaying) {
            pause();
        }
        if (currentSelectedClip == null || CollectionUtils.isEmpty(currentSelectedClip.getKeyFrameInfoList())) {
            notifyMove(x, y, scale, angle, true);
        } else {
            tempScaleForEditBox = -1;
            addKeyFrame(scale, (int) angle, x, y);
            ClipEditManager.getInstance().syncAndNotify(false, false);
            // Resets the base transform that onMoving changed during the drag, so the new values
            // live only in the added key frame: angle 0, center 0.5/0.5, and the factory default
            // scale for stickers and PIP, otherwise 1.
            currentSelectedClip.setTransformAngle(0);
            currentSelectedClip.setTransformCenter(new PointF(0.5, 0.5));
            if (currentSelectedClip.getType() == ClipType.TYPE_CLIP_STICKER) {
                currentSelectedClip.setTransformScale(new SizeF(ClipFactory.DEFAULT_STICKER_SCALE, ClipFactory.DEFAULT_STICKER_SCALE));
            } else if (currentSelectedClip.getType() == ClipType.TYPE_CLIP_PIP) {
                currentSelectedClip.setTransformScale(new SizeF(ClipFactory.DEFAULT_PIP_SCALE, ClipFactory.DEFAULT_PIP_SCALE));
            } else {
                currentSelectedClip.setTransformScale(new SizeF(1, 1));
            }
            ClipEditManager.getInstance().syncTimelineNow();
            seekPlayerTo((int) ClipEditManager.getInstance().getCurrentPosition());
        }
        isTouchingEditBox = false;
        if (editBoxHandler != null) {
            // onMotionStatusChanged keeps ignoring updates for 100 ms after release, until this
            // clears the flag.
            editBoxHandler.postDelayed(() -> isNeedIgnoreMotionCallback = false, 100);
        }

    }

    /**
     * Routes the player's buttons. Undo and redo hide a visible edit box and repost it 50 ms
     * later, pause, apply the history step, notify playOperationCallback and refresh the buttons.
     * Play/pause follows isPlaying. The watermark button opens the dialog only when ClickGuard
     * accepts the click. Three ids toggle fullscreen.
     */
    public void onClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.btn_undo) {
            if (mClipEditBox.getVisibility() == View.VISIBLE) {
                updateEditBoxShow(false);
                postEditBox(50, true);
            }
            PlayerManager.getInstance().pause();
            ClipEditManager.getInstance().undo();
            playOperationCallback.onCancel();
            updateUndoRedo(true);
            TrackEvents.trackEditPage("撤销");
        } else if (id == R.id.btn_redo) {
            if (mClipEditBox.getVisibility() == View.VISIBLE) {
                updateEditBoxShow(false);
                postEditBox(50, true);
            }
            PlayerManager.getInstance().pause();
            ClipEditManager.getInstance().redo();
            playOperationCallback.onConfirm();
            updateUndoRedo(true);
            TrackEvents.trackEditPage("恢复");
        } else if (id == R.id.btn_video_play || id == R.id.ivPlayFullscreen) {
            if (!this.isPlaying) {
                //点击播放图标
                play();
                // Set after play() so that the following status 104 knows this start came from the
                // icon and disables undo/redo.
                isClickIconStartPlayer = true;
            } else {
                pause();
            }
            TrackEvents.trackEditPage("播放/暂停");
        } else if (id == R.id.iv_remove_watermark) {
            if (!ClickGuard.isClickAccepted(id)) {
                return;
            }
            removeWatermarkDialog = new RemoveWatermarkDialog();
            removeWatermarkDialog.show(getChildFragmentManager(), removeWatermarkDialog.getClass().getSimpleName());
            TrackEvents.trackEditPage("水印");
        } else if (id == R.id.btn_video_screen || id == R.id.ivExitFullscreen || id == R.id.ivPlayerBack) {
            toggleFullScreenState();
        }
    }

    /**
     * On the UI thread, one added clip at level 9999 hides the watermark icon unless the watermark
     * panel is visible, and playback is started if the player has no clip yet.
     */
    @Override
    public void onClipAdded(NonLinearEditingDataSource dataSource, List<Clip> clips) {
        if (getActivity() == null) {
            return;
        }
        int visibility = View.GONE;
        if (getActivity() instanceof MainActivity) {
            visibility = ((MainActivity) getActivity()).getWatermarkVisibility();
        }
        int finalVisibility = visibility;
        getActivity().runOnUiThread(() -> {
            if (finalVisibility != View.VISIBLE) {
                if (clips != null && clips.size() == 1 && clips.get(0).getLevel() == 9999) {
                    ivWatermark.setVisibility(View.GONE);
                }
            }
            if (!PlayerManager.getInstance().hasClip()) {
                setTimeLine();
            }
        });
    }

    /**
     * Main reaction to data edits, posted to the player view. It starts playback if needed,
     * relayouts for the canvas, recomputes mFrameCount and refreshes the progress text and seek
     * bar. It updates undo/redo unless an operation is active. Unless the box is being dragged, it
     * reposts the box, seeks to the editor position when the host allows, and updates the
     * key-frame button. In mask mode, if the mask isn't being dragged and the record has no canvas
     * change, the mask is re-laid last.
     */
    @Override
    public void onClipDataSourceChanged(NonLinearEditingDataSource dataSource, ModifiedClipRecord record) {
        if (playerView == null) {
            return;
        }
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
            // The total is the longest track. Main tracks sum their clips' trim lengths; other
            // tracks end at their last clip's position plus trim length, or at its position alone
            // when it has no trim range; level -9998 tracks are skipped. Main clips of 30 and 50
            // frames and an overlay whose last clip starts at 60 with 40 frames give max(80, 100)
            // = 100.
            mFrameCount = 0;
            for (int i = 0; i < dataSource.getTrackCount(); i++) {
                Track track = dataSource.getTrackByIndex(i);
                // The clip list is read while holding its monitor, so code that also synchronizes
                // on that list can't change it mid-loop.
                synchronized (track.getClip()) {
                    if (CollectionUtils.isEmpty(track.getClip())) {
                        continue;
                    }
                    if (track.getLevel() == -9998) {
                        continue;
                    }
                    if (track.getMainTrack()) {
                        long num = 0;
                        for (Clip clip : track.getClip()) {
                            if (clip == null) {
                                continue;
                            }
                            num += clip.getTrimLength();
                        }
                        mFrameCount = (int) Math.max(num, mFrameCount);
                    } else {
                        // Only the last clip in the list is read, so it must be the one that ends
                        // latest on that track.
                        Clip clip = track.get(track.getClipCount() - 1);
                        if (clip != null) {
                            mFrameCount = (int) Math.max(mFrameCount, clip.getPosition() + (clip.getTrimRange() == null ? 0 : clip.getTrimLength()));
                        }
                    }
                }
            }
            setTimeProgressView(PlayerManager.getInstance().getPosition());
            if (mTimeLineInterface != null) {
                updateFullScreenPlayProgress((int) mTimeLineInterface.getCurrentPosition());
            }

            // While isSollaRenOperationActivate is true, data changes leave undo/redo as they are.
            if (!isSollaRenOperationActivate) {
                updateUndoRedo(true);
            }

            // Skipped during an edit-box drag, so the quiet syncs each move triggers don't rebuild
            // the box or seek the player under the finger.
            if (!isTouchingEditBox) {
                postEditBox(50, true);
                boolean seek = true;
                // MainActivity suppresses the seek while isPressingPlay is set; EditActivity
                // suppresses it while skipSeekOnDataChange is set, and SollaRenManager status 5
                // clears that flag and also skips the seek.
                if (getActivity() instanceof MainActivity) {
                    seek = !((MainActivity) getActivity()).isPressingPlay;
                }

                if (getActivity() instanceof EditActivity) {
                    seek = !((EditActivity) getActivity()).skipSeekOnDataChange;
                    if (SollaRenManager.getInstance().getOperationStatus() == 5) {
                        ((EditActivity) getActivity()).skipSeekOnDataChange = false;
                        seek = false;
                    }
                }

                if (seek) {
                    seekPlayerTo((int) ClipEditManager.getInstance().getCurrentPosition());
                }
                updateIbKeyFrameVisibility();
            }
            // Repeats the reset outside the drag check, so status 5 clears the flag even while the
            // box is being dragged.
            if (getActivity() instanceof EditActivity && SollaRenManager.getInstance().getOperationStatus() == 5) {
                ((EditActivity) getActivity()).skipSeekOnDataChange = false;
            }
            if (!isTouchingMaskView && maskMode && record.mEditorCanvas == null) {
                refreshMaskViewState();
            }
        });
    }

    /**
     * One removed id equal to watermarkClipID brings the watermark icon back, unless the watermark
     * panel is visible; the activity and icon are checked again inside the post.
     */
    @Override
    public void onClipRemoved(NonLinearEditingDataSource dataSource, List<Integer> ids) {
        if (getActivity() == null || ivWatermark == null) {
            return;
        }
        ivWatermark.post(() -> {
            if (getActivity() == null || ivWatermark == null) {
                return;
            }
            int visibility = View.GONE;
            if (getActivity() instanceof MainActivity) {
                visibility = ((MainActivity) getActivity()).getWatermarkVisibility();
            }
            if (visibility == View.VISIBLE) {
                return;
            }
            if (ids == null || ids.size() != 1) {
                return;
            }
            if (watermarkClipID == ids.get(0)) {
                ivWatermark.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Resets the key-frame drag baseline, hides the box until it is repositioned, updates the
     * key-frame button, and schedules the type-specific refresh in postEditBox().
     */
    public void onClipSelected(Clip clip) {
        this.currentSelectedClip = clip;
        hasSaveLastBoxValueForKeyFrame = false;
        updateEditBoxShow(false);
        updateIbKeyFrameVisibility();
        postEditBox();
    }

    @Override
    public void onClipUpdated(NonLinearEditingDataSource dataSource, List<Clip> clips) {
    }

    @Override
    public void onCopy() {

    }

    @Override
    public void onCurFps(int fps) {

    }

    /**
     * Deletes the timeline's selected clip, and a false result shows a toast. For a level 9999
     * clip while the watermark panel is neither GONE nor INVISIBLE, MainActivity's watermark step
     * is finished and the sync is quiet, with no undo entry. Otherwise the removal gets its own
     * undo label before syncing.
     */
    @Override
    public void onDelete() {
        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        Clip currentClip = dataSource.getClipBy(mTimeLineInterface.getSelectedClipId());
        if (currentClip == null) {
            return;
        }
        boolean result = ClipEditManager.getInstance().deleteClip(currentClip);
        if (result) {
            if (currentClip.getLevel() == 9999) {
                int visibility = getWaterFragmentVisible();
                if (!(visibility == View.GONE || visibility == View.INVISIBLE)) {
                    selectWatermarkNone();
                    ClipEditManager.getInstance().syncQuiet(false);
                    return;
                }
                ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_remove_watermark));
                ClipEditManager.getInstance().syncToNle(false);
            } else {
                ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_remove_clip));
                ClipEditManager.getInstance().syncTimelineNow();
            }
        } else {
            if (getContext() != null) {
                ToastUtils.showShortToast(getContext(), R.string.delete_clip_failed_cause_at_least_one);
            }
        }
    }

    /**
     * Removes the GL and data-source listeners added in initPlayer and initContentView, pauses
     * playback, drops pending edit-box messages and releases the handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GlManager.getInstance().removeListener(surfaceMonitor);
        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        if (dataSource != null) {
            dataSource.removeClipDataSourceListener(this);
        }
        PlayerManager.getInstance().pause();
        if (editBoxHandler != null) {
            editBoxHandler.removeCallbacksAndMessages(null);
            //防止内存泄漏
            editBoxHandler = null;
        }
    }

    /**
     * Player callbacks are detached before the view is destroyed, because onProgress and
     * onStatusChanged update views.
     */
    @Override
    public void onDestroyView() {
        PlayerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    // 点击返回按钮。
    public boolean onKeyCodeBack() {
        // In fullscreen, back leaves fullscreen and is consumed; otherwise false lets the host
        // handle it.
        if (isFullscreen) {
            toggleFullScreenState();
            return true;
        }
        return false;
    }

    /**
     * index >= 0 means a key frame is selected. The button switches icons, and the stored index
     * makes the next button press remove that key frame, or makes addKeyFrame write at that index.
     */
    @Override
    public void onKeyFrameSelected(int index) {
        if (ibKeyFrame != null) {
            ibKeyFrame.setImageResource(index >= 0 ? R.drawable.ic_frame_cut_normal : R.drawable.ic_frame_add_normal);
        }
        ClipEditManager.getInstance().setSelectedKeyFrameIndex(index);

    }

    // 片段运动状态的回调，同步更新编辑框或遮罩。
    @Override
    public void onMotionStatusChanged(int clipID, double posX, double posY, double scaleX, double scaleY, int rotateZ) {
        // Motion status callback, applied on the UI thread. Each update is stored with setKeyFrame
        // for clipID before any selection check. For the selected clip, matched by native ref
        // rather than mid, a visible box follows the values unless a drag is in progress.
        // Otherwise a visible mask gets the same translation, scale and crop correction as
        // refreshMaskViewState, with rotateZ used unconverted for its rotation.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (mClipEditBox == null) {
                    return;
                }
                int angle = ClipKeyFrameHelper.convertRotate(rotateZ);
                ClipEditManager.getInstance().setKeyFrame(clipID, posX, posY, scaleX, scaleY, angle);
                if (currentSelectedClip == null || currentSelectedClip.getNativeRef() != clipID) {
                    return;
                }
                if (mClipEditBox.getVisibility() == View.VISIBLE) {
                    if (isNeedIgnoreMotionCallback) {
                        //拖动编辑框期间忽略本次回调
                        return;
                    }
                    if (currentSelectedClip instanceof MediaClip) {
                        updateEditBox(((MediaClip) currentSelectedClip), posX, posY, scaleX, angle);
                    } else if (currentSelectedClip instanceof TextClip) {
                        updateTextEditBox((TextClip) currentSelectedClip, posX, posY, scaleX, angle);
                    }
                } else if (maskView != null && maskView.getVisibility() == View.VISIBLE) {
                    maskView.setRotation(rotateZ);
                    if (currentSelectedClip.getTransformCenter() != null) {
                        maskView.setTranslationX((float) ((posX - 0.5) * playerView.getWidth()));
                        maskView.setTranslationY((float) ((posY - 0.5) * playerView.getHeight()));
                    }
                    if (currentSelectedClip.getTransformScale() != null) {
                        maskView.setScaleX((float) scaleX);
                        maskView.setScaleY((float) scaleY);
                    }
                    if (currentSelectedClip instanceof MediaClip && ((MediaClip) currentSelectedClip).getCropRect() != null) {
                        com.cydalin.mid.base.RectF cropRect = ((MediaClip) currentSelectedClip).getCropRect();
                        int videoWidth = ((MediaClip) currentSelectedClip).getVideoSize().mWidth;
                        int videoHeight = ((MediaClip) currentSelectedClip).getVideoSize().mHeight;
                        if (cropRect.width < cropRect.height) {
                            //基于高度缩放（scale）
                            maskView.setScaleX((float) (maskView.getScaleX() / cropRect.height));
                            maskView.setScaleY((float) (maskView.getScaleY() / cropRect.height));
                            //第一步，将遮罩定位到裁切后片段的中心，相对的播放器中心的偏移量为：
                            double deltaX = ((cropRect.x * videoWidth + (double) (cropRect.width * videoWidth / 2)) - (double) (videoWidth / 2)) * scaleX * playerView.getHeight();
                            //第二步，将遮罩缩放至与裁切后视频一样的大小
                            maskView.setTranslationX((float) (maskView.getTranslationX() - (deltaX / (double) (videoHeight * cropRect.height))));
                            double deltaY = ((cropRect.y * videoHeight + (double) (cropRect.height * videoHeight / 2)) - (double) (videoHeight / 2)) * scaleY * playerView.getHeight();
                            maskView.setTranslationY((float) (maskView.getTranslationY() - (deltaY / (double) (videoHeight * cropRect.height))));
                        } else {
                            //基于宽度缩放（scale）
                            maskView.setScaleX((float) (maskView.getScaleX() / cropRect.width));
                            maskView.setScaleY((float) (maskView.getScaleY() / cropRect.width));
                            //第一步，将遮罩定位到裁切后片段的中心，相对的播放器中心的偏移量为：
                            double deltaX = ((cropRect.x * videoWidth + (double) (cropRect.width * videoWidth / 2)) - (double) (videoWidth / 2)) * scaleX * playerView.getWidth();
                            //第二步，将遮罩缩放至与裁切后视频一样的大小
                            maskView.setTranslationX((float) (maskView.getTranslationX() - (deltaX / (double) (cropRect.width * videoWidth))));
                            double deltaY = ((cropRect.y * videoHeight + (double) (cropRect.height * videoHeight / 2)) - (double) (videoHeight / 2)) * scaleY * playerView.getWidth();
                            maskView.setTranslationY((float) (maskView.getTranslationY() - (deltaY / (double) (videoWidth * cropRect.width))));
                        }
                    }

                }
            });
        }
    }

    /**
     * Live edit-box drag callback. Without key frames, the values go to notifyMove unsaved. With
     * key frames, the first callback only records a baseline, and each later one applies the
     * change since the previous callback: center by difference, scale by ratio, angle by
     * difference. Clip center x 0.40 with box x moving 0.50 to 0.52 gives 0.42; clip scale 1.2
     * with box scale 1.0 to 1.1 gives 1.32.
     */
    @Override
    public void onMoving(float lastCenterX,
                         float lastCenterY,
                         float lastScale,
                         float lastAngle) {
        isTouchingEditBox = true;
        // Stops onMotionStatusChanged from moving the box while the finger is moving it; moveDone
        // clears this 100 ms after release.
        isNeedIgnoreMotionCallback = true;
        if (this.isPlaying) {
            pause();
        }
        if (currentSelectedClip == null || CollectionUtils.isEmpty(currentSelectedClip.getKeyFrameInfoList())) {
            notifyMove(lastCenterX, lastCenterY, lastScale, lastAngle, false);
        } else {
            if (hasSaveLastBoxValueForKeyFrame) {
                //需要将用户移动后的差值叠加上来
                PointF point = currentSelectedClip.getTransformCenter();
                double pointX = point.x + lastCenterX - this.lastCenterX;
                double pointY = point.y + lastCenterY - this.lastCenterY;
                currentSelectedClip.setTransformCenter(new PointF(pointX, pointY));
                //缩放
                float deltaScale = (float) (currentSelectedClip.getTransformScale().mWidth * lastScale / this.lastScale);
                currentSelectedClip.setTransformScale(new SizeF(deltaScale, deltaScale));
                //角度
                double deltaAngle = currentSelectedClip.getTransformAngle() + lastAngle - this.lastAngle;
                currentSelectedClip.setTransformAngle(deltaAngle);
                ClipEditManager.getInstance().syncQuiet(false);
            } else {
                hasSaveLastBoxValueForKeyFrame = true;
            }
            this.lastCenterX = lastCenterX;
            this.lastCenterY = lastCenterY;
            this.lastScale = lastScale;
            this.lastAngle = lastAngle;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mResumed = false;
        PlayerManager.getInstance().pause();
    }

    /**
     * Player progress callback. Repeated frames are dropped before the hop to the UI thread. The
     * timeline receives mFrameCount instead of the frame once the last frame is reached: with 100
     * frames, frame 98 stays 98 but frame 99 becomes 100. The progress text, the fullscreen bar
     * and SollaRenManager get the raw frame.
     */
    @Override
    public void onProgress(long currentFrame, long totalFrames) {
        if (getActivity() == null) {
            return;
        }
        //同一帧不重复处理
        if (this.mCurrentFrameNum == currentFrame) {
            return;
        }
        this.mCurrentFrameNum = currentFrame;
        getActivity().runOnUiThread(() -> {
            updateIbKeyFrameVisibility();
            long finalCurrentFrame = mFrameCount;
            if (currentFrame < (mFrameCount - 1)) {
                finalCurrentFrame = currentFrame;
            }
            LogManager.debug(TAG, "onProgress(), currentFrame: " + currentFrame + ", finalCurrentFrame: " + finalCurrentFrame + ", mFrameCount: " + mFrameCount);
            setTimeProgressView(currentFrame);
            // 更新时间轴的播放头。
            updateTimeLineViewProgress(finalCurrentFrame);
            // 更新全屏时的播放界面的参数。
            updateFullScreenPlayProgress(currentFrame);
            SollaRenManager.getInstance().updateProgress(currentFrame);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mResumed = true;
    }

    /**
     * In mask mode the mask follows the flag directly; otherwise the edit box does, still subject
     * to the gates in updateEditBoxShow.
     */
    public void onSelectedClipBelowCursor(boolean below) {
        if (maskMode && maskView != null) {
            maskView.setVisibility(below ? View.VISIBLE : View.GONE);
        } else {
            updateEditBoxShow(below);
        }
    }

    /**
     * Resumes the player only if a clip has been loaded; onPause pauses it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (PlayerManager.getInstance().hasClip()) {
            PlayerManager.getInstance().resume();
        }
    }

    /**
     * Player status callback, applied on the UI thread. 100 refreshes the timeline, auto-plays in
     * template mode when resumed and allowed, and flushes effect clips once. 104 shows the playing
     * icons and disables undo/redo for icon starts or active operations. 103 and 106 show the
     * paused icons; 107 does the same and also marks playback finished.
     */
    @Override
    public void onStatusChanged(long status) {
        if (getActivity() == null) {
            return;
        }
        LogManager.debug(TAG, "onStatusChanged(), status: " + status);
        getActivity().runOnUiThread(() -> {
            switch ((int) status) {
                case 100:
                    mTimeLineInterface.notifyChanged();
                    if (mTemplateMode && mResumed && enableAutoPlayedInTemplateMode) {
                        play();
                    }
                    if (!isEffectTrimRangeSet) {
                        isEffectTrimRangeSet = true;
                        SollaRenManager.getInstance().flushEffectClips();
                    }
                    break;
                case 104:
                    mIsPlayFinish = false;
                    updatePlay();
                    if (isClickIconStartPlayer || isSollaRenOperationActivate) {
                        updateUndoRedo(false);
                    }
                    // Cleared so only the first start after an icon click counts as an icon start.
                    isClickIconStartPlayer = false;
                    break;
                case 103:
                case 106:
                    updatePause();
                    LogManager.debug(TAG, "onStatusChanged(), isContinueEndPlayer: " + isContinueEndPlayer + ", isSollaRenOperationActivate: " + isSollaRenOperationActivate);
                    // Undo/redo are re-enabled unless isContinueEndPlayer and
                    // isSollaRenOperationActivate both hold, in which case only the flag is
                    // consumed.
                    if (!isContinueEndPlayer || !isSollaRenOperationActivate) {
                        updateUndoRedo(true);
                    } else {
                        isContinueEndPlayer = false;
                    }
                    break;
                case 107:
                    mIsPlayFinish = true;
                    updatePause();
                    LogManager.debug(TAG, "onStatusChanged(), isContinueEndPlayer: " + isContinueEndPlayer + ", isSollaRenOperationActivate: " + isSollaRenOperationActivate);
                    if (!isContinueEndPlayer || !isSollaRenOperationActivate) {
                        updateUndoRedo(true);
                    } else {
                        isContinueEndPlayer = false;
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Handles text typed into the edit box for a text or template clip. MainActivity first opens
     * its text dialog with the matching menu type and subtype, then the change is applied and
     * recorded.
     */
    @Override
    public void onTextChange(String newText) {
        if (mTimeLineInterface == null) {
            return;
        }
        int selectId = mTimeLineInterface.getSelectedClipId();
        Clip selectClip = ClipEditManager.getInstance().getDataSource().getClipBy(selectId);
        if (selectClip == null) {
            return;
        }
        if ((selectClip.getType() != ClipType.TYPE_CLIP_TEXT) && (selectClip.getType() != ClipType.TYPE_CLIP_TEXT_TEMPLATE)) {
            return;
        }
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            int menuType = selectClip.getType() == ClipType.TYPE_CLIP_TEXT ? MenuType.TEXT_NORMAL : MenuType.TEXT_TEMPLATE;
            int menuSubType = selectClip.getType() == ClipType.TYPE_CLIP_TEXT ? MenuType.TEXT_EDIT : MenuType.TEXT_TEMPLATE_REPLACE;
            ((MainActivity) getActivity()).showTextDialog(menuType, menuSubType);
        }
        if (selectClip.getType() == ClipType.TYPE_CLIP_TEXT) {
            onTextNormalChange((TextClip) selectClip, newText);
        } else if (selectClip.getType() == ClipType.TYPE_CLIP_TEXT_TEMPLATE) {
            onTextTemplateChange((TextTemplateClip) selectClip, newText);
        }
    }

    /**
     * Timeline scrub. The frame is rounded to the nearest whole frame and clamped to the last one,
     * so 12.6 becomes 13 and 150 with 100 frames becomes 99. It posts the user-pause event, seeks,
     * and refreshes the fullscreen bar, edit box, key-frame button and progress text.
     */
    public void onUserScrollTimeLineFrame(float frameIndex) {

        float targetFrame = (int) (frameIndex + 0.5f);
        if (targetFrame >= mFrameCount) {
            targetFrame = (int) mFrameCount - 1;
        }
        LogManager.debug(TAG, "onUserScrollTimeLineFrame(), frame: " + targetFrame + ", mFrameCount: " + mFrameCount);
        LiveEventBus.get("is_user_click_pause_player").post(true);
        seekPlayerTo((int) targetFrame);
        long frame = (long) targetFrame;
        updateFullScreenPlayProgress(frame);
        checkNeedShowEditBox();
        updateIbKeyFrameVisibility();
        setTimeProgressView(frame);
    }

    /**
     * Besides pausing, posts the same user-pause event that scrubbing posts.
     */
    public void pause() {
        LogManager.debug(TAG, "pause()");
        PlayerManager.getInstance().pause();
        LiveEventBus.get("is_user_click_pause_player").post(true);
    }

    /**
     * Loads the project if the player is empty. If the last playback finished, it rewinds the
     * player and every progress view to frame 0, then calls seekToEnd on the player.
     */
    public void play() {
        if (!PlayerManager.getInstance().hasClip()) {
            setTimeLine();
        }
        if (mIsPlayFinish) {
            seekPlayerTo(0);
            updateFullScreenPlayProgress(0);
            updateTimeLineViewProgress(0);
            setTimeProgressView(0);
        }
        PlayerManager.getInstance().seekToEnd();
    }

    public void setCameraMode() {
        this.mCameraMode = true;
    }

    /**
     * Master switch for the edit box: isShowEditBox gates every later updateEditBoxShow(true), and
     * lineLayout is shown or hidden with it.
     */
    public void setClipEditBoxVisible(boolean show) {
        this.isShowEditBox = show;
        mClipEditBox.setVisibility(isShowEditBox ? View.VISIBLE : View.GONE);
        lineLayout.setVisibility(isShowEditBox ? View.VISIBLE : View.GONE);
    }

    public void setContinueEndPlayer() {
        this.isContinueEndPlayer = true;
    }

    public void setEnableAutoPlayedInTemplateMode(boolean enableAutoPlayedInTemplateMode) {
        this.enableAutoPlayedInTemplateMode = enableAutoPlayedInTemplateMode;
    }

    /**
     * Turning mask mode on lays out the mask at once; turning it off hides the mask and refreshes
     * the edit box for the selected clip.
     */
    public void setMaskMode(boolean maskMode) {
        this.maskMode = maskMode;
        if (maskMode) {
            refreshMaskViewState();
        } else {
            hideMask();
            postEditBox();
        }
    }

    /**
     * Keeps the clip's alpha alongside it so getOriginWatermarkClip can restore it; a null clip
     * clears the backup and keeps the previous alpha.
     */
    public void setOriginWatermarkClip(Clip originClip) {
        this.mOriginWatermarkClip = originClip;
        if (mOriginWatermarkClip != null) {
            mOriginWatermarkAlpha = mOriginWatermarkClip.getAlpha();
        }
    }

    public void setPlayOperationCallback(EditStateListener callback) {
        this.playOperationCallback = callback;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void setSollaRenOperationActivate(boolean isActivate) {
        this.isSollaRenOperationActivate = isActivate;
    }

    public void setTemplateMode() {
        this.mTemplateMode = true;
    }

    /**
     * Must be set before the view is created, since postEditBox, checkNeedShowEditBox, onDelete
     * and others dereference it without a null check.
     */
    public void setTimeLineInterface(TimelineView timeLineInterface) {
        this.mTimeLineInterface = timeLineInterface;
    }

    /**
     * Last frame handled by onProgress; starting at -1 keeps frame 0 from being treated as a
     * repeat.
     */
    public long mCurrentFrameNum = -1;

    /**
     * Positions the box for a media clip from explicit values. The box size is the cropped video
     * size fitted inside the background, times scale: a full 1920x1080 frame in a 1080x608
     * background at scale 1 gives min(0.5625, 0.563) = 0.5625 and a 1080x607 box. Scale is limited
     * to 0.1–4.
     */
    public void updateEditBox(MediaClip clip, double centerX, double centerY, double scale, int rotate) {
        double cutWidthScale = 1, cutHeightScale = 1;
        if (clip.getCropRect() != null) {
            cutWidthScale = clip.getCropRect().width;
            cutHeightScale = clip.getCropRect().height;
        }
        double width = clip.getVideoSize().mWidth * cutWidthScale;
        double height = clip.getVideoSize().mHeight * cutHeightScale;
        double videoWidth = width, videoHeight = height;
        //缩放
        double scaleWidth = mBackgroundView.getWidth() / videoWidth;
        double scaleHeight = mBackgroundView.getHeight() / videoHeight;
        mClipEditBox.setScaleLimits(0.1f, 4.0f);
        mClipEditBox.setEditBox((int) (videoWidth * scale * Math.min(scaleWidth, scaleHeight)), (int) (videoHeight * scale * Math.min(scaleWidth, scaleHeight)),
                playerView.getWidth(), playerView.getHeight(), (float) scale, rotate, (float) centerX, (float) centerY);
        mClipEditBox.setNeedShowEditInput(false);
    }

    /**
     * Starts false, so the box stays hidden until setClipEditBoxVisible(true), whatever
     * updateEditBoxShow is asked.
     */
    public boolean isShowEditBox;

    /**
     * Same sizing as the explicit variant. When fromClip is true or the box has no scale yet, the
     * transform comes from the key frame at the playhead, or from the clip's transform if there is
     * none. Otherwise the box keeps its current scale, angle and center, and only its size is
     * refreshed.
     */
    public void updateEditBox(MediaClip clip, boolean fromClip) {
        double cutWidthScale = 1, cutHeightScale = 1;
        if (clip.getCropRect() != null) {
            cutWidthScale = clip.getCropRect().width;
            cutHeightScale = clip.getCropRect().height;
        }
        double width = clip.getVideoSize().mWidth * cutWidthScale;
        double height = clip.getVideoSize().mHeight * cutHeightScale;
        double videoWidth = width, videoHeight = height;
        //缩放
        double scaleWidth = mBackgroundView.getWidth() / videoWidth;
        double scaleHeight = mBackgroundView.getHeight() / videoHeight;
        mClipEditBox.setScaleLimits(0.1f, 4.0f);
        float userScale;
        float rotate;
        float centerX;
        float centerY;
        if (fromClip || mClipEditBox.getRealScale() <= 0) {
            KeyFrameInfo keyFrameInfo = ClipEditManager.getInstance().getKeyFrameInfo(clip);
            if (keyFrameInfo != null) {
                userScale = (float) keyFrameInfo.getScaleX();
                rotate = (float) keyFrameInfo.getRotate();
                centerX = (float) keyFrameInfo.getX();
                centerY = (float) keyFrameInfo.getY();
            } else {
                userScale = (float) clip.getTransformScale().mWidth;
                rotate = (float) clip.getTransformAngle();
                centerX = (float) clip.getTransformCenter().x;
                centerY = (float) clip.getTransformCenter().y;
            }
        } else {
            userScale = mClipEditBox.getRealScale();
            rotate = mClipEditBox.getAngle();
            centerX = mClipEditBox.getCenterX();
            centerY = mClipEditBox.getCenterY();
        }
        mClipEditBox.setEditBox((int) (videoWidth * userScale * Math.min(scaleWidth, scaleHeight)), (int) (videoHeight * userScale * Math.min(scaleWidth, scaleHeight)),
                playerView.getWidth(), playerView.getHeight(), userScale, rotate, centerX, centerY);
        mClipEditBox.setNeedShowEditInput(false);
    }

    /**
     * Final gate for the box: fullscreen, template and mask modes always hide it; otherwise it is
     * visible only when requested and isShowEditBox is set.
     */
    public void updateEditBoxShow(boolean show) {
        if (mClipEditBox == null) {
            return;
        }
        // 全屏模式、模板模式或遮罩模式下，都不显示mClipEditBox。
        if (isFullscreen || mTemplateMode || maskMode) {
            mClipEditBox.setVisibility(View.GONE);
        } else {
            mClipEditBox.setVisibility(show && isShowEditBox ? View.VISIBLE : View.GONE);
        }
    }

    //马赛克编辑框跟随播放头区间显示
    public void updateMosaicEditBox(EffectClip clip) {
        // Square box whose side is scaleX times the player width, matching the mosaic hit test; it
        // needs both scale and center.
        if (clip.getTransformScale() == null || clip.getTransformCenter() == null) {
            return;
        }
        float scaleX = (float) clip.getTransformScale().mWidth;
        mClipEditBox.setScaleLimits(0.1f, 4.0f);
        mClipEditBox.setEditBox((int) (playerView.getWidth() * scaleX), (int) (playerView.getWidth() * scaleX),
                playerView.getWidth(), playerView.getHeight(), scaleX, (float) clip.getTransformAngle(), (float) clip.getTransformCenter().x, (float) clip.getTransformCenter().y);
        mClipEditBox.setNeedShowEditInput(false);
    }

    /**
     * Pauses only when isPlaying is set.
     */
    public void updatePlayStatusByExport() {
        if (isPlaying) {
            pause();
        }
    }

    /**
     * The text box uses the measured text size directly, unlike media boxes, which fit a video
     * size, and has a tighter 0.1–3.1 scale range; its input field is shown.
     */
    public void updateTextEditBox(TextClip textClip, double centerX, double centerY, double scale, int rotate) {
        mClipEditBox.setInput(textClip.getText());
        mClipEditBox.setScaleLimits(0.1f, 3.1f);
        mClipEditBox.setEditBox((int) textClip.getSize().mWidth, (int) textClip.getSize().mHeight,
                playerView.getWidth(), playerView.getHeight(), (float) scale, rotate, (float) centerX, (float) centerY);
        mClipEditBox.setNeedShowEditInput(true);
    }

    /**
     * fromClip, or a box with no scale yet, takes the clip's stored transform without any
     * key-frame lookup; otherwise the box's current scale, angle and center are kept.
     */
    public void updateTextEditBox(TextClip textClip, boolean fromClip) {
        mClipEditBox.setInput(textClip.getText());
        mClipEditBox.setScaleLimits(0.1f, 3.1f);
        float userScale;
        float rotate;
        float centerX;
        float centerY;
        if (fromClip || mClipEditBox.getRealScale() <= 0) {
            userScale = (float) textClip.getTransformScale().mWidth;
            rotate = (float) textClip.getTransformAngle();
            centerX = (float) textClip.getTransformCenter().x;
            centerY = (float) textClip.getTransformCenter().y;
        } else {
            userScale = mClipEditBox.getRealScale();
            rotate = mClipEditBox.getAngle();
            centerX = mClipEditBox.getCenterX();
            centerY = mClipEditBox.getCenterY();
        }
        mClipEditBox.setEditBox((int) textClip.getSize().mWidth, (int) textClip.getSize().mHeight,
                playerView.getWidth(), playerView.getHeight(), userScale, rotate, centerX, centerY);
        mClipEditBox.setNeedShowEditInput(true);
    }

    /**
     * Tracked in onResume and onPause; auto-play on status 100 in template mode requires it to be
     * true.
     */
    public boolean mResumed;

    /**
     * Restores undo and redo only; the screen-change and watermark icons hidden by
     * whenShowTextDialog are left as they are.
     */
    public void whenCloseTextDialog() {
        ivUndo.setVisibility(View.VISIBLE);
        ivRedo.setVisibility(View.VISIBLE);
    }

    public void whenCloseWatermarkDialog() {
        ivUndo.setVisibility(View.VISIBLE);
        ivRedo.setVisibility(View.VISIBLE);
    }

    public void whenShowTextDialog() {
        ivUndo.setVisibility(View.INVISIBLE);
        ivRedo.setVisibility(View.INVISIBLE);
        mScreenChangeImageView.setVisibility(View.INVISIBLE);
        ivWatermark.setVisibility(View.INVISIBLE);
    }

    public void whenShowWatermarkDialog() {
        ivUndo.setVisibility(View.INVISIBLE);
        ivRedo.setVisibility(View.INVISIBLE);
        mScreenChangeImageView.setVisibility(View.INVISIBLE);
    }

    // 是否是模板效果操作激活状态
    public boolean isSollaRenOperationActivate;
    /**
     * True once onMoving has a baseline for key-frame drag deltas; it is reset on selection and at
     * the end of each drag.
     */
    public boolean hasSaveLastBoxValueForKeyFrame;
    /**
     * While true, onMotionStatusChanged leaves a visible edit box alone; set on each drag move and
     * cleared 100 ms after moveDone.
     */
    public boolean isNeedIgnoreMotionCallback;
    /**
     * Set during edit-box drags; onClipDataSourceChanged skips box reposting and seeking while it
     * is true.
     */
    public boolean isTouchingEditBox;
    /**
     * Box values from the previous onMoving callback; a key-framed drag applies only the change
     * since these values.
     */
    public float lastCenterX = 0.5f;
    public float lastCenterY = 0.5f;
    public float lastScale = 1;
    public float lastAngle = 0;
}
