/*
 * Shows the device's albums as a four-column grid of media so the user can pick one item, then
 * acts on it according to the launch_flag the caller set. Albums load asynchronously in loadAlbums
 * into the albums field. showAlbum fills the adapter from the chosen or default album, and the
 * folder popup changes selectedAlbum. A tapped item goes, by flag, to GIF conversion and sticker
 * install, to sticker or cover cropping, or straight back to the caller as select_path. The back
 * handlers and the GIF path share the cancelled flag and conversionSeq, so a stale or cancelled
 * conversion does not finish the activity.
 */
package com.cydalin.videap.module.edit.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.cydalin.libcommon.util.DpUtil;
import com.cydalin.libcommon.util.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.module.dialog.LoadingDialog;
import com.cydalin.videap.module.edit.timelineview.CoverCropActivity;
import com.cydalin.videap.module.resource.bean.Album;
import com.cydalin.videap.module.resource.bean.MediaItem;
import com.cydalin.videap.module.resource.util.AlbumHelper;
import com.cydalin.videap.module.track.TrackEventUtil;

import i.a.o.a.h_2;
import i.a.o.a.i_2;
import i.a.o.a.m_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册导入
 */
public class ImportMaterialActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by the start overloads: 1 from a Fragment and 2 from an Activity. It is 0 when the extra
     * is absent, and then a tap returns the path directly.
     */
    private int launchFlag = 0;
    /**
     * Read from filter_mime_type and passed as is to AlbumHelper.queryAlbums; neither start
     * overload puts that extra, so it is null when launched through them.
     */
    private List<String> mimeTypeFilter;

    private ImageView backButton;
    private TextView folderButton;
    private TextView pictureTab;
    private RecyclerView recyclerView;
    private MaterialAdapter adapter;


    private FolderPopup folderPopup;

    private LoadingDialog loadingDialog;

    /**
     * Stays null until loadAlbums delivers; showAlbum does nothing while it is null or empty.
     */
    private List<Album> albums;
    /**
     * Null until the user picks a folder in the popup, which makes showAlbum fall back to the
     * default bucket.
     */
    private Album selectedAlbum;
    private MediaItem selectedMaterial;

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void loadAlbums() {
        // AlbumHelper.queryAlbums runs inside the emitter lambda, and its list is handed to the
        // value callback below, which is the only place the albums field is set.
        h_2.<ArrayList<Album>>a(emitter -> {
            emitter.a(AlbumHelper.queryAlbums(mimeTypeFilter));
        }).b(i.a.o.i.b.a()).a(io.reactivex.rxjava3.android.b.b.b()).a(new m_2<ArrayList<Album>>() {

            @Override
            public void a(ArrayList<Album> value) {
                // The query may finish after the user has left; storing and showing results on a
                // finishing or destroyed activity is skipped.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                ImportMaterialActivity.this.albums = value;
                // selectedAlbum is normally still null here, so the default bucket is shown first.
                showAlbum(selectedAlbum);
            }

            @Override
            public void a(i.a.o.b.c disposable) {

            }

            @Override
            public void a(Throwable e) {
                e.printStackTrace();
                // The error is always printed, but the toast only appears while the activity is
                // alive.
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(ImportMaterialActivity.this, "Failed to load albums", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void b() {

            }
        });
    }

    /**
     * Set by Back while loading or on the activity, and cleared when a new GIF conversion starts;
     * a GIF result that arrives while it is true is dropped without installing.
     */
    private boolean cancelled;
    // Number of the latest conversion; results of earlier ones are ignored.
    private int conversionSeq = 0;

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // The key listener is set on every call, not only when the dialog is created. Back
        // dismisses the dialog and marks the conversion cancelled. Returning true consumes the
        // key, so the dialog's own back handling does not run.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissLoadingDialog();
                    cancelled = true;
                    return true;
                }
                return false;
            }
        });
        loadingDialog.show();
    }

    private void convertToCaf(String srcImgPath, i_2<String> emitter) {
        String folder = "";
        try {
            // Cuts the base name out of the path, e.g. /sdcard/DCIM/a.gif gives /a.gif and then
            // /a. A path with no slash or no dot after it throws here, and the folder falls back
            // to empty.
            folder = srcImgPath.substring(srcImgPath.lastIndexOf("/"));
            folder = folder.substring(0, folder.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
            folder = "";
        }
        // The output name is that base name plus .caf, appended to the value returned for the
        // application context; if extraction failed the name is just .caf.
        String savePath = com.veltatix.sdk.utils.h_2.b(getApplicationContext()) + folder + ".caf";

        com.veltatix.cafconvertor.b outFormat = new com.veltatix.cafconvertor.b(20, 1);
        com.veltatix.cafconvertor.b sampleRate = new com.veltatix.cafconvertor.b(1, 1);
        com.veltatix.cafconvertor.a encoder = new com.veltatix.cafconvertor.a(this, srcImgPath,
                savePath, 300, 300, 2, outFormat, sampleRate, 1);
        encoder.setOnConvertListener(new com.veltatix.cafconvertor.a.a_2() {
            @Override
            public void a(boolean convertSuccess) {
                // Each conversion reports once: the saved path on success, null on failure, then
                // b() is called on the emitter. The TextUtils.isEmpty check in installGifSticker
                // treats the null like an empty path.
                if (convertSuccess) {
                    emitter.a(savePath);
                } else {
                    emitter.a(null);
                }
                emitter.b();
            }

            @Override
            public void a(Bitmap b) {

            }
        });
        encoder.a();
    }

    /**
     * Hands the path back as select_path with RESULT_OK and closes; used for the default launch
     * and for crop results.
     */
    private void returnSelectedPath(String path) {
        Intent intent = new Intent();
        intent.putExtra("select_path", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void installGifSticker(String imgPath) {
        // Each call takes a new number. For example, tapping two GIFs gives 1 then 2; when
        // conversion 1 finishes, conversionSeq is already 2, so its result is ignored.
        final int conversion = ++conversionSeq;
        h_2.<String>a(emitter -> {
            convertToCaf(imgPath, emitter);
        }).b(i.a.o.i.b.a()).a(io.reactivex.rxjava3.android.b.b.b()).a(pngPath -> {
            // A result from an earlier conversion is ignored and leaves the dialog alone.
            if (conversion != conversionSeq) {
                return;
            }
            // The dialog is closed before the other checks, so it never stays up once conversion
            // ends.
            dismissLoadingDialog();
            // A Back press during conversion sets cancelled, so the finished conversion neither
            // installs nor finishes the activity.
            if (isFinishing() || isDestroyed() || cancelled) {
                return;
            }
            if (!TextUtils.isEmpty(pngPath)) {
                AssetsLoadManager.getInstance().installCustomSticker(imgPath, pngPath, result -> {
                    // installCustomSticker reports either an Exception or an AssetsItem. A failure
                    // leaves with result code 204 and no data. A success returns the template id
                    // and the target .caf path. Either way the activity finishes.
                    if (result instanceof Exception) {
                        setResult(204);
                    } else {
                        AssetsItem assetsItem = (AssetsItem) result;
                        Intent intent = new Intent();
                        intent.putExtra("template_id", assetsItem.getTemplateId());
                        intent.putExtra("target_caf_path", assetsItem.getTargetCafPath());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                });
            }
        }, error -> {
            // An error only closes the dialog when it belongs to the latest conversion; the
            // activity stays open either way.
            if (conversion == conversionSeq) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 203 is the request code checked for crop results; CropImage.a turns the returned Intent
        // into the result object.
        if (requestCode == 203) {
            CropImageView.b result = CropImage.a(data);
            // Only an OK result with a non-null l() value returns its path; a result that is
            // neither OK nor the error code falls through both branches and leaves the picker
            // open.
            if (result != null && resultCode == Activity.RESULT_OK && result.l() != null) {
                returnSelectedPath(result.l().getPath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // h() is appended only when a result exists; otherwise the message ends after the
                // colon.
                Toast.makeText(this, "Cropping failed: " + (result == null ? "" : result.h()), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the dialog is dismissed and any running GIF conversion
        // is marked cancelled.
        super.onBackPressed();
        dismissLoadingDialog();
        cancelled = true;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The picture tab is registered too but matches neither id, so its clicks are only
        // tracked.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_select_folder) {
            showFolderPopup(selectedAlbum);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_material);
        Intent launchIntent = getIntent();
        // Defaults to 0 when the caller set no flag, which selects the plain return branch in
        // handleMaterialClick.
        launchFlag = launchIntent.getIntExtra("launch_flag", 0);
        mimeTypeFilter = launchIntent.getStringArrayListExtra("filter_mime_type");

        backButton = findViewById(R.id.iv_back);
        folderButton = findViewById(R.id.btn_select_folder);
        pictureTab = findViewById(R.id.tv_tab_picture);
        recyclerView = findViewById(R.id.rv_material_list);

        backButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);
        pictureTab.setOnClickListener(this);

        adapter = new MaterialAdapter(this);
        adapter.setOnItemClickListener((quickAdapter, v, position) -> {
            // h(position) may give null, and then the tap is ignored; otherwise the item is kept
            // in selectedMaterial before it is handled.
            selectedMaterial = adapter.h(position);
            if (selectedMaterial == null) {
                return;
            }
            handleMaterialClick(selectedMaterial);
        });
        recyclerView.setLayoutManager(new GridLayoutManager(ImportMaterialActivity.this, 4));
        // The span count here and in the decoration are both 4, because the decoration uses it to
        // work out each item's column.
        recyclerView.a(new GridSpacingItemDecoration(4, DpUtil.dp2px(this, 2)));

        recyclerView.setAdapter(adapter);

        // Loading starts only after the adapter is attached, so showAlbum can fill it when the
        // albums arrive.
        loadAlbums();
    }

    /**
     * 从Fragment启动
     */
    public static void start(Fragment hostFragment, int requestCode) {
        Intent intent = new Intent(hostFragment.getContext(), ImportMaterialActivity.class);
        // Flag 1 makes taps install GIF stickers or open the sticker cropper.
        intent.putExtra("launch_flag", 1);
        hostFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 从Activity启动
     */
    public static void start(Activity hostActivity, int requestCode) {
        Intent intent = new Intent(hostActivity, ImportMaterialActivity.class);
        // Flag 2 makes taps open CoverCropActivity.
        intent.putExtra("launch_flag", 2);
        hostActivity.startActivityForResult(intent, requestCode);
    }

    private void showAlbum(Album folder) {
        if (albums == null || albums.size() == 0) {
            // 数据尚未加载完成
            return;
        }
        List<MediaItem> materials = new ArrayList<>();
        // Null means nothing has been picked yet, so the album whose bucket name equals the
        // default is used. If none matches, the grid gets an empty list and the button text stays
        // as it was.
        if (folder == null) {
            // 默认选中
            String bucketName = AlbumHelper.getDefaultBucketName();
            for (Album album : albums) {
                if (bucketName.equals(album.getBucketName())) {
                    materials.addAll(album.getAlbumFiles());
                    if (folderButton != null) {
                        folderButton.setText(album.getBucketName());
                    }
                    break;
                }
            }
        } else {
            materials.addAll(folder.getAlbumFiles());
            if (folderButton != null) {
                folderButton.setText(folder.getBucketName());
            }
        }
        if (adapter != null) {
            // The adapter gets a freshly built list each time, holding only the shown album's
            // items.
            adapter.c(materials);
        }
    }

    private void handleMaterialClick(MediaItem item) {
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.path)) {
            return;
        }
        String path = item.path;
        // Only flag 1 inspects the file extension.
        if (1 == launchFlag) {
            try {
                int index = path.lastIndexOf(".");
                if (index < 0) {
                    ToastUtils.show(getApplicationContext(), R.string.unsupported_format);
                    return;
                }
                // The suffix keeps the dot and is lower-cased, so a.GIF gives .gif and takes the
                // conversion path.
                String suffix = path.substring(index).toLowerCase();
                if (TextUtils.equals(suffix, ".gif")) {
                    // The dialog is shown and cancelled is cleared before conversion starts, so an
                    // earlier Back press does not drop this new result.
                    showLoadingDialog();
                    cancelled = false;
                    installGifSticker(path);
                } else {
                    // 静态贴纸，跳转到裁剪
                    CustomStickerCropActivity.start(this, path);
                    TrackEventUtil.trackEvent("sticker_data", "sticker_pic_im", null, null);
                }
                // These import events are sent for both GIF and static stickers, after the chosen
                // step has started.
                TrackEventUtil.trackEvent("import_data", "im_num", null, null);
                TrackEventUtil.trackEvent("import_data", "im_resolution", "im_resolution", TrackEventUtil.getResolution(item));
                TrackEventUtil.trackStickerImport();
            } catch (Exception e) {
                // Any exception in this branch is printed, and the tap is otherwise ignored.
                e.printStackTrace();
            }
        } else if (2 == launchFlag) {
            TrackEventUtil.trackEvent("import_data", "im_num", null, null);
            TrackEventUtil.trackEvent("import_data", "im_resolution", "im_resolution", TrackEventUtil.getResolution(item));
            TrackEventUtil.trackCoverImport();
            CoverCropActivity.start(this, path);
        } else {
            // 默认行为就是返回
            TrackEventUtil.trackEvent("import_data", "im_num", null, null);
            TrackEventUtil.trackEvent("import_data", "im_resolution", "im_resolution", TrackEventUtil.getResolution(item));
            TrackEventUtil.trackMaterialImport();
            returnSelectedPath(path);
        }
    }

    private void showFolderPopup(Album curFolder) {
        if (folderPopup == null) {
            // The popup and its listener are built once and reused; each pick updates
            // selectedAlbum, refills the grid and dismisses the popup.
            folderPopup = new FolderPopup(this, (quickAdapter, v, position) -> {
                selectedAlbum = (Album) quickAdapter.h(position);
                showAlbum(selectedAlbum);
                folderPopup.dismiss();
            });
        }
        // 设置当前选中
        folderPopup.setSelectedAlbum(curFolder);
        // The album list is set on every show, so albums that finish loading after the first open
        // are picked up.
        folderPopup.setAlbums(albums);
        // 显示在文件夹按钮下方
        folderPopup.showAsDropDown(folderButton);
    }

    /**
     * Gives every cell a left and bottom gap of spacing, and the last column also a right gap, so
     * both outer edges of a row are padded.
     */
    private static class GridSpacingItemDecoration extends RecyclerView.n_2 {
        private final int spanCount;
        private final int spacing;

        public GridSpacingItemDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void a(Rect outRect, View view, RecyclerView parent, RecyclerView.z state) {
            int position = parent.e(view);
            // Columns count from 1. With 4 spans, position 5 gives 5 % 4 + 1 = 2, a middle column,
            // and position 3 gives column 4, the last one.
            int column = position % spanCount + 1;
            if (column == 1) {
                // first column
                outRect.left = spacing;
                outRect.right = 0;
            } else if (column == spanCount) {
                // last column
                outRect.left = spacing;
                outRect.right = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = 0;
            }
            outRect.bottom = spacing;
        }
    }

    /**
     * Binds each MediaItem to item_material by loading its path into iv_cover through Glide, using
     * the context passed at creation.
     */
    private static class MaterialAdapter extends com.chad.library.b.a.b<MediaItem, BaseViewHolder> {
        private Context context;

        public MaterialAdapter(Context context) {
            super(R.layout.item_material);
            this.context = context;
        }

        @Override
        protected void a(BaseViewHolder helper, MediaItem item) {
            ImageView coverView = helper.getView(R.id.iv_cover);
            com.bumptech.glide.c.d(context).a(item.path).b().a(coverView);
        }
    }

}
