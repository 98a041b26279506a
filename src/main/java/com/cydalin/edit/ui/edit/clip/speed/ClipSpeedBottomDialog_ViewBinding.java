/*
 * Connects ClipSpeedBottomDialog's four view fields to the views under source, and unbind clears
 * them. findRequiredViewAsType throws if an id is missing or its view has another type, so the
 * layout needs all four ids.
 */
package com.cydalin.edit.ui.edit.clip.speed;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.CalibrationSeekBar;

public class ClipSpeedBottomDialog_ViewBinding implements Unbinder {
    public ClipSpeedBottomDialog target;

    public ClipSpeedBottomDialog_ViewBinding(ClipSpeedBottomDialog target, View source) {
        this.target = target;

        target.seekBarSpeed = Utils.findRequiredViewAsType(source, R.id.seekBarSpeed, "field 'seekBarSpeed'", CalibrationSeekBar.class);
        target.tvCurrentSpeed = Utils.findRequiredViewAsType(source, R.id.tvCurrentSpeed, "field 'tvCurrentSpeed'", TextView.class);
        target.tvMinSpeed = Utils.findRequiredViewAsType(source, R.id.tvMinSpeed, "field 'tvMinSpeed'", TextView.class);
        target.tvMaxSpeed = Utils.findRequiredViewAsType(source, R.id.tvMaxSpeed, "field 'tvMaxSpeed'", TextView.class);
    }

    @Override
    public void unbind() {
        ClipSpeedBottomDialog target = this.target;
        // Throws on a second call, so each binding is cleared only once. Afterwards initData on
        // the dialog returns early, because seekBarSpeed is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.seekBarSpeed = null;
        target.tvCurrentSpeed = null;
        target.tvMinSpeed = null;
        target.tvMaxSpeed = null;
    }
}
