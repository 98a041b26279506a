/*
 * Connects background media work to a ResourceView. Each load method runs a helper or repository
 * call on the RxJava io scheduler, switches to the Android main thread, and passes a non-empty
 * result to one view callback. Project creation follows the same route but turns failures into
 * localized messages. The sample download instead goes through AssetsLoadManager and forwards each
 * listener event to a matching view method. Every callback reads the view field when it fires and
 * does nothing if it is null. getSampleResources builds the sample list from folders on disk, and
 * loadSampleResources runs it off the main thread.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;

import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.download.asset.AssetsItem;
import com.cydalin.download.asset.AssetsLoadManager;
import com.cydalin.mid.base.Size;
import com.cydalin.resource.R;
import com.cydalin.resource.bean.AlbumFolder;

import app.network.NetworkUtils2;
import app.storage.StoragePaths;
import app.common.ResourceUtils;
import app.common.ToastUtils;
import app.download.DownloadListener;
import app.download.DownloadTask;
import app.download.request.AssetDownloadHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 资源管理
 *
 */
public class ResourcePresenter extends BaseResourcePresenter {
    /**
     * Public and mutable, and every callback reads it when it fires, so clearing it after a
     * request starts suppresses the later UI calls. The Rx chains already subscribed are not
     * disposed and keep running.
     */
    public ResourceView view;

    public ResourcePresenter(ResourceView view) {
        this.view = view;
    }

    public void downloadSampleResource(Context context, String slug) {
        // With no network the download is never requested: the user sees a toast and the view gets
        // onDownloadCancelled, the same callback a cancelled download uses, so both outcomes reach
        // the view through one method.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showShortToast(context, ResourceUtils.getString(R.string.module_resource_no_network_download_template));
            if (view != null) {
                view.onDownloadCancelled();
            }
            return;
        }

