/*
 * Mutable holder that pairs a page title with the BaseMvpFragment that shows it. Both fields are
 * public and set only by the constructor or setters. Nothing here checks for null, so either value
 * may be null.
 */
package com.cydalin.resource.bean;

import com.cydalin.common.base.BaseMvpFragment;

public class PageBean {
    public String title;
    public BaseMvpFragment baseMvpFragment;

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
