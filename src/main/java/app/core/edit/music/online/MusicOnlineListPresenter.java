/*
 * Loads the items of one category. It builds an AssetsQuery with the type and slug, hands it to
 * AssetsLoadManager, and forwards the answer to the attached view. A failure, a null result and an
 * empty list all show the empty view.
 */
package app.core.edit.music.online;

import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;

import java.util.List;

import app.base2.BasePresenter;
import app.core.edit.engine.assets.AssetsQuery;

/** The items of one online music category. */
public class MusicOnlineListPresenter extends BasePresenter<MusicOnlineListView> {

    public void loadAssets(int type, String categorySlug) {
        AssetsQuery query = new AssetsQuery();
        query.setType(type);
        query.setCategorySlug(categorySlug);
        AssetsLoadManager.getInstance().loadAssetsByCategory(type, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsFailure(int assetType, String slug, int page, Throwable throwable) {
                // Failures carry no detail to the view, so they look the same as an empty
                // category.
                if (view != null) {
                    view.callEmptyView();
                }
            }

            @Override
            public void onLoadAssetsSuccess(int assetType, String slug, int page, List<AssetsItem> result) {
                // A null view means that none is attached, so the result is dropped.
                if (view == null) {
                    return;
                }
                if (result == null || result.isEmpty()) {
                    view.callEmptyView();
                } else {
                    view.callLineMusicSuccess(result);
                }
            }
        });
    }
}
