/*
 * Assigns PreviewResourceDialog's image view and video TextureView from the iv_preview and
 * texture_preview_video ids, and fails if either is missing or of another type. unbind nulls both
 * fields and throws IllegalStateException on a second call.
 */
package com.cydalin.videap.module.resource;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalin.videap.R;

public class PreviewResourceDialog_ViewBinding implements Unbinder {
    private PreviewResourceDialog target;

    public PreviewResourceDialog_ViewBinding(PreviewResourceDialog target, View source) {
        this.target = target;

        target.ivPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'ivPreview'", ImageView.class);
        target.textureView = Utils.findRequiredViewAsType(source, R.id.texture_preview_video, "field 'textureView'", TextureView.class);
    }

    @Override
    public void unbind() {
        PreviewResourceDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPreview = null;
        target.textureView = null;
    }
}
