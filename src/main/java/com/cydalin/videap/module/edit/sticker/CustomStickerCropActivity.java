/*
 * Runs the crop step of custom sticker creation. start() stores the image path in a static field,
 * then launches the cropper on that file with this class as the crop screen. setupViews() wires up
 * the back button, a complete button that calls cropImage() and ignores repeat taps within two
 * seconds, and a shape radio group; it also logs import events for the source image. A crop shows
 * a loading dialog in onCropStart(); onCropComplete() hides it, stores the result and, on success,
 * opens CustomStickerEffectActivity with request code 1. When that screen returns RESULT_OK,
 * onActivityResult() hands the stored result to setCropResult().
 */
package com.cydalin.videap.module.edit.sticker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.veltatix.sdk.utils.PathUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.theartofdev.edmodo.cropper.CropImage;
import com.cydalin.videap.R;
import com.cydalin.videap.module.base.BaseCropImageActivity;
import com.cydalin.videap.module.dialog.LoadingDialog;
import com.cydalin.videap.module.resource.bean.MediaItem;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.io.File;

import org.json.JSONArray;

public class CustomStickerCropActivity extends BaseCropImageActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Set by start() before the activity exists and read in setupViews() of the launched instance;
     * being static, it holds the path from the latest start() call for every instance.
     */
    private static String sourcePath;

    /**
     * Created on first use in showLoading() and reused after that.
     */
    private LoadingDialog loadingDialog;

    private ImageView mIvBack;
    private ImageView mIvComplete;
    private RadioGroup mShapeMenuLayout;

    /**
     * Crop result stored by onCropComplete(), kept so onActivityResult() can pass it on once the
     * effect screen returns.
     */
    private Uri resultUri;
    private Exception resultError;
    private int resultSampleSize;
    /**
     * Time of the last accepted complete tap in milliseconds; it starts at 0, so the first tap
     * always passes the two-second check.
     */
    private long lastClickTime = 0;

    private void dismissLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    private void showLoading() {
        if (loadingDialog == null) loadingDialog = new LoadingDialog(CustomStickerCropActivity.this);
        loadingDialog.show();
    }

    public static void start(Activity activity, String filePath) {
        sourcePath = filePath;

        // The cropper is started on a file URI of the stored path, with this subclass as the
        // activity it opens.
        CropImage.activity(Uri.fromFile(new File(sourcePath))).start(activity, CustomStickerCropActivity.class);
    }

    @Override
    protected void onCropStart() {
        // The loading dialog shown here is dismissed in onCropComplete().
        showLoading();
        super.onCropStart();
    }

    @Override
    protected Uri createOutputUri() {
        // Returns null when the output folder neither exists nor can be created; otherwise returns
        // a URI for a new PNG named by the current time in milliseconds.
        File file = new File(PathUtils.getStoragePath(this.getApplicationContext(), -1) + File.separator + "CustomAnimatedStickerImage");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        File file1 = new File(file, System.currentTimeMillis() + ".png");
        try {
            file1.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file1);
    }

    @Override
    protected void setupViews() {
        mIvBack = findViewById(R.id.iv_toolbar_back);
        mIvComplete = findViewById(R.id.iv_complete);
        mShapeMenuLayout = findViewById(R.id.shape_menu_layout);

        mIvBack.setOnClickListener(v -> {
            CustomStickerCropActivity.this.finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mIvComplete.setOnClickListener(v -> {
            // Ignore repeated taps within two seconds
            long time = System.currentTimeMillis();
            // Example: a tap at 10000 ms is accepted; a tap at 11500 ms is ignored because 1500 is
            // not above 2000; a tap at 12500 ms is accepted because 2500 is above 2000.
            if (time - lastClickTime > 2 * 1000) {
                lastClickTime = time;
                cropImage();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mShapeMenuLayout.setOnCheckedChangeListener(CustomStickerCropActivity.this);

        // Import tracking describes the source image as a media item of type 1, built from the
        // static path.
        MediaItem mediaItem = new MediaItem();
        mediaItem.path = sourcePath;
        mediaItem.type = 1;
        TrackEventUtil.trackEvent("import_data", "im_suc_num", null, null);
        TrackEventUtil.trackEvent("import_data", "im_suc_resolution", "im_suc_resolution_value", new JSONArray().put(TrackEventUtil.buildResolutionInfo(mediaItem)).toString());
        TrackEventUtil.flushEvents();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is what onCropComplete() passes when it starts the effect screen; only a
        // RESULT_OK return forwards the stored crop result, and any other result code leaves
        // setCropResult() uncalled.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            setCropResult(resultUri, resultError, resultSampleSize);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_custom_sticker_crop;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup radioGroup, int idx) {
        String selectedType;
        // Radio ids map to shape codes 1 for circle, 2 for square and 0 for any other id; the same
        // split picks the tracking label below.
        if (R.id.rb_shape_circle == idx) setCropShape(1);
        else if (R.id.rb_shape_square == idx) setCropShape(2);
        else setCropShape(0);

        if (R.id.rb_shape_circle == idx) {
            selectedType = "round";
        } else if (R.id.rb_shape_square == idx) {
            selectedType = "square";
        } else {
            selectedType = "custom";
        }
        TrackEventUtil.trackEvent("sticker_data", "sticker_pic_cut_apply", "sticker_pic_cut_apply_type", selectedType);
        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, idx);
    }

    @Override
    protected void onCropComplete(Uri result, int sampleSize, Exception error) {
        dismissLoading();

        resultError = error;
        resultUri = result;
        resultSampleSize = sampleSize;
        // Only a crop with no error opens the effect screen, passing the cropped file's path and
        // request code 1; on error the result is only stored.
        if (error == null) {
            CustomStickerEffectActivity.start(CustomStickerCropActivity.this, result.getPath(), 1);
        }

    }
}
