/*
 * View callbacks a presenter reports to: the last adjusted effect item, success or failure of the
 * group list query, and each stage of an item download. A download can start, report progress, and
 * then complete, fail or be canceled. Each download call carries both an index and the item
 * itself.
 */
package template.effect.presenter;

import com.cydalin.download.asset.AssetsItem;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenGroup;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;

import app.base2.BaseView;

import java.util.List;

public interface TemplateDownloadCallback extends BaseView {

    void callGetLastAdjustSollaRenItemSuccess(SollaRenItem effectItem);

    void callQueryGroupListSuccess(List<SollaRenGroup> effectGroups);

    void callQueryGroupListFailed(String message);

    void callDownloadStart(int index, SollaRenItem item);

    void callDownloading(int index, int progress, SollaRenItem item);

    void callDownloadComplete(int index, AssetsItem assetsItem, SollaRenItem item);

    void callDownloadError(int index, Throwable t, SollaRenItem item);

    void callDownloadCanceled(int index, SollaRenItem item);
}
