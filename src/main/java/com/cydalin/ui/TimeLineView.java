/*
 * Renders a horizontally scrolling, multi-track editing timeline on a Canvas and handles its touch
 * gestures. A TimelineAdapter supplies the tracks and clips. layoutTracks turns their frame
 * positions into pixel rectangles cached in TrackIconDrawer and ClipItemView objects, and onDraw
 * paints them in z-order under the ruler, transition handles and a cursor fixed at the horizontal
 * center. Tap, long press, move, up and scale callbacks from CanvasScrollView select clips, drag
 * them, trim their edges with snapping, and zoom, editing the cached rectangles directly and
 * reporting results through listener interfaces. While the shared gesture flags (trimLeftActive,
 * trimRightActive, draggingClip, mainTrackDragging) are set, relayout and fling are suspended;
 * onUp, onCancel and resetDragState clear them.
 */
package com.cydalin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import app.base.AppDelegate;
import app.log.LogManager;
import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.timeline.clip.ClipHandle;
import app.timeline.clip.ClipItemView;
import app.timeline.clip.DropZoneResolver;
import app.timeline.clip.TimelineAdapter;
import app.timeline.clip.TimelineIconCache;
import app.timeline.clip.TrackIconDrawer;
import timeline.listener.ClipClickListener;
import timeline.listener.ClipDragListener;
import timeline.listener.ClipTrimListener;
import timeline.listener.KeyFrameSelectedListener;
import timeline.listener.MainTrackDraggingListener;
import timeline.listener.MainTrackVerticalChangedListener;
import timeline.listener.SelectClipListener;
import timeline.listener.SelectedClipBelowCursorListener;
import timeline.listener.SplitEnabledStateChangedListener;
import timeline.listener.TrackListener;
import timeline.listener.UserGuideDismissListener;
import timeline.listener.UserScrollTimeLineFrameChangeListener;
import timeline.listener.ZoomListener;
import timeline.ruler.RulerView;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.ClipEditHelper;
import com.cydalin.mid.base.KeyFrameInfo;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * TimeLineView renders the canvas-based video editing timeline.
 * <p>
 * It displays:
 * <ul>
 *   <li>A ruler at the top (RulerView)</li>
 *   <li>Multiple track rows with clip thumbnails (TrackIconDrawer + ClipItemView)</li>
 *   <li>A fixed-center cursor (current playback position)</li>
 * </ul>
 * The timeline scrolls horizontally. Track positions are calculated relative to
 * {@code scrollX}, with a fixed cursor line at the horizontal center of the view.
 * Frame-to-pixel scale: {@code pixelsPerFrame * pixelScale} pixels per frame.
 */
public class TimeLineView extends CanvasScrollView {

    /**
     * Drawers for the rows laid out in the current pass, keyed by Track.getLevel(). layoutTracks
     * clears and refills this on every pass, so any drawer or clip view taken from it is only
     * valid until the next relayout. Several methods read key 50 directly.
     */
    public final SparseArray<TrackIconDrawer> trackLayouts = new SparseArray<>();
    public final int mainColor = ResourceUtils.getColor(R.color.public_color_main);
    /**
     * Handles rebuilt by layoutTransitions, one for each adjacent pair of clips in the drawer
     * under key 50. Each handle's offsetX/offsetY hold the mids of the left and right clip of its
     * pair.
     */
    public final List<ClipHandle> transitionViews = new ArrayList<>();
    // 转场icon宽度
    public final int transitionWidth = ScreenUtils.dpToPxInt(AppDelegate.getInstance().getAppContext(), 34);
    // 转场icon高度
    public final int transitionHeight = ScreenUtils.dpToPxInt(AppDelegate.getInstance().getAppContext(), 28);
    /**
     * Shared paint for the cursor, the main-track background and the black fill. Each draw step
     * sets its own color before use.
     */
    public Paint paint;
    /**
     * Zoom factor applied on top of pixelsPerFrame. It stays 0 until updateCanvasSize initialises
     * it, and drawing, transition layout and scaling all return early while it is not positive.
     * Scale gestures cap it at 0.25.
     */
    public float pixelScale;
    /**
     * Base pixel size of one frame. It comes from the PixelPerFrame attribute (default 1) and is
     * overwritten with mainTrackHeight the first time the zoom is initialised.
     */
    public int pixelsPerFrame;
    /**
     * Total timeline length in frames from adapter.getTotalLength(). The data observer and
     * updateSourceFrameCount refresh it. It caps setCurrentFrame and getCurrentPosition, and it
     * sets the scrollable width in getMaxTrackLen.
     */
    public int sourceFrameCount;
    /**
     * Color of the center cursor line. It is read from the CursorColor attribute, with red as the
     * default.
     */
    public int cursorColor;
    public final int rulerHeight;
    public final int decorationHeight;
    public final int trackHeight;
    public final int combinedTrackHeight; // = trackBarHeight + decorationHeight + trackHeight
    public final int mainTrackHeight;
    public final int trackBarHeight;
    public final int cursorWidth;
    /**
     * One-shot guard so updateCanvasSize computes the initial zoom only once per adapter.
     * setAdapter clears it when an existing adapter is replaced, so the new content gets a fresh
     * zoom.
     */
    public boolean zoomInitialized = false;
    public final int trackSettingWidth;
    /**
     * Time of the last frame-change report to userScrollListener. onScrollChanged uses it to send
     * at most one report per 100 ms while the user scrolls.
     */
    public long lastScrollCallbackTime = System.currentTimeMillis();
    /**
     * Last split availability reported. checkSplitEnabled calls the listener only when
     * isCursorInClip gives a different value.
     */
    public boolean splitEnabled = false;
    /**
     * Set in onMove once the finger passes the touch slop, and cleared in onUp and onCancel. It
     * enables the throttled frame reports in onScrollChanged.
     */
    public boolean userScrolling = false;
    /**
     * Frame under the cursor when a pinch starts. onScale and onScaleEnd reposition scrollX so
     * this frame stays under the cursor while the zoom changes.
     */
    public float scaleFocusFrame;
    /**
     * True while a main-track clip is being dragged after a long press. It switches onDraw to
     * drawDragging and updateLayout to rearrangeMainTrack, and blocks fling and scroll reports.
     */
    public boolean mainTrackDragging;
    /**
     * show flag
     */
    public int showFlag = 2715;
    /**
     * Zoom value committed at the end of the last pinch, or at initialisation. onScaleEnd compares
     * against it to choose between onZoomIn and onZoomOut.
     */
    public float lastPixelScale;
    /**
     * View of the clip whose mid equals adapter.getSelectedTrack(). layoutTrack re-picks it on
     * each layout; taps, clearSelection and the observer reset it. Trimming acts only on this
     * view.
     */
    public ClipItemView selectedClipView;
    /**
     * Clip view picked up by onLongPress. Its bounds are moved in place by moveDraggedClip and are
     * read on release by dropDraggedClip.
     */
    public ClipItemView draggedClipView;
    /**
     * Last touch x in view coordinates. onDown sets it and onMove overwrites it on every processed
     * move, so during a gesture it holds the previous event position, not the initial down point.
     */
    public float touchDownX;
    public float touchDownY;
    public ValueAnimator clipAnimator;
    /**
     * Rightmost clip end in canvas pixels found by layoutTrack across all rows. It bounds the
     * black fill after the main track, and trimRightEdge updates it live while the clip owning it
     * is trimmed.
     */
    public int maxClipEdge;
    /**
     * Value maxClipEdge held before its last increase. trimRightEdge uses it as a floor when the
     * clip that set maxClipEdge gets shorter.
     */
    public int prevMaxClipEdge;
    /**
     * Mid of the clip whose end produced maxClipEdge. trimRightEdge only updates maxClipEdge when
     * that same clip is being trimmed.
     */
    public int maxEdgeClipMid;
    /**
     * Latch so layoutTrack scrolls down to a selected clip below the view only once. A new tap
     * selection or a showFlag change clears it.
     */
    public boolean scrolledToBottom;
    /**
     * Created in layoutTracks only when musicTrackEnabled is set, showFlag equals 2715 and the
     * track after the main track is not type 1. It is drawn beneath every other clip.
     */
    public ClipItemView bottomTrackView; // Special: combined audio track below the main track
    /**
     * Main-looper handler, created lazily by the data observer. It runs posted relayouts and the
     * double-tap timeout runnable; onDetachedFromWindow clears all its callbacks.
     */
    public Handler mainHandler;
    /**
     * Touch x at the last snap vibration, or -1 when no snap is active. While the touch stays
     * within 40 px of this x, drag snapping holds the clip still and trim snapping and auto-scroll
     * are suppressed, so a snapped edge does not jitter away at once.
     */
    public float lastVibrateX = -1.0F;

    /**
     * Source of tracks and clips, and the holder of the selection state (selected clip mid,
     * transition pair). Most layout and tap code assumes it is non-null.
     */
    public TimelineAdapter adapter;
    public RulerView rulerRenderer;
    /**
     * Set in onDown when the touch hits the selected clip's left handle. While it or
     * trimRightActive is set, updateLayout skips relayout so live trim geometry is not
     * overwritten, and fling is disabled.
     */
    public boolean trimLeftActive;
    public boolean trimRightActive;
    /**
     * Set by onLongPress when a clip view is hit. It routes onMove to moveDraggedClip and onUp to
     * dropDraggedClip, and hides the clip's normal copy in drawTrack.
     */
    public boolean draggingClip;

    public boolean rulerVisible = true;
    public boolean muteViewEnabled = true;
    public boolean musicTrackEnabled = true;
    public boolean audioTrackEnabled = true;
    public boolean trimBorderEnabled = true;
    public boolean longClickEnabled = true;
    public boolean effectTrackEnabled = true;
    public boolean stickerTrackEnabled = true;
    public boolean pipTrackEnabled = true;

    // Screen dimension
    public final int screenWidth;

    public ClipClickListener clipClickListener;
    public KeyFrameSelectedListener keyFrameListener;
    public SelectClipListener selectClipListener;
    public ClipTrimListener trimListener;
    public ClipDragListener dragListener;
    public UserScrollTimeLineFrameChangeListener userScrollListener;
    public UserGuideDismissListener userGuideListener;
    public ZoomListener zoomListener;
    public SelectedClipBelowCursorListener clipBelowCursorListener;
    public TrackListener trackListener;
    public MainTrackDraggingListener mainTrackDragListener;

    public SplitEnabledStateChangedListener splitEnabledListener;
    public int mainTrackY;
    public MainTrackVerticalChangedListener verticalChangeListener;
    /**
     * Observer registered on the current adapter in setAdapter; it triggers relayout and redraw
     * when the adapter data changes.
     */
    public final TimeLineDataObserver dataObserver = new TimeLineDataObserver();

    /**
     * View width captured at the first onLayout that reports a positive width; later layouts do
     * not change it. The initial zoom in updateCanvasSize is based on it.
     */
    public int layoutWidth;

    /**
     * Latest touch x of the move gesture. moveDraggedClip reads it to decide whether the finger is
     * in the left or right auto-scroll band.
     */
    public float moveX;
    public float downX;
    public float downY;

    /**
     * True during the double-tap window opened by handleClipSelect for text clips. A second tap
     * inside the window counts as a click on the clip.
     */
    public boolean tapPending;

    public Vibrator vibrator;

    // 关键帧相关属性
    public List<Integer> keyFrameFrames;
    /**
     * Key frame reported as selected. drawClips sets it to -1 before drawing and notifies
     * keyFrameListener only when the value after drawing differs from the value before.
     */
    public int selectedKeyFrame;

