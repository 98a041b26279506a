/*
 * Holds three lazily created Integer LiveData streams, for success, failure and progress. Each
 * getter creates its stream on the first call and returns that same instance afterwards.
 */
package app.media.album;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class ExtractViewModel extends ViewModel{

    /**
     * The public fields stay null until the matching getter runs, so observers should go through
     * the getters.
     */
    public MutableLiveData<Integer> successLiveData;

    public MutableLiveData<Integer> failureLiveData;

    public MutableLiveData<Integer> progressLiveData;

    public final MutableLiveData<Integer> getSuccess() {
        if (successLiveData == null)
            successLiveData = new MutableLiveData<>();

        return successLiveData;
    }

    public final MutableLiveData<Integer> getFailure() {
        if (failureLiveData == null)
            failureLiveData = new MutableLiveData<>();

        return failureLiveData;
    }

    public final MutableLiveData<Integer> getProgress() {
        if (this.progressLiveData == null) {
            this.progressLiveData = new MutableLiveData<>();
        }

        return this.progressLiveData;
    }

}
