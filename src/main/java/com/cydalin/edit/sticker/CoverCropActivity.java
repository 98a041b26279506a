/*
 * Crop screen for a project cover image. start stores the image path in a static field and
 * launches the cropper library's activity for that file, targeting this class. When the views are
 * set up, the project's ratio setting becomes a fixed crop aspect and the crop view is disabled.
 * Cancel and confirm are wired to the base class's cancel and crop actions, and import-success
 * tracking events are sent for the cover.
 */
package com.cydalin.edit.sticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.theartofdev.edmodo.cropper.CropImage;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseCropImageActivity;
import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;
import com.cydalin.lib_common.module.utils.CommonTrackHelper;
import com.cydalin.lib_common.view.ScalableCropImageView;

import app.editor.module.edit.data.manager.EditManager;
import app.core.track.EventTracker;
import java.io.File;

import me.jessyan.autosize.internal.CancelAdapt;

import org.json.JSONArray;

public class CoverCropActivity extends BaseCropImageActivity implements CancelAdapt {

    /**
     * Written by start and read in initViews; since it is static, each start call replaces the
     * path the next screen uses.
     */
    public static String coverPath;

    public static void start(Activity activity, String imageUrl) {
        coverPath = imageUrl;
        CropImage.activity(Uri.fromFile(new File(coverPath)))
                .start(activity, CoverCropActivity.class);
    }

    @Override
    public Uri getOutputUri() {
        return super.getOutputUri();
    }

    @Override
    public void setAspectMode(int cropMode) {

    }

    @Override
    public void reportResult(Uri uri, int sampleSize, Exception error) {
        super.reportResult(uri, sampleSize, error);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_cover_crop;
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void initViews() {
        super.initViews();
        ScalableCropImageView cropImageView = findViewById(R.id.crop_image_view);
        TextView btnCancel = findViewById(R.id.btn_cancel);
        TextView btnConfirm = findViewById(R.id.btn_confirm);
        int x = 1;
        int y = 1;
        // Only the listed flag values change the default 1:1; any other value keeps x = y = 1.
        int ratio = EditManager.getInstance().getProjectSettings().getMakeRatio();
        switch (ratio) {
            case 1: {
                x = 9;
                y = 16;
            }
            break;
            case 4: {
                x = 16;
                y = 9;
            }
            break;
            case 8: {
                x = 3;
                y = 4;
            }
            break;
            case 16: {
                x = 4;
                y = 3;
            }
            break;
            case 32: {
                x = 4;
                y = 5;
            }
            break;
            case 64: {
                x = 5;
                y = 4;
            }
            break;
            case 128: {
                x = 9;
                y = 18;
            }
            break;
            case 256: {
                x = 18;
                y = 9;
            }
            break;
            case 512: {
                x = 9;
                y = 21;
            }
            break;
            case 1024: {
                x = 21;
                y = 9;
            }
            break;
            case 2048: {
                x = 100;
                y = 239;
            }
            break;
        }
        // Arguments are passed as (y, x). For example, ratio 1 sets x = 9 and y = 16, giving
        // setAspectRatio(16, 9).
        cropImageView.setAspectRatio(y, x);
        cropImageView.setEnabled(false);
        btnCancel.setOnClickListener(v -> {
            setCancelledResult();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btnConfirm.setOnClickListener(v -> {
            cropImage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Built only so the tracking helper can compute the resolution of the file at coverPath.
        MediaResourceInfo mediaResourceInfo = new MediaResourceInfo();
        mediaResourceInfo.path = coverPath;
        mediaResourceInfo.type = 1;
        EventTracker.track("import_data", "im_suc_num", null, null);
        EventTracker.track("import_data", "im_suc_resolution", "im_suc_resolution_value", new JSONArray().put(CommonTrackHelper.getResolution(mediaResourceInfo)).toString());
        CommonTrackHelper.reportImportSuccessCover();
    }
}
