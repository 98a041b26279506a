package shared.core.camera;

import com.veltatix.sdk.bean.edit.AssetsItem;

/** Told which filter, effect or prop the camera applies now (null when it was taken off). */
public interface CameraAssetsListener {
    void onAssetsSelected(AssetsItem item);
}
