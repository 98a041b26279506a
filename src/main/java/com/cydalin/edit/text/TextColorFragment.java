/*
 * Shows and loads the text colour panel for the caption currently selected in EditManager.
 * onCreateView finds the four radio buttons. onViewCreated then wraps four sub-layouts in panel
 * views, connects each button's checked-change events to its panel, and calls initData to copy the
 * caption's fill, outline, shadow and background into the panels. refreshUI repeats that load
 * after the selection changes, and getApplyColorProps reads saturation and border thickness back
 * out as analytics properties. Lifecycle and tab callbacks also report to an analytics helper.
 */
package com.cydalin.edit.text;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;

import app.core.edit.panel.TextBackgroundView;
import app.core.edit.panel.TextBorderView;
import app.core.edit.panel.TextColorView;
import app.core.edit.panel.TextShadowView;
import app.editor.module.edit.data.manager.EditManager;
import app.core.track.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class TextColorFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    /**
     * Panel wrappers built in onViewCreated. They are null until then, which is why setScaleFactor
     * checks for null.
     */
    public TextColorView mTextColorView;
    public TextBorderView mTextBorderView;
    public TextBackgroundView mTextBackgroundView;
    public TextShadowView mTextShadowView;

    public RadioButton rbTextColor;
    public RadioButton rbTextBorder;
    public RadioButton rbTextShadow;
    public RadioButton rbTextBackground;

    /**
     * Copies the selected caption into the panels one group at a time. A group with an empty
     * colour string, or with its outline or shadow flag off, resets its panel so nothing carries
     * over from an earlier caption. If no caption matches the selected id, nothing happens. This
     * needs the panels from onViewCreated. Color.parseColor throws IllegalArgumentException for a
     * string it cannot parse.
     */
    private void initData() {
        CaptionInfo captionInfo = EditManager.getInstance().getEditData().getCaptionInfoById(EditManager.getInstance().getSelectedCaptionId());
        if (captionInfo != null) {
            if (!TextUtils.isEmpty(captionInfo.getCaptionColor())) {
                mTextColorView.setColor(Color.parseColor(captionInfo.getCaptionColor()));
                mTextColorView.setColorAlpha(captionInfo.getCaptionColorAlpha());
            } else {
                mTextColorView.reset();
            }

            // The outline needs both the flag and a non-empty colour. If the flag is on but the
            // colour is empty, the panel is still reset.
            if (captionInfo.isHasOutline() && !TextUtils.isEmpty(captionInfo.getOutlineColor())) {
                mTextBorderView.setColor(Color.parseColor(captionInfo.getOutlineColor()));
                mTextBorderView.setBorderWidth(captionInfo.getOutlineWidth());
            } else {
                mTextBorderView.reset();
            }

            if (captionInfo.isHasShadow() && !TextUtils.isEmpty(captionInfo.getShadowColor())) {
                mTextShadowView.setColor(Color.parseColor(captionInfo.getShadowColor()));
                mTextShadowView.setColorAlpha(captionInfo.getShadowColorAlpha());
                mTextShadowView.setRadiusAndAngle(captionInfo.getShadowRadius(), captionInfo.getShadowAngle());
                mTextShadowView.setFeather(captionInfo.getShadowFeather());
            } else {
                mTextShadowView.reset();
            }

            // The background has no enable flag, so a non-empty colour string alone turns it on.
            if (!TextUtils.isEmpty(captionInfo.getCaptionBackground())) {
                mTextBackgroundView.setColor(Color.parseColor(captionInfo.getCaptionBackground()));
                mTextBackgroundView.setColorAlpha(captionInfo.getCaptionBackgroundAlpha());
                mTextBackgroundView.setCornerRadius(captionInfo.getCaptionBackgroundRadius());
            } else {
                mTextBackgroundView.reset();
            }
        }
    }

    /**
     * Values become strings by concatenation with an empty string, so a value of 0.5 is stored as
     * "0.5". This reads from the panels, so onViewCreated must have run first.
     */
    public Map<String, String> getApplyColorProps() {
        Map<String, String> map = new HashMap();
        map.put("text_color_apply_text_saturation", mTextColorView.getSaturation() + "");
        map.put("text_color_apply_border_thickness", mTextBorderView.getBorderThickness() + "");
        return map;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_color, container, false);
        rbTextColor = view.findViewById(R.id.rb_text_color);
        rbTextBorder = view.findViewById(R.id.rb_text_border);
        rbTextShadow = view.findViewById(R.id.rb_text_shadow);
        rbTextBackground = view.findViewById(R.id.rb_text_background);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the fragment becomes visible again, only the background corner radius is re-read.
        // The other panels keep what they showed, and a caption without a background leaves the
        // radius unchanged.
        if (!hidden) {
            CaptionInfo captionInfo = EditManager.getInstance().getEditData().getCaptionInfoById(EditManager.getInstance().getSelectedCaptionId());
            if (captionInfo != null) {
                if (!TextUtils.isEmpty(captionInfo.getCaptionBackground())) {
                    mTextBackgroundView.setCornerRadius(captionInfo.getCaptionBackgroundRadius());
                }
            }
        }
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextColorView = new TextColorView(view.findViewById(R.id.layout_text_color));
        mTextBorderView = new TextBorderView(view.findViewById(R.id.vs_text_border));
        mTextShadowView = new TextShadowView(view.findViewById(R.id.vs_text_shadow));
        mTextBackgroundView = new TextBackgroundView(view.findViewById(R.id.vs_text_background));
        // Each panel is the checked-change listener for its own radio button, so toggling a button
        // is handled inside the matching panel.
        rbTextColor.setOnCheckedChangeListener(mTextColorView);
        rbTextBorder.setOnCheckedChangeListener(mTextBorderView);
        rbTextShadow.setOnCheckedChangeListener(mTextShadowView);
        rbTextBackground.setOnCheckedChangeListener(mTextBackgroundView);
        // initData runs only after all four panels exist, because it writes into each of them.
        initData();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public void refreshUI() {
        initData();
    }

    /**
     * Before onViewCreated the background panel is null, so the call does nothing.
     */
    public void setScaleFactor(float factor) {
        if (null != mTextBackgroundView) {
            mTextBackgroundView.setScaleFactor(factor);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        // Sends the tab's label as a property, or an empty string when the tab has no text.
        EventTracker.trackEvent("text_data", "text_color_tab", "text_color_tab_name", tab.getText() != null ? tab.getText().toString() : "");
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
