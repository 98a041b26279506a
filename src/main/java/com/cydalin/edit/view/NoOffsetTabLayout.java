/*
 * A TabLayout that, on API levels below 23, hides the selected-tab indicator and gives every added
 * tab the custom_tab_layout view. On all levels it forces the offset passed to setScrollPosition
 * to 0, so tabs never show a partial scroll between positions.
 */
package com.cydalin.edit.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.edit.R;

public class NoOffsetTabLayout extends TabLayout {

    public NoOffsetTabLayout(Context context) {
        super(context);
        disableIndicatorBelowApi23();
    }

    public NoOffsetTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableIndicatorBelowApi23();
    }

    public NoOffsetTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableIndicatorBelowApi23();
    }

    /**
     * Disable indicator drawing in API < 23
     */
    public final void disableIndicatorBelowApi23(){
        // The check also runs from the constructors, so the indicator is removed before any tab is
        // drawn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            setSelectedTabIndicator(null);
            setSelectedTabIndicatorColor(0);
        }
    }

    @Override
    public void addTab(TabLayout.Tab tab, int position, boolean setSelected) {
        // Custom Tab layout only for API < 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            tab.setCustomView(R.layout.custom_tab_layout);

        super.addTab(tab, position, setSelected);
    }

    @Override
    public void setScrollPosition(int i, float v, boolean b) {
        // The offset v is replaced with 0. For example, a swipe halfway from tab 1 to tab 2 calls
        // this with i=1 and v=0.5, and the strip stays exactly at tab 1.
        super.setScrollPosition(i, 0,b);
    }

    @Override
    public void setScrollPosition(int i, float v, boolean b, boolean b1) {
        super.setScrollPosition(i, 0, b, b1);
    }
}
