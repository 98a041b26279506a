/*
 * A WebP frame source built on an image view. Outside code assigns the public decoder field, and
 * getCount reports that decoder's frame count. Both constructors hand off to AppCompatImageView
 * and then build a listener instance.
 */
package com.veltatix.cafconvertor.webpcoder;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.HashSet;

import webp.codec.core.decoder.WebpDecoder;

public class WebpImageView extends AppCompatImageView implements WebpDecoder.WebpFrameSource {
    public WebpDecoder decoder;

    public WebpImageView(Context context) {
        super(context);
        new WebpDecodeListenerImpl();
    }

    public WebpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new WebpDecodeListenerImpl();
    }

    @Override
    public int getCount() {
        // A value of -1 means no decoder is attached yet, so a caller can tell it apart from a
        // real count of zero frames.
        int c = -1;
        if (decoder != null) {
            c = decoder.getFrameCount();
        }
        return c;
    }

    public static class WebpDecodeListenerImpl implements WebpDecoder.WebpDecodeListener {
        public WebpDecodeListenerImpl() {
            new HashSet<>();
        }
    }

    public void setOnWebpFrameCallback(WebpFrameCallback webpFrameCallback) {
    }

    public interface WebpFrameCallback {
    }
}
