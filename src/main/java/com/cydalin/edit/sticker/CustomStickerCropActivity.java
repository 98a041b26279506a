/*
 * Crops an image chosen for a custom sticker. The static start method stores the source path, and
 * initViews later reads it to report import events. Tapping complete calls cropWithPermission, at
 * most once per two seconds. cropImage shows a loading dialog, and reportResult hides it, stores
 * the crop outcome and on success opens the effect screen with request code 1. When that screen
 * returns RESULT_OK, the stored outcome goes to finishWithResult. The shape radio group sets
 * aspect mode 1 for circle, 2 for square and 0 for anything else.
 */
package com.cydalin.edit.sticker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.theartofdev.edmodo.cropper.CropImage;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseCropImageActivity;
import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;
import com.cydalin.lib_common.module.utils.CommonTrackHelper;

import com.common.util.storage.StorageUtils;
import app.ui.LoadingDialog;
import app.core.track.EventTracker;
import java.io.File;

import org.json.JSONArray;

public class CustomStickerCropActivity extends BaseCropImageActivity implements RadioGroup.OnCheckedChangeListener {
    public ImageView backButton;
    public ImageView completeButton;
    public RadioGroup shapeGroup;
    public LoadingDialog loadingDialog;
    public Uri resultUri;
    public Exception cropException;
    public int sampleSize;
    public long lastClickTime = 0L;
    /**
     * Static and shared by every instance: start writes it before launching the activity, and
     * initViews reads it, so start has to run first.
     */
    public static String sourcePath;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_custom_sticker_crop;
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.iv_toolbar_back);
        completeButton = findViewById(R.id.iv_complete);
        shapeGroup = findViewById(R.id.shape_menu_layout);
        backButton.setOnClickListener(v -> finish());
        completeButton.setOnClickListener(v -> {
            long now = System.currentTimeMillis();
            // A tap counts only when more than 2000 ms have passed since the last counted tap.
            // Taps at 10000 and 11500 ms: the second (1500 ms later) is ignored; a tap at 12100 ms
            // passes.
            if ((now - lastClickTime) > 2000) {
                lastClickTime = now;
                cropWithPermission();
            }
        });
        shapeGroup.setOnCheckedChangeListener(this);
        // This info object is built only so CommonTrackHelper can compute the resolution value for
        // the tracking event below.
        MediaResourceInfo info = new MediaResourceInfo();
        info.path = sourcePath;
        info.type = 1;
        EventTracker.trackEvent("import_data", "im_suc_num", null, null);
        EventTracker.trackEvent("import_data", "im_suc_resolution", "im_suc_resolution_value", new JSONArray().put(CommonTrackHelper.getResolution(info)).toString());
        CommonTrackHelper.reportImportSuccessStickerPic();
    }

    @Override
    public void cropImage() {
        // The dialog appears before the base crop starts and stays up until reportResult dismisses
        // it.
        showLoadingDialog();
        super.cropImage();
    }

    /**
     * dismiss loading dialog
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * show loading dialog
     */
    public final void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void reportResult(Uri uri, int sampleSize, Exception error) {
        dismissLoadingDialog();
        // These are stored rather than used now, so onActivityResult can pass them on once the
        // effect screen returns.
        this.cropException = error;
        this.resultUri = uri;
        this.sampleSize = sampleSize;
        if (error == null) {
            // Request code 1 here must match the check in onActivityResult.
            CustomStickerEffectActivity.start(this, uri.getPath(), 1);
        }
    }

    @Override
    public Uri getOutputUri() {
        // The output folder sits under the storage path returned for type -1. If the folder cannot
        // be created, the method returns null and no output file is made.
        File customStickerDir = new File(StorageUtils.getStoragePath(getApplicationContext(),
                -1) + File.separator + "CustomAnimatedStickerImage");
        if (!customStickerDir.exists()) {
            boolean result = customStickerDir.mkdirs();
            if (!result) {
                return null;
            }
        }
        // Files are named by the current millisecond timestamp. A failed createNewFile is only
        // logged, and the Uri is still returned.
        File file = new File(customStickerDir, System.currentTimeMillis() + ".png");
        try {
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Circle maps to mode 1 and square to mode 2. Any other checked id, including the custom
        // option, falls to mode 0 and is tracked as "custom".
        if (R.id.rb_shape_circle == checkedId) {
            setAspectMode(1);
            EventTracker.trackEvent("sticker_data", "sticker_pic_cut_apply", "sticker_pic_cut_apply_type",
                    "round");
        } else if (R.id.rb_shape_square == checkedId) {
            setAspectMode(2);
            EventTracker.trackEvent("sticker_data", "sticker_pic_cut_apply", "sticker_pic_cut_apply_type",
                    "square");
        } else {
            setAspectMode(0);
            EventTracker.trackEvent("sticker_data", "sticker_pic_cut_apply", "sticker_pic_cut_apply_type",
                    "custom");
        }
    }

    public static void start(Activity activity, String srcPath) {
        sourcePath = srcPath;
        File srcFile = new File(sourcePath);
        // Launches the cropper on the source file, with this class as the target activity.
        CropImage.activity(Uri.fromFile(srcFile)).start(activity, CustomStickerCropActivity.class);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 1 ends cropping. A back press on the effect screen (result
        // 0) or a failed save (204) keeps this screen open, so the user can crop again.
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            finishWithResult(this.resultUri, this.cropException, this.sampleSize);
        }
    }
}
