/*
 * Subclass of the cropper library's CropImageView that adds no behaviour; both constructors pass
 * straight to the parent.
 */
package com.cydalin.lib_common.view;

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
