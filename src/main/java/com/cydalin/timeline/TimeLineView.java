/*
 * Draws the tracks and clips of a TimelineAdapter on a horizontally scrolling canvas, with a fixed
 * centre cursor whose scroll offset maps to a frame position, and handles selection, pinch zoom,
 * long-press dragging and edge trimming. Content flows from the adapter through refresh,
 * layoutTracks and layoutClipsInTrack, which turn in-points and durations into pixel bounds using
 * frameUnit times zoomScale, and onDraw then paints those bounds. The gesture overrides (onDown,
 * onMove, onUp, onCancel, onTap, onLongPress) share a set of mode flags that decide whether
 * layout, flinging and scroll notifications run. Adapter changes arrive through AdapterListener
 * and are posted to the main thread.
 */
package com.cydalin.timeline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.collection.ArraySet;

import com.cydalin.timeline.ui.R;

import app.base.AppDelegate;
import app.base.common.log.LogUtil;
import com.cydalin.mid.utils.CollectionUtils;
import app.core.foundation.utils.StatusBarUtils;
import lib.shared.timeline.ClipDrawParam;
import lib.shared.timeline.ClipView;
import lib.shared.timeline.TimelineAdapter;
import com.cydalin.timeline.TimelineClip;
import lib.shared.timeline.Track;
import lib.shared.timeline.TrackView;
import lib.shared.timeline.listener.OnClipClickListener;
import lib.shared.timeline.listener.OnClipDragListener;
import lib.shared.timeline.listener.OnClipTrimListener;
import lib.shared.timeline.listener.OnSelectClipListener;
import lib.shared.timeline.listener.OnUserScrollListener;
import lib.shared.timeline.listener.OnZoomListener;

import java.util.List;
import java.util.Set;

public class TimeLineView extends CanvasScrollView {

    /**
     * Read once in the constructor, and used by moveSelectedClip to tell when the finger is close
     * to the right screen edge.
     */
    public final int screenWidth;

    /**
     * Vertical gap in pixels that layoutTracks adds below each track. It is 2 px when the
     * attribute is absent.
     */
    public final int dividerHeight;

    /**
     * Colour of the centre cursor bar, white when the attribute is absent.
     */
    public final int cursorColor;

    /**
     * Width in pixels of the cursor bar, 4 px by default. drawCursor also uses half of it as the
     * corner radius.
     */
    public final int cursorWidth;

    /**
     * Created lazily by AdapterListener on the main looper. onDetachedFromWindow drops any refresh
     * it still has queued.
     */
    public Handler mainHandler;

    /**
     * Base width for the first zoom in initFrameScale. The constructor sets it to the screen
     * width, and onLayout replaces it only while it is not positive.
     */
    public int scaleWidth = 0;

    /**
     * Pixels-per-frame factor. initFrameScale sets it to the main track view's height, and the
     * frame-to-pixel scale is always frameUnit * zoomScale.
     */
    public int frameUnit = 1;

    public Paint cursorPaint;

    /**
     * Registered on the adapter in setAdapter and removed again when another adapter replaces it.
     */
    public final AdapterListener adapterListener = new AdapterListener();

    public TimelineAdapter adapter;

    /**
     * Track views keyed by Track id. layoutTracks creates missing entries and releases and removes
     * those whose id the adapter no longer lists.
     */
    public final SparseArray<TrackView> tracks = new SparseArray<>();

    /**
     * Cache of clip views keyed by clip id, filled in layoutClipsInTrack and reused on later
     * layouts. computeSnapShift uses every entry as a snap target.
     */
    public final ArrayMap<String, ClipView> clipViews = new ArrayMap<>();

    /**
     * Cached copy of adapter.getTotalFrames() that getMaxTrackLen reads. getSourceFrameCount asks
     * the adapter directly instead.
     */
    public long sourceFrameCount;

    /**
     * Created on first use by ensureHeaderTrack. drawTracks paints it last.
     */
    public TrackView headerTrack;

    /**
     * Limits scroll-frame callbacks during a finger scroll to one per 100 ms.
     */
    public long lastScrollTime = System.currentTimeMillis();

    /**
     * Guards the one-time zoom setup in initFrameScale. setAdapter clears it when it replaces an
     * existing adapter.
     */
    public boolean lengthInitialized;

    /**
     * Zoom multiplier. It stays 0 until initFrameScale runs, and while it is not positive onScale
     * does nothing and drawTracks draws nothing.
     */
    public float zoomScale;

    /**
     * True from onDown until onUp or onCancel. onScrollChanged only sends throttled frame
     * callbacks while it is set.
     */
    public boolean userScrolling;

    /**
     * Zoom at the end of the previous pinch. onScaleEnd compares against it to choose between
     * onZoomIn and onZoomOut.
     */
    public float lastZoomScale;

    /**
     * Frame under the cursor when the pinch began: scrollX divided by the scale. onScale and
     * onScaleEnd scroll so that this frame stays under the cursor.
     */
    public float scaleStartFrame;

    /**
     * Track that owns selectedClipView. layoutTracks clears it and layoutClipsInTrack finds it
     * again from the adapter's selected clip id.
     */
    public TrackView selectedTrack;

    /**
     * Last processed touch point in view coordinates. onMove moves it forward only when the
     * rounded delta is nonzero, so sub-pixel motion adds up until it reaches a whole pixel.
     */
    public float lastTouchX;

    public float lastTouchY;

    /**
     * 是否正在拖拽poly
     */
    public boolean draggingClip;

    /**
     * 是否正在拖动拖动裁剪片段的最右edge
     */
    public boolean trimmingRight;

    /**
     * 是否正在拖动拖动裁剪片段的最左edge
     */
    public boolean trimmingLeft;

    /**
     * 是否处于单个片段模式(调整各个片段位置)
     */
    public boolean singleClipMode;

    /**
     * 拖拽过程中 被拖拽的片段
     */
    public ClipView draggedClipView;

    /**
     * 用户选中的 片段
     */
    public ClipView selectedClipView;

    /**
     * Fetched from the system service on the first vibrate call.
     */
    public Vibrator vibrator;

    /**
     * Id of the clip whose shift animation is running in single-clip mode, so the same clip is not
     * animated again on every frame. The animator's end and cancel callbacks clear it.
     */
    public String animatingClipId;

    /**
     * At most one animation is kept. cancelScrollAnimator ends it before any new one starts or the
     * view scrolls.
     */
    public ValueAnimator scrollAnimator;

    /**
     * Raw x of the latest move, updated even when no drag or trim is active. moveSelectedClip uses
     * it for its edge auto-scroll test.
     */
    public float touchX;

    /**
     * Ids recorded by onTap. A tapped clip whose id is missing is selected and added. When only
     * recorded clips are hit, the set is cut down to the one that gets reselected.
     */
    public final Set<String> selectedClipIds = new ArraySet<>();

    /**
     * 拖动裁剪的起点位置
     */
    public int dragStartPos;

    /**
     * 是否处于吸附的尺度中
     */
    public boolean edgeScrolling;

    /**
     * 尺度内的偏移, 超过50 解除吸附
     */
    public int edgeScrollOffset;

    /**
     * 上一个吸附时间点
     */
    public int lastSnapPosition = -1;

    /**
     * 在边缘自动滚动的开始时间
     */
    public long edgeScrollStartTime = Long.MAX_VALUE;

    /**
     * 是否处在自动滚动阶段
     */
    public boolean autoScrolling;

    /**
     * Notified from notifySelectClip and notifyTrackSelected. Every listener field may be null,
     * and each call site checks for that.
     */
    public OnSelectClipListener selectClipListener;

    public OnZoomListener zoomListener;

    public OnClipDragListener clipDragListener;

    public OnClipTrimListener clipTrimListener;

    public OnClipClickListener clipClickListener;

    public OnUserScrollListener userScrollListener;

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TimeLineView(Context context, AttributeSet attributeSet, int defStyle) {
        this(context, attributeSet, defStyle, 0);
    }

