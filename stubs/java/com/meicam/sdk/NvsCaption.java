package com.meicam.sdk;

import android.graphics.RectF;

/** Stand-in for the video SDK's caption base. */
public abstract class NvsCaption extends NvsFx {
    public abstract RectF getTextBoundingRect();
}
