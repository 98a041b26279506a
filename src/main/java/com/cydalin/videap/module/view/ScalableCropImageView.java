/*
 * CropImageView subclass that adds no behaviour; both constructors pass straight through to the
 * library view.
 */
package com.cydalin.videap.module.view;

import android.content.Context;
import android.util.AttributeSet;

import com.theartofdev.edmodo.cropper.CropImageView;

public class ScalableCropImageView extends CropImageView {

    public ScalableCropImageView(Context context) {
        super(context);
    }

    public ScalableCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
