/*
 * Serves a fixed list of fragments as pager pages by position, with optional tab titles matched by
 * the same index.
 */
package shared.app.beauty.common;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** The pages of the camera's beauty panel (skin, shape, makeup) with their tab titles. */
public class BeautyPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list is stored as given, and getCount follows its current size.
     */
    private final List<Fragment> fragments;
    private final String[] titles;

    public BeautyPagerAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments, String[] titles) {
        super(fm, behavior);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing titles array, or one shorter than the fragment list, gives a null title for
        // the positions it lacks.
        return titles == null || position >= titles.length ? null : titles[position];
    }
}