    /**
     * Every shorter constructor chains here. The attributes are read before init runs, and the
     * TypedArray is recycled right after its three values are taken.
     */
    public TimeLineView(Context context, AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);

        screenWidth = StatusBarUtils.getScreenWidth(getContext());
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.TimeLineView);
        dividerHeight = typedArray.getDimensionPixelSize(R.styleable.TimeLineView_Timeline_DividerHeight, 2);
        cursorColor = typedArray.getColor(R.styleable.TimeLineView_Timeline_CursorColor, Color.WHITE);
        cursorWidth = typedArray.getDimensionPixelSize(R.styleable.TimeLineView_Timeline_CursorWidth, 4);
        typedArray.recycle();
        scaleWidth = StatusBarUtils.getScreenWidth(getContext());
        init(context);
    }

    /**
     * Called from the constructor after the attribute fields are set. Colour is applied in
     * drawCursor on each draw, not here.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        cursorPaint = new Paint();
        cursorPaint.setStrokeWidth(1f);
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setTextSize(30);
    }

    /**
     * Scrollable width: the content end from getMaxTrackLen plus half the view width, so the last
     * frame can scroll under the cursor. Example: 1000 frames at scale 0.5 with a 1080 px view
     * gives 500 + 540 = 1040 for the track, and 1580 for the canvas.
     */
    @Override
    public int getCanvasWidth() {
        return getMaxTrackLen() + (getWidth() / 2);
    }

    /**
     * Content coordinate of the last frame. Clips start at half the view width, so that leading
     * blank is added to the scaled length.
     */
    private int getMaxTrackLen() {
        return (int) (sourceFrameCount * 1f * getFrame2PxScale() + viewWidth / 2);
    }

    private float getFrame2PxScale() {
        return frameUnit * zoomScale;
    }

    /**
     * Finger scrolling reports the current frame at most once per 100 ms. Fling steps report on
     * every change. Both paths stay silent in single-clip mode, and during a trim unless
     * auto-scroll is moving the view. The relayout is skipped while a clip is dragged, because
     * layout would overwrite the dragged clip's offset bounds with its adapter position.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!singleClipMode && userScrolling && userScrollListener != null && lastScrollTime + 100 < System.currentTimeMillis()) {
            lastScrollTime = System.currentTimeMillis();
            if (autoScrolling || (!trimmingLeft && !trimmingRight)) {
                userScrollListener.onScrollFrameChanged(getCurrentPosition());
            }
        }

        if (userScrollListener != null && !singleClipMode && flinging && (autoScrolling || (!trimmingLeft && !trimmingRight))) {
            userScrollListener.onScrollFrameChanged(getCurrentPosition());
        }

        if (!draggingClip) {
            layoutTracks();
            invalidate();
        }
    }

    /**
     * In single-clip mode the tiles are placed around the touch point, so a normal relayout here
     * would scatter them.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scaleWidth <= 0) {
            scaleWidth = r - l;
        }
        if (!singleClipMode) {
            refresh();
            invalidate();
        }
    }

    /**
     * Needs a non-null adapter the first time it runs. The bounds start at half the view width
     * minus the header's own left offset and reach the end of the content.
     */
    public final void ensureHeaderTrack() {
        if (headerTrack == null) {
            headerTrack = adapter.createHeaderTrackView(getContext());
            headerTrack.attachTo(this);
        }
        headerTrack.setBounds(new Rect((getWidth() >> 1) - headerTrack.getLeftOffset(), 0, getMaxTrackLen(), headerTrack.getViewHeight()));
    }

    /**
     * Runs in four steps: release views for tracks that are gone, create or rebind a view for each
     * adapter track, lay out its clips, then stack the tracks vertically and store the total
     * height as canvasHeight. The selection is cleared first and layoutClipsInTrack finds it
     * again. If a clip was selected before and is now missing, the adapter selection is reset and
     * listeners are told.
     */
    public final void layoutTracks() {
        ensureHeaderTrack();
        boolean hasSelectedClip = selectedClipView != null;
        selectedClipView = null;
        selectedTrack = null;
        int top = headerTrack.getViewHeight();
        List<Track> tl = adapter.getTracks();
        // The loop runs backwards so removeAt does not shift entries that have not been checked
        // yet.
        for (int i = tracks.size() - 1; i >= 0; --i) {
            boolean found = false;
            if (tl != null) {
                for (Track track : tl) {
                    if (track.getId() == tracks.keyAt(i)) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                TrackView removed = tracks.valueAt(i);
                if (removed != null) {
                    removed.release();
                }
                tracks.removeAt(i);
            }
        }
        // With no tracks, the stale views are still removed, but canvasHeight and the selection
        // check below are left as they were.
        if (CollectionUtils.isEmpty(tl)) {
            return;
        }
        for (int i = 0, I = tl.size(); i < I; ++i) {
            Track track = tl.get(i);
            TrackView trackView = tracks.get(track.getId());
            if (null == trackView) {
                trackView = adapter.createTrackView(getContext(), track);
                trackView.attachTo(this);
                tracks.put(track.getId(), trackView);
            } else {
                trackView.setTrack(track);
            }
            trackView.setZoomScale(zoomScale);
            trackView.setHighlighted(adapter.getSelectedTrackId() == track.getId());
            layoutClipsInTrack(trackView, top);
            trackView.setBounds(new Rect((getWidth() >> 1) - trackView.getLeftOffset(), top, getMaxTrackLen() + trackView.getRightOffset(), top + trackView.getViewHeight()));
            // Example: header height 80, two tracks of height 60 and a divider of 2 place the
            // tracks at tops 80 and 142, and canvasHeight ends at 204.
            top = top + trackView.getViewHeight() + dividerHeight;
        }

        canvasHeight = top;

        // The selection is reset only when a listener exists and the adapter does not lock the
        // selection.
        if (hasSelectedClip && selectedClipView == null && selectClipListener != null && !adapter.isSelectionLocked()) {
            adapter.setSelectedClipId(null);
            adapter.setSelectedTrackId(-1);
            notifySelectClip(null);
        }
    }

    /**
     * Converts the scroll offset to a frame, capped at the total frame count and truncated by the
     * long cast. Example: scrollX 300 at scale 0.5 gives frame 600. A zero scale, as before
     * initFrameScale, returns 0 and avoids dividing by zero.
     */
    public long getCurrentPosition() {
        if (getFrame2PxScale() == 0) {
            return 0;
        }
        return (long) Math.min(getSourceFrameCount(), getScrollX() * 1f / getFrame2PxScale());
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaleStartFrame = getScrollX() / getFrame2PxScale();
        return super.onScaleBegin(detector);
    }

    /**
     * Each pinch step multiplies zoomScale by the detector factor. It refuses to zoom out once the
     * whole timeline is no wider than frameUnit pixels, and caps zooming in at maxScale. It then
     * scrolls so scaleStartFrame stays under the cursor.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (zoomScale <= 0) {
            return false;
        }
        float scaleFactor = detector.getScaleFactor();
        if (getSourceFrameCount() * getFrame2PxScale() <= frameUnit && scaleFactor <= 1.0) {
            return true;
        }

        // Upper zoom limit taken from the app frame rate. For example, a rate of 30 gives 3e-5.
        float maxScale = AppDelegate.getInstance().getFrameRate() * 1.0f / 1000000;
        if (zoomScale >= maxScale && scaleFactor >= 1.0) {
            zoomScale = maxScale;
            return true;
        }
        zoomScale *= scaleFactor;
        if (zoomScale >= maxScale && scaleFactor >= 1.0) {
            zoomScale = maxScale;
        }
        // setScrollX leads to onScrollChanged, which relays out. When the offset has not changed
        // no scroll event happens, so the layout is refreshed here instead.
        int pxOffset = (int) (scaleStartFrame * getFrame2PxScale());
        if (pxOffset == getScrollX()) {
            refresh();
            invalidate();
        } else {
            setScrollX(pxOffset);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // First case: the pinch started at frame 0 but the scroll drifted, so the view goes back
        // to 0. Second case: it started elsewhere but the scroll reached 0, so the frame's offset
        // is restored. Both return before the zoom listener and lastZoomScale are updated.
        if (scaleStartFrame == 0f && getScrollX() != 0) {
            canvasWidth = getCanvasWidth();
            setScrollX(0);
            invalidate();
            return;
        } else if (scaleStartFrame != 0f && getScrollX() == 0) {
            canvasWidth = getCanvasWidth();
            setScrollX((int) (scaleStartFrame * getFrame2PxScale()));
            invalidate();
            return;
        } else if (scaleStartFrame != 0f && getScrollX() != 0) {
            // Both values are nonzero, so the zoom is recomputed from the real scroll so that
            // scroll and scale agree. Example: scrollX 600, frameUnit 60 and start frame 500 give
            // 600 / 60 / 500 = 0.02.
            zoomScale = getScrollX() * 1f / frameUnit / scaleStartFrame;
        }

        if (zoomScale > 1.0f) {
            zoomScale = 1.0f;
        }
        if (zoomListener != null) {
            if (lastZoomScale > zoomScale) {
                zoomListener.onZoomOut();
            } else if (lastZoomScale < zoomScale) {
                zoomListener.onZoomIn();
            }
        }
        lastZoomScale = zoomScale;
        canvasWidth = getCanvasWidth();
        setScrollX((int) (scaleStartFrame * getFrame2PxScale()));
        invalidate();
    }

    /**
     * Also stops any running fling, so the content does not keep coasting away from the state just
     * laid out.
     */
    public void refreshAll() {
        refresh();
        invalidate();
        cancelFling();
    }

    /**
     * Single-clip mode uses its own tile layout. During a trim nothing is laid out, because the
     * live-edited bounds would be replaced by positions from the adapter. initFrameScale must come
     * after layoutTracks, because it reads the main track view that layoutTracks creates.
     */
    public final void refresh() {
        if (singleClipMode) {
            layoutSingleClip();
            return;
        }

        if (trimmingLeft || trimmingRight) {
            return;
        }

        if (null == adapter) {
            return;
        }
        layoutTracks();
        initFrameScale();
    }

    /**
     * Lays the main track's clips out as square tiles, each as wide as the track is tall, in a row
     * anchored on the finger. The main track view and draggedClipView must exist. If the dragged
     * clip's id is not found, the row starts from index 0. Invisible clips are skipped and take no
     * space.
     */
    public final void layoutSingleClip() {
        TrackView trackView = tracks.get(adapter.getMainTrackId());
        int width = trackView.getViewHeight();
        int start = 0;
        List<ClipView> clipViews = trackView.getClipViews();
        for (int i = 0; i < clipViews.size(); ++i) {
            if (clipViews.get(i) == null || clipViews.get(i).getClip() == null) {
                continue;
            }

            if (TextUtils.equals(clipViews.get(i).getClip().getId(), draggedClipView.getClip().getId())) {
                start = i;
                break;
            }
        }
        // 被拖拽的片段及其后的片段从触摸点向右排开，之前的片段向左排开
        int left = (int) (getScrollX() + lastTouchX - (trackView.getViewHeight() / 2));
        int scrollIndex = start;
        for (int i = start; i < clipViews.size(); ++i) {
            ClipView clipView = clipViews.get(i);
            if (!clipView.isVisible()) {
                continue;
            }

            Rect rect = clipView.getBounds();
            rect.left = left;
            rect.right = rect.left + width;
            clipView.setBounds(rect);
            left += width;
        }

        left = (int) (getScrollX() + lastTouchX - (trackView.getViewHeight() / 2));
        if (scrollIndex > 0) {
            for (int i = scrollIndex - 1; i >= 0; --i) {
                ClipView clipView = clipViews.get(i);
                if (!clipView.isVisible()) {
                    continue;
                }

                Rect rect = clipView.getBounds();
                rect.right = left;
                rect.left = rect.right - width;
                clipView.setBounds(rect);
                left -= width;
            }
        }
    }

    /**
     * Each new touch clears the snap state of the last one. A touch on a track's settings area
     * stops here, before any trim test. Edge hits are tested in content coordinates, which are
     * scroll plus touch.
     */
    @Override
    public void onDown(MotionEvent event) {
        super.onDown(event);
        userScrolling = true;
        touchX = event.getX();
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        // a new touch starts without the last touch's snap
        edgeScrolling = false;
        edgeScrollOffset = 0;
        lastSnapPosition = -1;
        for (int i = 0; i < tracks.size(); ++i) {
            TrackView trackView = tracks.valueAt(i);
            if (null != trackView && trackView.hitSettingArea(event)) {
                return;
            }
        }

        if (selectedClipView == null) {
            return;
        }

        float eX = getScrollX() + lastTouchX;
        float eY = getScrollY() + lastTouchY;
        if (selectedClipView.hitLeftEdge(eX, eY)) {
            trimmingLeft = true;
            dragStartPos = selectedClipView.getBounds().left;
        }
        // If both edges are hit, right trimming wins.
        if (selectedClipView.hitRightEdge(eX, eY)) {
            trimmingLeft = false;
            trimmingRight = true;
            dragStartPos = selectedClipView.getBounds().right;
        }

        if (trimmingLeft || trimmingRight) {
            invalidate();
        }
    }

    /**
     * Without a trim or drag in progress, the base class scrolls the view. Otherwise the rounded
     * per-move offset is applied to the clip edge or the dragged clip, and it is extended while
     * the finger stays near a screen edge.
     */
    @Override
    public void onMove(MotionEvent event) {
        touchX = event.getX();
        if (!trimmingLeft && !trimmingRight && !draggingClip) {
            super.onMove(event);
            return;
        }
        // The sub-pixel delta is rounded to whole pixels, either way.
        int offsetX = Math.round(event.getX() - lastTouchX);
        int offsetY = Math.round(event.getY() - lastTouchY);

        if (offsetX == 0 && offsetY == 0) {
            return;
        }

        totalDeltaX += offsetX;
        totalDeltaY += offsetY;
        lastTouchX = event.getX();
        lastTouchY = event.getY();

        // A 10 px dead zone on the total movement keeps small jitters from starting a drag or
        // trim, except in single-clip mode where moves apply at once.
        if (!singleClipMode && Math.abs(totalDeltaX) < 10 && Math.abs(totalDeltaY) < 10) {
            return;
        }

        if (draggingClip && draggedClipView != null) {
            moveSelectedClip(offsetX, offsetY);
            return;
        }

        if (selectedClipView == null) {
            return;
        }

        boolean startScrollAnimator = false;
        autoScrolling = false;

        if (trimmingLeft || trimmingRight) {
            TimelineClip selectedClip = selectedClipView.getClip();
            // Shortest clip duration that auto-scroll may shrink past, 3000000 divided by the
            // frame rate. For example, a rate of 30 gives 100.
            long minLength = 3000000L / AppDelegate.getInstance().getFrameRate();
            // Edge auto-scroll happens when the finger is in the right quarter or left quarter of
            // the view. edgeScrollStartTime is Long.MAX_VALUE while idle, so the subtraction is
            // negative and the first move only starts the timer. After 500 ms every move scrolls
            // 40 px and adds 40 to offsetX, so the edge keeps pace with the content.
            if (event.getX() > getWidth() * 0.75) {
                // A left trim moving right shortens the clip, so it needs spare duration and a
                // right edge still past the zone.
                boolean canScrollRight = trimmingLeft && selectedClip.getClipDuration() > minLength;
                canScrollRight = canScrollRight && selectedClipView.getBounds().right - getScrollX() > getWidth() * 0.75;
                // A right trim that lengthens the clip needs source beyond its end, or a clip of
                // infinite length.
                boolean canZoomLeft = trimmingRight && (selectedClip.getEnd() < selectedClip.getLength() || selectedClip.isInfiniteLength());
                canZoomLeft = canZoomLeft && selectedClipView.getBounds().right - getScrollX() > getWidth() * 0.75;
                if (canScrollRight || canZoomLeft) {
                    if (System.currentTimeMillis() - edgeScrollStartTime > 500) {
                        autoScrolling = true;
                        scrollBy(40, 0);
                        offsetX += 40;
                    } else if (edgeScrollStartTime == Long.MAX_VALUE) {
                        edgeScrollStartTime = System.currentTimeMillis();
                    }
                    startScrollAnimator = true;
                }
            } else if (event.getX() < getWidth() * 0.25) {
                // A left trim that lengthens the clip needs frames before its start, or an
                // infinite-length clip off the main track with room left to scroll. selectedTrack
                // must be set here.
                boolean canScrollLeft = trimmingLeft && (selectedClip.getStart() > 0 || (!selectedTrack.isMainTrack() && selectedClip.isInfiniteLength() && getScrollX() > 0));
                boolean canZoomRight = trimmingRight && selectedClip.getClipDuration() > minLength && getScrollX() > 0;
                canZoomRight = canZoomRight && selectedClipView.getBounds().left - getScrollX() < getWidth() * 0.25;
                if (canScrollLeft || canZoomRight) {
                    if (System.currentTimeMillis() - edgeScrollStartTime > 500) {
                        autoScrolling = true;
                        scrollBy(-40, 0);
                        offsetX -= 40;
                    } else if (edgeScrollStartTime == Long.MAX_VALUE) {
                        edgeScrollStartTime = System.currentTimeMillis();
                    }
                    startScrollAnimator = true;
                }
            }
        }
        // Leaving the edge zone resets the timer, so the 500 ms delay starts again on the next
        // entry.
        if (!startScrollAnimator) {
            edgeScrollStartTime = Long.MAX_VALUE;
        }
        if (selectedClipView != null) {
            if (trimmingLeft && offsetX != 0) {
                moveClipStart(selectedClipView, offsetX);
            } else if (trimmingRight && offsetX != 0) {
                trimClipEnd(selectedClipView, offsetX);
            }
        }

        if (trimmingLeft || trimmingRight) {
            invalidate();
        }
    }

    /**
     * While snapped, movement is absorbed into edgeScrollOffset until the total would pass ±50.
     * The clip then moves only the distance left to the boundary, and the snap is released.
     * Example: offset 45 plus a move of 10 gives 55, so 5 is returned. When not snapped, a new
     * snap is looked for.
     */
    public final int limitEdgeScroll(int offsetX, int clipXPos) {
        if (edgeScrolling) {
            if (edgeScrollOffset + offsetX > 50) {
                offsetX = (50 - edgeScrollOffset);
                edgeScrolling = false;
                lastSnapPosition = -1;
            } else if (edgeScrollOffset + offsetX < -50) {
                offsetX = (-50 - edgeScrollOffset);
                edgeScrolling = false;
                lastSnapPosition = -1;
            } else {
                edgeScrollOffset += offsetX;
                offsetX = 0;
            }
        } else {
            offsetX = computeSnapShift(offsetX, clipXPos);
        }
        return offsetX;
    }

    /**
     * The cursor position in content coordinates is checked first and returns at once. After that,
     * every cached clip's left and right edges are tried, and a later match replaces an earlier
     * one. Each match is a shift that puts the clip's edge exactly on the target.
     */
    public final int computeSnapShift(int offsetX, int clipXPos) {
        int newPosition = clipXPos + offsetX;
        int dragXPos = getMeasuredWidth() / 2 + getScrollX();
        if (isNearSnapPoint(clipXPos, newPosition, dragXPos)) {
            return dragXPos - clipXPos;
        }

        for (int i = 0; i < clipViews.size(); ++i) {
            ClipView clipView = clipViews.get(clipViews.keyAt(i));
            if (isNearSnapPoint(clipXPos, newPosition, clipView.getBounds().left)) {
                offsetX = clipView.getBounds().left - clipXPos;
            } else if (isNearSnapPoint(clipXPos, newPosition, clipView.getBounds().right)) {
                offsetX = clipView.getBounds().right - clipXPos;
            }
        }
        return offsetX;
    }

    /**
     * Detects a crossing: true when the move from clipXPos to newXPos reaches or passes the target
     * from either side. Because of the minus one, an edge at the target or one pixel right of it
     * does not count as crossing leftward. Targets within 50 px of the last snap point are
     * ignored. A match vibrates, records the point and enters the snapped state.
     */
    public final boolean isNearSnapPoint(int clipXPos, int newXPos, int dragXPos) {
        boolean near = false;
        if (lastSnapPosition < 0
                || Math.abs(dragXPos - lastSnapPosition) > 50) {
            if ((clipXPos < dragXPos && newXPos >= dragXPos)
                    || (clipXPos - 1 > dragXPos && newXPos <= dragXPos)) {
                near = true;
            }
        }

        if (near) {
            edgeScrolling = true;
            edgeScrollOffset = 0;
            vibrate();
            lastSnapPosition = dragXPos;
        }

        return near;
    }

    /**
     * Gives a 40 ms one-shot pulse at amplitude 40 on API 26 and later, and the older duration
     * call below that. Any exception is printed and swallowed, so a haptic failure does not end
     * the gesture.
     */
    public final void vibrate() {
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    VibrationEffect effect = VibrationEffect.createOneShot(40, 40);
                    if (effect != null) {
                        vibrator.vibrate(effect);
                    }
                } else {
                    vibrator.vibrate(40L, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the final scroll frame: exactly 0 at the start, the total frame count when the cursor
     * sits at the content end, and otherwise the current frame only if the base class marked a
     * scroll. Releasing a trim commits it and returns before super.onUp. Releasing a drag runs
     * super.onUp first, then reports the drop.
     */
    @Override
    public void onUp(MotionEvent event) {
        userScrolling = false;
        autoScrolling = false;
        if (!singleClipMode && userScrollListener != null) {
            lastScrollTime = System.currentTimeMillis();
            if (getScrollX() == 0) {
                userScrollListener.onScrollFrameChanged(0);
            } else if (getScrollX() + viewWidth / 2 == getMaxTrackLen()) {
                userScrollListener.onScrollFrameChanged(getSourceFrameCount());
            } else if (hasScrolled) {
                userScrollListener.onScrollFrameChanged(getCurrentPosition());
            }
        }

        if (selectedClipView != null && (trimmingLeft || trimmingRight)) {
            commitClipTrim(selectedClipView);
            resetSelection();
            return;
        }
        super.onUp(event);

        if (draggingClip) {
            notifyClipDrag();
            resetSelection();
        }
    }

    /**
     * In single-clip mode the total finger delta is reported. Otherwise each track whose vertical
     * range holds the clip's centre reports how far the clip's left edge is from where its
     * in-point would place it. Example: view width 1080, in-point 200 and scale 0.5 give 740; a
     * left edge of 800 reports 60.
     */
    public final void notifyClipDrag() {
        if (draggedClipView == null || clipDragListener == null) {
            return;
        }
        if (singleClipMode) {
            clipDragListener.onDragEnd(draggedClipView, totalDeltaX);
            return;
        }
        int centerY = draggedClipView.getBounds().centerY();
        for (int i = 0; i < tracks.size(); ++i) {
            TrackView trackView = tracks.get(tracks.keyAt(i));
            if (trackView == null || (trackView.isMainTrack() && singleClipMode)) {
                continue;
            }
            Rect rect = trackView.getBounds();
            if (rect != null && centerY > rect.top && centerY < rect.bottom && trackView.getTrack() != null) {
                // 被拖拽片段相对于其原始入点的像素偏移
                int offset = (int) (draggedClipView.getBounds().left
                        - ((viewWidth >> 1) + draggedClipView.getClip().getInPoint() * getFrame2PxScale()));
                clipDragListener.onDragEnd(draggedClipView, offset);
            }
        }
    }

    /**
     * A cancelled trim still reports its end to the listener, with 0 for the left edge and 1 for
     * the right, and the delta from dragStartPos, as commitClipTrim does.
     */
    @Override
    public void onCancel(MotionEvent event) {
        super.onCancel(event);
        autoScrolling = false;
        if (trimmingLeft || trimmingRight) {
            if (clipTrimListener != null && selectedClipView != null) {
                if (trimmingLeft) {
                    clipTrimListener.onTrimEnd(selectedClipView, 0, selectedClipView.getBounds().left - dragStartPos);
                } else {
                    clipTrimListener.onTrimEnd(selectedClipView, 1, selectedClipView.getBounds().right - dragStartPos);
                }
            }
            trimmingLeft = false;
            trimmingRight = false;
        }

        resetSelection();
        userScrolling = false;
    }

    /**
     * Leaves drag mode and then fixes the scroll. If the cursor is past the content end it scrolls
     * back so the cursor sits on the end, and if the scroll is negative it goes to 0. Either
     * scroll leads to onScrollChanged, which relays out now that dragging is off. Otherwise the
     * view is refreshed directly.
     */
    public final void resetSelection() {
        draggingClip = false;
        singleClipMode = false;
        draggedClipView = null;
        adapter.setDraggingClipId(null);

        Rect visibleRect = getVisibleArea();
        int end = getMaxTrackLen();
        Rect rect = new Rect(visibleRect);
        // intersect narrows rect to the overlap of the visible area with the content span.
        // Example: scroll 1000, width 1080 and content end 1300 put the cursor at 1540, so it
        // scrolls back 240 to 760.
        if (rect.intersect(viewWidth / 2, visibleRect.top, end, visibleRect.bottom)) {
            if (getScrollX() + getWidth() / 2 > rect.right) {
                int offset = getScrollX() + getWidth() / 2 - rect.right;
                scrollTo(getScrollX() - offset, 0);
                return;
            } else if (getScrollX() < 0) {
                scrollTo(0, 0);
                return;
            }
        }
        refresh();
        invalidate();
    }

    /**
     * Visible window in content coordinates, the same space as the clip and track bounds.
     */
    public Rect getVisibleArea() {
        int l = getScrollX();
        int t = getScrollY();
        int r = l + viewWidth;
        int b = t + viewHeight;
        return new Rect(l, t, r, b);
    }

    /**
     * Taps on the header do nothing. The tracks under the tap are searched, and within each the
     * clips are checked from last to first. A clip whose id is not yet recorded is selected at
     * once. A recorded one is kept as a fallback, and the first fallback is reselected only when
     * nothing new was hit. Afterwards listeners are told, and the view scrolls so the cursor lands
     * inside the selected clip.
     */
    @Override
    public void onTap(MotionEvent event) {
        event.getX();
        int y = (int) event.getY();
        if (y <= headerTrack.getViewHeight()) {
            return;
        }

        boolean hasSelectedTrack = false;
        ClipView oldSelectedClipView = null;
        String lastClipId = null;
        trackLoop:
        for (int i = 0; i < tracks.size(); ++i) {
            TrackView trackView = tracks.valueAt(i);
            if (trackView == null || !trackView.hitTest(event)) {
                continue;
            }

            hasSelectedTrack = true;
            // 去除TrackSettingView选中
            if (trackView.hitSettingArea(event)) {
                break;
            }

            // Reset for each track under the tap, so a clip selected earlier does not survive a
            // tap on another track.
            selectedClipView = null;

            List<ClipView> clipViews = trackView.getClipViews();
            if (!CollectionUtils.isEmpty(clipViews)) {
                for (int j = clipViews.size() - 1; j >= 0; --j) {
                    if (clipViews.get(j).hitTest(event)) {
                        String clipId = clipViews.get(j).getClip().getId();
                        boolean selected = selectedClipIds.contains(clipId);
                        if (!selected) {
                            selectedClipView = clipViews.get(j);
                            selectedTrack = trackView;
                            adapter.setSelectedTrackId(trackView.getTrack().getId());
                            selectedClipIds.add(clipViews.get(j).getClip().getId());
                            lastClipId = clipId;
                            break trackLoop;
                        } else if (oldSelectedClipView == null) {
                            selectedTrack = trackView;
                            oldSelectedClipView = clipViews.get(j);
                            lastClipId = clipId;
                        }
                    }
                }
            }
        }

        // A tap that hits no track clears both the selection and the adapter's focus ids.
        if (!hasSelectedTrack) {
            selectedClipView = null;
            clearAdapterSelection();
        }

        if (oldSelectedClipView != null && selectedClipView == null) {
            selectedClipView = oldSelectedClipView;
            adapter.setSelectedTrackId(selectedTrack.getTrack().getId());
            selectedClipIds.clear();
            selectedClipIds.add(selectedClipView.getClip().getId());
        }

        if (selectedClipView != null) {
            TimelineClip selectedClip = selectedClipView.getClip();
            if (clipClickListener != null) {
                clipClickListener.onClipClick(selectedClip);
            }
            notifyTrackSelected(selectedTrack.getTrackType());
            setSelectedClipId(selectedClip.getId());
            // Only the focus ids are cleared. The selected clip id set just above stays.
            clearAdapterSelection();
            notifySelectClip(event);

            // Content x of the cursor. If it is not at least 5 px inside the clip, it moves to 5
            // px inside the nearer edge. Example: width 1080 and scroll 0 put the cursor at 540;
            // for a clip from 600 to 900 the view scrolls to 65, placing the cursor at 605.
            int getScrollVX = viewWidth / 2 + getScrollX();
            if (!TextUtils.isEmpty(lastClipId)
                    && (getScrollVX < selectedClipView.getBounds().left + 5 || getScrollVX > selectedClipView.getBounds().right - 5)) {
                if (Math.abs(getScrollVX - selectedClipView.getBounds().left) < Math.abs(getScrollVX - selectedClipView.getBounds().right)) {
                    scrollTo(selectedClipView.getBounds().left - viewWidth / 2 + 5, getScrollY());
                } else {
                    scrollTo(selectedClipView.getBounds().right - viewWidth / 2 - 5, getScrollY());
                }
                if (!singleClipMode && userScrollListener != null) {
                    userScrollListener.onScrollFrameChanged(getCurrentPosition());
                }
            }
        } else {
            selectedTrack = null;
            setSelectedClipId(null);
            adapter.setSelectedTrackId(-1);
            if (clipClickListener != null) {
                clipClickListener.onClipClick(null);
            }
            notifySelectClip(null);
        }
        refreshAll();
    }

    /**
     * Ignored during a trim, on the header, and left of the content start. It finds the track by
     * vertical range and then the clip under the press. A clip that neither allows dragging itself
     * nor sits on a track that does aborts the press. Starting a drag on the main track switches
     * to single-clip mode and re-lays out as tiles.
     */
    @Override
    public void onLongPress(float xPressed, float yPressed) {
        Log.d(tag, "onLongClick: ");
        if (trimmingLeft || trimmingRight || yPressed <= headerTrack.getViewHeight()
                || getScrollX() + xPressed <= getWidth() >> 1) {
            return;
        }
        TrackView oldSelectedTrack = null;
        for (int i = 0; i < tracks.size(); ++i) {
            TrackView trackView = tracks.valueAt(i);
            if (trackView.getBounds().top <= getScrollY() + yPressed
                    && trackView.getBounds().bottom >= getScrollY() + yPressed) {
                oldSelectedTrack = trackView;
                break;
            }
        }

        if (null == oldSelectedTrack) {
            return;
        }

        List<ClipView> clipViews = oldSelectedTrack.getClipViews();
        if (null != clipViews) {
            for (ClipView clipView : clipViews) {
                if (!clipView.getBounds().contains((int) (getScrollX() + xPressed), (int) (getScrollY() + yPressed))) {
                    continue;
                }
                boolean canDrag = false;
                if (clipView.isDraggable() || oldSelectedTrack.canDragClips()) {
                    canDrag = true;
                }

                if (!canDrag) {
                    return;
                }

                draggingClip = true;
                draggedClipView = clipView;
                adapter.setDraggingClipId(clipView.getClip().getId());
                adapter.setSelectedTrackId(oldSelectedTrack.getTrack().getId());

                trimmingRight = false;
                trimmingLeft = false;

                if (clipDragListener != null) {
                    clipDragListener.onDragStart(clipView);
                }
                clipView.onDragStart();
                if (oldSelectedTrack.isMainTrack()) {
                    singleClipMode = true;
                    refresh();
                    invalidate();
                }
                break;
            }
        }
    }

    /**
     * Reports the adapter's selected clip. The third argument is true only when a touch event
     * caused the change. Nothing is sent while the adapter locks the selection.
     */
    public final void notifySelectClip(MotionEvent event) {
        if (selectClipListener != null) {
            if (null != adapter && !adapter.isSelectionLocked()) {
                TimelineClip clip = adapter.getSelectedClip();
                if (clip == null) {
                    selectClipListener.onSelectClip(null, false, false);
                } else {
                    selectClipListener.onSelectClip(clip, true, event != null);
                }
            }
        }
    }

    public final void notifyTrackSelected(int trackId) {
        if (selectClipListener != null) {
            selectClipListener.onSelectTrack(trackId);
        }
    }

    /**
     * The drag listener may rewrite both offsets and must return at least two values. Snapping
     * applies only to purely horizontal moves outside single-clip mode. The clip moves, and each
     * track's right bound grows to contain it.
     */
    public final void moveSelectedClip(int offsetX, int offsetY) {
        if (draggedClipView == null || draggedClipView.getClip() == null) {
            return;
        }

        if (clipDragListener != null) {
            int[] offset = clipDragListener.onDragging(draggedClipView, offsetX, offsetY);
            offsetX = offset[0];
            offsetY = offset[1];
        }
        if (!singleClipMode && offsetY == 0) {
            offsetX = clampShiftToVisible(offsetX);
        }
        if (offsetX == 0 && offsetY == 0) {
            return;
        }

        draggedClipView.getBounds().offset(offsetX, offsetY);
        for (int i = 0; i < tracks.size(); ++i) {
            tracks.valueAt(i).getBounds().right = Math.max(tracks.valueAt(i).getBounds().right, draggedClipView.getBounds().right);
        }
        // Within half a clip height of the left screen edge, the view scrolls left 40 px and the
        // clip is moved the same amount so it stays under the finger. Near the right edge it
        // scrolls right and widens the tracks too. The tile animation is ended first.
        if (touchX < draggedClipView.getBounds().height() >> 1) {
            if (getScrollX() > 40) {
                draggedClipView.getBounds().left -= 40;
                draggedClipView.getBounds().right -= 40;
                cancelScrollAnimator();
                scrollBy(-40, getScrollY());
            } else {
                invalidate();
                return;
            }
        } else if (touchX > screenWidth - (draggedClipView.getBounds().height() >> 1)) {
            draggedClipView.getBounds().left += 40;
            draggedClipView.getBounds().right += 40;
            for (int i = 0; i < tracks.size(); ++i) {
                tracks.valueAt(i).getBounds().right += 40;
            }
            cancelScrollAnimator();
            scrollBy(40, getScrollY());
        } else {
            invalidate();
        }
    }

    /**
     * ValueAnimator.end jumps to the final value and fires onAnimationEnd, which also clears
     * animatingClipId.
     */
    public final void cancelScrollAnimator() {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.end();
        }
    }

    /**
     * Rebuilds the track's clip list from its clips. Continuous tracks pack clips end to end from
     * half the view width, except during a left trim, when in-points are used. Other tracks always
     * place clips by in-point. The clip list's monitor is held while reading. The clip matching
     * the adapter's selected id becomes selectedClipView.
     */
    public final void layoutClipsInTrack(TrackView trackView, int top) {
        adapter.setFrame2PxScale(getFrame2PxScale());
        Track track = trackView.getTrack();
        trackView.getClipViews().clear();
        int left = viewWidth / 2;
        synchronized (track.getClips()) {
            if (CollectionUtils.isEmpty(track.getClips())) {
                return;
            }

            for (int i = 0; i < track.getClipCount(); ++i) {
                TimelineClip clip = track.getClip(i);
                if (clip != null) {
                    int clipLeft;
                    if (track.isContinuous() && !trimmingLeft) {
                        clipLeft = left;
                    } else {
                        // Example: view width 1080, scale 0.5 and in-point 100 give left 540 + 50
                        // = 590. Adding 0.5 before the cast rounds to the nearest pixel.
                        clipLeft = (int) (viewWidth / 2 + clip.getInPoint() * getFrame2PxScale() + .5f);
                    }
                    int clipRight = (int) (clipLeft + clip.getClipDuration() * getFrame2PxScale() + .5f);
                    if (track.isContinuous()) {
                        // The cursor moves by the rounded width, so packed clips touch without
                        // gaps or overlaps.
                        left += clipRight - clipLeft;
                    }
                    ClipView clipView = clipViews.get(clip.getId());
                    if (clipView == null) {
                        clipView = adapter.createClipView(getContext(), clip);
                        clipView.attachTo(this);
                        clipViews.put(clip.getId(), clipView);
                    }
                    clipView.bind(clip, i);
                    clipView.setHighlighted(TextUtils.equals(adapter.getSelectedClipId(), clip.getId()));
                    clipView.setBounds(new Rect(clipLeft, top, clipRight, clipView.getViewHeight() + top));

                    trackView.addClipView(clipView);
                    if (TextUtils.equals(clip.getId(), adapter.getSelectedClipId())) {
                        clearAdapterSelection();
                        selectedClipView = clipView;
                        selectedTrack = trackView;
                        adapter.setSelectedTrackId(track.getId());
                    }
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Single-clip mode shows only the main track's tiles, with no cursor and no header.
        if (singleClipMode) {
            drawClipsInSingleMode(canvas);
        } else {
            drawTracks(canvas);
            drawCursor(canvas);
        }
    }

    /**
     * Order of drawing: ordinary tracks, then the main track, then the selected track again, then
     * the header. Each gets only its visible part as its draw rectangle.
     */
    public final void drawTracks(Canvas canvas) {
        if (zoomScale <= 0 || (tracks.size() == 0)) {
            return;
        }

        TrackView selectedTrackView = null;

        for (int i = 0; i < tracks.size(); ++i) {
            TrackView trackView = tracks.valueAt(i);
            if (trackView == null || trackView.getTrack() == null) {
                continue;
            }

            if (trackView.isMainTrack()) {
                selectedTrackView = trackView;
                continue;
            }

            if (selectedTrack != null && selectedTrack.getTrack() != null && trackView.getTrack().getId() == selectedTrack.getTrack().getId()) {
                continue;
            }
            Rect rect = new Rect(trackView.getBounds());
            if (rect.intersect(getVisibleArea())) {
                trackView.setDrawParam(new ClipDrawParam.Param(rect, frameUnit));
                trackView.draw(canvas);
            }
        }

        if (selectedTrackView != null) {
            Rect rect = new Rect(selectedTrackView.getBounds());
            if (rect.intersect(getVisibleArea())) {
                selectedTrackView.setDrawParam(new ClipDrawParam.Param(rect, frameUnit));
                selectedTrackView.draw(canvas);
            } else if (trimmingLeft || trimmingRight) {
                if (selectedTrack == selectedTrackView) {
                    selectedTrackView.setDrawParam(new ClipDrawParam.Param(rect, frameUnit));
                    selectedTrackView.draw(canvas);
                }
            } else if (!trimmingLeft && !trimmingRight) {
                // The main track is fully off screen outside a trim, so the view scrolls back to
                // its end or to 0. userScrolling is raised for the scroll so onScrollChanged may
                // report the new frame. rect still holds the full bounds, because a failed
                // intersect leaves it unchanged.
                userScrolling = true;
                if (getVisibleArea().left > 0) {
                    scrollTo(rect.right - (getWidth() >> 1), 0);
                } else {
                    scrollTo(0, 0);
                }
                userScrolling = false;
            }
        }

        if (selectedTrack != null) {
            Rect rect = new Rect(selectedTrack.getBounds());
            if (rect.intersect(getVisibleArea())) {
                selectedTrack.setDrawParam(new ClipDrawParam.Param(rect, frameUnit));
                selectedTrack.draw(canvas);
            }
        }
        drawHeaderTrack(canvas);
    }

    /**
     * For each other visible tile: if the dragged tile's left edge sits in its right half, it
     * slides right one width; if the dragged right edge sits in its left half, it slides left.
     * Each slide is a 50 ms animation. The dragged tile is drawn last, and draggedClipView must be
     * set. Example: a tile from 300 to 400 with the dragged left edge at 370 slides to 400.
     */
    public final void drawClipsInSingleMode(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        TrackView curTrack = tracks.get(adapter.getMainTrackId());
        List<ClipView> clipViews = curTrack.getClipViews();
        if (CollectionUtils.isEmpty(clipViews)) {
            return;
        }
        for (ClipView otherClip : clipViews) {
            if (TextUtils.equals(otherClip.getClip().getId(), draggedClipView.getClip().getId())) {
                continue;
            }
            if (!otherClip.isVisible()) {
                continue;
            }
            int offset = 0;
            if (draggedClipView.getBounds().left < otherClip.getBounds().exactCenterX() && draggedClipView.getBounds().left > otherClip.getBounds().left) {
                offset = otherClip.getBounds().width();
            } else if (draggedClipView.getBounds().right > otherClip.getBounds().exactCenterX() && draggedClipView.getBounds().right < otherClip.getBounds().right) {
                offset = -otherClip.getBounds().width();
            }
            if (offset != 0 && !TextUtils.equals(animatingClipId, otherClip.clip.getId())) {
                cancelScrollAnimator();
                animatingClipId = otherClip.clip.getId();
                scrollAnimator = ValueAnimator.ofInt(otherClip.getBounds().left, otherClip.getBounds().left + offset);
                scrollAnimator.setDuration(50);
                scrollAnimator.addUpdateListener(animation -> {
                    otherClip.getBounds().offsetTo((Integer) animation.getAnimatedValue(), otherClip.getBounds().top);
                });

                scrollAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        animatingClipId = null;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animatingClipId = null;
                    }
                });
                scrollAnimator.start();
            }

            otherClip.setDrawParam(new ClipDrawParam.Param(otherClip.getBounds(), frameUnit));
            otherClip.setZoomScale(zoomScale);
            otherClip.draw(canvas);
        }
        if (draggedClipView != null) {
            draggedClipView.setDrawParam(new ClipDrawParam.Param(draggedClipView.getBounds(), frameUnit));
            draggedClipView.setZoomScale(zoomScale);
            draggedClipView.draw(canvas);
        }
    }

    /**
     * Puts the bar in the middle of the visible window. Example: width 1080 and cursor width 4
     * give x from scroll+538 to scroll+542, over the full view height.
     */
    public final void drawCursor(Canvas canvas) {
        int offsetX = getScrollX() + ((getWidth() - cursorWidth) >> 1);
        cursorPaint.setColor(cursorColor);
        float startX = offsetX;
        int ext = cursorWidth;
        canvas.drawRoundRect(startX, 0, startX + ext, getHeight(), ext >> 1, ext >> 1, cursorPaint);
    }

    /**
     * Only the header's visible part is drawn, at the current zoom.
     */
    public final void drawHeaderTrack(Canvas canvas) {
        headerTrack.setZoomScale(zoomScale);
        Rect rect = new Rect(headerTrack.getBounds());
        if (rect.intersect(getVisibleArea())) {
            headerTrack.setDrawParam(new ClipDrawParam.Param(rect, frameUnit));
            headerTrack.draw(canvas);
        }
    }

    /**
     * Drops adapter refreshes still queued, ends the tile animation, and releases every track
     * view. The tracks map keeps its entries.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        cancelScrollAnimator();
        if (!(tracks.size() == 0)) {
            for (int i = 0; i < tracks.size(); ++i) {
                TrackView trackView = tracks.get(tracks.keyAt(i));
                if (trackView != null) {
                    trackView.release();
                }
            }
        }
    }

    public void updateSourceFrameCount() {
        sourceFrameCount = adapter == null ? 0 : adapter.getTotalFrames();
    }

    public boolean isTrimmingLeft() {
        return trimmingLeft;
    }

    public boolean isTrimmingRight() {
        return trimmingRight;
    }

    /**
     * The trim listener may adjust dx. Snapping applies unless auto-scroll is moving. The pixel
     * shift becomes whole frames, truncated toward zero, and moves in-point and start together.
     * Example: dx 7 at scale 0.5 is 14 frames. On continuous tracks, clips before a non-first clip
     * move with it. selectedTrack must be set.
     */
    public final void moveClipStart(ClipView clipView, int dx) {
        if (clipTrimListener != null) {
            dx = clipTrimListener.onTrimming(clipView, 0, dx);
        }
        if (dx != 0) {
            if (!autoScrolling) {
                dx = limitEdgeScroll(dx, clipView.getBounds().left);
            }
            clipView.getBounds().left += dx;
            TimelineClip clip = clipView.getClip();
            long frames = (long) (dx / getFrame2PxScale());
            clip.setInPoint(clip.getInPoint() + frames);
            clip.setStart(clip.getStart() + frames);
            int index = clipView.getIndex();
            if (index != 0) {
                shiftClipsBefore(dx, index, selectedTrack.getTrack().getId(), selectedTrack.getTrack());
            }
        }
    }

    /**
     * Walks the view list in order until it meets the clip with the given index, then shifts every
     * view before it. Nothing moves when that clip is first in the list or is not found, or when
     * the track is not continuous.
     */
    public final void shiftClipsBefore(int offsetX, int index, int trackId, Track track) {
        if (!track.isContinuous()) {
            return;
        }
        List<ClipView> clipViews = tracks.get(trackId).getClipViews();
        if (CollectionUtils.isEmpty(clipViews)) {
            return;
        }
        ClipView next = null;
        int i = 0;
        for (; i < clipViews.size(); ++i) {
            ClipView clipView = clipViews.get(i);
            if (clipView.getIndex() > index) {
                break;
            }

            if (clipView.getIndex() == index && i != 0) {
                next = clipViews.get(i - 1);
                break;
            }
        }
        if (next != null) {
            for (i = i - 1; i >= 0; --i) {
                clipViews.get(i).getBounds().left += offsetX;
                clipViews.get(i).getBounds().right += offsetX;
            }
        }
    }

    /**
     * Shifts every view after the one with the given index. Nothing moves when that index belongs
     * to the last view or the track is not continuous.
     */
    public final void shiftClipsAfter(int offsetX, int index, int trackId, Track track) {
        if (!track.isContinuous()) {
            return;
        }
        List<ClipView> clipViews = tracks.get(trackId).getClipViews();
        if (CollectionUtils.isEmpty(clipViews)) {
            return;
        }
        if (index == clipViews.get(clipViews.size() - 1).getIndex()) {
            return;
        }
        ClipView lastClipView = null;
        int i = 0;
        for (; i < clipViews.size(); ++i) {
            if (clipViews.get(i).getIndex() == index && i + 1 < clipViews.size()) {
                lastClipView = clipViews.get(i + 1);
                break;
            }
        }
        if (lastClipView != null) {
            for (i = i + 1; i < clipViews.size(); ++i) {
                clipViews.get(i).getBounds().left += offsetX;
                clipViews.get(i).getBounds().right += offsetX;
            }
        }
    }

    /**
     * 对被拖拽片段在可见区域内的左右边缘做吸附
     */
    public final int clampShiftToVisible(int offsetX) {
        // The left edge is tried first when it lies in the visible window. The right edge is tried
        // only if no snap is active afterwards. While a snap is already active and the left edge
        // is off screen, the offset passes through unchanged.
        int leftOfClip = draggedClipView.getBounds().left;
        if (leftOfClip > getScrollX() && leftOfClip < getScrollX() + getWidth()) {
            offsetX = limitEdgeScroll(offsetX, leftOfClip);
        }
        if (!edgeScrolling) {
            int rightOfClip = draggedClipView.getBounds().right;
            if (rightOfClip > getScrollX() && rightOfClip < getScrollX() + getWidth()) {
                offsetX = limitEdgeScroll(offsetX, rightOfClip);
            }
        }
        return offsetX;
    }

    /**
     * Clamps to the total frame count, and skips the scroll when the current frame already
     * matches. A fractional frame never matches the long position. setScrollX then leads to
     * onScrollChanged, which relays out.
     */
    public void setCurrentFrame(double frame) {
        double maxFrame = getSourceFrameCount();
        if (frame > maxFrame) {
            frame = maxFrame;
        }
        if (getCurrentPosition() == frame) {
            return;
        }
        setScrollX((int) (frame * getFrame2PxScale()));
    }

    /**
     * Moves the right edge after listener adjustment and snapping. The end frame grows by offset
     * over scale, truncated by the cast. Example: end 500, offset 15 and scale 0.5 give 530. The
     * selected track widens to contain the clip, and later clips on continuous tracks move along.
     */
    public final void trimClipEnd(ClipView clipView, int offsetX) {
        if (clipTrimListener != null) {
            offsetX = clipTrimListener.onTrimming(clipView, 1, offsetX);
        }
        if (offsetX == 0) {
            return;
        }

        if (!autoScrolling) {
            offsetX = limitEdgeScroll(offsetX, clipView.getBounds().right);
        }

        clipView.getBounds().right += offsetX;
        TimelineClip timelineClip = clipView.getClip();
        timelineClip.setEnd((long) (timelineClip.getEnd() + offsetX / getFrame2PxScale()));

        selectedTrack.getBounds().right = Math.max(selectedTrack.getBounds().right, clipView.getBounds().right);

        shiftClipsAfter(offsetX, clipView.getIndex(), selectedTrack.getTrack().getId(), selectedTrack.getTrack());
    }

    /**
     * 确定是否可以滑动
     *
     * @return true 可以
     */
    @Override
    public boolean canFling() {
        // Flings are refused in single-clip mode and during trims.
        return !singleClipMode && !trimmingLeft && !trimmingRight;
    }

    /**
     * The delta is measured from the edge position saved in onDown, with 0 for the left edge and 1
     * for the right. Example: a saved right edge of 600 now at 680 reports 80. Without a listener
     * the flags are only cleared.
     */
    public final void commitClipTrim(ClipView clipView) {
        if (clipTrimListener == null) {
            trimmingLeft = false;
            trimmingRight = false;
            invalidate();
            return;
        }

        int delta = 0;

        if (trimmingLeft && clipView.getBounds().left != dragStartPos) {
            delta = clipView.getBounds().left - dragStartPos;
        } else if (trimmingRight && clipView.getBounds().right != dragStartPos) {
            delta = clipView.getBounds().right - dragStartPos;
        }
        boolean left = trimmingLeft;
        trimmingLeft = false;
        trimmingRight = false;
        // Every trim is committed, as the moves already changed the clip. The flags are cleared
        // first, so listeners see the view out of trim mode.
        if (delta != 0) {
            clipTrimListener.onTrimEnd(clipView, left ? 0 : 1, delta);
        }

        invalidate();
    }

    /**
     * Clears the focus clip and focus track ids. The selected clip and track ids are left as they
     * are.
     */
    public final void clearAdapterSelection() {
        adapter.setFocusClipId(null);
        adapter.setFocusTrackId(null);
    }

    /**
     * An empty or null id also drops the local selected view and track. The adapter is updated
     * only when one is set.
     */
    private void setSelectedClipId(String clipId) {
        if (TextUtils.isEmpty(clipId)) {
            selectedClipView = null;
            selectedTrack = null;
        }
        if (adapter == null) {
            return;
        }
        adapter.setSelectedClipId(clipId);
    }

    /**
     * The listener moves from the old adapter to the new one, and lengthInitialized is cleared so
     * the zoom is computed again for the new content. A null adapter is allowed, and refresh then
     * does nothing.
     */
    public void setAdapter(TimelineAdapter adapter) {
        if (this.adapter != null) {
            lengthInitialized = false;
            this.adapter.removeListener(adapterListener);
        }

        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.addListener(adapterListener);
        }

        refresh();
        invalidate();
    }

    /**
     * Needs a non-null adapter. Does nothing unless a focus clip id is set.
     */
    public void clearSelectionIfNeeded() {
        if (TextUtils.isEmpty(adapter.getFocusClipId())) {
            return;
        }
        clearAdapterSelection();
        invalidate();
    }

    /** True while a clip is being dragged to a new place. */
    public boolean isClipDragging() {
        return draggingClip;
    }

    /** True while either edge of a clip is being trimmed. */
    public boolean isClipTrimming() {
        return trimmingLeft || trimmingRight;
    }

    public long getSourceFrameCount() {
        if (adapter == null) {
            return 0;
        }
        return adapter.getTotalFrames();
    }

    public void setOnClipDragListener(OnClipDragListener listener) {
        clipDragListener = listener;
    }

    public void setOnClipTrimListener(OnClipTrimListener listener) {
        clipTrimListener = listener;
    }

    public void setOnClipClickListener(OnClipClickListener listener) {
        clipClickListener = listener;
    }

    public void setOnUserScrollTimeLineFrameChangeListener(OnUserScrollListener listener) {
        userScrollListener = listener;
    }

    public void setOnSelectClipListener(OnSelectClipListener listener) {
        selectClipListener = listener;
    }

    public void setOnZoomListener(OnZoomListener listener) {
        zoomListener = listener;
    }

    /**
     * Zoom is set once per adapter: frameUnit becomes the main track view's height and zoomScale
     * is scaleWidth / 7.5E06 / frameUnit. Their product, the frame-to-pixel scale, therefore
     * depends only on scaleWidth; 1080 gives 1.44e-4. With no frames it returns without updating
     * the canvas size and leaves the flag clear, so the next refresh tries again.
     */
    public final void initFrameScale() {
        updateSourceFrameCount();
        if (scaleWidth > 0 && !lengthInitialized) {
            if (getSourceFrameCount() <= 0) {
                return;
            }

            lengthInitialized = true;
            frameUnit = tracks.get(adapter.getMainTrackId()).getViewHeight();
            zoomScale = scaleWidth / 7.5E06F / frameUnit;
            lastZoomScale = zoomScale;
        }

        canvasHeight = getCanvasHeight();
        canvasWidth = getCanvasWidth();
    }

    /**
     * Callbacks may come from any thread, so layout and redraw are posted to the main looper.
     * onTimelineChanged updates the cached frame count at once, on the calling thread.
     */
    public class AdapterListener implements TimelineAdapter.Listener {

        @Override
        public void onTimelineChanged() {
            LogUtil.log(tag, "notifyTimeLineViewChanged: ");
            TimeLineView.this.updateSourceFrameCount();
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            mainHandler.post(() -> {
                TimeLineView.this.refresh();
                invalidate();
            });
        }

        @Override
        public void onSelectionChanged() {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            mainHandler.post(() -> {
                TimeLineView.this.notifySelectClip(null);
                TimeLineView.this.refreshAll();
            });
        }
    }
}
