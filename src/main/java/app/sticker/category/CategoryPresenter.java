/*
 * Presenter base for category lists, which are delivered to a CategoryListView.
 */
package app.sticker.category;

import app.base2.BasePresenter;

public abstract class CategoryPresenter extends BasePresenter<CategoryListView> {

    /**
     * 加载素材分类列表
     */
    public abstract void loadCategories();
}
