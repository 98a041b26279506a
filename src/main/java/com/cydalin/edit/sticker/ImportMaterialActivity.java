/*
 * Shows a four-column grid of the device's album media and acts on the item the user taps,
 * according to the "launch_flag" extra. Album folders are queried on an RxJava io thread and
 * delivered to the main thread, which fills the grid from the default album or from the folder
 * picked in the popup. In sticker mode (flag 1) a GIF is converted to a CAF animation in the
 * background and then installed. Other images in that mode go to a crop screen. Cover mode (flag
 * 2) opens a cover crop, and any other flag returns the picked path at once. The fields
 * conversionSeq, cancelled and loadingDialog are shared by the conversion callbacks, the loading
 * dialog's back key and onBackPressed, so that a stale or abandoned conversion result is dropped.
 */
package com.cydalin.edit.sticker;

import android.app.Activity;
import com.bumptech.glide.Glide;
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
import com.cydalin.edit.R;
import com.cydalin.lib_common.module.resource.bean.AlbumFolder;
import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;
import com.cydalin.lib_common.module.utils.CommonTrackHelper;

import core.media.util.path.PathUtils;
import core.anim.convert.CafConverter;
import core.anim.convert.Rational;
import app.core.foundation.utils.StatusBarUtils;
import core.app.media.ui.album.util.AlbumUtil;
import app.ui.LoadingDialog;
import app.common.ToastUtils;
import app.core.track.EventTracker;
import core.app.widget.popup.AlbumFolderPopup;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;

/**
 * Description 素材选择Activity
 */
public class ImportMaterialActivity extends AppCompatActivity implements View.OnClickListener {
    //当前启动模式，1：贴图 2：封面 其他：直接返回所选路径
    public int launchFlag = 0;

    public ImageView backButton;
    public TextView folderNameView;
    public TextView pictureTabView;
    public RecyclerView materialList;
    public MaterialAdapter adapter;
    public LoadingDialog loadingDialog;
    //是否取消了主动导入贴图(取消转换)
    public boolean cancelled = false;
    //当前转换序号，用于忽略之前转换的结果
    private int conversionSeq = 0;

    //待选择文件夹
    public List<AlbumFolder> albumFolders;
    public AlbumFolderPopup folderPopup;
    //当前选择展示的文件夹
    public AlbumFolder selectedFolder;

    /**
     * Read from the "filter_mime_type" extra and passed as is to AlbumUtil.getAlbumFolders; it is
     * null when the extra is absent.
     */
    public List<String> mimeTypeFilter;
    //最近选择的媒体信息
    public MediaResourceInfo selectedMedia;

    /**
     * 从Fragment中启动该界面
     *
     * @param fragment Fragment
     * @param reqCode  请求码
     */
    public static void launchFromFragment(Fragment fragment, int reqCode) {
        // Sticker mode: the result is delivered to the fragment's onActivityResult with reqCode.
        Intent intent = new Intent(fragment.getContext(), ImportMaterialActivity.class);
        intent.putExtra("launch_flag", 1);
        fragment.startActivityForResult(intent, reqCode);
    }

    /**
     * 从Activity中启动该界面
     *
     * @param activity Activity
     * @param reqCode  请求码
     */
    public static void launchFromActivity(Activity activity, int reqCode) {
        // Cover mode. Neither launcher sets any other value, so the path-returning mode is reached
        // only through an intent whose flag is missing or not 1 or 2.
        Intent intent = new Intent(activity, ImportMaterialActivity.class);
        intent.putExtra("launch_flag", 2);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_material);

        Intent intent = getIntent();
        // A missing extra gives 0, which selects the branch that returns the selected path
        // directly.
        launchFlag = intent.getIntExtra("launch_flag", 0);
        mimeTypeFilter = intent.getStringArrayListExtra("filter_mime_type");
        backButton = findViewById(R.id.iv_back);
        folderNameView = findViewById(R.id.btn_select_folder);
        pictureTabView = findViewById(R.id.tv_tab_picture);
        materialList = findViewById(R.id.rv_material_list);
        backButton.setOnClickListener(this);
        folderNameView.setOnClickListener(this);
        pictureTabView.setOnClickListener(this);

