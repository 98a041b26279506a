/*
 * Pairs a page title with the fragment shown for it, as a plain mutable holder whose getters and
 * setters read and replace its two public fields.
 */
package com.cydalin.lib_common.module.resource.bean;

import com.cydalin.lib_common.base.BaseMvpFragment;

/**
 * 页面标题与对应的Fragment
 */
public class PageBean {
    // 自定义Titles
    public String title;
    // 自定义Fragments
    public BaseMvpFragment baseMvpFragment;

    /**
     * Stores both values as given; neither is checked for null.
     */
    public PageBean(String title, BaseMvpFragment baseMvpFragment) {
        this.title = title;
        this.baseMvpFragment = baseMvpFragment;
    }

    public BaseMvpFragment getBaseMvpFragment() {
        return baseMvpFragment;
    }

    public String getTitle() {
        return title;
    }

    public void setBaseMvpFragment(BaseMvpFragment baseMvpFragment) {
        this.baseMvpFragment = baseMvpFragment;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
