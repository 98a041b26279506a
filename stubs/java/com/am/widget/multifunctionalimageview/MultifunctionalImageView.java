package com.am.widget.multifunctionalimageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for MultifunctionalImageView (am.widget:multifunctionalimageview, served by no
 * registry): the image view the watermark picture screen shows its pictures in. Its extras
 * (rounded corners, borders, foreground) are not used by the app; it shows its image as any
 * image view does.
 */
public class MultifunctionalImageView extends AppCompatImageView {
    public MultifunctionalImageView(Context context) {
        super(context);
    }

    public MultifunctionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultifunctionalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
