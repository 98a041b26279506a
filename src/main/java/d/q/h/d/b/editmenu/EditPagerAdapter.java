/*
 * Serves one fragment per PageBean to a ViewPager, with page titles taken from the same beans. The
 * beans are copied at construction, so later changes to the caller's list do not reach the pager.
 * Count, title and fragment all index this one list, so positions must lie in 0..size-1.
 */
package d.q.h.d.b.editmenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import com.cydalin.edit.ui.edit.bean.PageBean;

import java.util.ArrayList;
import java.util.List;

public class EditPagerAdapter extends FragmentPagerAdapter {
    public final List<PageBean> pages = new ArrayList<>();

    public EditPagerAdapter(FragmentManager fm, int behavior, List<PageBean> pages) {
        super(fm, behavior);
        this.pages.clear();
        this.pages.addAll(pages);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        // The bean's fragment instance is returned as is. FragmentPagerAdapter calls this only
        // when it holds no fragment for that position.
        return pages.get(position).getBaseMvpFragment();
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
