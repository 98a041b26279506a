/*
 * Wires the dialog's seek bar and volume label from the inflated view by id and clears them again
 * on unbind; a missing or wrongly typed view fails in the constructor.
 */
package com.cydalin.edit.ui.edit.clip.volume;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.CalibrationSeekBar;

public class ClipVolumeBottomDialog_ViewBinding implements Unbinder {
  public ClipVolumeBottomDialog target;

  public ClipVolumeBottomDialog_ViewBinding(ClipVolumeBottomDialog target, View source) {
    this.target = target;

    target.seekBarVolume = Utils.findRequiredViewAsType(source, R.id.seekBarVolume, "field 'seekBarVolume'", CalibrationSeekBar.class);
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tvVolume, "field 'tvVolume'", TextView.class);
  }

  @Override
  public void unbind() {
    ClipVolumeBottomDialog target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBarVolume = null;
    target.tvVolume = null;
  }
}
