package app.resource.editor.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import com.cydalin.resource.bean.PageBean;

import java.util.List;

/**
 * Supplies a FragmentPagerAdapter from a list of PageBean entries, each giving its tab title and
 * its fragment. The page count follows the list size, and behavior is passed straight to the
 * superclass.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    public final List<PageBean> pages;

    public PagerAdapter(FragmentManager fm, int behavior, List<PageBean> pages) {
        super(fm, behavior);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment only when it has none for that position, so
        // each PageBean should return a fragment not already attached elsewhere.
        return pages.get(position).getBaseMvpFragment();
    }

}
