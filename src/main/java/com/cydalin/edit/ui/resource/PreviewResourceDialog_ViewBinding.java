/*
 * Finds the preview ImageView and TextureView in the dialog's layout and assigns them to the
 * dialog's fields. unbind sets them back to null and allows only one call.
 */
package com.cydalin.edit.ui.resource;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cydalin.edit.R;

public class PreviewResourceDialog_ViewBinding implements Unbinder {
  public PreviewResourceDialog dialog;

  public PreviewResourceDialog_ViewBinding(PreviewResourceDialog dialog, View source) {
    this.dialog = dialog;

    // Both lookups throw if the id is missing or has the wrong view type.
    dialog.ivPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'ivPreview'", ImageView.class);
    dialog.textureView = Utils.findRequiredViewAsType(source, R.id.texture_preview_video, "field 'textureView'", TextureView.class);
  }

  @Override
  public void unbind() {
    PreviewResourceDialog dialog = this.dialog;
    if (dialog == null) throw new IllegalStateException("Bindings already cleared.");
    this.dialog = null;

    dialog.ivPreview = null;
    dialog.textureView = null;
  }
}
