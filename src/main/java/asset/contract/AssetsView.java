/*
 * Callbacks a presenter uses to push asset results into the screen: preset filter groups, remote
 * categories with their items, and download progress. Every download callback carries the
 * caller-chosen taskId, so the view can match each event to the request that started it.
 */
package asset.contract;

import com.cydalin.download.asset.AssetsCategory;
import com.cydalin.download.asset.AssetsItem;
import com.cydalin.edit.ui.edit.filter.bean.FilterGroupItem;

import app.base2.BaseView;

import java.util.List;

public interface AssetsView extends BaseView {

    // 远程下载成功
    void callDownloadComplete(int taskId, AssetsItem item);

    // 下载任务取消
    void callDownloadCanceled(int taskId);

    // 下载任务失败
    void callDownloadError(int taskId, Throwable t);

    // 开始下载
    void callDownloadStart(int taskId);

    // 下载中
    void callDownloading(int taskId, int percent);

    // 预置素材分组
    void callQueryPresetListSuccess(List<FilterGroupItem> groupList);

    // 远程获取素材分类成功
    void callQueryRemoteCategorySuccess(List<AssetsCategory> classifyList);

    // 远程获取素材分类失败
    void callQueryRemoteCategoryFailed(String error);

    // 获取远程素材分类详情成功
    void callQueryRemoteCategoryListByCategoryIdSuccess(List<AssetsItem> assetsItems, String categoryNameForSensor);
}
