/*
 * Tab layout that drops the fractional scroll offset, so the indicator and tab strip jump between
 * whole tab positions instead of following a swipe part-way. Below API 23 it also hides the
 * selected-tab indicator and gives each added tab a custom view.
 */
package com.cydalin.videap.module.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.videap.R;

/**
 * 禁用滚动偏移
 */
public class NoOffsetTabLayout extends TabLayout {

    public NoOffsetTabLayout(@NonNull Context context) {
        super(context);
        initIndicator();
    }

    public NoOffsetTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initIndicator();
    }

    public NoOffsetTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIndicator();
    }

    private void initIndicator() {
        // API < 23版本，移除底部高亮条，API 23 及以上版本，不影响效果
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setSelectedTabIndicator(null);
            setSelectedTabIndicatorColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void setScrollPosition(int position, float positionOffset, boolean updateIndicatorPosition) {
        // Offset forced to 0: during a swipe from tab 1 halfway to tab 2, the strip stays at tab 1
        // until the position itself changes.
        super.setScrollPosition(position, 0, updateIndicatorPosition);
    }

    @Override
    public void setScrollPosition(int position, float positionOffset, boolean updateIndicatorPosition, boolean updateSelectedText) {
        // Same rule for the overload that also updates the selected text.
        super.setScrollPosition(position, 0, updateIndicatorPosition, updateSelectedText);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        // API < 23版本，使用自定义布局
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Set before super.addTab so the tab is added with its custom view already in place.
            tab.setCustomView(R.layout.custom_tab_layout);
        }
        super.addTab(tab, position, setSelected);
    }
}
