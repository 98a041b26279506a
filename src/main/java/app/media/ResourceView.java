package app.media;

import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.download.asset.AssetsItem;
import com.cydalin.resource.bean.AlbumFolder;

import app.base2.BaseView;
import app.download.DownloadTask;

import java.util.ArrayList;

/**
 * 资源view
 */
public interface ResourceView extends BaseView {

    /**
     * 调用颜色资源成功
     */
    void callColorResourceSuccess(ArrayList<MediaResourceInfo> colorList);

    /**
     * 调用图片资源成功
     */
    void callImageResourceSuccess(ArrayList<AlbumFolder> mAlbumFolderList);

    /**
     * 调用示例资源成功
     */
    void callSampleResourceSuccess(ArrayList<MediaResourceInfo> sampleList);

    /**
     * 调用视频资源成功
     */
    void callVideoResourceSuccess(ArrayList<AlbumFolder> videoList);

    /**
     * 下载开始
     */
    void onDownloadStarted(DownloadTask downloadTask);

    /**
     * 显示下载进度
     */
    void showDownloadProgress(int progress);

    /**
     * 下载取消
     */
    void onDownloadCancelled();

    /**
     * 显示下载资产
     */
    void showDownloadedAsset(AssetsItem assetsItem);

    /**
     * 显示错误
     */
    void showError(Throwable throwable);

    /**
     * 创建工程成功
     */
    void onProjectCreated(String projectId);

    /**
     * 显示错误的消息
     */
    void showErrorMessage(String errorMessage);
}
