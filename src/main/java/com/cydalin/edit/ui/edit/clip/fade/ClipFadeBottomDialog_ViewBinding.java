/*
 * Connects ClipFadeBottomDialog's ten view fields to views in an inflated layout, and unbind
 * disconnects them again. The constructor has to run before initContentView, which uses the seek
 * bars without a null check.
 */
package com.cydalin.edit.ui.edit.clip.fade;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.CalibrationSeekBar;

public class ClipFadeBottomDialog_ViewBinding implements Unbinder {
    public ClipFadeBottomDialog target;

    /**
     * Utils.findRequiredViewAsType throws when an id is missing from source or its view has
     * another type, so the layout needs all ten ids. The quoted field name goes into that error
     * message.
     */
    public ClipFadeBottomDialog_ViewBinding(ClipFadeBottomDialog target, View source) {
        this.target = target;

        target.tvFadeIn = Utils.findRequiredViewAsType(source, R.id.tvFadeIn, "field 'tvFadeIn'", TextView.class);
        target.tvFadeOut = Utils.findRequiredViewAsType(source, R.id.tvFadeOut, "field 'tvFadeOut'", TextView.class);
        target.seekBarFadeIn = Utils.findRequiredViewAsType(source, R.id.seekBarFadeIn, "field 'seekBarFadeIn'", CalibrationSeekBar.class);
        target.seekBarFadeOut = Utils.findRequiredViewAsType(source, R.id.seekBarFadeOut, "field 'seekBarFadeOut'", CalibrationSeekBar.class);
        target.tvMinFadeInValue = Utils.findRequiredViewAsType(source, R.id.tvMinFadeInValue, "field 'tvMinFadeInValue'", TextView.class);
        target.tvMaxFadeInValue = Utils.findRequiredViewAsType(source, R.id.tvMaxFadeInValue, "field 'tvMaxFadeInValue'", TextView.class);
        target.tvMinFadeOutValue = Utils.findRequiredViewAsType(source, R.id.tvMinFadeOutValue, "field 'tvMinFadeOutValue'", TextView.class);
        target.tvMaxFadeOutValue = Utils.findRequiredViewAsType(source, R.id.tvMaxFadeOutValue, "field 'tvMaxFadeOutValue'", TextView.class);
        target.tvFadeInValue = Utils.findRequiredViewAsType(source, R.id.tvFadeInValue, "field 'tvFadeInValue'", TextView.class);
        target.tvFadeOutValue = Utils.findRequiredViewAsType(source, R.id.tvFadeOutValue, "field 'tvFadeOutValue'", TextView.class);
    }

    @Override
    public void unbind() {
        ClipFadeBottomDialog target = this.target;
        // A second call finds target already null and throws, so a binding can be cleared only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once seekBarFadeIn is null again, initData on the dialog returns at its first check.
        target.tvFadeIn = null;
        target.tvFadeOut = null;
        target.seekBarFadeIn = null;
        target.seekBarFadeOut = null;
        target.tvMinFadeInValue = null;
        target.tvMaxFadeInValue = null;
        target.tvMinFadeOutValue = null;
        target.tvMaxFadeOutValue = null;
        target.tvFadeInValue = null;
        target.tvFadeOutValue = null;
    }
}
