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

    public NvsMultiThumbnailSequenceView(Context context) {
        super(context);
    }

    public NvsMultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    }

    public ArrayList<ThumbnailSequenceDesc> getThumbnailSequenceDescArray() {
        return descs;
    }

    public void setThumbnailImageFillMode(int mode) {
        fillMode = mode;
    }

    public void setPixelPerMicrosecond(double value) {
        pixelPerMicrosecond = value;
    }

    public double getPixelPerMicrosecond() {
        return pixelPerMicrosecond;
    }

    public void setStartPadding(int padding) {
        startPadding = padding;
    }

    public void setEndPadding(int padding) {
        endPadding = padding;
    }

    public int mapXFromTimelinePos(long pos) {
        return (int) Math.floor(pos * pixelPerMicrosecond + 0.5) + startPadding;
    }

    public long mapTimelinePosFromX(int x) {
        return (long) Math.floor((x - startPadding) / pixelPerMicrosecond + 0.5);
    }
}