        adapter = new MaterialAdapter(this);
        // The lambda's adapter parameter shadows the field. The tapped item is kept in
        // selectedMedia before it is handled.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            selectedMedia = (MediaResourceInfo) adapter.getItem(position);
            if (selectedMedia != null) {
                handleMediaPicked(selectedMedia);
            }
        });
        materialList.setLayoutManager(new GridLayoutManager(this, 4));
        // The decoration's span count must match the layout manager's 4, or the column it computes
        // will not match the real column.
        materialList.addItemDecoration(new GridSpacingDecoration(4, StatusBarUtils.dp2px(this, 2)));
        materialList.setAdapter(adapter);
        // selectedFolder is still null here, so the first load shows the default album.
        loadAlbumFolders();
    }

    /**
     * Folders are loaded once per creation. A failed query leaves the grid empty and shows a
     * toast.
     */
    public final void loadAlbumFolders() {
        Observable.create((ObservableOnSubscribe<ArrayList<AlbumFolder>>) emitter -> {
            // If the returned list is not an ArrayList, the cast throws inside the emitter, and Rx
            // routes that to onError.
            ArrayList<AlbumFolder> folders =
                    (ArrayList<AlbumFolder>) AlbumUtil.getAlbumFolders(mimeTypeFilter);
            emitter.onNext(folders);
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<AlbumFolder>>() {
                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable disposable) {

                    }

                    @Override
                    public void onNext(ArrayList<AlbumFolder> resourceInfos) {
                        // The query can finish after the user has left, so the views are not
                        // touched then.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        albumFolders = resourceInfos;
                        // On the first load selectedFolder is null, which makes showMediaOfFolder
                        // fall back to the default album.
                        showMediaOfFolder(selectedFolder);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!isFinishing() && !isDestroyed()) {
                            Toast.makeText(ImportMaterialActivity.this, "Failed to load albums", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 显示选择的文件夹的媒体信息
     *
     * @param folder AlbumFolder
     */
    public final void showMediaOfFolder(AlbumFolder folder) {
        // Before folders have loaded, nothing changes, including the folder label.
        if (albumFolders == null || albumFolders.size() == 0) {
            return;
        }
        List<MediaResourceInfo> albumFiles = new ArrayList<>();
        // With no folder chosen, the first bucket whose name equals the default album name is
        // shown. If none matches, the grid is cleared and the label keeps its old text.
        if (folder == null) {
            String defaultFolderName = AlbumUtil.defaultAlbumDirName();
            for (AlbumFolder f : albumFolders) {
                if (defaultFolderName.equals(f.getBucketName())) {
                    albumFiles.addAll(f.getAlbumFiles());
                    if (folderNameView != null) {
                        folderNameView.setText(f.getBucketName());
                    }
                    break;
                }
            }
        } else {
            // A chosen folder is used directly, without checking that it is in albumFolders.
            albumFiles.addAll(folder.getAlbumFiles());
            if (folderNameView != null) {
                folderNameView.setText(folder.getBucketName());
            }
        }
        if (adapter != null) {
            adapter.setList(albumFiles);
        }
    }

    /**
     * 处理选中的媒体资源
     */
    public final void handleMediaPicked(MediaResourceInfo mediaResourceInfo) {
        if (mediaResourceInfo == null || TextUtils.isEmpty(mediaResourceInfo.path)) {
            return;
        }
        String path = mediaResourceInfo.path;
        if (1 == launchFlag) {
            //贴图
            try {
                // The extension runs from the last dot to the end and is lowercased. For example,
                // "/sdcard/pic.GIF" gives ".gif", while "/a.b/pic" gives ".b/pic", which is not a
                // GIF and so is sent to crop.
                String ext = ".";
                int idx = path.lastIndexOf(ext);
                // A path with no dot shows a toast and returns before any tracking.
                if (idx < 0) {
                    ToastUtils.show(getApplicationContext(), R.string.unsupported_format);
                    return;
                }
                String extension = path
                        .substring(idx)
                        .toLowerCase();
                if (TextUtils.equals(extension, ".gif")) {
                    // The dialog is shown and cancelled is reset before conversion starts, so an
                    // earlier back press does not suppress this result.
                    showLoadingDialog();
                    cancelled = false;
                    importCustomSticker(path);
                } else {
                    CustomStickerCropActivity.start(this, path);
                    EventTracker.trackEvent("sticker_data",
                            "sticker_pic_im",
                            null,
                            null);
                }
                // These tracking calls run after either branch has started its work. An exception
                // from them is caught below, and the activity stays open.
                EventTracker.trackEvent("import_data", "im_num", null, null);
                EventTracker.trackEvent("import_data",
                        "im_resolution",
                        "im_resolution",
                        CommonTrackHelper.getResolution(mediaResourceInfo));
                CommonTrackHelper.reportImportStickerPic();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (2 == launchFlag) {
            //封面
            EventTracker.trackEvent("import_data", "im_num", null, null);
            // Tracking runs before the cover crop screen is opened.
            EventTracker.trackEvent("import_data",
                    "im_resolution",
                    "im_resolution",
                    CommonTrackHelper.getResolution(mediaResourceInfo));
            CommonTrackHelper.reportImportCover();
            CoverCropActivity.start(this, path);
        } else {
            //直接返回所选路径
            EventTracker.trackEvent("import_data", "im_num", null, null);
            EventTracker.trackEvent("import_data",
                    "im_resolution",
                    "im_resolution",
                    CommonTrackHelper.getResolution(mediaResourceInfo));
            CommonTrackHelper.reportImportCanvas();
            // Finishes with the raw path as the result.
            returnSelectedPath(path);
        }
    }

    /**
     * Used both by the direct mode and by a successful crop result. The caller reads the path from
     * "select_path".
     */
    public final void returnSelectedPath(String selectedPath) {
        Intent data = new Intent();
        data.putExtra("select_path", selectedPath);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 导入自定义贴图
     */
    public final void importCustomSticker(String filePath) {
        // Each import gets the next sequence number. For example, if GIF A gets 1 and the user
        // backs out and picks GIF B, which gets 2, then A's late result has 1 != 2 and is dropped
        // without closing B's dialog.
        final int conversion = ++conversionSeq;
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            convertToCaf(filePath, emitter);
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.rxjava3.functions.Consumer<String>) convertedCafPath -> {
                    // A result from an earlier conversion is ignored and leaves the dialog alone.
                    if (conversion != conversionSeq) {
                        return;
                    }
                    dismissLoading();
                    // The dialog is dismissed before the remaining checks, so it closes even when
                    // the result is dropped. A result that arrives after the user backed out, or
                    // after the activity died, is ignored. The conversion itself is not stopped.
                    if (isFinishing() || isDestroyed() || cancelled) {
                        return;
                    }
                    if (TextUtils.isEmpty(convertedCafPath)) {
                        return;
                    }
                    // The callback receives either an Exception or an AssetsItem, and it finishes
                    // the activity in both cases.
                    AssetsLoadManager.getInstance().installCustomSticker(filePath,
                            convertedCafPath,
                            (simpleInfo) -> {
                                if (simpleInfo instanceof Exception) {
                                    // Failure finishes with result code 204 and no data.
                                    setResult(204);
                                } else {
                                    // Success returns the template id and the installed CAF path
                                    // to the caller.
                                    AssetsItem assetsItem = (AssetsItem) simpleInfo;
                                    Intent result = new Intent();
                                    result.putExtra("template_id",
                                            assetsItem.getTemplateId());
                                    result.putExtra("target_caf_path",
                                            assetsItem.getTargetCafPath());
                                    setResult(Activity.RESULT_OK, result);
                                }
                                finish();
                            });
                }, (io.reactivex.rxjava3.functions.Consumer<Throwable>) e -> {
                    // Only the current conversion's failure closes the dialog. An error leaves the
                    // activity open with no result set.
                    if (conversion == conversionSeq) {
                        dismissLoading();
                    }
                });
    }

    /**
     * 将gif图片转换为caf动画
     */
    public final void convertToCaf(String gifOrApngFilePath, ObservableEmitter<String> emitter) {
        String fileName = "";
        try {
            // For "/sdcard/DCIM/cat.gif", this gives "/cat.gif" and then "/cat", keeping the
            // slash, so the target becomes getCafDir(...) + "/cat.caf". A path with no slash
            // throws here, fileName stays "", and the target is getCafDir(...) + ".caf".
            String fileNameAndExt = gifOrApngFilePath.substring(gifOrApngFilePath.lastIndexOf("/"));
            fileName = fileNameAndExt.substring(0, fileNameAndExt.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String cafFilePath =
                PathUtils.getCafDir(getApplicationContext()) + fileName + ".caf";
        Rational t = new Rational(20, 1);
        Rational v = new Rational(1, 1);
        CafConverter task = new CafConverter(this,
                gifOrApngFilePath,
                cafFilePath,
                300,
                300,
                2,
                t,
                v,
                1);
        // The emitter is signalled only from this listener, so the Observable stays open until the
        // converter reports completion.
        task.setOnConvertListener(new CafConverter.OnConvertListener() {
            @Override
            public void onConvertFinished(boolean success) {
                if (success) {
                    emitter.onNext(cafFilePath);
                } else {
                    // RxJava 3 emitters reject null, so this signals NullPointerException to the
                    // error consumer in importCustomSticker, which only closes the dialog. The
                    // onComplete that follows is then ignored.
                    emitter.onNext(null);
                }
                emitter.onComplete();
            }

            @Override
            public void onFrame(Bitmap bitmap) {

            }
        });
        // convertToCaf returns after start; the result arrives later through the listener.
        task.start();
    }

    /**
     * 显示文件夹选择弹窗
     *
     * @param folder AlbumFolder
     */
    public final void showFolderPopup(AlbumFolder folder) {
        // The popup and its item listener are created once and reused on every later open.
        if (folderPopup == null) {
            folderPopup =
                    new AlbumFolderPopup(this, (adapter, view, position) -> {
                        selectedFolder = (AlbumFolder) adapter.getItem(position);
                        showMediaOfFolder(selectedFolder);
                        // The grid and the label are updated before the popup closes. The chosen
                        // folder is kept in selectedFolder, so it is preselected on the next open.
                        folderPopup.dismiss();
                    });
        }
        // The folder list and the selection are refreshed on every open, so the popup reflects the
        // latest query.
        folderPopup.setSelectedFolder(folder);
        folderPopup.setFolders(albumFolders);
        folderPopup.showAsDropDown(folderNameView);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.btn_select_folder) {
            showFolderPopup(selectedFolder);
        }
        // The click is reported to analytics for every view, after any branch has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 素材网格布局间隔线
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int spanCount;
        public final int spacing;

        public GridSpacingDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect,
                                   View view,
                                   RecyclerView parent,
                                   RecyclerView.State state) {
            // With spanCount 4, position 5 gives column 2, which gets left spacing only, and
            // position 3 gives column 4, which gets spacing on both sides. A detached view's
            // position of -1 gives column 0 and falls to the last branch.
            int itemPos = parent.getChildAdapterPosition(view);
            int columnPos = itemPos % spanCount + 1;
            if (columnPos == 1) {
                outRect.left = spacing;
                outRect.right = 0;
            } else if (columnPos == spanCount) {
                outRect.left = spacing;
                outRect.right = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = 0;
            }
            // Every item gets spacing below, so rows are separated by one gap.
            outRect.bottom = spacing;
        }
    }

    public static class MaterialAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<MediaResourceInfo, BaseViewHolder> {
        public Context context;

        public MaterialAdapter(Context context) {
            super(R.layout.item_material);
            this.context = context;
        }

        @Override
        public void convert(BaseViewHolder holder, MediaResourceInfo item) {
            ImageView ivCover = holder.getView(R.id.iv_cover);
            // The image is loaded from the media path, scaled with centerCrop, and tied to the
            // activity's lifecycle through the stored context.
            Glide.with(context).load(item.path).centerCrop().into(ivCover);
        }
    }

    public final void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // The listener is set again on each show. Back while loading closes the dialog and marks
        // the import cancelled, but the conversion keeps running and its result is ignored.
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

    public final void dismissLoading() {
        // This is safe to call repeatedly or before any dialog exists.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results that come back with request code 203 are handled. They are parsed with
        // CropImage.
        if (requestCode == 203) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (result != null
                    && resultCode == Activity.RESULT_OK
                    && result.getUri() != null) {
                // The cropped file's path is returned exactly as a directly picked path would be.
                String outputPath = result.getUri().getPath();
                returnSelectedPath(outputPath);
            } else if (resultCode == 204) {
                Toast.makeText(this,
                        "Cropping failed: "
                                + (result == null ? "" : result.getError()),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity. The dialog is then closed and cancelled is set, so a
        // pending conversion neither installs nor sets a result.
        super.onBackPressed();
        dismissLoading();
        cancelled = true;
    }
}
