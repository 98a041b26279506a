/*
 * A ViewPager adapter that shows banner images in an endless loop. With two or more items,
 * getCount reports Integer.MAX_VALUE and each position is reduced modulo the list size.
 * instantiateItem inflates a page, starts a Glide load of the item's image into it and returns the
 * page view itself, which isViewFromObject and destroyItem both rely on.
 */
package discover.banner.loader;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cydalin.home.R;
import com.cydalin.home.discover.banner.bean.ViewItemBean;
import com.cydalin.home.discover.view.LoadingAnimationImageView;
import com.cydalin.mid.utils.CollectionUtils;

import app.common.ActivityStackManager;
import app.common.DurationFormatter;
import app.common.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告栏目页面适配器
 *
 */
public class BannerPagerAdapter extends PagerAdapter {


    public List<ViewItemBean> items = new ArrayList<>();
    public Context context;

    public BannerPagerAdapter(Context context, ViewPager viewPager) {
        this.context = context;
    }

    /**
     * An empty list gives 0 pages and a single item gives 1, so that item does not loop. Two or
     * more items give Integer.MAX_VALUE pages.
     */
    @Override
    public int getCount() {
        int count;
        if(CollectionUtils.isEmpty(items)){
            count = 0;
        } else if(items.size() == 1){
            count = 1;
        } else {
            count = Integer.MAX_VALUE;
        }
        return count;
    }

    /**
     * 关键方法：实例化一个item,并添加到前台视图
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 这里传进的position可能是一重复的即可能大于size，所以取模后才能得到值正确的view
        final ViewItemBean viewItem = items.get(position % items.size());
        // For example, with 3 items, position 7 gives 7 % 3 = 1, so it shows items.get(1).
        View view = View.inflate(context, R.layout.module_home_item_discover_banner, null);
        view.setTag(position);
        LoadingAnimationImageView ivTempCover = view.findViewById(R.id.iv_temp_cover);
        String coverPath = viewItem.getImageUrl();
        if (ivTempCover != null && !DurationFormatter.isEmpty(coverPath)) {
            ivTempCover.setLoading(true);

            // The cast requires the adapter's context to be an Activity; any other Context throws
            // ClassCastException here.
            boolean isDead = ActivityStackManager.isActivityDead((Activity) context);
            if (!isDead) {
                // The load is posted to the image view's queue, so it starts only after the
                // current layout pass. It uses center crop with 8dp rounded corners and skips
                // Glide's memory cache.
                ivTempCover.post(() -> {
                    Glide.with(context).load(coverPath)
                            .apply(new RequestOptions().transform(
                                    new CenterCrop(),
                                    new RoundedCorners(ScreenUtils.dpToPxInt(context, 8))))
                            .skipMemoryCache(true)
                            .listener(new LoadingImageListener(BannerPagerAdapter.this, ivTempCover))
                            .into(ivTempCover);
                });
            }
        }
        // 将view加进container中
        if (container.indexOfChild(view) < 0) {
            container.addView(view);
        }
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Copies the list into the adapter's own list, so later changes to viewItems do not affect the
     * pager.
     */
    public void setItems(List<ViewItemBean> viewItems) {
        items.clear();
        items.addAll(viewItems);
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
