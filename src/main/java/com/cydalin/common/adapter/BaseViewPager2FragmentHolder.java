/*
 * Abstract ViewPager2 page fragment on MVPFragment that must accept new data through onRefresh.
 */
package com.cydalin.common.adapter;

import com.cydalin.common.base.MVPFragment;

/**
 * ViewPager2里的fragment，可以刷新数据
 */
public abstract class BaseViewPager2FragmentHolder extends MVPFragment {

    public BaseViewPager2FragmentHolder(int layoutId) {
        super(layoutId);
    }

    /**
     * 刷新数据
     */
    public abstract void onRefresh(Object obj);

}
