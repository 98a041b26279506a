/*
 * Crops an image chosen for a custom sticker and hands the cropped file to the sticker effect
 * screen. start keeps the source path in a static field and launches the crop screen, and
 * initViews reads that path for import analytics. The complete button starts the crop.
 * onCropFinished stores the outcome and opens the effect screen on success. A later OK result with
 * request code 1 passes the stored outcome to setCropResult.
 */
package com.cydalin.videap.module.sticker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.veltatix.sdk.utils.PathUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.cydalin.videap.R;
import com.cydalin.videap.module.base.BaseCropActivity;
import com.cydalin.videap.module.dialog.LoadingDialog;
import com.cydalin.videap.module.resource.bean.ResourceInfo;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.io.File;

import org.json.JSONArray;

public class CustomStickerCropActivity extends BaseCropActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * These hold the outcome of the last crop so that onActivityResult can pass it on later.
     */
    private Exception cropError;
    private Uri cropResultUri;
    private int cropResultType;
    /**
     * The field is static so that the path set in start is still there in the new activity
     * instance; it holds only the most recent path.
     */
    private static String pendingPath;
    private LoadingDialog progressDialog;
    private ImageView backButton;
    private ImageView completeButton;
    private RadioGroup shapeGroup;

    private long lastClickTime = 0;

    public static void start(Activity activity, String path) {
        pendingPath = path;
        CropImage.activity(Uri.fromFile(new File(path))).start(activity, CustomStickerCropActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_sticker_crop;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            setCropResult(cropResultUri, cropError, cropResultType);
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            // The dialog is created on first use and reused for later crops.
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Circle, square and the fallback custom choice map to shapes 1, 2 and 0, and each choice
        // is logged with its type name.
        if (R.id.rb_shape_circle == checkedId) {
            setCropShape(1);
            TrackEventUtil.trackEvent("sticker_data", "sticker_pic_cut_apply", "sticker_pic_cut_apply_type", "round");
        } else if (R.id.rb_shape_square == checkedId) {
            setCropShape(2);
            TrackEventUtil.trackEvent("sticker_data", "sticker_pic_cut_apply", "sticker_pic_cut_apply_type", "square");
        } else {
            setCropShape(0);
            TrackEventUtil.trackEvent("sticker_data", "sticker_pic_cut_apply", "sticker_pic_cut_apply_type", "custom");
        }
    }

    @Override
    protected Uri createOutputUri() {
        // Output goes into a CustomAnimatedStickerImage folder under the storage dir; if that
        // folder cannot be created, null is returned.
        File storeDir = new File(PathUtils.getStorageDir(getApplicationContext(), -1) + File.separator + "CustomAnimatedStickerImage");
        if (!storeDir.exists()) {
            if (!storeDir.mkdirs()) {
                return null;
            }
        }
        // The file is named after the current time in milliseconds. A failure in createNewFile is
        // only printed, and the Uri is still returned.
        File newFile = new File(storeDir, System.currentTimeMillis() + ".png");
        try {
            newFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Uri.fromFile(newFile);
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.iv_toolbar_back);
        completeButton = findViewById(R.id.iv_complete);
        shapeGroup = findViewById(R.id.shape_menu_layout);
        backButton.setOnClickListener(v -> finish());
        completeButton.setOnClickListener(v -> {
            // 防止重复点击
            long now = System.currentTimeMillis();
            if (now - lastClickTime > 2000) {
                lastClickTime = now;
                showProgressDialog();
                cropImage();
            }
        });
        shapeGroup.setOnCheckedChangeListener(this);
        
        ResourceInfo resourceInfo = new ResourceInfo();
        resourceInfo.path = pendingPath;
        resourceInfo.type = 1;
        TrackEventUtil.trackEvent("import_data", "im_suc_num", null, null);
        TrackEventUtil.trackEvent("import_data", "im_suc_resolution", "im_suc_resolution_value", new JSONArray().put(TrackEventUtil.getResolutionInfo(resourceInfo)).toString());
        TrackEventUtil.reportImportEvents();
    }

    @Override
    protected void onCropFinished(Uri resultUri, int resultType, Exception error) {
        // The dialog is dismissed whether or not the crop failed. Only a successful crop moves on,
        // passing the file path of the result Uri.
        dismissProgressDialog();
        cropError = error;
        cropResultUri = resultUri;
        cropResultType = resultType;
        if (error == null) {
            CustomStickerEffectActivity.start(this, resultUri.getPath(), 1);
        }
    }
}
