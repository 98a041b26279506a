/*
 * Feeds a fragment pager from a list of page beans given at construction: the page count, each
 * page's fragment and each tab title all come from that one list, read by position.
 */
package app.core.common.module.resource.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cydalin.lib_common.module.resource.bean.PageBean;

import java.util.List;

/** The music picker's pages, titled by their tab names. */
public class MusicPagerAdapter extends FragmentPagerAdapter {
    private final List<PageBean> pages;

    /**
     * behavior goes straight to the pager base class, which uses it to choose how far off-screen
     * fragments' lifecycles are limited.
     */
    public MusicPagerAdapter(@NonNull FragmentManager fm, int behavior, List<PageBean> pages) {
        super(fm, behavior);
        this.pages = pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position).getBaseMvpFragment();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }
}
