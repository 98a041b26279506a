/*
 * Supplies ViewPager2 pages and tab views for the list of sound-effect categories held in tabs.
 * setTabs replaces the list and hands the bean of the currently shown page to refresh. Each page
 * holder is an AudioEffectsFragment built from the tab's bean, or from its key when the bean is
 * absent. createTabView inflates a tab that shows the tab's name and a Pro marker.
 */
package app.audio.market;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import androidx.fragment.app.FragmentActivity;

import com.cydalin.common.adapter.BaseViewPager2FragmentHolder;
import com.cydalin.edit.R;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.edit.ui.edit.audio.effects.AudioEffectsFragment;

import app.ui.pager.HolderPagerAdapter;

import java.util.ArrayList;

public class AudioEffectsPagerAdapter extends HolderPagerAdapter {

    //云端资源列表
    public ArrayList<MusicItemInfo> tabs = new ArrayList<>();

    public AudioEffectsPagerAdapter(FragmentActivity activity, ViewPager2 pager2) {
        super(activity, pager2);
    }

    /**
     * 设置Tab数据
     */
    public void setTabs(ArrayList<MusicItemInfo> items) {
        // A null list becomes an empty one, so getItemCount and the index checks below never meet
        // null.
        tabs = items == null ? new ArrayList<>() : items;
        // If the current page index still falls inside the new list, that tab's bean goes to
        // refresh; otherwise, for example index 3 after setting two tabs, refresh receives null.
        int select = getCurrentPosition();
        if (select >= 0 && select < tabs.size()) {
            refresh(tabs.get(select).getBean());
        } else {
            refresh(null);
        }
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public BaseViewPager2FragmentHolder createHolder(int position) {
        // Positions outside the list yield null instead of throwing.
        if (position >= 0 && position < tabs.size()) {
            MarketCommonBean bean = tabs.get(position).getBean();
            if (bean != null) {
                return AudioEffectsFragment.newInstance(bean);
            }
            // Tabs without a bean fall back to the fragment factory that takes only the key.
            return AudioEffectsFragment.newInstance(tabs.get(position).getOnlyKey());
        }
        return null;
    }

    @Override
    public long computeItemId(int position) {
        // The id comes from the key's hash rather than the position, so it follows the tab's key
        // when the list is reordered; every entry needs a non-null key.
        return tabs.get(position).getOnlyKey().hashCode();
    }

    @SuppressLint("InflateParams")
    public View createTabView(int position) {
        if (position >= 0 && position < tabs.size()) {
            MusicItemInfo item = tabs.get(position);
            if (item == null) return null;

            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(activity).inflate(R.layout.tab_bottom_sound_effect, null);
            ImageView proView = view.findViewById(R.id.iv_pro);
            TextView titleView = view.findViewById(R.id.tv_tab_bottom_sound_effect_title);
            titleView.setText(item.getName());
            //专业音乐统一标识Pro
            if (item.isFree()) {
                proView.setVisibility(View.GONE);
            }
            return view;
        }
        return null;
    }
}
