/*
 * Loads and edits the color settings of the selected caption through four helper views: text
 * color, border, shadow and background. Each helper view wraps one part of the inflated layout and
 * listens to one radio button. onCreateView finds the buttons. onViewCreated then builds the
 * helper views, wires them to the buttons and fills them from the CaptionInfo that EditManager
 * returns for the selected clip id. refreshUI repeats that fill. The class also reports tab
 * selections, builds a map of applied values for analytics and passes a scale factor on to the
 * background view.
 */
package com.cydalin.videap.module.edit.text;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.cydalin.videap.R;
import com.cydalin.videap.impl.data.editor.EditManager;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 文字颜色设置页：颜色、描边、阴影、背景四种属性，通过RadioButton切换
 */
public class TextColorFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    /**
     * The helper views are null until onViewCreated builds them, and only setScaleFactor guards
     * against that.
     */
    private TextColorView mTextColorView;
    private TextBorderView mTextBorderView;
    private TextShadowView mTextShadowView;
    private TextBackgroundView mTextBackgroundView;

    /**
     * Set in onCreateView, which runs before onViewCreated attaches a listener to each of them.
     */
    private RadioButton rbTextColor;
    private RadioButton rbTextBorder;
    private RadioButton rbTextShadow;
    private RadioButton rbTextBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_color, container, false);
        rbTextColor = view.findViewById(R.id.rb_text_color);
        rbTextBorder = view.findViewById(R.id.rb_text_border);
        rbTextShadow = view.findViewById(R.id.rb_text_shadow);
        rbTextBackground = view.findViewById(R.id.rb_text_background);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page is shown again, only the background corner radius is re-read, and only if
        // the selected caption has a non-empty background color string; the other views keep their
        // values until refreshUI runs.
        if (!hidden) {
            CaptionInfo captionInfo = EditManager.getInstance().getTimeline().
                    getCaptionInfoById(EditManager.getInstance().getSelectedClipId());
            if (captionInfo != null && !TextUtils.isEmpty(captionInfo.getCaptionBackground())) {
                mTextBackgroundView.setCornerRadius(captionInfo.getCaptionBackgroundRadius());
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab with null text is reported with an empty name, so the event always carries a
        // string.
        String name = tab.getText() == null ? "" : tab.getText().toString();
        TrackEventUtil.trackEvent("text_data", "text_color_tab", "text_color_tab_name", name);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Both views are read without null checks, so this needs onViewCreated to have run; values are
     * turned into text by concatenation, e.g. a saturation of 0.5 becomes "0.5".
     */
    public Map<String, String> getApplyColorProps() {
        Map<String, String> props = new HashMap<>();
        props.put("text_color_apply_text_saturation", "" + mTextColorView.getSaturation());
        props.put("text_color_apply_border_thickness", "" + mTextBorderView.getThickness());
        return props;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper views must exist before the listeners below and initData use them, so this
        // order is required.
        mTextColorView = new TextColorView(view.findViewById(R.id.layout_text_color));
        mTextBorderView = new TextBorderView(view.findViewById(R.id.vs_text_border));
        mTextShadowView = new TextShadowView(view.findViewById(R.id.vs_text_shadow));
        mTextBackgroundView = new TextBackgroundView(view.findViewById(R.id.vs_text_background));

        // Each radio button reports its check changes to its own helper view.
        rbTextColor.setOnCheckedChangeListener(mTextColorView);
        rbTextBorder.setOnCheckedChangeListener(mTextBorderView);
        rbTextShadow.setOnCheckedChangeListener(mTextShadowView);
        rbTextBackground.setOnCheckedChangeListener(mTextBackgroundView);

        initData();
    }

    /**
     * Each of the four sections either loads stored values or calls reset, so every view is
     * rewritten on each call once a caption is found.
     */
    private void initData() {
        CaptionInfo captionInfo = EditManager.getInstance().getTimeline()
                .getCaptionInfoById(EditManager.getInstance().getSelectedClipId());
        // No caption for the selected id leaves all four views as they are; nothing is reset.
        if (captionInfo == null) {
            return;
        }
        // 初始化颜色
        if (!TextUtils.isEmpty(captionInfo.getCaptionColor())) {
            // An empty or null color string resets the view instead; a non-empty string goes
            // through Color.parseColor, which throws IllegalArgumentException for text it cannot
            // read, and nothing here catches it.
            mTextColorView.setColor(Color.parseColor(captionInfo.getCaptionColor()));
            mTextColorView.setColorAlpha(captionInfo.getCaptionColorAlpha());
        } else {
            mTextColorView.reset();
        }
        // 初始化描边
        if (!captionInfo.isHasOutline() || TextUtils.isEmpty(captionInfo.getOutlineColor())) {
            // The border loads only when the outline flag is on and a color string is stored;
            // either failing resets it, even if the other part holds a value.
            mTextBorderView.reset();
        } else {
            mTextBorderView.setColor(Color.parseColor(captionInfo.getOutlineColor()));
            mTextBorderView.setBorderWidth(captionInfo.getOutlineWidth());
        }
        // 初始化阴影
        if (!captionInfo.isHasShadow() || TextUtils.isEmpty(captionInfo.getShadowColor())) {
            // The shadow follows the same two-part rule as the border; radius and angle are set
            // together in one call.
            mTextShadowView.reset();
        } else {
            mTextShadowView.setColor(Color.parseColor(captionInfo.getShadowColor()));
            mTextShadowView.setColorAlpha(captionInfo.getShadowColorAlpha());
            mTextShadowView.setRadiusAndAngle(captionInfo.getShadowRadius(), captionInfo.getShadowAngle());
            mTextShadowView.setFeather(captionInfo.getShadowFeather());
        }
        // 初始化背景
        if (TextUtils.isEmpty(captionInfo.getCaptionBackground())) {
            // The background has no on/off flag here; a non-empty color string alone decides
            // whether values load.
            mTextBackgroundView.reset();
        } else {
            mTextBackgroundView.setColor(Color.parseColor(captionInfo.getCaptionBackground()));
            mTextBackgroundView.setColorAlpha(captionInfo.getCaptionBackgroundAlpha());
            mTextBackgroundView.setCornerRadius(captionInfo.getCaptionBackgroundRadius());
        }
    }

    public void refreshUI() {
        // TextDialog calls this when the selected clip changes, so every helper view re-reads the
        // new caption.
        initData();
    }

    public void setScaleFactor(float scaleFactor) {
        // The background view is null before onViewCreated, so an early call is dropped rather
        // than stored.
        if(mTextBackgroundView != null) {
            mTextBackgroundView.setScaleFactor(scaleFactor);
        }
    }
}
