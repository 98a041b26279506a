/*
 * Holds the media lists and counts a template picker shares between screens, as LiveData that
 * outlive configuration changes. Each getter creates its LiveData on first call and returns that
 * same instance afterwards, so every observer and writer reaches one object. resetSelectionCounts
 * sets the three selection counts to 0.
 */
package app.media.album;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cydalin.common.bean.MediaResourceInfo;

import java.util.ArrayList;

/**
 * @描述 模版ViewModel
 */
public class TemplateViewModel extends ViewModel {

    /**
     * Fields start null and are created by their getters, so read them through the getters.
     */
    public MutableLiveData<ArrayList<MediaResourceInfo>> images;
    /**
     * The count fields hold no value until one is set, so observers receive nothing before the
     * first setValue or postValue.
     */
    public MutableLiveData<Integer> videoCount;

    public MutableLiveData<ArrayList<MediaResourceInfo>> selectedAudios;
    public MutableLiveData<Integer> selectedAudioCount;

    public MutableLiveData<ArrayList<MediaResourceInfo>> videos;
    public MutableLiveData<Integer> clipCount;

    public MutableLiveData<ArrayList<MediaResourceInfo>> selectedVideos;
    public MutableLiveData<Integer> selectedVideoCount;
    public MutableLiveData<Integer> selectedImageCount;

    public MutableLiveData<ArrayList<MediaResourceInfo>> audios;

    /**
     * videos2 is an instance apart from videos; neither getter reads or links the other.
     */
    public MutableLiveData<ArrayList<MediaResourceInfo>> videos2;

    public TemplateViewModel() {
    }

    /**
     * Every getter follows this pattern: create on first call, then return the same object.
     */
    public MutableLiveData<ArrayList<MediaResourceInfo>> getVideos() {
        if (videos == null) {
            videos = new MutableLiveData<>();
        }
        return videos;
    }

    public MutableLiveData<ArrayList<MediaResourceInfo>> getSelectedVideos() {
        if (selectedVideos == null) {
            selectedVideos = new MutableLiveData<>();
        }
        return selectedVideos;
    }

    public MutableLiveData<Integer> getSelectedVideoCount() {
        if (selectedVideoCount == null) {
            selectedVideoCount = new MutableLiveData<>();
        }
        return selectedVideoCount;
    }

    public MutableLiveData<Integer> getSelectedImageCount() {
        if (selectedImageCount == null) {
            selectedImageCount = new MutableLiveData<>();
        }
        return selectedImageCount;
    }

    public MutableLiveData<ArrayList<MediaResourceInfo>> getVideos2() {
        if (videos2 == null) {
            videos2 = new MutableLiveData<>();
        }
        return videos2;
    }

    public MutableLiveData<Integer> getClipCount() {
        if (clipCount == null) {
            clipCount = new MutableLiveData<>();
        }
        return clipCount;
    }

    public MutableLiveData<ArrayList<MediaResourceInfo>> getSelectedAudios() {
        if (selectedAudios == null) {
            selectedAudios = new MutableLiveData<>();
        }
        return selectedAudios;
    }

    public MutableLiveData<Integer> getVideoCount() {
        if (videoCount == null) {
            videoCount = new MutableLiveData<>();
        }
        return videoCount;
    }

    public MutableLiveData<ArrayList<MediaResourceInfo>> getAudios() {
        if (audios == null) {
            audios = new MutableLiveData<>();
        }
        return audios;
    }

    public MutableLiveData<Integer> getSelectedAudioCount() {
        if (selectedAudioCount == null) {
            selectedAudioCount = new MutableLiveData<>();
        }
        return selectedAudioCount;
    }

    public MutableLiveData<ArrayList<MediaResourceInfo>> getImages() {
        if (images == null) {
            images = new MutableLiveData<>();
        }
        return images;
    }

    /**
     * setValue must run on the main thread; a background thread would need postValue. Only the
     * counts are reset, the selected lists keep their contents, and any count LiveData not yet
     * made is created here.
     */
    public void resetSelectionCounts() {
        this.getSelectedAudioCount().setValue(0);
        this.getSelectedVideoCount().setValue(0);
        this.getSelectedImageCount().setValue(0);
    }
}
