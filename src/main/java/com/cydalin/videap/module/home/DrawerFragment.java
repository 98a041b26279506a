package com.cydalin.videap.module.home;

import android.os.Bundle;

import com.veltatix.sdk.base.BaseFragment;
import com.cydalin.videap.R;

/**
 * Supplies only the drawer layout; the other hooks BaseFragment requires are left empty.
 */
public class DrawerFragment extends BaseFragment {

    @Override
    protected int initRootView() {
        return R.layout.fragment_drawer;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initArguments(Bundle arguments) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onLazyLoad() {

    }
}
