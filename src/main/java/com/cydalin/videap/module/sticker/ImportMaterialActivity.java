/*
 * Lets the user pick an image from the device's media folders and hands it on according to how the
 * screen was started. Folders load on an IO thread and arrive on the main thread. The default
 * folder, or one chosen in the folder popup, then fills a four-column grid. A chosen item is
 * returned directly, sent to a cover crop screen, or, for custom stickers, sent to a crop screen.
 * GIF files are instead converted to a caf file on a background thread and installed.
 * conversionSeq and cancelled let a late conversion result be dropped after the user backs out or
 * starts another conversion.
 */
package com.cydalin.videap.module.sticker;

import android.app.Activity;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltatix.cafconvertor.CafConverter;
import com.veltatix.cafconvertor.Rational;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.PathUtils;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.cydalin.libcommon.utils.DensityUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.module.dialog.LoadingDialog;
import com.cydalin.videap.module.edit.timelineview.CoverCropActivity;
import com.cydalin.videap.module.resource.loader.MediaLoader;
import com.cydalin.videap.module.resource.model.AlbumFolder;
import com.cydalin.videap.module.resource.model.ResourceInfo;
import com.cydalin.videap.module.track.TrackEventUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入素材Activity
 *
 */
public class ImportMaterialActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Launch modes read from the launch_flag extra. A missing extra means LF_NONE, which returns
     * the picked path directly.
     */
    private static final int LF_NONE = 0;
    private static final int LF_CUTSTOM_STICKER = 1;
    private static final int LF_COVER_REPLACEMENT = 2;

    private FolderPopup folderPopup;

    private ImageView backButton;
    private TextView folderButton;
    private TextView pictureTab;
    private RecyclerView materialRecyclerView;
    private LoadingDialog loadingDialog;

    private int launchFlag = LF_NONE;
    /**
     * MIME filter passed to MediaLoader.loadFolders. Neither start method puts this extra, so it
     * is null for those launches.
     */
    private List<String> mimeTypeFilter;

    private MaterialAdapter materialAdapter;

    private List<AlbumFolder> folders;
    private ResourceInfo selectedMedia;
    /**
     * Folder currently shown. It is null until the user picks one in the popup, and null means the
     * default folder.
     */
    private AlbumFolder selectedFolder;
    /**
     * Set when the user backs out of the loading dialog or the screen. A conversion that finishes
     * afterwards then installs nothing.
     */
    private boolean cancelled = false;
    // Number of the latest conversion; results of earlier ones are ignored.
    private volatile int conversionSeq = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_select_folder) {
            showFolderPopup(selectedFolder);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_material);
        Intent intent = getIntent();
        // Launch mode and MIME filter are read first because item routing and loadMaterials depend
        // on them.
        launchFlag = intent.getIntExtra("launch_flag", 0);
        mimeTypeFilter = intent.getStringArrayListExtra("filter_mime_type");
        backButton = findViewById(R.id.iv_back);
        folderButton = findViewById(R.id.btn_select_folder);
        pictureTab = findViewById(R.id.tv_tab_picture);
        materialRecyclerView = findViewById(R.id.rv_material_list);

        backButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);
        pictureTab.setOnClickListener(this);
        materialAdapter = new MaterialAdapter(this);
        // Grid clicks route the stored selection through handleMediaSelected when it is not null.
        materialAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectedMedia = (ResourceInfo) adapter.h(position);
            if (selectedMedia != null) {
                handleMediaSelected(selectedMedia);
            }
        });
        materialRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        materialRecyclerView.a(new GridSpacingDecoration(4, DensityUtils.dp2px(this, 2)));
        materialRecyclerView.setAdapter(materialAdapter);
        // Folder loading starts last, once the adapter is attached to receive the first results.
        loadMaterials();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 203 is handled. A RESULT_OK with a usable result is returned as the
        // selected path, and result code 204 shows a toast instead.
        if (requestCode == 203) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (result != null && resultCode == RESULT_OK && result.l() != null) {
                returnSelectedPath(result.l().getPath());
            } else if (resultCode == 204) {
                Toast.makeText(this, new StringBuilder().append("Cropping failed: ").append(result == null ? "" : result.h()).toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Routes a picked file by launchFlag and ignores items with no path. Each branch that goes on
     * records the same import count and resolution events, plus one mode-specific event.
     */
    private void handleMediaSelected(ResourceInfo item) {
        if (item == null || TextUtils.isEmpty(item.path)) {
            return;
        }

        String path = item.path;
        if (LF_CUTSTOM_STICKER == launchFlag) {
            try {
                // The type comes from the text after the last dot, lower-cased. So /sdcard/a.GIF
                // gives .gif and goes to conversion, /sdcard/b.jpg goes to the crop screen, and a
                // path with no dot shows the unsupported-format toast.
                int index = path.lastIndexOf(".");
                if (index < 0) {
                    ToastUtils.show(getApplicationContext(), R.string.unsupported_format);
                    return;
                }
                String suffix = path.substring(index).toLowerCase();
                if (TextUtils.equals(suffix, ".gif")) {
                    // The loading dialog stays up until the conversion callback dismisses it or
                    // the user presses back.
                    showLoading();
                    conversionSeq++;
                    // The conversion runs off the UI thread behind the loading dialog. The flag is
                    // cleared on the UI thread before the thread starts.
                    cancelled = false;
                    new Thread(() -> {
                        convertGifToCaf(path);
                    }).start();
                } else {
                    //跳转子裁剪界面
                    CustomStickerCropActivity.start(this, path);
                    TrackEventUtil.trackEvent(
                            "sticker_data",
                            "sticker_pic_im",
                            null,
                            null);
                }
                // These events fire after either sticker route. Any exception from them or from
                // the routing is caught and only printed.
                TrackEventUtil.trackEvent(
                        "import_data",
                        "im_num",
                        null,
                        null);
                TrackEventUtil.trackEvent(
                        "import_data",
                        "im_resolution",
                        "im_resolution",
                        TrackEventUtil.getResolution(item));
                TrackEventUtil.onStickerMaterialImported();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (LF_COVER_REPLACEMENT == launchFlag) {
            TrackEventUtil.trackEvent(
                    "import_data",
                    "im_num",
                    null,
                    null);
            TrackEventUtil.trackEvent(
                    "import_data",
                    "im_resolution",
                    "im_resolution",
                    TrackEventUtil.getResolution(item));
            TrackEventUtil.onCoverMaterialImported();
            CoverCropActivity.start(this, path);
        } else {
            TrackEventUtil.trackEvent(
                    "import_data",
                    "im_num",
                    null,
                    null);
            TrackEventUtil.trackEvent(
                    "import_data",
                    "im_resolution",
                    "im_resolution",
                    TrackEventUtil.getResolution(item));
            TrackEventUtil.onMaterialImported();
            // Default mode returns the path straight to the caller.
            returnSelectedPath(path);
        }
    }

    /**
     * The caller reads the picked path from the select_path extra.
     */
    private void returnSelectedPath(String path) {
        Intent data = new Intent();
        data.putExtra("select_path", path);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Loads all folders once on an IO thread and delivers them to the main thread. The emitter
     * never calls onComplete, so only onNext or onError runs, and both skip UI work if the
     * activity is finishing or destroyed.
     */
    private void loadMaterials() {
        Observable.create((ObservableOnSubscribe<ArrayList<AlbumFolder>>) emitter -> {
            ArrayList<AlbumFolder> albumFolders = MediaLoader.loadFolders(mimeTypeFilter);
            emitter.onNext(albumFolders);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<AlbumFolder>>() {
                    @Override
                    public void onNext(ArrayList<AlbumFolder> albumFolders) {
                        if (!isFinishing() && !isDestroyed()) {
                            folders = albumFolders;
                            // selectedFolder is null on first load, so the default folder is
                            // shown.
                            showFolderContents(selectedFolder);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!isFinishing() && !isDestroyed()) {
                            Toast.makeText(ImportMaterialActivity.this, "Failed to load media", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fills the grid from a folder. With null, it looks for the folder whose bucket name equals
     * MediaLoader.getDefaultFolderName(). If none matches, an empty list goes to the adapter and
     * the button text is left unchanged.
     */
    private void showFolderContents(AlbumFolder folder) {
        if (folders == null || folders.size() == 0) {
            return;
        }
        List<ResourceInfo> data = new ArrayList<>();
        if (folder == null) {
            String defaultFolderName = MediaLoader.getDefaultFolderName();
            for (AlbumFolder albumFolder : folders) {
                if (defaultFolderName.equals(albumFolder.getBucketName())) {
                    data.addAll(albumFolder.getAlbumFiles());
                    if (folderButton != null) {
                        folderButton.setText(albumFolder.getBucketName());
                    }
                    break;
                }
            }
        } else {
            data.addAll(folder.getAlbumFiles());
            if (folderButton != null) {
                folderButton.setText(folder.getBucketName());
            }
        }

        if (materialAdapter != null) {
            materialAdapter.c(data);
        }
    }

    private void showFolderPopup(final AlbumFolder folder) {
        // The popup is built only once, and its listener stores the picked folder, shows it and
        // closes the popup. Each show refreshes the highlighted folder and the folder list.
        if (folderPopup == null) {
            folderPopup = new FolderPopup(this, (adapter, view, position) -> {
                selectedFolder = (AlbumFolder) adapter.h(position);
                showFolderContents(selectedFolder);
                folderPopup.dismiss();
            });
        }
        folderPopup.setSelectedFolder(folder);
        folderPopup.setFolders(folders);
        folderPopup.showAsDropDown(folderButton);
    }

    /**
     * Runs on the worker thread started in handleMediaSelected. It captures conversionSeq on
     * entry, builds a target path in the caf directory and starts the converter, whose callback
     * completes the work.
     */
    private void convertGifToCaf(String path) {
        final int conversion = conversionSeq;
        String name = "";
        try {
            // The name keeps the slash before the file name. For example,
            // /storage/emulated/0/Pictures/cat.gif gives temp /cat.gif and name /cat, so the
            // target is the caf directory plus /cat.caf. A path with no slash throws here, leaving
            // name empty and the target as the directory plus .caf.
            String temp = path.substring(path.lastIndexOf("/"));
            name = temp.substring(0, temp.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dir = PathUtils.getCafDir(getApplicationContext());
        String targetPath = dir + name + ".caf";
        Rational cafFormat = new Rational(20, 1);
        Rational pcmFormat = new Rational(1, 1);
        CafConverter cafConverter = new CafConverter(
                this, path, targetPath, 300, 300,
                2, cafFormat, pcmFormat, 1);
        cafConverter.setOnConvertListener(new CafConverter.OnConvertListener() {

            @Override
            public void onConvertFinished(final boolean success) {
                // The result is handled on the UI thread, where conversionSeq, cancelled and the
                // dialog are also changed.
                runOnUiThread(() -> {
                    // A result from an earlier conversion is ignored and leaves the dialog alone.
                    if (conversion != conversionSeq) {
                        return;
                    }
                    // The dialog closes before the finishing and cancel checks, so it closes even
                    // when the result is then dropped. A failed conversion only closes the dialog
                    // and leaves the user on the grid.
                    dismissLoading();
                    if (isFinishing() || isDestroyed() || cancelled) {
                        return;
                    }

                    if (success) {
                        // A successful install returns its template id and caf path in the
                        // template_id and target_caf_path extras. An Exception result sets 204,
                        // and both outcomes finish the activity.
                        AssetsLoadManager.getInstance().installCustomSticker(path, targetPath, result -> {
                            if (result instanceof Exception) {
                                setResult(204);
                            } else {
                                AssetsItem item = (AssetsItem) result;
                                Intent data = new Intent();
                                data.putExtra("template_id", item.getTemplateId());
                                data.putExtra("target_caf_path", item.getTargetCafPath());
                                setResult(RESULT_OK, data);
                            }
                            finish();
                        });
                    }
                });
            }

            @Override
            public void onFrame(Bitmap bitmap) {

            }
        });
        cafConverter.start();
    }

    /**
     * The dialog is created once, but its key listener is set on every show. Back while it is up
     * closes it, sets cancelled and consumes the key, so the activity stays open while the
     * conversion keeps running and its result is later dropped.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissLoading();
                cancelled = true;
                return true;
            }
            return false;
        });
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so both the callback and the
     * back handling can call it.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Fragment callers get custom sticker mode.
     */
    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ImportMaterialActivity.class);
        intent.putExtra("launch_flag", LF_CUTSTOM_STICKER);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Activity callers get cover replacement mode.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImportMaterialActivity.class);
        intent.putExtra("launch_flag", LF_COVER_REPLACEMENT);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        // Setting cancelled after the default back handling makes a conversion that finishes later
        // install nothing.
        super.onBackPressed();
        dismissLoading();
        cancelled = true;
    }

    private static class MaterialAdapter extends BaseQuickAdapter<ResourceInfo, BaseViewHolder> {
        private Context context;

        public MaterialAdapter(Context context) {
            super(R.layout.item_material);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, ResourceInfo item) {
            ImageView cover = helper.getView(R.id.iv_cover);
            Glide.with(context)
                    .load(item.path)
                    .b()
                    .into(cover);
        }
    }

    private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;
        private final int spanCount;

        public GridSpacingDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The column is 1-based: a value of 5 with spanCount 4 gives 5 % 4 + 1 = 2. First and
            // middle columns get only a left gap, while the last column gets both a left and a
            // right gap, closing the right edge.
            int column = parent.e(view) % spanCount + 1;
            if (column == 1) {
                outRect.left = spacing;
                outRect.right = 0;
            } else if (column == spanCount) {
                outRect.right = outRect.left = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = 0;
            }
            // Every cell also gets the gap below it, which separates the rows.
            outRect.bottom = spacing;
        }
    }
}
