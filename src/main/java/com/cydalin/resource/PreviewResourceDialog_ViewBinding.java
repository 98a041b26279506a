/*
 * Binds the preview dialog's ImageView and the TextureView used for video from its layout, failing
 * on a missing or wrongly typed view. unbind nulls both fields and throws on a second call because
 * target is cleared on the first.
 */
package com.cydalin.resource;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PreviewResourceDialog_ViewBinding implements Unbinder {
    public PreviewResourceDialog target;

    public PreviewResourceDialog_ViewBinding(PreviewResourceDialog previewResourceDialog, View view) {
        this.target = previewResourceDialog;
        previewResourceDialog.ivPreview = Utils.findRequiredViewAsType(view, R.id.iv_preview, "field 'ivPreview'", ImageView.class);
        previewResourceDialog.textureView = Utils.findRequiredViewAsType(view, R.id.texture_preview_video, "field 'textureView'", TextureView.class);
    }

    @Override
    public void unbind() {
        PreviewResourceDialog previewResourceDialog = this.target;
        if (previewResourceDialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        previewResourceDialog.ivPreview = null;
        previewResourceDialog.textureView = null;
    }
}
