/*
 * Pages category fragments that can be supplied after construction; until they are, the pager
 * reports zero pages.
 */
package app.sticker.category;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> fragments;

    public CategoryPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * Replaces the list and tells the pager to refresh.
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    // 加载具体类型的 Fragment。
    @Override
    public Fragment getItem(int position) {
        if (fragments == null) {
            return null;
        }

        // Out-of-range positions are clamped to the ends: with 3 fragments, 5 becomes 2 and -1
        // becomes 0.
        if (position >= fragments.size()) {
            position = fragments.size() - 1;
        }

        if (position < 0) {
            position = 0;
        }
        return fragments.get(position);
    }

}
