/*
 * Holds one page entry: a title, an optional icon string, a category id and the Fragment that
 * renders the page.
 */
package com.cydalin.edit.ui.edit.bean;

import androidx.fragment.app.Fragment;

public class PageBean {
    public String title;
    public int categoryId;
    public String pic;// 图标
    /**
     * Any Fragment subclass can be stored here, and the object keeps a reference to it.
     */
    public Fragment baseMvpFragment;

    /**
     * The two shorter constructors leave categoryId at 0 and this one also leaves pic null, so
     * readers cannot tell an unset category from an explicit category 0.
     */
    public PageBean(String title, Fragment baseMvpFragment) {
        this.title = title;
        this.baseMvpFragment = baseMvpFragment;
    }

    public PageBean(String title, String pic, Fragment baseMvpFragment) {
        this.title = title;
        this.pic = pic;
        this.baseMvpFragment = baseMvpFragment;
    }

    public PageBean(String title, String pic, Fragment baseMvpFragment, int categoryId) {
        this.title = title;
        this.pic = pic;
        this.categoryId = categoryId;
        this.baseMvpFragment = baseMvpFragment;
    }

    public Fragment getBaseMvpFragment() {
        return baseMvpFragment;
    }

    public void setBaseMvpFragment(Fragment baseMvpFragment) {
        this.baseMvpFragment = baseMvpFragment;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
