/*
 * Crop screen for a cover image, opened through start, which stores the image path in a static
 * field before launching the cropper. When the crop view is set up, its aspect ratio is fixed from
 * the project's make-ratio flag. The cancel and confirm buttons are wired to the base class's
 * cancel and crop, and a successful import is reported to tracking for the stored path. Because
 * coverPath is static, the most recent start call decides which path is tracked.
 */
package com.cydalin.videap.module.edit.timelineview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.theartofdev.edmodo.cropper.CropImage;
import com.cydalin.videap.R;
import com.cydalin.videap.engine.editor.manager.EditManager;
import com.cydalin.videap.module.base.BaseCropImageActivity;
import com.cydalin.videap.module.resource.model.MediaItem;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.ScalableCropImageView;

import java.io.File;

import me.jessyan.autosize.internal.CancelAdapt;

import org.json.JSONArray;

public class CoverCropActivity extends BaseCropImageActivity implements CancelAdapt {

    /**
     * Written by start and read in initCropView; shared by all instances.
     */
    private static String coverPath;

    public static void start(final Activity activity, String path) {
        CoverCropActivity.coverPath = path;
        CropImage.activity(Uri.fromFile(new File(path)))
                .start(activity, CoverCropActivity.class);
    }

    /**
     * Crop progress is ignored.
     */
    @Override
    protected void onCropProgress(int progress) {
    }

    @Override
    protected Uri getCropUri() {
        return super.getCropUri();
    }

    @Override
    protected void onCropError(Uri uri, int error, Exception e) {
        super.onCropError(uri, error, e);
    }

    @SuppressLint("SwitchIntDef")
    @Override
    protected void initCropView() {
        super.initCropView();
        ScalableCropImageView cropImageView = findViewById(R.id.crop_image_view);
        TextView cancelButton = findViewById(R.id.btn_cancel);
        TextView saveButton = findViewById(R.id.btn_confirm);
        int ratioW, ratioH;
        int makeRatio = EditManager.getInstance().getDataSource().getMakeRatio();
        // makeRatio flags mapped to the crop frame's width:height
        switch (makeRatio) {
            case 1:
                ratioW = 16;
                ratioH = 9;
                break;
            case 4:
                ratioW = 9;
                ratioH = 16;
                break;
            case 8:
                ratioW = 4;
                ratioH = 3;
                break;
            case 16:
                ratioW = 3;
                ratioH = 4;
                break;
            case 32:
                ratioW = 5;
                ratioH = 4;
                break;
            case 64:
                ratioW = 4;
                ratioH = 5;
                break;
            case 128:
                ratioW = 18;
                ratioH = 9;
                break;
            case 256:
                ratioW = 9;
                ratioH = 18;
                break;
            case 512:
                ratioW = 21;
                ratioH = 9;
                break;
            case 1024:
                ratioW = 9;
                ratioH = 21;
                break;
            // 239:100 keeps the 2.39:1 ratio in whole numbers.
            case 2048:
                ratioW = 239;
                ratioH = 100;
                break;
            // Any other value, including 0, gives a square crop frame.
            default:
                ratioW = ratioH = 1;
                break;
        }
        cropImageView.setAspectRatio(ratioW, ratioH);
        cropImageView.setEnabled(false);
        cancelButton.setOnClickListener(v -> {
            cancelCrop();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        saveButton.setOnClickListener(v -> {
            cropImage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The image is described as a MediaItem of type 1 only to build the tracking payload.
        MediaItem mediaItem = new MediaItem();
        mediaItem.path = coverPath;
        mediaItem.type = 1;

        TrackEventUtil.trackEvent("import_data", "im_suc_num", null,null);
        TrackEventUtil.trackEvent("import_data", "im_suc_resolution", "im_suc_resolution_value",
                new JSONArray().put(TrackEventUtil.buildMediaInfo(mediaItem)).toString());
        // Import tracking is closed after the count and the resolution have been reported.
        TrackEventUtil.finishImportTracking();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cover_crop;
    }
}
