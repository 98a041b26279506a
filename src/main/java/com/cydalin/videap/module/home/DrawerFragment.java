/*
 * Gives the BaseFragment lifecycle the fragment_drawer layout and leaves the listener, argument,
 * view and lazy-load hooks empty, so this class adds nothing beyond that layout.
 */
package com.cydalin.videap.module.home;

import android.os.Bundle;

import com.cydalin.lib_common.base.BaseFragment;
import com.cydalin.videap.R;

public class DrawerFragment extends BaseFragment {

    @Override
    public int initRootView() {
        return R.layout.fragment_drawer;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initArguments(Bundle arguments) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void onLazyLoad() {

    }
}
