package shared.core.camera;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meicam.sdk.NvsCaptureVideoFx;

/** The capture effect a camera panel works on, kept for the panel's lifetime. */
public class CameraViewModel extends ViewModel {
    private final MutableLiveData<NvsCaptureVideoFx> captureVideoFx = new MutableLiveData<>();

    public MutableLiveData<NvsCaptureVideoFx> getCaptureVideoFx() {
        return captureVideoFx;
    }
}
