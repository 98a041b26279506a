package com.cydalin.edit.ui.edit.sollaren.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.LogManager;

/**
 * 自定义布局管理器 {@link LinearLayoutManager}
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    /**
     * Any exception thrown by super.onLayoutChildren is logged under this tag and swallowed, so callers never see
     * it.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Layout errors are logged instead of crashing
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            LogManager.debug("CustomLinearLayoutManager", "onLayoutChildren(), ex: " + e.toString());
        }
    }
}