        // slug fills two argument positions of AssetDownloadHandler. The listener forwards every
        // event except pending to one view method, so a pending download shows nothing until its
        // start event arrives.
        AssetsLoadManager.getInstance().download(9, new AssetDownloadHandler(9, slug, null, slug,
                new DownloadListener<AssetsItem>() {
                    @Override
                    public void onDownloadComplete(DownloadTask downloadTask, AssetsItem assetsItem) {
                        if (view != null) {
                            view.showDownloadedAsset(assetsItem);
                        }
                    }

                    @Override
                    public void onDownloadCanceled(DownloadTask downloadTask) {
                        if (view != null) {
                            view.onDownloadCancelled();
                        }
                    }

                    @Override
                    public void onDownloadError(DownloadTask downloadTask, Throwable throwable) {
                        if (view != null) {
                            view.showError(throwable);
                        }
                    }

                    @Override
                    public void onDownloadStart(DownloadTask downloadTask) {
                        if (view != null) {
                            view.onDownloadStarted(downloadTask);
                        }
                    }

                    @Override
                    public void onDownloading(DownloadTask downloadTask, int progress) {
                        if (view != null) {
                            view.showDownloadProgress(progress);
                        }
                    }

                    @Override
                    public void onDownloadPending(DownloadTask downloadTask) {

                    }
                }
        ));
    }

    /**
     * Sizes the media, creates a blank project of that width and height and emits its id, all on
     * the io scheduler. Any exception thrown there, including one from a null Size returned by
     * getMediaSize, reaches onError on the main thread and shows project_create_failure instead of
     * calling onProjectCreated.
     */
    public void createProject(final MediaResourceInfo bean) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Size size = MediaRepository.getInstance().getMediaSize(bean);
            emitter.onNext(MediaRepository.getInstance().createProject(size.mWidth, size.mHeight).getProjectId());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(String s) {
                        if (view != null) {
                            if (s != null) {
                                view.onProjectCreated(s);
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            String message = ResourceUtils.getString(R.string.project_create_failure);
                            view.showErrorMessage(message);
                        }
                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Formats the current date, saves a project built from templateInfo under projectName and
     * emits the string saveProject returns. A null result and a thrown exception both end in the
     * same template_load_failure message, so the view cannot tell them apart.
     */
    public void createProjectFromTemplate(MediaResourceInfo templateInfo, String projectId, String projectName) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // Locale.US keeps the date digits ASCII whatever the device locale is. The formatter
            // is local to each run, so no SimpleDateFormat instance is shared between threads,
            // which that class does not support.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String createTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            String projectJson = MediaRepository.getInstance().saveProject(projectName, createTime, templateInfo);
            emitter.onNext(projectJson);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String projectJson) {
                        if (view == null) {
                            return;
                        }
                        if (projectJson == null) {
                            String message = ResourceUtils.getString(R.string.template_load_failure);
                            view.showErrorMessage(message);
                        } else {
                            // saveProject returns the new project's id, which this callback
                            // receives.
                            view.onProjectCreated(projectJson);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view == null) {
                            return;
                        }
                        String message = ResourceUtils.getString(R.string.template_load_failure);
                        view.showErrorMessage(message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 是否有相册文件
     *
     * @return true 有
     */
    public boolean hasAlbumFiles(ArrayList<AlbumFolder> finalAlbumList) {
        // Only the first folder is examined: for a list holding a folder with 0 files and then a
        // folder with 3 files, the result is false. A null or empty list, or a first folder whose
        // file list is null, also gives false.
        if (finalAlbumList != null && finalAlbumList.size() > 0) {
            ArrayList<MediaResourceInfo> videoAlbumFiles = finalAlbumList.get(0).getAlbumFiles();
            return videoAlbumFiles != null && videoAlbumFiles.size() > 0;
        }
        return false;
    }

    /**
     * 加载颜色资源
     */
    public void loadColorResources() {
        Observable.create((ObservableOnSubscribe<ArrayList<MediaResourceInfo>>) emitter -> {
            // createColorImages runs first on the io thread, and only the list returned by
            // createHdColorImages is emitted to the view.
            AddResourcesHelper.createColorImages();
            ArrayList<MediaResourceInfo> colorList = AddResourcesHelper.createHdColorImages();
            emitter.onNext(colorList);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<MediaResourceInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<MediaResourceInfo> videoAlbumList) {
                        // A null or empty list skips the callback, so the view hears nothing when
                        // no colors were produced.
                        if (view != null && videoAlbumList != null && videoAlbumList.size() > 0) {
                            view.callColorResourceSuccess(videoAlbumList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 加载图片资源
     */
    public void loadImageResources() {
        Observable.create((ObservableOnSubscribe<ArrayList<AlbumFolder>>) emitter -> {
            final ArrayList<AlbumFolder> imageAlbumList = AddResourcesHelper.loadImageFolders();
            emitter.onNext(imageAlbumList);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<AlbumFolder>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<AlbumFolder> imageAlbumList) {
                        if (view != null && imageAlbumList != null && imageAlbumList.size() > 0) {
                            view.callImageResourceSuccess(imageAlbumList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 加载示例资源
     */
    public void loadSampleResources() {
        Observable.create((ObservableOnSubscribe<ArrayList<MediaResourceInfo>>) emitter -> {
            // getSampleResources returns null when the samples folder is missing or empty. RxJava
            // 2 turns a null onNext value into an error, so that case reaches the empty onError
            // below instead of onNext.
            ArrayList<MediaResourceInfo> sampleList = getSampleResources();
            emitter.onNext(sampleList);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<MediaResourceInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<MediaResourceInfo> sampleList) {
                        if (view != null && sampleList != null && sampleList.size() > 0) {
                            view.callSampleResourceSuccess(sampleList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 加载视频资源
     */
    public void loadVideoResources() {
        Observable.create((ObservableOnSubscribe<ArrayList<AlbumFolder>>) emitter -> {
            final ArrayList<AlbumFolder> videoAlbumList = AddResourcesHelper.loadRecentFolders();
            emitter.onNext(videoAlbumList);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<AlbumFolder>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(ArrayList<AlbumFolder> mAlbumFolderList) {
                        if (view != null && mAlbumFolderList != null && mAlbumFolderList.size() > 0) {
                            view.callVideoResourceSuccess(mAlbumFolderList);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Scans the samples folder under the resources dir and turns each subfolder with at least one
     * entry into one item. Returns null when that folder is missing, is not a directory or has no
     * entries, and an empty list when none of its entries qualify, so callers must handle both.
     */
    public final ArrayList<MediaResourceInfo> getSampleResources() {
        ArrayList<MediaResourceInfo> sampleList = new ArrayList<>();

        File samplePath = new File(StoragePaths.getResourcesDir(), "samples");
        if (!samplePath.exists() || !samplePath.isDirectory()) {
            return null;
        }
        File[] sampleDirs = samplePath.listFiles();
        // listFiles returns null when the path cannot be listed as a directory, so null and zero
        // entries are treated alike.
        if (sampleDirs == null || sampleDirs.length <= 0) {
            return null;
        }
        for (File sampleDir : sampleDirs) {
            if (sampleDir == null || !sampleDir.isDirectory()) {
                continue;
            }
            File[] assetsList = sampleDir.listFiles();
            if (assetsList == null || assetsList.length <= 0) {
                continue;
            }

            MediaResourceInfo sampleInfo = new MediaResourceInfo();
            // Every item is typed as a JPEG image, whatever the folder holds. name is set to
            // thumbnail.jpg before the loop because the loop compares each file name against it.
            sampleInfo.type = MediaResourceInfo.TYPE_IMAGE;
            sampleInfo.mimeType = "image/jpg";
            sampleInfo.name = "thumbnail.jpg";

            // For a folder holding thumbnail.jpg, clip.mp4 and info.json, coverPath becomes that
            // folder's thumbnail.jpg, path becomes its clip.mp4, and info.json is skipped.
            for (File file : assetsList) {
                if (TextUtils.equals(file.getName(), "info.json")) {
                    continue;
                }
                if (TextUtils.equals(file.getName(), sampleInfo.name)) {
                    sampleInfo.coverPath = file.getPath();
                } else {
                    // With several non-thumbnail files, path keeps whichever comes last in the
                    // listFiles result, and File.listFiles defines no order.
                    sampleInfo.path = file.getPath();
                }
            }

            // A folder whose only entry is info.json or thumbnail.jpg is still added. path is null
            // in both cases, and coverPath is also null in the first.
            sampleList.add(sampleInfo);
        }
        return sampleList;
    }
}
