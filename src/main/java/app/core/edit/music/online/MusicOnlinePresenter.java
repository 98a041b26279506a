/*
 * Loads the category list of an asset type through AssetsLoadManager.loadNetwork. The query
 * carries only the type, so no category or category_type is sent and the page stays at the start
 * page. Failures, null results and empty lists show the empty view, and any other result goes to
 * the view.
 */
package app.core.edit.music.online;

import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;

import java.util.List;

import app.base2.BasePresenter;
import app.core.edit.engine.assets.AssetsQuery;

/** The online music (type 27) or sound (type 28) categories of the asset store, each with its first items. */
public class MusicOnlinePresenter extends BasePresenter<MusicOnlineView> {

    public void loadCategories(int type) {
        AssetsQuery query = new AssetsQuery();
        query.setType(type);
        AssetsLoadManager.getInstance().loadNetwork(type, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsCategory>>() {
            @Override
            public void onLoadAssetsFailure(int assetType, String slug, int page, Throwable throwable) {
                if (view != null) {
                    view.callEmptyView();
                }
            }

            @Override
            public void onLoadAssetsSuccess(int assetType, String slug, int page, List<AssetsCategory> result) {
                // A null view means that none is attached, so the categories are dropped.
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
