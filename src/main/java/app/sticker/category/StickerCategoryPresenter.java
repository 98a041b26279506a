/*
 * Fetches sticker categories for one category type through StickerCategoryLoader and passes the
 * list to the attached CategoryListView, always with a Featured entry first. loadCategories starts
 * the request with this presenter as the callback, and onCategoriesLoaded builds the final list.
 * When nothing comes back and the type is 2, a fixed set of twelve categories is added after
 * Featured.
 */
package app.sticker.category;

import com.cydalin.edit.R;
import com.cydalin.edit.business.api.bean.MarkCloudCategoryListBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.common.ResourceUtils;
import app.market.sticker.StickerCategoryJob;
import app.market.sticker.StickerCategoryLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸分类获取 Presenter
 */
public class StickerCategoryPresenter extends CategoryPresenter implements StickerCategoryJob.CategoryCallback {
    public final StickerCategoryLoader dataSource;
    /**
     * Sent with each load request and checked by addStickerCategories; only type 2 gets the fixed
     * fallback list.
     */
    public final int categoryType;

    public StickerCategoryPresenter(int categoryType) {
        this.categoryType = categoryType;
        this.dataSource = new StickerCategoryLoader();
    }

    @Override
    public void loadCategories() {
        dataSource.loadCategories(this, categoryType);
    }

    @Override
    public void onCategoriesLoaded(boolean ok, List<MarkCloudCategoryListBean> categories) {
        CategoryListView view = getView();
        // Results that arrive after the view has detached are dropped.
        if (view == null) {
            return;
        }

        // 添加 Featured 分类项
        MarkCloudCategoryListBean featuredBean = new MarkCloudCategoryListBean(ResourceUtils.getString(R.string.market_featured));
        // With no categories, the list is Featured alone, or Featured plus twelve fixed ones
        // (thirteen entries in all) when categoryType is 2.
        if (categories == null || CollectionUtils.isEmpty(categories)) {
            ArrayList<MarkCloudCategoryListBean> list = new ArrayList<>(2);
            list.add(featuredBean);
            addStickerCategories(list);
            view.callReqCategoryListFinish(true, list);
        } else {
            // Only the first returned bean is used. Featured is inserted at index 0 of its nested
            // list, which changes that list in place.
            ArrayList<MarkCloudCategoryListBean> list = categories.get(0).getList();
            list.add(0, featuredBean);
            // In both branches the view is passed true whatever ok was, and the list always holds
            // at least Featured.
            view.callReqCategoryListFinish(true, list);
        }
    }

    public final void addStickerCategories(ArrayList<MarkCloudCategoryListBean> parent) {
        // Other types get no fixed categories, leaving parent as it was.
        if (categoryType != 2) {
            return;
        }

        // Each fixed category is built from a display name and a second string key. They are
        // appended in this order after whatever parent already holds.
        MarkCloudCategoryListBean playCategory = new MarkCloudCategoryListBean("Play", "stickers_Play_a");
        MarkCloudCategoryListBean vlogCategory = new MarkCloudCategoryListBean("Vlog", "stickers_Vlog_a");
        MarkCloudCategoryListBean festivalCategory = new MarkCloudCategoryListBean("Festival", "stickers_Festival_a");
        MarkCloudCategoryListBean doodleCategory = new MarkCloudCategoryListBean("Doodle", "stickers_Doodle_a");
        MarkCloudCategoryListBean lifeCategory = new MarkCloudCategoryListBean("Life", "stickers_Life_a");
        MarkCloudCategoryListBean effectCategory = new MarkCloudCategoryListBean("Effect", "stickers_Effect_a");
        MarkCloudCategoryListBean artCategory = new MarkCloudCategoryListBean("Art", "stickers_Art_a");
        MarkCloudCategoryListBean travelCategory = new MarkCloudCategoryListBean("Travel", "stickers_Travel_a");
        MarkCloudCategoryListBean gameCategory = new MarkCloudCategoryListBean("Game", "stickers_Game_a");
        MarkCloudCategoryListBean gardenCategory = new MarkCloudCategoryListBean("Garden", "stickers_Garden_a");
        MarkCloudCategoryListBean animalsCategory = new MarkCloudCategoryListBean("Animals", "stickers_Animals_a");
        MarkCloudCategoryListBean foodCategory = new MarkCloudCategoryListBean("Food", "stickers_Food_a");
        parent.add(playCategory);
        parent.add(vlogCategory);
        parent.add(festivalCategory);
        parent.add(doodleCategory);
        parent.add(lifeCategory);
        parent.add(effectCategory);
        parent.add(artCategory);
        parent.add(travelCategory);
        parent.add(gameCategory);
        parent.add(gardenCategory);
        parent.add(animalsCategory);
        parent.add(foodCategory);
    }
}
