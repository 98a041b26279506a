/*
 * A screen for choosing an image to use as a watermark. It shows device images in a 4-column grid,
 * previews the chosen one and returns its path under "EXTRA_PATH" with RESULT_OK. If either side
 * of the image exceeds 1920 pixels, the file is first transcoded on the app executor behind a
 * progress dialog. onCompressed stores the transcoded path and records success, and onFinished
 * posts onCompressDismissed to the main thread, which closes the dialog and returns the path if
 * that success was recorded. onCreate must find the views and create the adapter before listeners
 * are bound, because bindListeners uses both.
 */
package com.cydalin.edit.ui.edit.watermark;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.am.widget.multifunctionalimageview.MultifunctionalImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.resource.bean.AlbumFolder;

import app.base.AppDelegate;
import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.media.album.MediaScanner;
import d.q.h.d.b.watermark.WatermarkPictureAdapter;
import app.transcode.TranscodeTask;
import app.dialog.ProgressDialog;
import render.surface.image.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class ChoosePictureForWatermarkActivity extends AppCompatActivity
        implements View.OnClickListener, TranscodeTask.CompressListener {

    public Button albumButton;
    public Button chooseButton;
    public ImageView closeButton;

    public RecyclerView resourceRecyclerView;
    public WatermarkPictureAdapter pictureAdapter;
    public ImageView itemCloseButton;
    public MultifunctionalImageView selectedPictureView;

    public String selectedPath;
    public TranscodeTask transcodeTask;
    public ProgressDialog transcodingDialog;
    /**
     * Set by onCompressed and read after the dialog closes. It is reset there so that the path is
     * returned only once.
     */
    public boolean finishAfterDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_picture_for_watermark);

        ScreenUtils.setNavigationBarColor(getWindow(), "#292929");

        findViews();
        initRecyclerView();
        bindListeners();
    }

    /**
     * Selecting a grid item stores its path and enables the choose button. From then on, the
     * button returns or transcodes that path.
     */
    public final void bindListeners() {
        pictureAdapter.setPathListener(new WatermarkPictureAdapter.PathSelectedListener() {
            @Override
            public void onPathSelected(String path) {
                selectedPath = path;
                chooseButton.setEnabled(true);
                showSelectedPreview();
            }
        });
        closeButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        itemCloseButton.setOnClickListener(this);
    }

    public final void initRecyclerView() {
        pictureAdapter = new WatermarkPictureAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        resourceRecyclerView.setLayoutManager(gridLayoutManager);
        resourceRecyclerView.setAdapter(pictureAdapter);
        loadAlbums();
    }

    /**
     * The folder scan runs on the io scheduler, and the results are added to the adapter on the
     * main thread. The null check guards against delivery after the adapter is gone.
     */
    public void loadAlbums() {
        Observable.create((ObservableOnSubscribe<ArrayList<AlbumFolder>>) emitter -> emitter.onNext(MediaScanner.loadImageFolders()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<AlbumFolder>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ArrayList<AlbumFolder> albumFolders) {
                        if (pictureAdapter != null) {
                            pictureAdapter.addAlbum(albumFolders);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public final void findViews() {
        albumButton = findViewById(R.id.btn_album);
        chooseButton = findViewById(R.id.btn_choose);
        closeButton = findViewById(R.id.iv_close);
        resourceRecyclerView = findViewById(R.id.rv_resource);
        itemCloseButton = findViewById(R.id.iv_item_close);
        selectedPictureView = findViewById(R.id.iv_select_pic);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.btn_album) {
        } else if (id == R.id.btn_choose) {
            confirmSelection();
        } else if (id == R.id.iv_item_close) {
            // Only the preview is hidden and confirming is disabled; selectedPath keeps the old
            // value until another item is picked.
            itemCloseButton.setVisibility(View.INVISIBLE);
            selectedPictureView.setVisibility(View.INVISIBLE);
            chooseButton.setEnabled(false);
        }
        // The click is reported to the Sensors Data tracker for every id, including ids that do
        // nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void confirmSelection() {
        // Transcoding runs on the shared executor, and the result arrives later through
        // onCompressed and onFinished instead of being returned here.
        if (isOversized(selectedPath)) {
           showTranscodingDialog();
            // 当原始文件像素的宽高最大值超过1920时自动转码
            transcodeTask = new TranscodeTask();
            transcodeTask.setOnCompressListener(this);
            MediaResourceInfo compressMediaResourceInfo = new MediaResourceInfo();
            compressMediaResourceInfo.path = selectedPath;
            String[] fileNames = selectedPath.split(File.separator);
            // The file name is the last path segment, for example "b.jpg" from "/a/b.jpg".
            compressMediaResourceInfo.name = fileNames[fileNames.length - 1];
            transcodeTask.enqueue(compressMediaResourceInfo);
            AppDelegate.getInstance().getExecutor().execute(transcodeTask);
        } else {
            returnSelectedPath();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Any running transcode is cancelled when the window goes away, so it does not report back
        // to a finished screen.
        super.onDetachedFromWindow();
        if (transcodeTask != null) {
            transcodeTask.cancel();
        }
        transcodeTask = null;
    }

    public final void returnSelectedPath() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_PATH", selectedPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCompressed(boolean success, String oldPath, String newPath) {
        finishAfterDialog = success;
        if (success) {
            // On success, the transcoded file replaces the original as the path that will be
            // returned.
            selectedPath = newPath;
            if (transcodeTask != null) {
                transcodeTask.cancel();
            }
        }
    }

    /**
     * This runs on the main thread through the post in onFinished. The path is returned only if
     * onCompressed reported success before this runs.
     */
    public final void onCompressDismissed() {
        if (transcodingDialog != null) {
            transcodingDialog.dismiss();
        }
        // 压缩成功自动执行应用逻辑
        if (finishAfterDialog) {
            finishAfterDialog = false;
            returnSelectedPath();
        }
    }

    @Override
    public void onFinished() {
        if (closeButton != null) {
            // closeButton.post moves the dialog and result work onto the main thread.
            closeButton.post(this::onCompressDismissed);
        }
    }

    public final void showTranscodingDialog() {
        // The dialog is created once and reused, and its cancel button is hidden so the user waits
        // for the transcode.
        if (transcodingDialog == null) {
            transcodingDialog = new ProgressDialog(this);
            transcodingDialog.hideCancelButton();
        }
        if (!transcodingDialog.isShowing()) {
            transcodingDialog.setMessage(ResourceUtils.getString(R.string.on_transcoding_tip, 0, 1));
            transcodingDialog.show();
        }
    }

    public final void showSelectedPreview() {
        chooseButton.setEnabled(true);
        itemCloseButton.setVisibility(View.VISIBLE);
        selectedPictureView.setVisibility(View.VISIBLE);
        ImageLoader.with(this).load(selectedPath).into(selectedPictureView);
    }

    /**
     * inJustDecodeBounds reads only the image dimensions without allocating pixels. If the file
     * cannot be decoded, the dimensions are reported as -1, so the image counts as not oversized
     * and is returned as it is.
     */
    public boolean isOversized(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // 如果宽高的最大值大于1920
        return options.outWidth > 1920 || options.outHeight > 1920;
    }
}
