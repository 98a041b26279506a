/*
 * Holds eight LiveData holders for resource lists and selection counts, kept in an androidx
 * ViewModel so they outlive configuration changes of the owning screen. Each holder is created
 * lazily by its getter, and later calls return the same instance. Every observer and writer that
 * goes through a getter therefore shares one holder.
 */
package app.media;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cydalin.common.bean.MediaResourceInfo;

import java.util.ArrayList;

/**
 * 资源 ViewModel
 */
public class ResourceViewModel extends ViewModel {
    /**
     * These fields are public and stay null until their getter first runs, so reading one directly
     * before that gives null rather than an empty holder.
     */
    public MutableLiveData<ArrayList<MediaResourceInfo>> videoList;
    public MutableLiveData<ArrayList<MediaResourceInfo>> colorList;
    /**
     * Carries the number of photos picked: the picker writes it, the grids read it for their limit.
     */
    public MutableLiveData<Integer> downloadProgress;
    public MutableLiveData<ArrayList<MediaResourceInfo>> imageList;

    public MutableLiveData<ArrayList<MediaResourceInfo>> sampleList;
    public MutableLiveData<Integer> selectedVideoCount;
    public MutableLiveData<Integer> selectedAlbumCount;
    public MutableLiveData<Integer> selectedSampleCount;

    /**
     * @return 视频资源
     */
    public MutableLiveData<ArrayList<MediaResourceInfo>> getVideoList() {
        if (videoList == null) {
            videoList = new MutableLiveData<>();
        }
        return videoList;
    }

    /**
     * @return 颜色资源
     */
    public MutableLiveData<ArrayList<MediaResourceInfo>> getColorList() {
        if (colorList == null) {
            colorList = new MutableLiveData<>();
        }
        return colorList;
    }

    /**
     * @return 下载进度
     */
    public MutableLiveData<Integer> getDownloadProgress() {
        // Like the other getters, this returns a holder with no value until something calls
        // setValue or postValue on it.
        if (downloadProgress == null) {
            downloadProgress = new MutableLiveData<>();
        }
        return downloadProgress;
    }

    /**
     * @return 已选择视频数量
     */
    public MutableLiveData<Integer> getSelectedVideoCount() {
        if (selectedVideoCount == null) {
            selectedVideoCount = new MutableLiveData<>();
        }
        return selectedVideoCount;
    }

    /**
     * @return 已选择相册数量
     */
    public MutableLiveData<Integer> getSelectedAlbumCount() {
        if (selectedAlbumCount == null) {
            selectedAlbumCount = new MutableLiveData<>();
        }
        return selectedAlbumCount;
    }

    /**
     * 示例资源已选择的数量
     */
    public MutableLiveData<Integer> getSelectedSampleCount() {
        if (selectedSampleCount == null) {
            selectedSampleCount = new MutableLiveData<>();
        }
        return selectedSampleCount;
    }

    /**
     * @return 图片资源
     */
    public MutableLiveData<ArrayList<MediaResourceInfo>> getImageList() {
        if (imageList == null) {
            imageList = new MutableLiveData<>();
        }
        return imageList;
    }

    /**
     * @return 示例资源
     */
    public MutableLiveData<ArrayList<MediaResourceInfo>> getSampleList() {
        if (sampleList == null) {
            sampleList = new MutableLiveData<>();
        }
        return sampleList;
    }
}
