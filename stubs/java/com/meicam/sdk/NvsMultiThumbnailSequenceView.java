/*
 * Draws no thumbnails, unlike the SDK view. It only widens one gray child to the largest outPoint
 * times the scale, plus both paddings: at the default 72 pixels per second, an outPoint of
 * 2,000,000 µs gives 144 pixels. The fill mode is stored but never read.
 */
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/** Stand-in for the video SDK's thumbnail strip: a scroll view that keeps the sequences it is handed. */
public class NvsMultiThumbnailSequenceView extends HorizontalScrollView {
    public static final int THUMBNAIL_IMAGE_FILLMODE_STRETCH = 0;
    public static final int THUMBNAIL_IMAGE_FILLMODE_ASPECTCROP = 1;

    private ArrayList<ThumbnailSequenceDesc> descs = new ArrayList<>();
    private int fillMode;
    private double pixelPerMicrosecond = 72D / 1000000;
    private int startPadding;
    private int endPadding;

    /** The strip the thumbnails would fill: as wide as the sequences at the current scale, plus the paddings. */
    private android.view.View strip;

    public NvsMultiThumbnailSequenceView(Context context) {
        super(context);
        init(context);
    }

    public NvsMultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        strip = new android.view.View(context);
        strip.setBackgroundColor(0xFF555555);
        addView(strip, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    private void resizeStrip() {
        if (strip == null) {
            return;
        }
        long end = 0;
        for (ThumbnailSequenceDesc d : descs) {
            end = Math.max(end, d.outPoint);
        }
        int width = startPadding + (int) Math.ceil(end * pixelPerMicrosecond) + endPadding;
        android.view.ViewGroup.LayoutParams lp = strip.getLayoutParams();
        lp.width = Math.max(1, width);
        strip.setLayoutParams(lp);
    }

    public static class ThumbnailSequenceDesc {
        public String mediaFilePath;
        public long inPoint;
        public long outPoint;
        public long trimIn;
        public long trimOut;
        public boolean stillImageHint;
        public boolean onlyDecodeKeyFrame;
        public float thumbnailAspectRatio;
    }

    public void setThumbnailSequenceDescArray(ArrayList<ThumbnailSequenceDesc> array) {
        descs = array == null ? new ArrayList<>() : array;
        resizeStrip();
    }

    public ArrayList<ThumbnailSequenceDesc> getThumbnailSequenceDescArray() {
        return descs;
    }

    public void setThumbnailImageFillMode(int mode) {
        fillMode = mode;
    }

    public void setPixelPerMicrosecond(double value) {
        pixelPerMicrosecond = value;
        resizeStrip();
    }

    public double getPixelPerMicrosecond() {
        return pixelPerMicrosecond;
    }

    public void setStartPadding(int padding) {
        startPadding = padding;
        resizeStrip();
    }

    public void setEndPadding(int padding) {
        endPadding = padding;
        resizeStrip();
    }

    public int mapXFromTimelinePos(long pos) {
        return (int) Math.floor(pos * pixelPerMicrosecond + 0.5) + startPadding;
    }

    public long mapTimelinePosFromX(int x) {
        return (long) Math.floor((x - startPadding) / pixelPerMicrosecond + 0.5);
    }
}
