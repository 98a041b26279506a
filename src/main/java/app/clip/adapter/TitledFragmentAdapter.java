/*
 * Pages a fixed list of fragments in a ViewPager, taking each tab title from the same index in a
 * parallel list.
 */
package app.clip.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TitledFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Both lists are kept as given. titles needs at least as many entries as fragments, or
     * getPageTitle throws for the missing ones.
     */
    public final List<Fragment> fragments;
    public final List<String> titles;
    
    public TitledFragmentAdapter(FragmentManager fm, int behavior,
                                 List<Fragment> fragments, List<String> titles) {
        super(fm, behavior);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
