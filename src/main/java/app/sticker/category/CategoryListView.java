/*
 * View contract through which a presenter hands back the loaded category list and a flag for
 * whether the load succeeded.
 */
package app.sticker.category;

import com.cydalin.edit.business.api.bean.MarkCloudCategoryListBean;

import app.base2.BaseView;

import java.util.ArrayList;

public interface CategoryListView extends BaseView {
    void callReqCategoryListFinish(boolean ok, ArrayList<MarkCloudCategoryListBean> categories);
}
