/*
 * Base ViewPager2 adapter whose pages and stable ids come from a subclass. getItemId records each
 * id it returns with its position, and containsItem answers from that record when
 * FragmentStateAdapter checks which fragments stay valid. refresh clears the record, rebinds, and
 * passes a value to the current page's holder.
 */
package app.ui.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.cydalin.common.adapter.BaseViewPager2FragmentHolder;

import java.util.HashMap;

public abstract class HolderPagerAdapter extends FragmentStateAdapter {
    public FragmentActivity activity;
    public ViewPager2 viewPager;
    public HashMap<Long, Integer> itemIdToPosition = new HashMap();
    public HashMap<Integer, BaseViewPager2FragmentHolder> positionToHolder = new HashMap<>();

    public HolderPagerAdapter(FragmentActivity activity, ViewPager2 viewPager2) {
        super(activity);
        this.activity = activity;
        this.viewPager = viewPager2;
    }

    @Override
    public Fragment createFragment(int position) {
        BaseViewPager2FragmentHolder holder = createHolder(position);
        // Keeps the latest holder per position and is never cleared, so refresh can find the
        // current page's holder.
        positionToHolder.put(position, holder);
        return holder;
    }

    public abstract BaseViewPager2FragmentHolder createHolder(int position);

    @Override
    public long getItemId(int position) {
        long itemId = computeItemId(position);
        this.itemIdToPosition.put(itemId, position);
        return itemId;
    }

    public void refresh(Object param) {
        // Clearing first means only ids returned again by getItemId during the rebind count as
        // present.
        this.itemIdToPosition.clear();
        notifyDataSetChanged();

        // If no holder was created for the current position, the refresh value is dropped.
        BaseViewPager2FragmentHolder holder = positionToHolder.get(viewPager.getCurrentItem());
        if (holder != null) {
            holder.onRefresh(param);
        }
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    @Override
    public boolean containsItem(long itemId) {
        return itemIdToPosition.get(itemId) != null;
    }

    public abstract long computeItemId(int position);
}
