package com.cydalin.edit.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @describe：控制是否能滑动
 */

public class NonScrollLayoutManager extends LinearLayoutManager {
    public boolean scrollEnabled = true;

    public NonScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NonScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns false whenever scrollEnabled is false, otherwise the parent decides.
     */
    @Override
    public boolean a() {
        return scrollEnabled && super.a();
    }

    @Override
    public boolean b() {
        return scrollEnabled && super.b();
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean D() {
        return false;
    }

    /**
     * An IndexOutOfBoundsException from super.e is printed and swallowed, so the call returns
     * normally with the rest of that super call skipped.
     */
    @Override
    public void e(RecyclerView.v recycler, RecyclerView.z state) {
        // 忽略父类抛出的越界异常
        try {
            super.e(recycler, state);
        }
        catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }
}