    /**
     * Mid of the main-track clip whose shift animation is running in drawDragging, so the same
     * clip is not restarted every frame. The animator listener resets it to -1 on end or cancel.
     */
    public int animatedClipMid;
    /**
     * Timeout task posted by handleClipSelect. Kept so a newer tap or cancelPendingTap can remove
     * it before it runs.
     */
    public Runnable pendingRunnable;

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Reads the styleable dimensions once, with defaults where the XML omits them. The dimension
     * fields are final, so attributes changed later have no effect.
     */
    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ScreenUtils.dpToPxInt(getContext(), 10);
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TimeLineView);
        cursorColor = array.getColor(R.styleable.TimeLineView_CursorColor, Color.RED);
        cursorWidth = array.getDimensionPixelSize(R.styleable.TimeLineView_CursorWidth, 4);
        // 每帧像素默认值为 1
        pixelsPerFrame = array.getInt(R.styleable.TimeLineView_PixelPerFrame, 1);
        decorationHeight = array.getDimensionPixelSize(R.styleable.TimeLineView_DecorationHeight, 2);
        rulerHeight = array.getDimensionPixelSize(R.styleable.TimeLineView_RulerViewHeight, 200);
        trackHeight = array.getDimensionPixelSize(R.styleable.TimeLineView_TrackHeight, 200);
        mainTrackHeight = array.getDimensionPixelSize(R.styleable.TimeLineView_MainTrackHeight, 200);
        trackSettingWidth = array.getDimensionPixelSize(R.styleable.TimeLineView_TrackSettingWidth, 100);
        trackBarHeight = array.getDimensionPixelSize(R.styleable.TimeLineView_TrackBarHeight, 4);
        // Height of a picture-in-picture row: bar plus decoration plus track. With the defaults
        // this is 4 + 2 + 200 = 206 px.
        combinedTrackHeight = trackBarHeight + decorationHeight + trackHeight;
        // The TypedArray must be recycled only after every attribute has been read from it.
        array.recycle();
        init(context);
    }

    /**
     * Swaps the data source. The old observer is unregistered first so the old adapter's
     * notifications no longer relayout this view. The zoom is reset only when a previous adapter
     * existed, and it is recomputed once sourceFrameCount becomes positive.
     */
    public void setAdapter(TimelineAdapter ada) {
        if (this.adapter != null) {
            zoomInitialized = false;
            this.adapter.unregisterObserver(dataObserver);
        }

        this.adapter = ada;
        if (ada != null) {
            ada.registerObserver(dataObserver);
        }
        updateLayout();
        invalidate();
    }

    /**
     * Moves the timeline so the given frame sits under the cursor. The frame is clamped to the
     * total, and the call does nothing if it already matches the current position. Example: frame
     * 50 at 4.8 px per frame gives setScrollX(240), which then relays out through onScrollChanged.
     */
    public void setCurrentFrame(float current) {
        float totalFrame = getSourceFrameCount();
        if (current > totalFrame) {
            current = totalFrame;
        }
        if (getCurrentPosition() == current) {
            return;
        }
        setScrollX((int) (current * getFrame2PxScale()));
    }

    public void setCursorColor(int color) {
        cursorColor = color;
    }

    public void setOnClipClickListener(ClipClickListener listener) {
        clipClickListener = listener;
    }

    public void setOnClipDragListener(ClipDragListener listener) {
        dragListener = listener;
    }

    public void setOnClipTrimListener(ClipTrimListener listener) {
        trimListener = listener;
    }

    public void setOnKeyFrameSelectedChangeListener(KeyFrameSelectedListener listener) {
        keyFrameListener = listener;
    }

    public void setOnMainTrackDraggingListener(MainTrackDraggingListener listener) {
        mainTrackDragListener = listener;
    }

    /**
     * The current mainTrackY is reported to the new listener right away so it starts in sync,
     * without waiting for the next layout change.
     */
    public void setOnMainTrackVerticalChangedListener(MainTrackVerticalChangedListener listener) {
        verticalChangeListener = listener;
        if (listener != null) {
            listener.onVerticalChanged(mainTrackY);
        }
    }

    public void setOnSelectClipListener(SelectClipListener listener) {
        selectClipListener = listener;
    }

    public void setOnSelectedClipBelowCursorListener(SelectedClipBelowCursorListener listener) {
        clipBelowCursorListener = listener;
    }

    public void setOnSplitEnabledStateChangedListener(SplitEnabledStateChangedListener listener) {
        splitEnabledListener = listener;
    }

    public void setOnTrackListener(TrackListener listener) {
        trackListener = listener;
    }

    public void setOnUserGuideDismissListener(UserGuideDismissListener listener) {
        userGuideListener = listener;
    }

    public void setOnUserScrollTimeLineFrameChangeListener(UserScrollTimeLineFrameChangeListener listener) {
        userScrollListener = listener;
    }

    public void setOnZoomListener(ZoomListener listener) {
        zoomListener = listener;
    }

    /**
     * Changing the flag alters which rows exist and how tall they are, so the vertical scroll goes
     * back to the top before relayout. Any fling is stopped, and the scroll-to-selected latch is
     * cleared so the selected clip can be brought into view again.
     */
    public void setShowFlag(int flag) {
        if (showFlag == flag) {
            return;
        }
        showFlag = flag;
        if (getScrollY() != 0) {
            scrollBy(0, -getScrollY());
        }
        updateLayout();
        invalidate();
        stopFling();
        scrolledToBottom = false;
    }

    public void setSupportDrawAudioTrack(boolean enabled) {
        audioTrackEnabled = enabled;
    }

    public void setSupportDrawEffectTrack(boolean enabled) {
        effectTrackEnabled = enabled;
    }

    public void setSupportDrawPIPTrack(boolean enabled) {
        pipTrackEnabled = enabled;
    }

    public void setSupportDrawStickerTrack(boolean enabled) {
        stickerTrackEnabled = enabled;
    }

    public void setSupportDrawTrimBorder(boolean enabled) {
        trimBorderEnabled = enabled;
    }

    public void setSupportLongClick(boolean enabled) {
        longClickEnabled = enabled;
    }

    public void setSupportMusicTrackView(boolean enabled) {
        musicTrackEnabled = enabled;
    }

    public void setSupportMuteView(boolean enable) {
        muteViewEnabled = enable;
    }

    public void setSupportRulerView(boolean enabled) {
        rulerVisible = enabled;
    }

    /**
     * Gates touch processing in CanvasScrollView through its touchEnabled field.
     */
    public void setTouchEnable(boolean enable) {
        touchEnabled = enable;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        paint = new Paint();
        paint.setStrokeWidth(1.0F);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(30.0F);
    }

    @Override
    public boolean canFling() {
        return !mainTrackDragging && !trimLeftActive && !trimRightActive;
    }

    // ========== Core Rendering ==========

    /**
     * 绘制光标线
     */
    public final void drawCursor(Canvas canvas) {
        paint.setColor(cursorColor);
        int radius = ScreenUtils.dpToPxInt(getContext(), 1);
        int top = getScrollY();
        if (rulerVisible) {
            top = top + rulerHeight;
        }
        canvas.drawRoundRect(getScrollX() + (getWidth() >> 1) - (cursorWidth >> 1),
                top,
                getScrollX() + (getWidth() >> 1) + (cursorWidth >> 1),
                getScrollY() + getHeight() - getPaddingBottom(),
                radius,
                radius, paint);
    }

    /**
     * 绘制所有轨道
     */
    public final void drawClips(Canvas canvas, int selectedMid) {
        // 1, 每帧像素比例为无效值
        if (pixelScale <= 0) {
            return;
        }
        // 2, 轨道列表为无效值
        if (CollectionUtils.isEmpty(trackLayouts)) {
            return;
        }
        // The previous value is saved because drawTrack may set a new selection during this pass.
        // Comparing afterwards fires keyFrameListener only on a change.
        long tempFrame = selectedKeyFrame;
        selectedKeyFrame = -1;
        // 3, 绘制轨道
        TrackIconDrawer mainTrack = null;
        for (int i = 0; i < trackLayouts.size(); i++) {
            TrackIconDrawer drawer = trackLayouts.valueAt(i);
            if (drawer.getTrackType() == 0) {
                mainTrack = drawer;
            } else if (drawer.getTrackType() == -1
                    || drawer.getBounds().bottom - getScrollY() >= mainTrackY + mainTrackHeight) {
                drawTrack(canvas, drawer, selectedMid);
            }
        }
        if (selectedClipView != null && selectedClipView.getClip() != null && selectedClipView.getClip().getLevel() != 50 && trimBorderEnabled) {
            selectedClipView.draw(canvas);
        }
        // The main track is drawn last among rows, with its mainColor background painted first, so
        // it stays on top of any rows that scroll underneath it.
        if (mainTrack != null) {
            // 绘制主视频轨道背景
            paint.setColor(mainColor);
            mainTrack.drawIcon(canvas, mainTrack.getBounds(), paint);
            drawTrack(canvas, mainTrack, selectedMid);
        }
        if (selectedClipView != null && selectedClipView.getClip() != null && selectedClipView.getClip().getLevel() == 50 && trimBorderEnabled) {
            selectedClipView.draw(canvas);
        }
        /* 调用回调。 */
        if (tempFrame != selectedKeyFrame) {
            if (null != keyFrameListener) {
                keyFrameListener.onKeyFrameSelected(selectedKeyFrame);
            }
        }
    }

    /**
     * 绘制单个轨道，非主轨道上相互重叠的片段区域会被合并
     *
     * @param canvas      绘制舞台
     * @param track       轨道信息
     * @param selectedMid 选中的片段ID
     */
    public final void drawTrack(Canvas canvas, TrackIconDrawer track, int selectedMid) {
        if (track == null || CollectionUtils.isEmpty(track.getClipViews())) {
            return;
        }
        boolean main = track.getTrack().getMainTrack();
        int lastDraw = 0;
        // 此列表存储当前轨道的片段的位置信息
        List<Rect> trackClipRects = new ArrayList<>();
        // 遍历轨道的片段列表
        for (ClipItemView clipItemView : track.getClipViews()) {
            if (clipItemView == null || clipItemView.getClip() == null) {
                continue;
            }
            Clip<?> clip = clipItemView.getClip();
            if (draggingClip && draggedClipView != null &&
                    draggedClipView.getClip() != null &&
                    draggedClipView.getClip().getMid() == clip.getMid()) {
                continue;
            }
            boolean selected = clipItemView.getClip().getMid() == selectedMid;
            // 1, 根据当前滚动的位置，得到可见区域的范围
            Rect visibleArea = new Rect(getVisibleArea());
            // 2，求滚动区域与片段区域的交集
            if (visibleArea.intersect(clipItemView.getClipBounds())) {
                if (main) {
                    // Remembers the right edge of the last visible main clip; the black fill after
                    // the main track starts from there.
                    lastDraw = Math.max(lastDraw, visibleArea.right);
                }
                // 3，非主视频 和 贴片轨道 合并绘制的片段，位置列表应按大小合并一次，使连续片段看起来更连接
                if (!main && DropZoneResolver.resolveZone(track.getTrackType(), showFlag) != 1
                        && track.getTrackType() != -1) {
                    for (Rect tempRect : trackClipRects) {
                        if (visibleArea.left >= tempRect.left && visibleArea.left <= tempRect.right) {
                            visibleArea.left = tempRect.left;
                        } else if (visibleArea.right >= tempRect.left && visibleArea.right <= tempRect.right) {
                            visibleArea.right = tempRect.right;
                        }
                    }
                }
                trackClipRects.add(visibleArea);
                // 4，设置拖拽点, 并绘制片段
                clipItemView.setRoundSelector((showFlag == 1));
                // Passing mainTrackHeight and pixelScale lets the clip view size its thumbnails to
                // the current zoom.
                clipItemView.drawContent(canvas, visibleArea, mainTrackHeight, pixelScale, selected, true);
                /* add for keyframe callback. */
                if (selected && clip.isKeyFrameAddable()) {
                    if (clip instanceof MediaClip) {
                        Rational rational = ((MediaClip) clip).getSpeed();
                        if (rational != null) {
                            long num = rational.num;
                            long den = rational.den;
                        }
                    }
                    getFrame2PxScale();
                    // The list is reused across frames and cleared, not reallocated, so consumers
                    // see only the current selected clip's key frames.
                    if (keyFrameFrames == null) {
                        keyFrameFrames = new ArrayList<>();
                    } else {
                        keyFrameFrames.clear();
                    }

                    if (!CollectionUtils.isEmpty(clip.getKeyFrameInfoList())) {
                        for (KeyFrameInfo info : clip.getKeyFrameInfoList()) {
                            keyFrameFrames.add(info.getOriginalFrame());
                        }
                    }
                }
            }
        }
        // 5, 绘制主视频轨道留出空白段
        if (main) {
            // Fills the main row after its last clip with black, up to maxClipEdge. The fill is
            // clipped to the view plus one corner radius on each side so rounded ends stay
            // off-screen.
            RectF fillRect = new RectF(track.getBounds());
            float roundRadius = ResourceUtils.getDimension(R.dimen.clip_width_clip_radius);
            fillRect.left = Math.max(getScrollX() - roundRadius, lastDraw);
            fillRect.right = Math.min(maxClipEdge, getWidth() + getScrollX() + roundRadius);
            // If the track end lies left of the fill start, the view jumps to scrollX maxClipEdge
            // and scrollY 0 and draws no fill. This does not happen during a right-edge trim,
            // where maxClipEdge follows the trimmed edge.
            if (maxClipEdge < fillRect.left && !trimRightActive) {
                scrollTo(maxClipEdge, 0);
                return;
            }
            if (fillRect.width() <= 0) {
                return;
            }
            paint.setColor(Color.BLACK);
            canvas.drawRoundRect(fillRect, roundRadius, roundRadius, paint);
        }
    }

    /**
     * Rebuilds geometry in a fixed order. A main-track drag only reflows the dragged row. An
     * active trim refreshes canvas size but keeps the live clip rectangles. Otherwise the ruler,
     * then the tracks, then the scroll clamp are updated, with the clamp last so it uses the new
     * track length.
     */
    public final void updateLayout() {
        if (mainTrackDragging) {
            rearrangeMainTrack();
            return;
        }
        updateCanvasSize();
        if (trimLeftActive || trimRightActive) {
            return;
        }
        if (rulerVisible) {
            updateRuler();
        }
        if (adapter == null) {
            return;
        }
        layoutTracks();
        // Constrain scrollX to valid range
        clampScroll();
    }

    /**
     * Sets the first zoom once the width, a positive frame count and an editable adapter are all
     * available. Example: layoutWidth 1080 and mainTrackHeight 200 give pixelScale =
     * 1080/200/7.5*0.033333335 ≈ 0.024, so one frame is 200*0.024 = 4.8 px. The ruler is
     * initialised with the same values so its ticks match the clips.
     */
    public final void updateCanvasSize() {
        if (layoutWidth > 0 && !zoomInitialized && adapter != null && adapter.isEditable()) {
            int totalFrames = getSourceFrameCount();
            if (totalFrames <= 0) {
                return;
            }
            zoomInitialized = true;
            pixelsPerFrame = mainTrackHeight;
            pixelScale = layoutWidth * 1.0F / pixelsPerFrame / 7.5F * 0.033333335F;
            lastPixelScale = pixelScale;
            if (rulerRenderer == null) {
                rulerRenderer = adapter.createToolbar(getContext());
            }
            rulerRenderer.init(
                    totalFrames, layoutWidth, pixelsPerFrame,
                    lastPixelScale, AppDelegate.getInstance().getFrameRate());
        }
        // Canvas extents are refreshed on every call, including calls made during a trim, so
        // scroll limits follow the current zoom.
        canvasHeight = getCanvasHeight();
        canvasWidth = getCanvasWidth();
    }

    /**
     * Rebuilds every row from the adapter. The main track is placed with scrollY added, which
     * keeps it at a fixed screen height while other rows scroll vertically. Other rows stack below
     * it and stop once past the visible bottom plus 50 px. Zone 1 rows are collected and stacked
     * after all others.
     */
    public final void layoutTracks() {
        if (trimLeftActive || trimRightActive) {
            return;
        }
        // All layout-derived state is reset here, so stale clip views and max edges from a
        // previous zoom or scroll cannot leak into this pass.
        maxClipEdge = 0;
        prevMaxClipEdge = 0;
        trackLayouts.clear();
        selectedClipView = null;
        bottomTrackView = null;
        // With the ruler, content starts one track height below the ruler. Without it, the main
        // track is centered vertically: a view height of 600 and main height 200 give 200.
        int currentY = rulerVisible ? (rulerHeight + trackHeight) : (getHeight() - mainTrackHeight) / 2;
        // 1, 获取片段轨道信息列表
        List<Track> tracks = adapter.getTracks();
        if (CollectionUtils.isEmpty(tracks)) {
            return;
        }
        // 2, 抽取浮动轨道
        List<Integer> floatTrackList = new ArrayList<>();

        // 3, 开始绘制轨道信息列表
        for (int i = 0; i < tracks.size(); i++) {
            Track track = tracks.get(i);
            int zone = DropZoneResolver.resolveZone(track.getTrackType(), showFlag);
            // Rows at levels -9999, -9998 and 9999 are never laid out. Track types switched off by
            // the setSupportDraw* flags are skipped too.
            if (track.getLevel() == -9999
                    || track.getLevel() == -9998
                    || track.getLevel() == 9999
                    || (!effectTrackEnabled && track.getTrackType() == 4)
                    || (!stickerTrackEnabled && track.getTrackType() == 3)
                    || (!pipTrackEnabled && track.getTrackType() == -1)
                    || (!audioTrackEnabled && track.getTrackType() == 1)) {
                continue;
            }
            // 主视频轨道
            if (track.getMainTrack()) {
                layoutTrack(track, getScrollY() + currentY, mainTrackHeight, 1);
                // The vertical-change listener fires only when the main track's y actually
                // changes, not on every layout.
                if (mainTrackY != currentY) {
                    mainTrackY = currentY;
                    if (null != verticalChangeListener) {
                        verticalChangeListener.onVerticalChanged(mainTrackY);
                    }
                }
                currentY += mainTrackHeight + decorationHeight;
                // 创建背景音乐轨道
                if (musicTrackEnabled) {
                    if (i + 1 < tracks.size() && tracks.get(i + 1).getTrackType() != 1) {
                        if (showFlag == 2715) {
                            bottomTrackView = adapter.createViewAt(getContext(), 1);
                            bottomTrackView.setContentType(2);
                            bottomTrackView.setClipBounds(new Rect(viewWidth / 2, currentY,
                                    getMaxTrackLen(), currentY + trackHeight));
                            currentY += trackHeight;
                            currentY += decorationHeight;
                        }
                    }
                }
            } else {
                // Later rows would start below the visible area plus a 50 px margin, so the loop
                // stops. Floating rows after this point are not collected either.
                if (getScrollY() + viewHeight + 50 <= currentY) {
                    // 轨道位置已超出可视范围，无需绘制, 则跳出循环
                    break;
                }
                if (zone == 1) {
                    floatTrackList.add(i);
                    continue;
                }
                int trackHeight;
                if (zone == 2) {
                    // Zone 2 rows get full height (type -1 also gets the bar and decoration),
                    // other zones collapse to a thin bar. The local shadows the field so each row
                    // can choose its own height.
                    trackHeight = (track.getTrackType() == -1) ? combinedTrackHeight : this.trackHeight;
                } else {
                    trackHeight = trackBarHeight;
                }
                // layoutTrack returns false when it reused an existing drawer of the same type. In
                // that case the track shares that row and takes no extra vertical space.
                if (!layoutTrack(track, currentY, trackHeight, zone)) {
                    continue;
                }
                currentY += trackHeight;
                currentY += decorationHeight;
            }
        }
        // 4,绘制浮动轨道
        if (!CollectionUtils.isEmpty(floatTrackList)) {
            for (Integer index : floatTrackList) {
                layoutTrack(tracks.get(index), currentY, trackHeight, 1);
                currentY += trackHeight;
                currentY += decorationHeight;
            }
        }
        // The laid-out content height becomes the canvas height. If it is shorter than the view,
        // any vertical offset is removed so nothing stays scrolled into empty space.
        canvasHeight = currentY;
        if (canvasHeight < getHeight() && getScrollY() != 0) {
            scrollBy(0, -getScrollY());
        }
        // Transition handles depend on the clip rectangles just built, so they are rebuilt last.
        layoutTransitions();
    }

    /**
     * Places one track's clips into a drawer and returns whether a new drawer was created. Main
     * clips are packed end to end from the view's midpoint, ignoring their stored positions. Other
     * clips start at midpoint + position * scale, and those outside the view ±50 px are culled.
     * Example: main trim lengths of 100 and 50 frames at 4.8 px give [540,1020] and [1020,1260].
     */
    public final boolean layoutTrack(Track track, int y, int height, int zone) {
        if (track.getTrackType() == -1 && zone != 1) {
            // Picture-in-picture rows outside zone 1 get scrollY added, like the main track, so
            // they stay fixed on screen during vertical scroll.
            y += getScrollY();
        }
        boolean createTrack = false;
        Rect rect = getVisibleArea();
        TrackIconDrawer trackCopy = null;
        // Non-main rows outside zone 1 reuse the first drawer of the same type already placed, so
        // several tracks of one type draw into a single row.
        if (!track.getMainTrack() && zone != 1 && !CollectionUtils.isEmpty(trackLayouts)) {
            for (int j = 0; j < trackLayouts.size(); j++) {
                TrackIconDrawer trackIconDrawer = trackLayouts.get(trackLayouts.keyAt(j));
                if (trackIconDrawer.getTrackType() == track.getTrackType()) {
                    trackCopy = trackIconDrawer;
                    break;
                }
            }
        }
        if (trackCopy == null) {
            createTrack = true;
            trackCopy = adapter.createTrackIcon(getContext());
            trackCopy.setTrack(track);
            trackCopy.setBounds(new Rect(-trackSettingWidth, y, getWidth(), y + height));
            if (track.getMainTrack()) {
                trackCopy.setShowIcon(muteViewEnabled);
            }
            trackLayouts.put(track.getLevel(), trackCopy);
        }
        int startPx;
        int endPx;
        int xStart = viewWidth / 2;
        // Locks the track's clip list during the walk, so indexes and clip references stay
        // consistent while views are created.
        synchronized (track.getClip()) {
            if (CollectionUtils.isEmpty(track.getClip())) {
                return createTrack;
            }
            for (int i = 0; i < track.getClipCount(); i++) {
                Clip clip = track.get(i);
                if (clip == null || clip.getTrimRange() == null) {
                    continue;
                }
                // Calculate clip start/end pixel positions
                if (track.getMainTrack()) {
                    startPx = xStart;
                } else {
                    startPx = (int) (viewWidth / 2 + clip.getPosition() * getFrame2PxScale());
                }
                endPx = (int) (startPx + clip.getTrimLength() * getFrame2PxScale());
                if (track.getMainTrack()) {
                    xStart += endPx - startPx;
                } else if (getScrollX() - 50 >= endPx) {
                    // Skip invisible non-main-track clips before viewport（左侧屏幕外剔除）
                    continue;
                }
                // Track the rightmost clip edge for main track scroll clamping
                if (endPx > maxClipEdge || (endPx == maxClipEdge && track.getTrackType() != 0)) {
                    prevMaxClipEdge = maxClipEdge;
                    maxClipEdge = endPx;
                    maxEdgeClipMid = clip.getMid();
                }
                // Non-main clips come sorted by position, so once one starts past the right margin
                // the rest do too, and the loop can stop.
                if (!track.getMainTrack() && getScrollX() + 50 + viewWidth <= startPx) {
                    // 右侧屏幕外剔除，切掉循环(跳过不可见的非主轨片段 - viewport culling)
                    break;
                }
                ClipItemView itemView = adapter.createViewForClip(getContext(), clip);
                if (itemView != null) {
                    ClipItemView boundView = itemView.bindClip(clip, i);
                    boundView.setClipBounds(new Rect(startPx, trackCopy.getBounds().top, endPx, trackCopy.getBounds().bottom));
                    boundView.setHitBounds(rect);
                    itemView.layoutContent(getSourceFrameCount(), viewWidth, pixelsPerFrame, AppDelegate.getInstance().getFrameRate());
                    itemView.setContentType(zone);
                    itemView.setHighlighted(track.getMute());
                    trackCopy.addClipView(itemView);
                    // Re-selects the view of the adapter's selected clip. If that clip lies below
                    // the view, the view scrolls down once so its bottom edge meets the view
                    // bottom.
                    if (clip.getMid() == adapter.getSelectedTrack()) {
                        selectedClipView = itemView;
                        if (!scrolledToBottom && getHeight() > 0 && itemView.getClipBounds().bottom > getHeight() + getScrollY()) {
                            scrolledToBottom = true;
                            scrollTo(getScrollX(), itemView.getClipBounds().bottom - getHeight());
                        }
                    }
                }
            }
        }
        if (!createTrack && track.getTrackType() == -1 && !CollectionUtils.isEmpty(trackCopy.getClipViews())) {
            // A reused picture-in-picture drawer mixes clips from several tracks, so its views are
            // sorted by left edge to keep the hit-test and drawing order left to right.
            Collections.sort(trackCopy.getClipViews(), (o1, o2) -> o1.getClipBounds().left - o2.getClipBounds().left);
        }
        return createTrack;
    }

    /**
     * Creates the ruler renderer if needed and pins its bounds to the current viewport. The left
     * offset of half the width lines frame 0 up with the cursor.
     */
    public final void updateRuler() {
        if (trimLeftActive || trimRightActive) {
            return;
        }

        if (rulerRenderer == null) {
            if (adapter == null) {
                rulerRenderer = new RulerView();
            } else {
                rulerRenderer = adapter.createToolbar(getContext());
            }
        }
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        rulerRenderer.setLeftOffset(getWidth() / 2);
        rulerRenderer.setBounds(new Rect(scrollX,
                scrollY,
                scrollX + getWidth(),
                scrollY + rulerHeight));
    }

    /**
     * The ruler bounds reach to the track end so ticks stop after the last frame, and only the
     * part inside the visible area is drawn.
     */
    public final void drawRuler(Canvas canvas) {
        Rect visibleArea = new Rect(getVisibleArea());
        rulerRenderer.setBounds(new Rect(getScrollX(), getScrollY(), getMaxTrackLen(),
                getScrollY() + rulerHeight));
        if (visibleArea.intersect(rulerRenderer.getBounds())) {
            rulerRenderer.onDraw(canvas, visibleArea, pixelScale);
        }
    }

    /**
     * Draws the handles that layoutTransitions marked selected, but only when showFlag has the bit
     * with value 8. A handle appears pressed when the adapter's stored transition pair begins with
     * its left mid. The return value tells onDraw whether any handle was drawn.
     */
    public final boolean drawTransitions(Canvas canvas) {
        if ((showFlag & 8) != 8) {
            return false;
        }

        if (pixelScale <= 0) {
            return false;
        }
        if (CollectionUtils.isEmpty(trackLayouts)) {
            return false;
        }
        boolean adapted = false;
        for (int i = 0; i < transitionViews.size(); i++) {
            ClipHandle transitionView = transitionViews.get(i);
            transitionView.setPressed(adapter.getScrollPosition() == transitionView.offsetX);
            if (transitionView.isSelected()) {
                transitionView.drawHandle(canvas, transitionView.getBounds(), adapter.toggleTrack(transitionView.offsetX, true));
                adapted = true;
            }
        }
        return adapted;
    }

    /**
     * Keeps the cursor inside [viewWidth/2, maxTrackLen]. Example: maxTrackLen 1980, width 1080,
     * scrollX 1500 put the cursor at 2038, past the end, so the view scrolls to 1980 - 540 = 1440
     * and the cursor lands on the last frame. A viewport entirely left or right of the track snaps
     * to the start or to the end.
     */
    public final void clampScroll() {
        Rect rect = getVisibleArea();
        int maxTrackLen = getMaxTrackLen();
        Rect trackRect = new Rect(viewWidth / 2, rect.top, maxTrackLen, rect.bottom);
        if (rect.intersect(trackRect)) {
            int currentPos = getScrollX() + getWidth() / 2 - cursorWidth / 2;
            if (currentPos > rect.right) {
                scrollTo(rect.right - getWidth() / 2, getScrollY());
            } else if (getScrollX() < 0) {
                scrollTo(0, getScrollY());
            }
        } else if (rect.left < trackRect.left) {
            scrollTo(0, getScrollY());
        } else {
            scrollTo(maxTrackLen - viewWidth / 2, getScrollY());
        }
    }

    public final void drawDraggedClip(Canvas canvas) {
        if (draggedClipView != null) {
            Rect visible = new Rect(getVisibleArea());
            if (visible.intersect(draggedClipView.getClipBounds())) {
                LogManager.debug(tag, "draw longView == " + visible.toString());
                draggedClipView.drawContent(canvas, visible, pixelsPerFrame, pixelScale, true, true);
            }
        }
    }

    /**
     * Draws the bottom music row, using only its part inside the visible area. clipRect is
     * intersected in place before it is passed to drawContent.
     */
    public final void drawBottomTrackView(Canvas canvas) {
        if (bottomTrackView == null) return;
        Rect visibleRect = new Rect(getVisibleArea());
        Rect clipRect = bottomTrackView.getClipBounds();
        if (clipRect.intersect(visibleRect)) {
            bottomTrackView.drawContent(canvas, clipRect, 0, pixelScale, false, true);
        }
    }

    // ========== Touch Handling ==========

    @Override
    public void onDown(MotionEvent e) {
        super.onDown(e);
        moveX = e.getX();
        downX = e.getX();
        downY = e.getY();
        touchDownX = e.getX();
        touchDownY = e.getY();

        // Check trim handle hit
        if (selectedClipView != null) {
            float canvasX = touchDownX + getScrollX();
            float canvasY = touchDownY + getScrollY();
            if (selectedClipView.hitTestLeftHandle(canvasX, canvasY) && trimBorderEnabled) {
                trimLeftActive = true;
            }
            if (selectedClipView.hitTestRightHandle(canvasX, canvasY) && trimBorderEnabled) {
                trimRightActive = true;
            }
            if (trimLeftActive || trimRightActive) {
                selectedClipView.animateIn(this::invalidate);
            }
        }
    }

    @Override
    public void onMove(MotionEvent e) {
        moveX = e.getX();
        int scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (Math.abs(moveX - downX) > scaledTouchSlop || Math.abs(e.getY() - downY) > scaledTouchSlop) {
            userScrolling = true;
            if (notifyClipBelowCursor(selectedClipView)) {
                super.onMove(e);
                return;
            }
        }
        boolean allowMove = true;
        if (e.getX() <= 50 || e.getX() >= viewWidth - 50) {
            allowMove = (!trimLeftActive && !trimRightActive);
        }

        // 1, 对拖动的像素进行归档
        int scrollX = (int) (e.getX() - touchDownX + 0.5);
        int scrollY = (int) (e.getY() - touchDownY + 0.5);
        // 2, 沿着x,y方向均没有位移量，直接返回，无需处理
        if (scrollX == 0 && scrollY == 0 && allowMove) {
            return;
        }
        // 累计 x,y方向上的手势移动距离
        totalScrollX += scrollX;
        totalScrollY += scrollY;
        // 3，更新手势初始点的xy值
        touchDownX = e.getX();
        touchDownY = e.getY();
        // 4, 非主轨道拖拽时，x,y方向累计移动均小于10像素，直接返回
        if (!mainTrackDragging && Math.abs(totalScrollX) < 10 && Math.abs(totalScrollY) < 10 && allowMove) {
            return;
        }
        // 5, 正在拖拽片段，移动拖拽的片段
        if (draggingClip && draggedClipView != null) {
            moveDraggedClip(scrollX, scrollY);
            return;
        }
        // 6, 选中的片段为空，直接返回
        if (selectedClipView == null) {
            return;
        }
        // 7，进行裁剪逻辑
        boolean moved;
        if (trimLeftActive) {
            moved = trimLeftEdge(selectedClipView, scrollX);
        } else if (trimRightActive) {
            moved = trimRightEdge(selectedClipView, scrollX);
        } else {
            return;
        }
        if (!moved) {
            return;
        }

        if (trimLeftActive || trimRightActive) {
            invalidate();
        }
    }

    @Override
    public void onUp(MotionEvent event) {
        // 1, 选中的片段存在，结束裁剪状态
        if (selectedClipView != null) {
            selectedClipView.setTrimming(false, false);
            if (clipBelowCursorListener != null && (trimRightActive || trimLeftActive)) {
                clipBelowCursorListener.onSelectedClipBelowCursor(adapter.getSelectedTrack(), isClipUnderCursor(selectedClipView));
            }
        }
        userScrolling = false;
        // 2, 非主轨道拖拽, 更新时间轴
        if (!mainTrackDragging && userScrollListener != null) {
            lastScrollCallbackTime = System.currentTimeMillis();
            if (getScrollX() == 0) {
                userScrollListener.onUserScrollTimeLineFrameChanged(0);
            } else if (getScrollX() + viewWidth / 2 == getMaxTrackLen()) {
                userScrollListener.onUserScrollTimeLineFrameChanged(getSourceFrameCount() - 1);
            } else {
                if (moved) {
                    userScrollListener.onUserScrollTimeLineFrameChanged(getCurrentPosition());
                }
            }
        }
        // 3，无效点恢复
        if (!moved && adapter.getScrollPosition() > 0) {
            if (null != selectClipListener) {
                selectClipListener.onSelectionChanged(false, 0, 0);
                resetAdapterSelection();
            }
        }
        super.onUp(event);
        // 4，裁切逻辑
        if (selectedClipView != null && (trimRightActive || trimLeftActive)) {
            finishTrim(selectedClipView);
            resetDragState();
            return;
        }
        // 5，没有裁剪，则拖拽释放片段
        if (draggingClip) {
            dropDraggedClip();
            resetDragState();
        }
    }

    /**
     * Converts the pixel change of the trimmed edge into frames and reports it. The clip's start
     * is recomputed from adapter data as a baseline. Example: the left edge moved from 600 to 648
     * at 4.8 px per frame gives (648-600-1)/4.8 = 9 frames. The flags are cleared before the
     * callback so a relayout triggered by the listener is not blocked by the trim guard.
     */
    public final void finishTrim(ClipItemView trimmed) {
        if (trimListener == null) {
            trimLeftActive = false;
            trimRightActive = false;
            return;
        }

        Clip clip = trimmed.getClip();
        int clipActualStart = getClipStartPx(trimmed.getClip().getLevel(), trimmed.getTrackIndex());
        int clipActualEnd = (int) (clipActualStart + clip.getTrimLength() * getFrame2PxScale());
        int frameDiff = 0;

        if (trimLeftActive && trimmed.getClipBounds().left != clipActualStart) {
            frameDiff = (int) ((trimmed.getClipBounds().left - clipActualStart - 1) / getFrame2PxScale());
        } else if (trimRightActive && trimmed.getClipBounds().right != clipActualEnd) {
            frameDiff = (int) ((trimmed.getClipBounds().right - clipActualEnd + 1) / getFrame2PxScale());
        }

        if (userGuideListener != null && (trimLeftActive || trimRightActive) && Math.abs(frameDiff) > 0) {
            userGuideListener.onUserGuideDismiss(1);
        }

        // The listener's second argument is 0 for a left-edge trim and 1 for a right-edge trim.
        int isTrimStart = !trimLeftActive ? 1 : 0;
        trimLeftActive = false;
        trimRightActive = false;

        trimListener.onClipTrimmed(trimmed.getTrackIndex(), isTrimStart, frameDiff);

        trimmed.animateOut(this::invalidate);
    }

    /**
     * Tries to snap the dragged clip's leading edge in the direction of motion: the left edge for
     * leftward moves, the right edge for rightward moves. It vibrates and returns true when a snap
     * changed the rect.
     */
    public final boolean scrollAtEdge(float moveX, Rect originalRect) {
        if (moveX < 0 && resolveEdgeCollision(true, getScrollX(), originalRect)) {
            vibrate();
            return true;
        } else if (moveX > 0 && resolveEdgeCollision(false, getScrollX(), originalRect)) {
            vibrate();
            return true;
        }
        return false;
    }

    /**
     * 拖拽片段时吸附到附近片段的边缘或光标位置
     */
    public final boolean resolveEdgeCollision(boolean atLeftEdge, int currentScroll, Rect originalRect) {
        int cursorX = viewWidth / 2 + currentScroll;
        float width = originalRect.width();
        Rect nearestRect = null;
        for (int i = 0; i < trackLayouts.size(); i++) {
            TrackIconDrawer drawer = trackLayouts.valueAt(i);
            boolean isBottom = DropZoneResolver.resolveZone(drawer.getTrackType(), showFlag) == 1;
            List<Rect> rectList = collectClipRects(drawer.getClipViews(), isBottom, draggedClipView.getClip().getMid());
            if (CollectionUtils.isEmpty(rectList)) {
                continue;
            }
            if (atLeftEdge) {
                for (int j = 0; j < rectList.size(); j++) {
                    nearestRect = pickLeftBoundRect(originalRect.left, rectList.get(j), nearestRect);
                }
            } else {
                for (int j = rectList.size() - 1; j >= 0; j--) {
                    nearestRect = pickRightBoundRect(originalRect.right, rectList.get(j), nearestRect);
                }
            }
        }
        boolean nearCursor = atLeftEdge && originalRect.left - cursorX <= 20 && originalRect.left - cursorX > 0;
        if (!atLeftEdge && cursorX - originalRect.right <= 20 && cursorX - originalRect.right > 0) {
            nearCursor = true;
        }
        if (nearestRect != null) {
            if (atLeftEdge) {
                if (nearestRect.right < originalRect.left) {
                    // Snapping beside a clip leaves a 1 px gap (right + 1) so the two rects do not
                    // share a pixel. Snapping to the same side of a clip aligns the edges exactly.
                    int snapLeft = nearestRect.right + 1;
                    originalRect.left = nearCursor ? Math.max(cursorX, snapLeft) : snapLeft;
                } else {
                    originalRect.left = nearCursor ? Math.max(cursorX, nearestRect.left) : nearestRect.left;
                }
                originalRect.right = (int) (originalRect.left + width);
            } else {
                if (nearestRect.left > originalRect.right) {
                    int snapRight = nearestRect.left - 1;
                    originalRect.right = nearCursor ? Math.min(cursorX, snapRight) : snapRight;
                } else {
                    originalRect.right = nearCursor ? Math.min(cursorX, nearestRect.right) : nearestRect.right;
                }
                originalRect.left = (int) (originalRect.right - width);
            }
            return true;
        }
        if (nearCursor) {
            if (atLeftEdge) {
                originalRect.left = cursorX;
                originalRect.right = (int) (originalRect.left + width);
            } else {
                originalRect.right = cursorX;
                originalRect.left = (int) (originalRect.right - width);
            }
            return true;
        }
        return false;
    }

    /**
     * Viewport in canvas coordinates widened by 50 px on each side, so clips just off-screen are
     * laid out and drawn before they scroll in. A new Rect is returned each call, and callers may
     * change it.
     */
    private Rect getVisibleArea() {
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        return new Rect(
                scrollX - 50,
                scrollY - 50,
                scrollX + viewWidth + 50,
                scrollY + viewHeight + 50
        );
    }

    /**
     * Canvas x of the timeline end. Example: 300 frames at 4.8 px plus a 540 px half width gives
     * 1980.
     */
    private int getMaxTrackLen() {
        return (int) (getSourceFrameCount() * 1.0F * getFrame2PxScale() + viewWidth / 2);
    }

    @Override
    public int getCanvasWidth() {
        return getMaxTrackLen() + getWidth() / 2;
    }

    @Override
    public void onCancel(MotionEvent e) {
        super.onCancel(e);
        if (trimRightActive || trimLeftActive) {
            if (trimListener != null && selectedClipView != null) {
                trimListener.onClipTrimmed(selectedClipView.getTrackIndex(),
                        !trimLeftActive ? 1 : 0, 0);
            }
            trimLeftActive = false;
            trimRightActive = false;
            if (selectedClipView != null) {
                selectedClipView.setTrimming(false, false);
            }
        }
        resetDragState();
        userScrolling = false;
    }

    // ========== Selection ==========

    @Override
    public void onTap(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Ruler area click
        if (y <= rulerHeight) {
            return;
        }
        // Mute widget click
        int icon = (getWidth() >> 1) - getScrollX();
        TrackIconDrawer iconDrawer = trackLayouts.get(50);
        if (iconDrawer != null && iconDrawer.getBounds().contains(x, getScrollY() + y) && x < icon && x > icon - trackSettingWidth && muteViewEnabled) {
            if (null != trackListener) {
                trackListener.onTrackChanged();
                cancelPendingTap();
                return;
            }
        }
        // Transition handle click
        if (handleTransitionTap(event)) {
            if (selectClipListener != null) {
                selectClipListener.onSelectionChanged(adapter.getScrollPosition() > 0, (int) event.getX(), (int) event.getY());
            }
            layoutTransitions();
            invalidate();
            cancelPendingTap();
            return;
        }
        // Bottom track click
        if (bottomTrackView != null &&
                bottomTrackView.getClipBounds().contains(getScrollX() + x, getScrollY() + y)) {
            notifyTrackSelected(1);
        } else {
            // Hit test tracks using track bounds
            TrackIconDrawer hitTrack = null;
            trackLoop:
            for (int i = 0; i < trackLayouts.size(); i++) {
                TrackIconDrawer t = trackLayouts.valueAt(i);
                // Rows collapsed to bar height cannot be tapped.
                if (t == null || t.getBounds().height() == trackBarHeight) {
                    continue;
                }
                if (t.getBounds().top <= getScrollY() + y && t.getBounds().bottom >= getScrollY() + y) {
                    hitTrack = t;
                    // On zone 2 rows a tap on a clip selects the row as a whole. For types other
                    // than -1 the search stops there; picture-in-picture rows fall through so
                    // their clips can also be selected individually.
                    if (DropZoneResolver.resolveZone(hitTrack.getTrackType(), showFlag) == 2) {
                        List<ClipItemView> musicViews = hitTrack.getClipViews();
                        if (CollectionUtils.isEmpty(musicViews)) {
                            break;
                        }
                        for (ClipItemView musicView : musicViews) {
                            if (musicView.getClipBounds().contains(getScrollX() + x, getScrollY() + y)) {
                                notifyTrackSelected(hitTrack.getTrackType());
                                if (hitTrack.getTrackType() != -1) {
                                    break trackLoop;
                                }
                            }
                        }
                        if (hitTrack.getTrackType() != -1) {
                            break;
                        }
                    }

                    List<ClipItemView> clipViews = hitTrack.getClipViews();
                    if (CollectionUtils.isEmpty(clipViews)) {
                        continue;
                    }
                    // Iterate in reverse so the top (last-drawn) clip gets priority
                    for (int j = clipViews.size() - 1; j >= 0; j--) {
                        ClipItemView itemView = clipViews.get(j);
                        if (itemView.getClipBounds().contains(getScrollX() + x, getScrollY() + y)) {
                            Clip clip = itemView.getClip();
                            if (clip == null) {continue;}
                            boolean alreadySelected = selectedClipView != null &&
                                    selectedClipView.getClip().getMid() == clip.getMid();
                            if (!alreadySelected) {
                                handleClipSelect(clip, false);
                                // If the cursor lies outside the newly selected clip, the view
                                // scrolls so the cursor lands 10 px inside the nearer edge.
                                // Example: clip [1000,1400] and cursor at 800 scroll so the cursor
                                // is at 1010.
                                int centerX = getScrollX() + viewWidth / 2;
                                if (centerX < itemView.getClipBounds().left || centerX > itemView.getClipBounds().right) {
                                    if (Math.abs(centerX - itemView.getClipBounds().left) < Math.abs(centerX - itemView.getClipBounds().right)) {
                                        scrollTo(itemView.getClipBounds().left - viewWidth / 2 + 10, getScrollY());
                                    } else {
                                        scrollTo(itemView.getClipBounds().right - viewWidth / 2 - 10, getScrollY());
                                    }
                                    if (!mainTrackDragging && userScrollListener != null) {
                                        userScrollListener.onUserScrollTimeLineFrameChanged(getCurrentPosition());
                                    }
                                }
                                if (clipClickListener != null) {
                                    clipClickListener.onClipLongClick(clip);
                                }
                                selectedClipView = itemView;
                                scrolledToBottom = false;
                                // The event is turned into ACTION_CANCEL when nothing was selected
                                // before or the previous selection had the same clip type.
                                // notifySelectedClip receives the altered event.
                                if (adapter != null && (adapter.getSelectedClip() == null || adapter.getSelectedClip().getType() == clip.getType())) {
                                    event.setAction(MotionEvent.ACTION_CANCEL);
                                }
                                setSelectedClipId(clip.getMid());
                                resetAdapterSelection();
                                notifySelectedClip(event);
                                layoutTransitions();
                                invalidate();
                                return;
                            } else {
                                // Already selected - clip types 5 and 12 support double tap
                                if (selectedClipView.getClip().getType() == ClipType.TYPE_CLIP_TEXT ||
                                        selectedClipView.getClip().getType() == ClipType.TYPE_CLIP_TEXT_TEMPLATE) {
                                    // A second tap within the double-tap window opened by the
                                    // first counts as a click on the text clip and closes the
                                    // window.
                                    if (tapPending) {
                                        selectedClipView = itemView;
                                        if (clipClickListener != null) {
                                            clipClickListener.onClipClick(clip);
                                        }
                                        cancelPendingTap();
                                    } else {
                                        // First tap on an already selected text clip. It opens a
                                        // window whose expiry clears the selection unless a second
                                        // tap arrives first.
                                        handleClipSelect(clip, true);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Clear selection
        clearSelection();
    }

    /**
     * Tells the select listener about the adapter's selected clip. A non-null event means a tap at
     * that position, null means a programmatic change. For programmatic changes to a clip outside
     * the first track, the view also scrolls vertically so the clip's zone-1 row sits between the
     * main track's bottom and 50 px above the visible bottom.
     */
    public final void notifySelectedClip(MotionEvent event) {
        if (selectClipListener == null || adapter == null) {
            return;
        }
        Clip clip = adapter.getSelectedClip();
        if (clip == null) {
            selectClipListener.onClipSelected(null, false, false, 0, 0);
        } else if (event != null) {
            selectClipListener.onClipSelected(clip, true, true, (int) event.getX(), (int) event.getY());
        } else {
            selectClipListener.onClipSelected(clip, true, false, 0, 0);
        }
        if (event == null && clip != null && clip.getLevel() != adapter.getFirstTrack().getLevel()) {
            TrackIconDrawer sameTrack = null;
            TrackIconDrawer targetTrack = null;
            TrackIconDrawer topTrack = null;
            // Find main track (type 0) and the first floating track
            for (int i = 0; i < trackLayouts.size(); i++) {
                TrackIconDrawer track = trackLayouts.valueAt(i);
                if (track == null) {
                    continue;
                }
                if (track.getTrackType() == 0) {
                    topTrack = track;
                } else if (DropZoneResolver.resolveZone(track.getTrackType(), showFlag) == 1) {
                    if (targetTrack == null) {
                        targetTrack = track;
                    }
                    if (clip.getUiLevel() == track.getTrack().getUiLevel()) {
                        sameTrack = track;
                        break;
                    }
                }
            }
            if (targetTrack == null || topTrack == null) {
                return;
            }

            List<Track> tracks = adapter.getTracks();
            int trackIndex = 0;
            int targetTrackIndex = 0;
            int validTrackCount = 0;
            // Counts the adapter's tracks of the target row's type in order, giving the clip's
            // track and the first laid-out zone-1 row an index among them. This is needed because
            // rows below the visible area were never laid out.
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).getTrackType() != targetTrack.getTrackType()) {
                    continue;
                }
                if (clip.getUiLevel() == tracks.get(i).getUiLevel()) {
                    trackIndex = validTrackCount;
                }
                if (targetTrack.getTrack().getUiLevel() == tracks.get(i).getUiLevel()) {
                    targetTrackIndex = validTrackCount;
                }
                validTrackCount++;
            }
            Rect visible = getVisibleArea();
            if (sameTrack == null) {
                // Moves one row height plus decoration per index step. Example: trackHeight 200,
                // decoration 2 and the clip three rows below the target give a scroll of 606 px,
                // adjusted so the target row is neither hidden behind the main track nor below the
                // visible area.
                int offsetY = (trackHeight + decorationHeight) * (trackIndex - targetTrackIndex);
                if (trackIndex < targetTrackIndex) {
                    if (targetTrack.getBounds().top < topTrack.getBounds().bottom) {
                        offsetY += (targetTrack.getBounds().top - topTrack.getBounds().bottom);
                    }
                } else if (targetTrack.getBounds().top > visible.bottom - 50) {
                    offsetY += (targetTrack.getBounds().top - (visible.bottom - 50));
                }
                scrollBy(0, offsetY);
            } else {
                if (sameTrack.getBounds().top < topTrack.getBounds().bottom) {
                    scrollBy(0, (sameTrack.getBounds().top - topTrack.getBounds().bottom));
                } else if (sameTrack.getBounds().top > visible.bottom - 50) {
                    scrollBy(0, sameTrack.getBounds().bottom - (visible.bottom - 50));
                }
            }
        }
    }

    public final void notifyTrackSelected(int trackType) {
        if (selectClipListener != null) {
            selectClipListener.onTrackSelected(trackType);
        }
    }

    /**
     * Drops any pending double tap, clears the selected id and view, reports "nothing selected",
     * clears the transition pair, rebuilds handles (they depend on the selected clip) and redraws.
     */
    public final void clearSelection() {
        cancelPendingTap();
        setSelectedClipId(-1);
        notifySelectedClip(null);
        resetAdapterSelection();
        layoutTransitions();
        invalidate();
    }

    /**
     * A tool opening: a selected clip off the tool's selectable row is unselected. That row is, as
     * onTap finds rows, zone 1 or an overlay's zone-2 row; the main track is it only for the tools
     * on the main flag (2715), a tool with a row of its own acting on its own clips.
     */
    public final void clearSelectionOffRow() {
        Track track = adapter == null ? null : adapter.getActiveTrack();
        if (track == null) {
            return;
        }
        int zone = track.getMainTrack() && showFlag != 2715 ? 3
                : DropZoneResolver.resolveZone(track.getTrackType(), showFlag);
        if (zone != 1 && !(zone == 2 && track.getTrackType() == -1)) {
            clearSelection();
        }
    }

    /**
     * For text clips, opens a double-tap window lasting the system double-tap timeout, replacing
     * any earlier window. When doubleTab is true, the window's expiry clears the selection. Other
     * clip types close any open window.
     */
    public final void handleClipSelect(Clip clip, boolean doubleTab) {
        if (clip.getType() == ClipType.TYPE_CLIP_TEXT || clip.getType() == ClipType.TYPE_CLIP_TEXT_TEMPLATE) {
            tapPending = true;
            if (pendingRunnable != null) {
                mainHandler.removeCallbacks(pendingRunnable);
            }
            pendingRunnable = () -> {
                if (doubleTab) {
                    clearSelection();
                }
                tapPending = false;
            };
            mainHandler.postDelayed(pendingRunnable, ViewConfiguration.getDoubleTapTimeout());
        } else {
            cancelPendingTap();
        }
    }

    /**
     * Toggles the transition between the two clips of a hit handle. Tapping an unselected pair
     * stores its mids in the adapter, and tapping the selected pair stores -1 in both. Only
     * handles marked selected (visible) can be hit. Any clip selection is cleared first.
     */
    public final boolean handleTransitionTap(MotionEvent event) {
        for (int i = 0; i < transitionViews.size(); i++) {
            ClipHandle transition = transitionViews.get(i);
            if (transition.isSelected() && transition.bounds.contains((int) (event.getX() + getScrollX()), (int) (event.getY() + getScrollY()))) {
                setSelectedClipId(-1);
                boolean adapted = false;
                if (adapter.getScrollPosition() != transition.offsetX) {
                    adapted = true;
                }
                adapter.setScrollPosition(adapted ? transition.offsetX : -1);
                adapter.setPixelsPerUnit(adapted ? transition.offsetY : -1);
                transition.setPressed(adapted);
                if (userGuideListener != null) {
                    userGuideListener.onUserGuideDismiss(5);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A negative id also drops selectedClipView locally. The adapter stores the id through
     * setSelectedTrack.
     */
    private void setSelectedClipId(int clipId) {
        if (clipId < 0) {selectedClipView = null;}
        if (adapter == null) {
            return;
        }
        adapter.setSelectedTrack(clipId);
    }

    /**
     * Writing -1 to both adapter fields clears the stored transition pair set by
     * handleTransitionTap.
     */
    public void resetAdapterSelection() {
        adapter.setScrollPosition(-1);
        adapter.setPixelsPerUnit(-1);
        invalidate();
    }

    /**
     * Returns false only while a trim or drag is running, which keeps onMove on the trim or drag
     * path. Otherwise it reports whether the selected clip still spans the cursor and returns
     * true, even when there is no listener.
     */
    public final boolean notifyClipBelowCursor(ClipItemView selected) {
        if (trimLeftActive || trimRightActive || draggingClip) {
            return false;
        }

        if (selected != null && clipBelowCursorListener != null) {
            clipBelowCursorListener.onSelectedClipBelowCursor(
                    adapter.getSelectedTrack(), isClipUnderCursor(selected));
        }
        return true;
    }

    public void updateSourceFrameCount() {
        sourceFrameCount = (adapter == null) ? 0 : adapter.getTotalLength();
    }

    public int getSourceFrameCount() {
        return sourceFrameCount;
    }

    public int getMainTrackHeight() {
        return mainTrackHeight;
    }

    /**
     * Pixels per frame at the current zoom. Every frame/pixel conversion in the class goes through
     * this product.
     */
    private float getFrame2PxScale() {
        return pixelsPerFrame * pixelScale;
    }

    /**
     * Frame under the cursor. Example: scrollX 240 at 4.8 px per frame gives 50, capped at
     * sourceFrameCount. A zero scale gives 0, avoiding a division by zero.
     */
    public float getCurrentPosition() {
        if (getFrame2PxScale() == 0) {
            return 0;
        }
        return Math.min(sourceFrameCount, getScrollX() * 1.0F / getFrame2PxScale());
    }

    // ========== Layout ==========

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutWidth <= 0) {
            layoutWidth = right - left;
        }
        if (!mainTrackDragging) {
            updateLayout();
            invalidate();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        cancelAnimation();
        TimelineIconCache.clearCache();
    }

    // ========== Drawing ==========

    @Override
    public void onDraw(Canvas canvas) {
        LogManager.verbose(tag, "onDraw: begin " + System.currentTimeMillis());
        synchronized (this) {
            if (mainTrackDragging) {
                drawDragging(canvas);
                return;
            }
            // Draw in correct z-order:
            if (musicTrackEnabled) {
                drawBottomTrackView(canvas);       // 1. bottom track (lowest z)
            }
            drawClips(canvas, adapter == null ? -1 : adapter.getSelectedTrack());  // 2+3. other clips, then main track (handles its own bg)

            drawDraggedClip(canvas);       // 4. dragged clip overlay
            if (rulerVisible) {
                drawRuler(canvas);             // 5. ruler (on top)
            }
            boolean drawTransitions = drawTransitions(canvas);     // 6. transitions on top of everything
            drawCursor(canvas);            // 7. cursor (topmost)

            // Check split button state
            checkSplitEnabled();

            if (userGuideListener != null) {
                userGuideListener.onUserGuideDismiss(getScrollX(), getScrollY(), selectedClipView);
            }

            if (userGuideListener != null) {
                if (drawTransitions) {
                    // drawTransitions returned true, so at least one handle was built and index 0
                    // exists. The guide is anchored to the first handle in the list.
                    ClipHandle animatedSelected = transitionViews.get(0);
                    userGuideListener.onUserGuideDismiss(getScrollX(), getScrollY(), animatedSelected);
                } else {
                    userGuideListener.onUserGuideDismiss(getScrollX(), getScrollY(), (ClipHandle) null);
                }
            }

            LogManager.verbose(tag, "onDraw: end time " + System.currentTimeMillis());
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!mainTrackDragging && userScrolling && userScrollListener != null &&
                lastScrollCallbackTime + 100 < System.currentTimeMillis()) {
            lastScrollCallbackTime = System.currentTimeMillis();
            userScrollListener.onUserScrollTimeLineFrameChanged(getCurrentPosition());
        }
        notifyClipBelowCursor(selectedClipView);
        if (!mainTrackDragging && animating && userScrollListener != null) {
            userScrollListener.onUserScrollTimeLineFrameChanged(getCurrentPosition());
        }
        if (!draggingClip) {
            if (selectedClipView != null) {
                selectedClipView.setTrimming(false, false);
            }
            layoutTracks();
            invalidate();
        }
    }

    // ========== Edit Actions ==========

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (pixelScale <= 0) {
            return false;
        }
        float factor = detector.getScaleFactor();
        if ((getSourceFrameCount() * getFrame2PxScale() <= pixelsPerFrame) && (factor <= 1.0F)) {
            return true;
        } else if (pixelScale >= 0.25F && factor >= 1.0F) {
            // 最大 0.25
            pixelScale = 0.25F;
            return true;
        }
        pixelScale *= factor;
        if (pixelScale >= 0.25F && factor >= 1.0F) {
            // 最大 0.25
            pixelScale = 0.25F;
        }
        setScrollX((int) (scaleFocusFrame * getFrame2PxScale()));
        invalidate();
        LogManager.debug(tag, "onScale(), mScale: " + pixelScale + ", currentScale: " + factor);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Records the frame under the cursor so the zoom keeps it fixed.
        scaleFocusFrame = getScrollX() / getFrame2PxScale();
        if (null != userGuideListener) {
            userGuideListener.onUserGuideDismiss(3);
        }
        return super.onScaleBegin(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if ((scaleFocusFrame == 0) && (getScrollX() != 0)) {
            setScrollX(0);
            invalidate();
            return;
        }
        if ((scaleFocusFrame != 0) && (getScrollX() == 0)) {
            setScrollX((int) (scaleFocusFrame * getFrame2PxScale()));
            invalidate();
            return;
        }
        if ((scaleFocusFrame != 0) && (getScrollX() != 0)) {
            pixelScale = (getScrollX() * 1.0F / pixelsPerFrame / scaleFocusFrame);
        }
        if (pixelScale > 0.25F) {
            pixelScale = 0.25F;
        }
        if (zoomListener != null) {
            if (lastPixelScale > pixelScale) {
                zoomListener.onZoomOut();
            } else if (lastPixelScale < pixelScale) {
                zoomListener.onZoomIn();
            }
        }
        lastPixelScale = pixelScale;
        LogManager.debug(tag, "onScaleEnd(), mScale：" + pixelScale);
        setScrollX((int) (scaleFocusFrame * getFrame2PxScale()));
        updateLayout();
        invalidate();
    }

    /**
     * Splitting needs the cursor strictly inside the selected clip and at least three frames from
     * both edges. Example: at 4.8 px per frame the nearer edge must be at least 14.4 px away.
     */
    public boolean isCursorInClip() {
        if (selectedClipView == null) {
            return false;
        }
        int down = (viewWidth / 2) + getScrollX();
        if (selectedClipView != null) {
            boolean canSplit;
            canSplit = selectedClipView.getClipBounds().left < down && selectedClipView.getClipBounds().right > down;
            if (!canSplit) {
                return false;
            }
            int minPos = Math.min(down - selectedClipView.getClipBounds().left,
                    selectedClipView.getClipBounds().right - down);
            return minPos >= pixelsPerFrame * 3 * pixelScale;
        }
        return false;
    }

    /**
     * Builds a handle centered on the left edge of every clip after the first in the drawer under
     * key 50, vertically centered in the row. Only handles intersecting the visible area are
     * marked selected. Handles that touch the previous selected one, or whose pair includes the
     * selected clip, are unmarked so the icons do not overlap.
     */
    public final void layoutTransitions() {
        transitionViews.clear();
        if ((showFlag & 8) != 8) {
            return;
        }
        if (CollectionUtils.isEmpty(trackLayouts)) {
            return;
        }
        TrackIconDrawer mainTrack = trackLayouts.get(50);
        if (mainTrack == null) {
            return;
        }
        List<ClipItemView> mainClips = mainTrack.getClipViews();
        if (mainClips == null) {
            return;
        }
        Rect rect = null;
        for (int i = 1; i < mainClips.size(); i++) {
            ClipItemView leftClip = mainClips.get(i);
            Rect bound = leftClip.getClipBounds();
            int x = bound.left - transitionWidth / 2;
            int y = bound.top + bound.height() / 2 - transitionHeight / 2;
            Rect itemRect = new Rect(x, y, x + transitionWidth, y + transitionHeight);
            int left = mainClips.get(i - 1).getClip().getMid();
            int midLeft = leftClip.getClip().getMid();
            ClipHandle clipHandle = adapter.createClipHandle(getContext());
            clipHandle.setOffset(left, midLeft);
            clipHandle.setBounds(itemRect);
            Rect hitRect = new Rect(getVisibleArea());
            if (hitRect.intersect(clipHandle.getBounds())) {
                if (rect != null && hitRect.left - rect.right < 1) {
                    clipHandle.setSelected(false);
                    continue;
                }
                if (left == adapter.getSelectedTrack() || midLeft == adapter.getSelectedTrack()) {
                    clipHandle.setSelected(false);
                    continue;
                }
                rect = new Rect(hitRect);
                clipHandle.setSelected(true);
            }
            transitionViews.add(clipHandle);
        }
    }

    /**
     * Moves the dragged clip by one move delta. Non-main clips cannot be dragged up past the
     * bottom of the drawer under key 50. They may snap to nearby edges, stay left of the midline
     * and scroll the view vertically at the ruler or bottom. Main-track drags follow the finger
     * freely. A finger within half a main-track height of either screen side then scrolls 40 px
     * per move, taking the clip along.
     */
    public final void moveDraggedClip(int dx, int dy) {
        LogManager.debug("devtest moveDragView", dx + ", " + dy);
        if (draggedClipView == null || draggedClipView.getClip() == null) {
            return;
        }
        int oldcurrentX = getScrollX();
        int oldcurrentY = getScrollY();
        if (!mainTrackDragging) {
            // 4.1：拖的片段不是主视频，判断彻底拖到视频轨道了，并且继续往上拖是不正常，用于优化体验
            TrackIconDrawer mainTrack = trackLayouts.get(50);
            if (mainTrack == null) {
                return;
            }
            int mainTrackBottomY = mainTrack.getBounds().bottom;
            if (totalScrollY < -10 && draggedClipView.getClipBounds().top <= mainTrackBottomY) {
                LogManager.debug("devtest moveDragView", "1往上拖，但是已经超过视频轨底部，打回");
                return;
            }
            // 3：判断是否靠近上次吸附的位置，如果是的话，水平方向不移动
            if (isNearLastPosition(touchDownX)) {
                dx = 0;
            } else {
                // 允许移动，但触碰到边界了，要打点。
                if (scrollAtEdge(dx, draggedClipView.getClipBounds())) {
                    lastVibrateX = touchDownX;
                    dx = 0;
                }
            }
            draggedClipView.getClipBounds().top += dy;
            draggedClipView.getClipBounds().bottom += dy;
            // 片段左边不能超过视图中线
            if ((draggedClipView.getClipBounds().left + dx) < (getWidth() >> 1)) {
                int tempClipWidht = draggedClipView.getClipBounds().width();
                draggedClipView.getClipBounds().left = getWidth() >> 1;
                draggedClipView.getClipBounds().right = draggedClipView.getClipBounds().left + tempClipWidht;
            } else {
                draggedClipView.getClipBounds().left += dx;
                draggedClipView.getClipBounds().right += dx;
            }

            // 如果拖动超出上下边界，则进行滚动
            if (draggedClipView.getClipBounds().top <= oldcurrentY + rulerHeight && dy < 0) {
                LogManager.debug("devtest moveDragView", "10scroll " + oldcurrentX);
                scrollTo(oldcurrentX, oldcurrentY + dy - 1);
            } else if (draggedClipView.getClipBounds().bottom > oldcurrentY + getHeight() && dy > 0) {
                LogManager.debug("devtest moveDragView", "11scroll " + oldcurrentX);
                scrollTo(oldcurrentX, oldcurrentY + dy + 1);
            }
        } else {
            // 4.2 判断拖动主视频轨
            draggedClipView.getClipBounds().left += dx;
            draggedClipView.getClipBounds().right += dx;
            draggedClipView.getClipBounds().top += dy;
            draggedClipView.getClipBounds().bottom += dy;
        }

        LogManager.debug("devtest moveDragView", "7scroll currentScrollX:" + oldcurrentX + ", dx:" + dx);
        int padding = 40; // 每一次移动40 的padding
        if (moveX < mainTrackHeight >> 1) {
            // 左边滚动
            LogManager.debug("devtest moveDragView", "12scroll currenX->" + draggedClipView.getClipBounds().centerX());
            if (getScrollX() <= padding) {
                invalidate();
                return;
            } else {
                draggedClipView.getClipBounds().left -= padding;
                draggedClipView.getClipBounds().right -= padding;
            }
            cancelAnimation();
            scrollBy(-padding, 0);
        } else if (moveX > screenWidth - (mainTrackHeight >> 1)) {
            // 右边滚动
            LogManager.debug("devtest moveDragView", "13scroll currentX->" + draggedClipView.getClipBounds().centerX());
            if ((getScrollX() + getWidth() + padding) >= getCanvasWidth()) {
                invalidate();
                return;
            } else {
                draggedClipView.getClipBounds().left += padding;
                draggedClipView.getClipBounds().right += padding;
            }
            cancelAnimation();
            scrollBy(padding, 0);
        } else {
            invalidate();
        }
    }

    /**
     * Moves the left edge of the selected clip by offsetX, within [leftLimit, right - 3 frames].
     * leftLimit is where the edge would expose the clip's source from its first frame. Example:
     * right 500, end 99 and 4.8 px per frame give 500 - 480 + 0.5 → 20. Infinite-length clips have
     * no lower limit, and non-main clips cannot go left of the midline. It returns true whenever
     * the gesture is allowed, even if nothing changed.
     */
    public final boolean trimLeftEdge(ClipItemView selected, int offsetX) {
        int level = selected.getClip().getLevel();
        int index = selected.getTrackIndex();
        TrackIconDrawer trackIconDrawer = trackLayouts.get(level);
        if (trackIconDrawer == null) {
            return false;
        }
        Track track = trackIconDrawer.getTrack();
        // trigger enter state
        selected.setTrimming(true, true);
        if (track == null) {
            return false;
        }
        Clip deleted = selected.getClip();
        // Compute clip start/end in canvas coords
        int sx = selected.getClipBounds().left;
        int ex = selected.getClipBounds().right;
        // Minimum clip width = 3 * pixelsPerFrame * pixelScale (pixels)
        int minPixel = (int) (pixelsPerFrame * pixelScale * 3.0F);
        // Left edge limit derived from the clip end
        int leftLimit = (int) (ex - (deleted.getEnd() + 1) * getFrame2PxScale() + 0.5F);
        // Special edge cases
        if (deleted.isInfiniteLength()) {leftLimit = Integer.MIN_VALUE;}
        if (!track.getMainTrack()) {leftLimit = leftLimit < viewWidth / 2 ? viewWidth / 2 : leftLimit;}
        // Proceeds if the edge can still move left, or the move is rightward. The inner test does
        // the same for the right limit, so a clip already at a limit can still move back.
        if ((sx > leftLimit) || (offsetX > 0)) {
            int rightLimit = ex - minPixel;
            if ((sx < rightLimit) || (offsetX <= 0)) {
                int newX = sx + offsetX;
                // Clamp newX to valid range
                if (newX < leftLimit) {
                    offsetX = leftLimit - sx;
                    newX = leftLimit;
                }
                if (newX > rightLimit) {
                    offsetX = rightLimit - sx;
                    newX = rightLimit;
                }
                // Also enforce min width constraint
                if (newX < leftLimit || newX > ex || ex - newX < minPixel) {
                    return true; // valid gesture but no effect
                }
                int oldLeft = selected.getClipBounds().left;
                // Near the screen edge the view auto-scrolls instead of snapping, and the earlier
                // clips are not shifted for that step.
                boolean rightmost = canAutoScroll(true, offsetX, touchDownX, selected.getClipBounds());
                if (!rightmost) {
                    float point = offsetX < 0 ? leftLimit : rightLimit;
                    offsetX = adjustTrimEdge(true, selected, offsetX, newX, point);
                    // Shift the clips before the trimmed one
                    if (offsetX != 0 && index != 0) {
                        shiftClipsBefore(oldLeft + offsetX, offsetX, index, level, track);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Follows a left-edge trim into the clips before the trimmed one. On the main track every
     * earlier clip and every transition handle left of the selected clip's right edge shift by the
     * same offset. On other rows, earlier clips have their right edge pulled to the new edge, but
     * never past their real end and never below zero width. The walk stops at the first clip left
     * with a positive width.
     */
    public final void shiftClipsBefore(int newRight, int offset, int index, int level, Track track) {
        List<ClipItemView> tempList = trackLayouts.get(level).getClipViews();
        if (CollectionUtils.isEmpty(tempList)) {
            return;
        }
        ClipItemView previous = null;
        int pos;
        for (pos = 0; pos < tempList.size(); pos++) {
            ClipItemView clipItemView = tempList.get(pos);
            if (clipItemView.getTrackIndex() > index) {
                break;
            }
            if (clipItemView.getTrackIndex() == index && pos != 0) {
                previous = tempList.get(pos - 1);
                break;
            }
        }
        if (previous == null) {
            return;
        }
        if (!track.getMainTrack()) {
            for (int i = pos - 1; i >= 0; i--) {
                ClipItemView clipItemView = tempList.get(i);
                int actualRight = (int) ((clipItemView.getClip().getPosition() + clipItemView.getClip().getTrimLength())
                        * getFrame2PxScale() + viewWidth / 2);
                if (actualRight <= newRight && offset < 0) {
                    return;
                }
                clipItemView.getClipBounds().right = newRight;
                if (offset > 0 && clipItemView.getClipBounds().right > actualRight) {
                    clipItemView.getClipBounds().right = actualRight;
                }
                if (clipItemView.getClipBounds().width() > 0) {
                    return;
                }
                clipItemView.getClipBounds().right = clipItemView.getClipBounds().left;
            }
            return;
        }
        for (int i = pos - 1; i >= 0; i--) {
            tempList.get(i).getClipBounds().left += offset;
            tempList.get(i).getClipBounds().right += offset;
        }
        if (selectedClipView != null &&
                selectedClipView.getClipBounds() != null &&
                !CollectionUtils.isEmpty(transitionViews)) {
            for (ClipHandle handle : transitionViews) {
                if (handle.getBounds().right >= selectedClipView.getClipBounds().right) {
                    continue;
                }
                handle.getBounds().left += offset;
                handle.getBounds().right += offset;
            }
        }
    }

    /**
     * Follows a right-edge trim into the clips after the trimmed one; it returns at once when the
     * trimmed clip is the row's last view. On the main track all later clips and every transition
     * handle right of the selected clip's left edge shift by the offset. On other rows, later
     * clips have their left edge pushed to the new right edge, but not before their real start,
     * until one keeps a positive width.
     */
    public final void shiftLeftNeighbors(int newRight, int offset, int index, int level, Track track) {
        if (CollectionUtils.isEmpty(trackLayouts) ||
                trackLayouts.get(level) == null) {
            return;
        }
        List<ClipItemView> tempList = trackLayouts.get(level).getClipViews();
        if (CollectionUtils.isEmpty(tempList)) {
            return;
        }
        int lastIndex = tempList.size() - 1;
        if (index == tempList.get(lastIndex).getTrackIndex()) {
            return;
        }
        ClipItemView left = null;
        int pos = 0;
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i).getTrackIndex() == index && (i + 1) < tempList.size()) {
                left = tempList.get(++i);
                pos = i;
                break;
            }
        }
        if (left == null) {
            return;
        }
        if (track.getMainTrack()) {
            for (int i = pos; i < tempList.size(); i++) {
                tempList.get(i).getClipBounds().left += offset;
                tempList.get(i).getClipBounds().right += offset;
            }
            boolean keyframe = false;
            if (selectedClipView != null &&
                    selectedClipView.getClipBounds() != null &&
                    !CollectionUtils.isEmpty(transitionViews)) {
                keyframe = true;
            }
            if (keyframe) {
                for (ClipHandle handle : transitionViews) {
                    if (handle.getBounds().left <= selectedClipView.getClipBounds().left) {
                        continue;
                    }
                    handle.getBounds().left += offset;
                    handle.getBounds().right += offset;
                }
            }

        } else {
            int trimRight = newRight;
            for (int i = pos; i < tempList.size(); i++) {
                ClipItemView clipItemView = tempList.get(i);
                int actualLeft = (int) (clipItemView.getClip().getPosition() * getFrame2PxScale() + viewWidth / 2);
                if (actualLeft >= trimRight && offset > 0) {
                    break;
                }
                clipItemView.setTrimming(true, true);
                clipItemView.getClipBounds().left = trimRight;
                if (offset < 0 && clipItemView.getClipBounds().left < actualLeft) {
                    clipItemView.getClipBounds().left = actualLeft;
                }
                if (clipItemView.getClipBounds().width() > 0) {
                    break;
                } else {
                    clipItemView.getClipBounds().left = clipItemView.getClipBounds().right;
                }
            }
        }
    }

    /**
     * Moves the right edge of the selected clip within [left + 3 frames, max]. max is where the
     * clip would reach the end of its source: left 540, length 200, start 50 and 4.8 px per frame
     * give 540 + 720 = 1260. Infinite-length clips have no maximum. The track comes from
     * adapter.getActiveTrack(), unlike trimLeftEdge, which looks it up in trackLayouts by the
     * clip's level.
     */
    public final boolean trimRightEdge(ClipItemView selected, int offsetX) {
        int index = selected.getTrackIndex();
        // Show indicator while trimming
        selected.setTrimming(true, false);
        Clip clip = selected.getClip();
        Track track = adapter.getActiveTrack();
        if (track == null) {
            return false;
        }
        int trackLevel = track.getLevel();
        // Constraints in pixel space:
        int minPixel = (int) (3 * pixelsPerFrame * pixelScale);
        int max = (int) (selected.getClipBounds().left + (clip.getLength() - clip.getStart()) * getFrame2PxScale());
        if (clip.isInfiniteLength()) {
            max = Integer.MAX_VALUE;
        }
        int limit = selected.getClipBounds().left + minPixel;
        if ((selected.getClipBounds().right > limit) || (offsetX >= 0)) {
            if ((selected.getClipBounds().right < max) || (offsetX < 0)) {
                int left = selected.getClipBounds().left;
                int newRight = selected.getClipBounds().right + offsetX;
                // Clamp right edge
                if (newRight < limit) {
                    offsetX = limit - selected.getClipBounds().right;
                    newRight = limit;
                }
                if (newRight > max) {
                    offsetX = max - selected.getClipBounds().right;
                    newRight = max;
                }
                // Min width constraint + range guard
                if (newRight < left || newRight - left < minPixel || newRight > max) {
                    return true;
                }

                // Then shift subsequent timeline elements
                int prevRight = selected.getClipBounds().right;
                boolean edge = canAutoScroll(false, offsetX, touchDownX, selected.getClipBounds());
                if (!edge) {
                    float point = offsetX > 0 ? max : left - minPixel;
                    offsetX = adjustTrimEdge(false, selected, offsetX, newRight, point);
                    if (offsetX != 0) {
                        shiftLeftNeighbors(prevRight + offsetX, offsetX, index, trackLevel, track);
                    }
                }
                // Track max clip edge
                if (selected.getClip().getMid() == maxEdgeClipMid) {
                    maxClipEdge = Math.max(prevMaxClipEdge, Math.min(selected.getClipBounds().right, max));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 裁剪时触点靠近左右边缘，则自动滚动 10 像素
     */
    public final boolean canAutoScroll(boolean isLeft, float offsetX, float touchX, Rect rect) {
        if (lastVibrateX != -1.0F) {
            return false;
        }
        int scrollX = getScrollX();
        int targetScrollX;
        if (isLeft) {
            if (touchX < 50.0F && offsetX <= 0.0F
                    || rect.left - scrollX <= 0 && offsetX <= 0.0F && touchX > rect.right - scrollX) {
                targetScrollX = scrollX - 10;
                offsetX = -10.0F;
            } else {
                targetScrollX = scrollX;
            }
        } else if (touchX > viewWidth - 50 && offsetX >= 0.0F
                || rect.right - scrollX >= viewWidth && offsetX >= 0.0F && touchX < rect.left - scrollX) {
            targetScrollX = scrollX + 10;
            offsetX = 10.0F;
        } else {
            targetScrollX = scrollX;
        }
        if (targetScrollX != scrollX) {
            if (isLeft) {
                rect.left = (int) (rect.left + offsetX);
            } else {
                rect.right = (int) (rect.right + offsetX);
            }
            scrollTo(targetScrollX, getScrollY());
            return true;
        }
        return false;
    }

    /**
     * Returns whether the touch is still within 40 px of the last snap position. If it is not, the
     * snap is released (reset to -1) so snapping can happen again.
     */
    public final boolean isNearLastPosition(float touchX) {
        boolean near = lastVibrateX >= 0 && Math.abs(lastVibrateX - touchX) <= 40;
        lastVibrateX = near ? lastVibrateX : -1;
        return near;
    }

    /**
     * Picks a clip edge to snap to on the right of x: a left edge 2 to 20 px away, or a right edge
     * 1 to 20 px away. A candidate replaces result only if one of result's edges lies further
     * right than it, which favors the closest candidate.
     */
    public final Rect pickRightBoundRect(float x, Rect rect, Rect result) {
        if (rect.left - x <= 20 && (rect.left - x - 1) > 0) {
            if (result == null || (result.left > rect.left || result.right > rect.left)) {
                result = rect;
            }
        }
        if (rect.right - x <= 20 && (rect.right - x) > 0) {
            if (result == null || (result.left > rect.right || result.right > rect.right)) {
                result = rect;
            }
        }
        return result;
    }

    /**
     * Mirror of pickRightBoundRect for the left of x: a left edge 1 to 20 px behind it or a right
     * edge 2 to 20 px behind it. A candidate replaces result when one of result's edges lies
     * further left.
     */
    public final Rect pickLeftBoundRect(float x, Rect rect, Rect result) {
        if ((x - rect.left) <= 20 && (x - rect.left) > 0) {
            if (result == null || (result.right < rect.left || result.left < rect.left)) {
                result = rect;
            }
        }
        if ((x - rect.right) <= 20 && (x - rect.right - 1) > 0) {
            if (result == null || (result.right < rect.right || result.left < rect.right)) {
                result = rect;
            }
        }
        return result;
    }

    /**
     * Copies the clip rects of one row as snap targets, leaving out the clip with the given mid so
     * a clip never snaps to itself. It returns null for an empty list. Unless isMain is true
     * (callers pass true for zone 1 rows), overlapping rects are merged: [0,50] and [40,90] become
     * [0,90], so only the outer edges of a block remain.
     */
    public final List<Rect> collectClipRects(
            List<ClipItemView> subViews, boolean isMain, int mid) {
        if (CollectionUtils.isEmpty(subViews)) {
            return null;
        }
        List<Rect> rectList = new ArrayList<>(subViews.size());
        for (ClipItemView itemView : subViews) {
            if (itemView.getClip() != null
                    && (itemView.getClip().getMid() == mid)) {
                continue;
            }
            rectList.add(new Rect(itemView.getClipBounds()));
        }
        if (isMain) {
            return rectList;
        }
        for (int i = rectList.size() - 1; i >= 0; i--) {
            Rect cur = rectList.get(i);
            for (int j = i - 1; j >= 0; j--) {
                Rect rect = rectList.get(j);
                if (cur.left <= rect.right && cur.right >= rect.left) {
                    rect.left = Math.min(cur.left, rect.left);
                    rect.right = Math.max(cur.right, rect.right);
                    rectList.remove(i);
                    break;
                }
            }
        }
        return rectList;
    }

    /**
     * Applies one trim step to a clip edge and returns the offset actually applied. Inside the 40
     * px snap hold it returns 0 and leaves the edge unchanged. Otherwise it snaps to the nearest
     * clip edge found by the pick helpers (or to the cursor within 20 px) if the snap stays within
     * nextEdge, vibrating and recording the snap. Failing both, it sets the edge to currentEdge. A
     * left-edge trim on the first track moves without snapping.
     */
    public final int adjustTrimEdge(boolean isLeft, ClipItemView current, int offsetX,
                               int currentEdge, float nextEdge) {
        if (offsetX == 0) {
            return 0;
        }
        boolean tempTriggered = !(lastVibrateX >= 0
                && Math.abs(lastVibrateX - touchDownX) <= 40);
        lastVibrateX = tempTriggered ? -1 : lastVibrateX;
        if (!tempTriggered) {
            return 0;
        }
        long currentX = viewWidth / 2 + getScrollX();
        Rect nearestRect = null;
        if (isLeft) {
            if (current.getClip().getLevel() == adapter.getFirstTrack().getLevel()) {
                current.getClipBounds().left = currentEdge;
                return offsetX;
            }
            for (int i = 0; i < trackLayouts.size(); i++) {
                TrackIconDrawer viewBase = trackLayouts.valueAt(i);
                boolean isBottom = 1 == DropZoneResolver.resolveZone(viewBase.getTrackType(), showFlag);
                List<Rect> rectList = collectClipRects(viewBase.getClipViews(), isBottom, current.getClip().getMid());
                if (CollectionUtils.isEmpty(rectList)) {
                    continue;
                }
                for (Rect rect : rectList) {
                    if (offsetX < 0) {
                        nearestRect = pickLeftBoundRect(current.getClipBounds().left, rect, nearestRect);
                    } else {
                        nearestRect = pickRightBoundRect(current.getClipBounds().left, rect, nearestRect);
                    }
                }
            }
        } else {
            for (int i = 0; i < trackLayouts.size(); i++) {
                TrackIconDrawer baseView = trackLayouts.valueAt(i);
                // When trimming the right edge of a clip on the first track, the row of type 0 is
                // left out of the snap targets.
                if (current.getClip().getLevel() == adapter.getFirstTrack().getLevel()) {
                    if (baseView.getTrackType() == 0) {
                        continue;
                    }
                }
                boolean isBottom = 1 == DropZoneResolver.resolveZone(baseView.getTrackType(), showFlag);
                List<Rect> rectList = collectClipRects(baseView.getClipViews(), isBottom, current.getClip().getMid());
                if (CollectionUtils.isEmpty(rectList)) {
                    continue;
                }
                for (Rect rect : rectList) {
                    if (offsetX < 0) {
                        nearestRect = pickLeftBoundRect(current.getClipBounds().right, rect, nearestRect);
                    } else {
                        nearestRect = pickRightBoundRect(current.getClipBounds().right, rect, nearestRect);
                    }
                }
            }
        }
        boolean useClipCursor = false;
        // The cursor is a valid snap target only when it is within 20 px ahead of the edge in the
        // direction of motion and still inside nextEdge.
        if (isLeft) {
            if (Math.abs(current.getClipBounds().left - currentX) <= 20
                    && (((offsetX < 0) && (current.getClipBounds().left - currentX) > 0 && currentX >= nextEdge)
                    || ((offsetX > 0) && (current.getClipBounds().left - currentX) < 0 && currentX <= nextEdge))) {
                useClipCursor = true;
            }
        } else {
            if (Math.abs(currentX - current.getClipBounds().right) <= 20
                    && (((offsetX > 0) && (currentX - current.getClipBounds().right) > 0 && currentX <= nextEdge)
                    || ((offsetX < 0) && (currentX - current.getClipBounds().right) < 0 && currentX >= nextEdge))) {
                useClipCursor = true;
            }
        }
        // 片段边缘吸附
        if (nearestRect != null) {
            float adjustTime;
            boolean invalid = false;
            if (isLeft) {
                adjustTime = current.getClipBounds().left;
                if (offsetX < 0) {
                    float snapLeft = nearestRect.right < current.getClipBounds().left
                            ? nearestRect.right : nearestRect.left;
                    if (useClipCursor) {
                        snapLeft = Math.max(currentX, snapLeft);
                    }
                    // out of limit
                    if (snapLeft >= nextEdge) {
                        current.getClipBounds().left = (int) snapLeft;
                    } else {
                        invalid = true;
                    }
                } else {
                    float snapRight = nearestRect.left > current.getClipBounds().left
                            ? nearestRect.left : nearestRect.right;
                    // to the right
                    if (useClipCursor) {
                        snapRight = Math.min(currentX, snapRight);
                    }
                    // out of limit
                    if (snapRight <= nextEdge) {
                        current.getClipBounds().left = (int) snapRight;
                    } else {
                        invalid = true;
                    }
                }
                // 需要打点
                if (!invalid) {
                    offsetX = (int) (current.getClipBounds().left - adjustTime);
                }
            } else {
                adjustTime = current.getClipBounds().right;
                if (offsetX < 0) {
                    float snapLeft = nearestRect.right < current.getClipBounds().right
                            ? nearestRect.right : nearestRect.left;
                    if (useClipCursor) {
                        snapLeft = Math.max(currentX, snapLeft);
                    }
                    // out of limit
                    if (snapLeft >= nextEdge) {
                        current.getClipBounds().right = (int) snapLeft;
                    } else {
                        invalid = true;
                    }
                } else {
                    float snapRight = nearestRect.left > current.getClipBounds().right
                            ? nearestRect.left : nearestRect.right;
                    // to the right
                    if (useClipCursor) {
                        snapRight = Math.min(currentX, snapRight);
                    }
                    // out of limit
                    if (snapRight <= nextEdge) {
                        current.getClipBounds().right = (int) snapRight;
                    } else {
                        invalid = true;
                    }
                }
                // 需要打点
                if (!invalid) {
                    offsetX = (int) (current.getClipBounds().right - adjustTime);
                }
            }
            // A snap that stays within the limit wins over the cursor. A clip snap that would
            // cross nextEdge is discarded and the cursor or plain move is tried instead.
            if (!invalid) {
                lastVibrateX = touchDownX;
                vibrate();
                return offsetX;
            }
        }

        // 光标吸附
        if (useClipCursor) {
            if (isLeft) {
                offsetX = (int) (currentX - current.getClipBounds().left);
                current.getClipBounds().left = (int) currentX;
            } else {
                offsetX = (int) (currentX - current.getClipBounds().right);
                current.getClipBounds().right = (int) currentX;
            }
            lastVibrateX = touchDownX;
            vibrate();
            return offsetX;
        }
        if (isLeft) {
            current.getClipBounds().left = currentEdge;
        } else {
            current.getClipBounds().right = currentEdge;
        }
        return offsetX;
    }

    /**
     * Reports where the dragged clip was dropped, using its center in screen coordinates. A
     * main-track drop reports totalScrollX in frames. Other clips report the frames moved from
     * their stored position, and the level of the first row of the clip's track type whose band
     * contains the clip's vertical center. A drop below every such row reports level -2 through
     * dispatchDragMove.
     */
    public final void dropDraggedClip() {
        if (draggedClipView != null && dragListener != null) {
            draggedClipView.setLocked(false);
            LogManager.error(tag, "drag,拖拽放开 scrollX == "
                    + getScrollX() + ", y == " + getScrollX());
            int x = draggedClipView.getClipBounds().left + draggedClipView.getClipBounds().width()
                    / 2 - getScrollX();
            int y = draggedClipView.getClipBounds().top + draggedClipView.getClipBounds().height()
                    / 2 - getScrollY();
            if (mainTrackDragging) {
                // Main-track drops report totalScrollX multiplied by getFrameRate() and divided by
                // mainTrackHeight.
                int scrollX = totalScrollX * AppDelegate.getInstance().getFrameRate() / mainTrackHeight;
                dragListener.onClipDragged(draggedClipView, draggedClipView.getTrackIndex(),
                        draggedClipView.getClip().getLevel(),
                        scrollX, x, y);
            } else {
                int left = draggedClipView.getClipBounds().left;
                // Frames moved. Example: left 1020, midline 540, position 50 and 4.8 px per frame
                // give (1020 - (540 + 240)) / 4.8 = 50 frames.
                int scrollX = (int) ((left - ((viewWidth >> 1)
                        + draggedClipView.getClip().getPosition() * getFrame2PxScale())) / getFrame2PxScale());
                int top = draggedClipView.getClipBounds().centerY();
                boolean dispatched = false;
                int maxBottom = 0;
                int trackType = ClipEditHelper.getTrackTypeByClip(draggedClipView.getClip());
                for (int i = 0; i < trackLayouts.size(); i++) {
                    TrackIconDrawer drawerBase = trackLayouts.get(trackLayouts.keyAt(i));
                    if (drawerBase != null && drawerBase.getTrackType() == trackType) {
                        Rect rect = drawerBase.getBounds();
                        if (rect == null) {
                            continue;
                        }
                        if (top > rect.top && top < rect.bottom) {
                            if (drawerBase.getTrack() != null) {
                                dragListener.onClipDragged(
                                        draggedClipView, draggedClipView.getTrackIndex(),
                                        drawerBase.getTrack().getLevel(), scrollX, x, y);
                                return;
                            }
                            dispatched = true;
                        }
                        maxBottom = Math.max(rect.bottom, maxBottom);
                    }
                }
                if (!dispatched && top > maxBottom) {
                    dispatchDragMove(scrollX, x, y);
                }
            }
        }
    }

    public final void dispatchDragMove(int scrollX, int x, int y) {
        dragListener.onClipDragged(draggedClipView, draggedClipView.getTrackIndex(),
                -2, scrollX, x, y);
    }

    /**
     * Ends any drag. The main-drag listener and the guide are told first, then the flags and the
     * dragged view are cleared and the layout is rebuilt from the adapter, which discards the
     * rearranged rectangles.
     */
    public final void resetDragState() {
        draggingClip = false;
        if (mainTrackDragging) {
            if (mainTrackDragListener != null) {
                mainTrackDragListener.onDraggingEnd();
                if (null != userGuideListener) {
                    userGuideListener.onUserGuideDismiss(4);
                }
            }
        }
        mainTrackDragging = false;
        draggedClipView = null;
        updateLayout();
        invalidate();
    }

    @Override
    public void onLongPress(float x, float y) {
        if (!longClickEnabled) {
            return;
        }
        if (trimLeftActive
                || trimRightActive
                || (y <= rulerHeight)
                || (x <= trackSettingWidth)) {
            return;
        }
        if (showFlag == 2715) {
            TrackIconDrawer trackCopy = trackLayouts.get(50);
            if (trackCopy != null && !trackCopy.getBounds().contains((int) x, (int) (getScrollY() + y))) {
                return;
            }
        }

        TrackIconDrawer trackLayout = null;
        for (int i = 0; i < trackLayouts.size(); i++) {
            TrackIconDrawer tempLayout = trackLayouts.valueAt(i);
            if (tempLayout.getBounds().top <= getScrollY() + y
                    && tempLayout.getBounds().bottom >= getScrollY() + y) {
                trackLayout = tempLayout;
                break;
            }
        }
        if (trackLayout == null) {
            return;
        }

        List<ClipItemView> subViews = trackLayout.getClipViews();
        if (subViews == null) {
            return;
        }
        for (ClipItemView subView : subViews) {
            if (subView.getClipBounds().contains((int) (x + getScrollX()), (int) (getScrollY() + y))) {
                draggingClip = true;
                draggedClipView = subView;
                draggedClipView.setLocked(true);
                trimRightActive = false;
                trimLeftActive = false;
                subView.cancelAnimation();
                if (trackLayout.getTrack().getMainTrack()) {
                    mainTrackDragging = true;
                    if (mainTrackDragListener != null) {
                        mainTrackDragListener.onDraggingStart();
                    }
                    updateLayout();
                    invalidate();
                }
                return;
            }
        }
    }

    /**
     * Draws the main row during a reorder drag. When the dragged clip's left edge passes into a
     * neighbor's right half, or its right edge into the neighbor's left half, that neighbor slides
     * one width the other way over 50 ms. animatedClipMid stops the same neighbor from restarting
     * on every frame. The dragged clip is drawn last, on top.
     */
    public final void drawDragging(Canvas canvas) {
        if (adapter != null) {
            TrackIconDrawer drawer = trackLayouts.get(50);
            List<ClipItemView> subViews = drawer.getClipViews();
            if (!CollectionUtils.isEmpty(subViews)) {
                for (ClipItemView subView : subViews) {
                    if (subView.getClip().getMid() == draggedClipView.getClip().getMid()) {
                        continue;
                    }

                    int offset = 0;
                    if (draggedClipView.getClipBounds().left < subView.getClipBounds().exactCenterX()
                            && draggedClipView.getClipBounds().left > subView.getClipBounds().left) {
                        offset = subView.getClipBounds().width();
                    } else if (draggedClipView.getClipBounds().right > subView.getClipBounds().exactCenterX()
                            && draggedClipView.getClipBounds().right < subView.getClipBounds().right) {
                        offset = -subView.getClipBounds().width();
                    }
                    if (offset != 0 && animatedClipMid != subView.clip.getMid()) {
                        cancelAnimation();
                        animatedClipMid = subView.clip.getMid();
                        clipAnimator = ValueAnimator
                                .ofInt(subView.getClipBounds().left, subView.getClipBounds().left + offset);
                        clipAnimator.setDuration(50);
                        clipAnimator.addUpdateListener(
                                animation -> subView.getClipBounds()
                                        .offsetTo((Integer) animation.getAnimatedValue(), subView.getClipBounds().top));
                        clipAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                animatedClipMid = -1;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                animatedClipMid = -1;
                            }
                        });
                        clipAnimator.start();
                    }
                    subView.drawContent(canvas, subView.getClipBounds(),
                            subView.getClipBounds().height(),
                            pixelScale, false, true);
                }
                if (draggedClipView != null) {
                    draggedClipView.drawContent(canvas, draggedClipView.getClipBounds(),
                            draggedClipView.getClipBounds().height(),
                            pixelScale, false, true);
                }
            }
        }
        drawCursor(canvas);
    }

    /**
     * Lays every clip of the drawer under key 50 out as a mainTrackHeight-wide block, with the
     * dragged clip centered under the finger. Clips after it follow to the right and clips before
     * it line up to the left. Example: mainTrackHeight 200 and a finger at canvas x 900 put the
     * dragged block at [800,1000].
     */
    public final void rearrangeMainTrack() {
        List<ClipItemView> subViews = trackLayouts.get(50).getClipViews();
        int pos = 0;
        for (int i = 0; i < subViews.size(); i++) {
            if (subViews.get(i) != null
                    && subViews.get(i).getClip() != null
                    && subViews.get(i).getClip().getMid() == draggedClipView.getClip().getMid()) {
                pos = i;
                break;
            }
        }
        int left = (int) (getScrollX() + touchDownX - mainTrackHeight / 2);
        int nextLeft = left;
        for (int i = pos; i < subViews.size(); i++) {
            ClipItemView subView = subViews.get(i);
            Rect rect = subView.getClipBounds();
            rect.left = nextLeft;
            rect.right = rect.left + mainTrackHeight;
            subView.setClipBounds(rect);
            nextLeft += mainTrackHeight;
        }
        if (pos > 0) {
            for (int i = pos - 1; i >= 0; i--) {
                ClipItemView subView = subViews.get(i);
                Rect rect = subView.getClipBounds();
                rect.right = left;
                rect.left = rect.right - mainTrackHeight;
                subView.setClipBounds(rect);
                left -= mainTrackHeight;
            }
        }
    }

    /**
     * end() jumps the animator to its final value and fires onAnimationEnd, so the neighbor
     * reaches its target and animatedClipMid returns to -1.
     */
    public final void cancelAnimation() {
        if (clipAnimator != null && clipAnimator.isRunning()) {
            clipAnimator.end();
        }
    }

    /**
     * A short 50 ms haptic tick at amplitude 50 signals a snap. Devices before API 26 use the
     * older duration-only vibrate call.
     */
    public final void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) getContext()
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
        } else {
            vibrator.vibrate(50, null);
        }
    }

    /**
     * Strict inequalities mean a clip whose edge sits exactly on the cursor does not count as
     * under it.
     */
    public final boolean isClipUnderCursor(ClipItemView clipView) {
        if (clipView == null) {
            return false;
        }
        int up = (viewWidth / 2) + getScrollX();
        return clipView.getClipBounds().left < up && clipView.getClipBounds().right > up;
    }

    /**
     * Evaluated after every draw, but the listener hears only changes.
     */
    public final void checkSplitEnabled() {
        boolean enabled = isCursorInClip();
        if (splitEnabled != enabled) {
            splitEnabled = enabled;
            if (splitEnabledListener != null) {
                splitEnabledListener.onSplitEnabledStateChanged(adapter.getSelectedTrack(), splitEnabled);
            }
        }
    }

    public final void cancelPendingTap() {
        tapPending = false;
        if (mainHandler != null && pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable);
        }
    }

    /**
     * Recomputes a clip's start pixel from adapter data in the same way as layoutTrack, without
     * the cached views, so a live trim can be measured against the committed layout. Example: main
     * clips of 100 and 50 frames at 4.8 px give index 1 a start of 540 + 480 = 1020. An
     * out-of-range index, or no track at that level, returns 0.
     */
    public final int getClipStartPx(int level, int index) {
        int xStart = viewWidth / 2;
        Track track = adapter.getTrackAt(level);
        int startPx = 0;
        for (int i = 0; i <= index; i++) {
            if (track == null || index >= track.getClip().size()) {
                continue;
            }
            Clip clip = track.get(i);
            if (track.getMainTrack()) {
                startPx = xStart;
            } else {
                startPx = (int) (viewWidth / 2 + clip.getPosition() * getFrame2PxScale());
            }
            int endPx = (int) (startPx + clip.getTrimLength() * getFrame2PxScale());
            if (track.getMainTrack()) {
                xStart += endPx - startPx;
            }
        }
        return startPx;
    }

    /**
     * Returns the clip of the given level whose view spans the cursor in the drawer under key 50.
     * If none does, it falls back to the first clip when the view is scrolled within one frame of
     * the start, or to the last clip when the cursor is within one frame of the end. Otherwise it
     * returns null.
     */
    public Clip getClipAtCursor(int level) {
        if (CollectionUtils.isEmpty(trackLayouts)) {
            return null;
        }
        TrackIconDrawer mainTrackView = trackLayouts.get(50);
        if (mainTrackView == null) {
            return null;
        }

        List<ClipItemView> mainClipViews = mainTrackView.getClipViews();
        if (CollectionUtils.isEmpty(mainClipViews)) {
            return null;
        }

        // Use scroll+half-width to get the current cursor position on the selected track
        int cursorX = getScrollX() + (getWidth() >> 1);

        for (final ClipItemView view : mainClipViews) {
            if (view.getClipBounds() == null) {
                continue;
            }
            final Clip clip = view.getClip();
            if (clip.getLevel() != level) {
                continue;
            }
            if (view.getClipBounds().left <= cursorX && cursorX <= view.getClipBounds().right) {
                return clip;
            }
        }
        final float frame2PxScale = pixelsPerFrame * pixelScale;
        if (getScrollX() <= frame2PxScale) {
            return mainClipViews.get(0).getClip();
        } else if (cursorX >= getMaxTrackLen() - frame2PxScale) {
            return mainClipViews.get(mainClipViews.size() - 1).getClip();
        }
        return null;
    }

    /**
     * Returns the first handle whose pressed flag is set.
     */
    public ClipHandle getSelectedTransitionView() {
        for (ClipHandle transitionView : transitionViews) {
            if (transitionView.pressed) {
                return transitionView;
            }
        }
        return null;
    }

    /**
     * Receives adapter change notifications and forwards them to the view.
     */
    public class TimeLineDataObserver extends TimelineAdapter.TimelineObserver {
        @Override
        public void onChanged() {
            sourceFrameCount = (adapter == null) ? 0 : adapter.getTotalLength();
            LogManager.debug(tag, "notifyTimeLineViewChanged: sourceFrameCount = " + sourceFrameCount);
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(() -> {
                if (adapter == null || adapter.getSelectedTrack() <= 0) {
                    selectedClipView = null;
                }
                TimeLineView.this.updateLayout();
                TimeLineView.this.invalidate();
            });
        }

        @Override
        public void onRefresh() {
            // postInvalidate can be called from any thread; only a redraw is needed here, with no
            // relayout.
            postInvalidate();
        }

        @Override
        public void onInvalidate() {
            // Posts a programmatic selection notice to the main thread. A null event makes
            // notifySelectedClip also adjust the vertical scroll.
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(() -> notifySelectedClip(null));
        }
    }
}
