/*
 * Hosts a crop screen that reads a source image and crop options from the launching intent, gets
 * the needed storage or camera permissions, and loads the image into the crop view. A crop writes
 * to a temp or configured URI. An oval crop takes an extra pass: the rectangular crop is written
 * to a cache file, masked to an oval, rewritten as PNG to the output URI, and the intermediate
 * file is deleted. Each outcome (cancel, load error, crop result) ends in setResult plus finish.
 * The result intent carries a CropImage.ActivityResult built from the crop view's current state.
 */
package com.cydalin.lib_common.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.cydalin.lib_common.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public abstract class BaseCropImageActivity extends AppCompatActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    /**
     * Bound in onCreate before initViews; the listeners are attached only between onStart and
     * onStop.
     */
    public CropImageView cropImageView;
    /**
     * Replaced by the picker's URI when no source was supplied and the user picks one.
     */
    public Uri sourceUri;
    /**
     * Null until onCreate reads it from the intent bundle, so it is not yet set when initViews
     * runs; setAspectMode changes it in place.
     */
    public CropImageOptions cropOptions;

    public void cropImage() {
        // With no output image wanted, the activity finishes with RESULT_OK, a null URI and a
        // sample size of 1.
        if (cropOptions.noOutputImage) {
            finishWithResult(null, null, 1);
            finish();
            return;
        }
        Uri uri = null;
        // An oval crop first goes to a throwaway PNG in the cache dir; onCropImageComplete then
        // sends it through saveCroppedBitmap, which writes the final file and deletes this one.
        if (cropOptions.cropShape == CropImageView.CropShape.OVAL) {
            try {
                File file = File.createTempFile("oval_cropped", ".png", getCacheDir());
                uri = Uri.fromFile(file);
            } catch (IOException e) {
                throw new RuntimeException("Failed to create temp file for oval image", e);
            }
        } else {
            uri = getOutputUri();
        }

        // Asynchronous; the outcome arrives in onCropImageComplete, but only while the listener
        // set in onStart is in place.
        cropImageView.saveCroppedImageAsync(
                uri, cropOptions.outputCompressFormat, cropOptions.outputCompressQuality, cropOptions.outputRequestWidth,
                cropOptions.outputRequestHeight, cropOptions.outputRequestSizeOptions);
    }

    public void cropWithPermission() {
        // When the permission has to be requested, cropping resumes in onRequestPermissionsResult,
        // and only if it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            cropImage();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, BaseCropImageActivity.REQUEST_PERMISSION_CROP);
        }
    }

    /**
     * Get Uri to save the cropped image Uri by the set options or generate a temporary
     * file.
     */
    public Uri getOutputUri() {
        // A configured outputUri is returned as is on every call; otherwise each call creates a
        // new, distinct temp file.
        Uri outputUri = cropOptions.outputUri;
        if (outputUri == null || outputUri.equals(Uri.EMPTY)) {
            try {
                // JPEG maps to .jpg, PNG to .png, and any other format to .webp.
                String ext =
                        cropOptions.outputCompressFormat == Bitmap.CompressFormat.JPEG
                                ? ".jpg"
                                : cropOptions.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
                outputUri = Uri.fromFile(File.createTempFile("cropped", ext, getCacheDir()));
            } catch (IOException e) {
                throw new RuntimeException("Failed to create temp file for output image", e);
            }
        }
        return outputUri;
    }

    /**
     * Cancels the crop and finishes the activity.
     */
    public void setCancelledResult() {
        // No result intent is attached, so the caller gets no extras.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Gets the crop result data, sets it as the activity result and  finish the activity.
     */
    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // if oval cropping save non-rectangular crop to final output.
        if (result.getError() == null && cropOptions.cropShape == CropImageView.CropShape.OVAL) {
            // A failed oval crop skips the oval pass and is reported directly with its error.
            saveCroppedBitmap(result);
        } else {
            reportResult(result.getUri(), result.getSampleSize(), result.getError());
        }
    }

    /**
     * Place the cropped image Uri into the result
     */
    public void finishWithResult(Uri uri, Exception er, int index) {
        // A null error gives RESULT_OK; any error gives result code 204. The third argument
        // becomes the sample size stored in the result.
        int resultCode = er == null ? RESULT_OK : 204;
        setResult(resultCode, buildResultIntent(uri, er, index));
        finish();
    }


    /**
     * 设置比例方向
     *
     * @param mode 0、原图比例
     *             1、椭圆（1:1）
     *             2、正方形（1:1）
     */
    public void setAspectMode(int mode) {

        // Modes 1 and 2 both fix the ratio at 1:1 and differ only in shape. Mode 0, and any other
        // value, frees the ratio but leaves aspectRatioX and aspectRatioY as they were.
        if (1 == mode) {
            cropOptions.cropShape = CropImageView.CropShape.OVAL;
            cropOptions.fixAspectRatio = true;
            cropOptions.aspectRatioX = 1;
            cropOptions.aspectRatioY = 1;
        } else if (2 == mode) {
            cropOptions.cropShape = CropImageView.CropShape.RECTANGLE;
            cropOptions.fixAspectRatio = true;
            cropOptions.aspectRatioX = 1;
            cropOptions.aspectRatioY = 1;
        } else {
            cropOptions.cropShape = CropImageView.CropShape.RECTANGLE;
            cropOptions.fixAspectRatio = false;
        }


        // The crop view is updated from cropOptions, so the view and the options that cropImage
        // later reads stay in step.
        cropImageView.setCropShape(cropOptions.cropShape);
        cropImageView.setAspectRatio(cropOptions.aspectRatioX, cropOptions.aspectRatioY);
        cropImageView.setFixedAspectRatio(cropOptions.fixAspectRatio);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        cropImageView = findViewById(R.id.crop_image_view);
        // Runs before the extras are read, so subclass setup here cannot rely on sourceUri or
        // cropOptions.
        initViews();


        //获取参数
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        // The launching intent must carry this bundle. Both values are read again on every
        // creation, including after a restore.
        sourceUri = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
        cropOptions = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");

        // After a restore no load or picker is started again.
        if (savedInstanceState == null) {
            // With a source uri, a true CropImage.isReadExternalStoragePermissionsRequired(this, uri) leads to a read-storage request,
            // and loading resumes in onRequestPermissionsResult. Without one, the camera
            // permission is requested or CropImage.startPickImageActivity(this) is called.
            if (sourceUri != null && !sourceUri.equals(Uri.EMPTY)) {
                if (CropImage.isReadExternalStoragePermissionsRequired(this, sourceUri)) {
                    //没有权限读取文件
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, BaseCropImageActivity.REQUEST_PERMISSION);
                } else {
                    setAspectMode(0);
                    cropImageView.setImageUriAsync(sourceUri);
                }
            } else {
                if (CropImage.isExplicitCameraPermissionRequired(this)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, BaseCropImageActivity.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE);
                } else {
                    CropImage.startPickImageActivity(this);
                }
            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant loads the image in free-aspect mode. A denial, or a missing source URI, shows a
        // toast and cancels.
        if (requestCode == BaseCropImageActivity.REQUEST_PERMISSION) {
            if (sourceUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAspectMode(0);
                cropImageView.setImageUriAsync(sourceUri);
            } else {
                Toast.makeText(this, R.string.crop_image_activity_no_permissions, Toast.LENGTH_LONG).show();
                setCancelledResult();
            }
        }

        // The picker is started whatever the user answered.
        if (requestCode == BaseCropImageActivity.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE) {
            CropImage.startPickImageActivity(this);
        }

        // A denial here does nothing, and the activity stays open.
        if (requestCode == BaseCropImageActivity.REQUEST_PERMISSION_CROP) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cropImage();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes other than OK and CANCELED neither load an image nor finish.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED) {
                setCancelledResult();
            }
            if (resultCode == RESULT_OK) {
                // The picked URI may itself need the read permission, which sends the flow through
                // the same request as onCreate.
                sourceUri = data.getData();
                if (CropImage.isReadExternalStoragePermissionsRequired(this, sourceUri)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, BaseCropImageActivity.REQUEST_PERMISSION);
                } else {
                    setAspectMode(0);
                    cropImageView.setImageUriAsync(sourceUri);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both callbacks are registered only while the activity is started; onStop clears them.
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        cropImageView.setOnSetImageUriCompleteListener(null);
        cropImageView.setOnCropImageCompleteListener(null);
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error == null) {
            // Initial crop rectangle and rotation are applied only once the image is loaded, since
            // the view needs the image first; a rotation of -1 or less means none.
            if (cropOptions.initialCropWindowRectangle != null) {
                cropImageView.setCropRect(cropOptions.initialCropWindowRectangle);
            }
            if (cropOptions.initialRotation > -1) {
                cropImageView.setRotatedDegrees(cropOptions.initialRotation);
            }
        } else {
            // A load failure ends the activity with the error and a sample size of 1.
            finishWithResult(null, error, 1);
        }
    }

    /**
     * 布局id
     */
    public abstract int getLayoutResId();

    /**
     * 初始化
     */
    public void initViews() {
    }

    /**
     * 保存图像
     */
    public final void saveCroppedBitmap(CropImageView.CropResult cropResult) {
        // The final file is always PNG at quality 100, whatever outputCompressFormat or the output
        // URI's extension says.
        Bitmap bitmap;
        // Uses the in-memory bitmap e() when present and otherwise decodes the file at l(). Either
        // one passes through CropImage.toOvalBitmap before saving. A decode failure is reported against the
        // l() uri.
        if (cropResult.getBitmap() != null) {
            bitmap = CropImage.toOvalBitmap(cropResult.getBitmap());
        } else {
            try {
                Bitmap origin = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), cropResult.getUri());
                bitmap = CropImage.toOvalBitmap(origin);
            } catch (Exception e) {
                reportResult(cropResult.getUri(), cropResult.getSampleSize(), e);
                return;
            }
        }
        OutputStream outputStream = null;
        // When no outputUri is configured, a new temp file is created here, separate from the oval
        // intermediate file that cropImage produced.
        Uri uri = getOutputUri();
        try {

            outputStream = getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            // The result is set and finish is requested before the intermediate file is removed;
            // finish does not return early, so the deletion still runs.
            reportResult(uri, cropResult.getSampleSize(), null);

            if (cropResult.getUri() != null) {
                File file = new File(cropResult.getUri().getPath());
                if (file.exists()) {
                    file.delete();
                }
            }


        } catch (Exception e) {
            // A write failure is reported against the output URI, not the intermediate one.
            reportResult(uri, cropResult.getSampleSize(), e);
        } finally {
            // Errors while closing the stream are ignored, so they cannot replace a result already
            // reported.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * @param uri  Uri of cropped image
     * @param error error occurred during cropping
     * @param sampleSize sample size used creating the crop bitmap to lower its size
     */
    public void reportResult(Uri uri, int sampleSize, Exception error) {
        // Argument order differs from finishWithResult: the sample size moves to the third
        // position.
        finishWithResult(uri, error, sampleSize);
    }


    /**
     * Build a Intent with the result of the cropping activity.<br>
     * Will "copy" all the extras of the activity's intent, beside putting the default CropImage.ActivityResult
     * in the "CROP_IMAGE_EXTRA_RESULT" extra.
     *
     * @param uri        Uri of cropped image
     * @param error      error occurred during cropping
     * @param sampleSize sample size used creating the crop bitmap to lower its size
     * @return Intent result intent
     */
    public Intent buildResultIntent(Uri uri, Exception error, int sampleSize) {
        // Besides the given output URI, the result records the view's current source URI, crop
        // points, crop rectangle, rotation and whole-image rectangle.
        CropImage.ActivityResult result =
                new CropImage.ActivityResult(
                        cropImageView.getImageUri(),
                        uri,
                        error,
                        cropImageView.getCropPoints(),
                        cropImageView.getCropRect(),
                        cropImageView.getRotatedDegrees(),
                        cropImageView.getWholeImageRect(),
                        sampleSize);
        Intent intent = new Intent();
        // All of the launching intent's extras are copied, including the input bundle, before the
        // result extra is added.
        intent.putExtras(getIntent());
        intent.putExtra("CROP_IMAGE_EXTRA_RESULT", result);
        return intent;
    }

    /**
     * These three request codes tell apart the read-storage, write-before-crop and camera
     * permission callbacks in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 201;
    private static final int REQUEST_PERMISSION_CROP = 1024;
    private static final int CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE = 2011;

}
