/*
 * Feeds a ViewPager with promotion pages that repeat endlessly: the reported count is
 * Integer.MAX_VALUE and each position wraps onto the item list. Each page is inflated fresh, added
 * to the container and used as its own key, then removed when destroyed.
 */
package app.promotion.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cydalin.promotion.R;
import com.cydalin.promotion.bean.PromotionBannerItem;

import java.util.List;

public class PromotionBannerAdapter extends PagerAdapter {

    public Context context;
    public List<PromotionBannerItem> items;

    public PromotionBannerAdapter(Context context, List<PromotionBannerItem> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps by modulo: with 3 items, position 7 shows items[1]. items must be non-empty, or
        // this divides by zero.
        PromotionBannerItem bannerItem = items.get(position % items.size());
        View item = View.inflate(context, R.layout.module_promotion_item_sub, null);
        ImageView subImage = item.findViewById(R.id.sub_imag);
        TextView textView = item.findViewById(R.id.sub_content);
        subImage.setBackgroundResource(bannerItem.getImgId());
        textView.setText(bannerItem.getContentId());
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
