/*
 * Shows one grid page of animated stickers and adds the tapped sticker to the edit timeline.
 * onCreate reads the newInstance arguments, and the first onResume uses them to pick a source:
 * user-imported custom stickers, a fixed "Hot" preset query, or a remote category. A tap on a
 * downloaded item adds it through StickerHelper, selects the new clip, refreshes the timeline and
 * records an undo entry. A tap on any other item starts a download, and the item is applied when
 * it finishes if the parent StickerDialog still holds the matching selected id. The dialog's
 * selected package id is shared state that every page reads and writes, so its highlight stays in
 * sync across tabs.
 */
package com.cydalin.edit.sticker;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import app.core.track.EventTracker;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.ResourceUtils;
import app.download.DownloadListener;
import app.download.DownloadTask;
import com.app.edit.adapter.StickerAdapter;
import com.app.edit.track.EditTrackUtils;
import app.core.edit.engine.assets.AssetsDownloadRequest;
import app.core.edit.engine.assets.AssetsQuery;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import com.cydalin.edit.R;
import com.cydalin.lib_common.module.common.helper.ProAssertHelper;
import com.cydalin.lib_common.module.common.helper.StickerHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.utils.CommonTrackHelper;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * 贴纸界面
 */
public class StickerFragment extends Fragment implements OnItemClickListener, DialogInterface.OnDismissListener {

    /**
     * Guards onResume so a load runs only once. Each load-failure callback clears it so the next
     * resume retries, and onDestroy clears it too.
     */
    public boolean mDataLoaded = false;
    public RecyclerView rvStickers;
    public StickerAdapter mAdapter;
    public View mEmptyErrorLayout;
    public GifImageView ivLoading;
    /**
     * Picks the data source in onResume and turns on the import header and delete buttons; it
     * takes precedence over isPreset when both are set.
     */
    public boolean isCustomSticker = false;
    public boolean isPreset = false;
    /**
     * Column count of the grid; it stays 4 when the argument is absent.
     */
    public int mSpanCount = 4;
    public String mCategorySlug = null;
    public String mCategoryName = null;
    public EditTrackUtils editTrackUtils;
    public AssetsCategory mCategory;
    /**
     * Position last added through applyAnimateSticker, or -1 when nothing was added. onDismiss
     * skips the apply event while it is negative, and custom stickers never set it.
     */
    public int mSelectedPosition = -1;

    /**
     * Stores the options in the argument Bundle so they survive fragment re-creation; onCreate
     * reads them back with the same keys and defaults.
     */
    public static StickerFragment newInstance(boolean isCustom, boolean isPreset, String slug, String name, int spanCount) {
        Bundle args = new Bundle();
        args.putBoolean("isCustomSticker", isCustom);
        args.putBoolean("isPreset", isPreset);
        args.putInt("spanCount", spanCount);
        args.putString("categorySlug", slug);
        args.putString("categoryName", name);
        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isCustomSticker = bundle.getBoolean("isCustomSticker", false);
            isPreset = bundle.getBoolean("isPreset", false);
            mSpanCount = bundle.getInt("spanCount", 4);
            mCategorySlug = getArguments().getString("categorySlug", null);
            mCategoryName = getArguments().getString("categoryName", null);
        }
        // Created here because onCreateView calls trackStickerSourceExposureEvent, which needs it.
        editTrackUtils = new EditTrackUtils(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stickers, container, false);
        mAdapter = new StickerAdapter(getContext(), isCustomSticker);
        mAdapter.setOnItemClickListener(this);
        // Custom mode adds a header for importing and a delete button on each cell.
        if (isCustomSticker) {
            mAdapter.addChildClickViewIds(R.id.iv_delete);
            mAdapter.setOnHeaderClickListener(v -> {
                // Without storage write permission it asks for it with request code 1, and
                // onRequestPermissionsResult opens the importer once it is granted. Otherwise the
                // importer opens at once with request code 1000, whose result onActivityResult
                // handles.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    ImportMaterialActivity.launchFromFragment(StickerFragment.this, 1000);
                    //上报数据
                    EventTracker.trackEventWithProperties("sticker_data", "sticker_pic_add", null, null);
                }
            });
            // Only iv_delete is registered as a child click view, so every child click here means
            // delete.
            mAdapter.setOnItemChildClickListener((adapter, view, position) -> deleteCustomSticker(position));
        }
        rvStickers = root.findViewById(R.id.rv_stickers);
        mEmptyErrorLayout = root.findViewById(R.id.layout_empty_error);
        ivLoading = root.findViewById(R.id.iv_loading);
        rvStickers.setLayoutManager(new GridLayoutManager(getContext(), mSpanCount));
        rvStickers.setAdapter(mAdapter);
        // Runs after the layout manager and adapter are attached, because the exposure tracker
        // observes rvStickers.
        trackStickerSourceExposureEvent();
        return root;
    }

    public void setAssetsCategory(AssetsCategory category) {
        mCategory = category;
    }

    /**
     * Pushes the dialog's selected id into the adapter for highlighting. It does nothing before
     * onCreateView has built the adapter.
     */
    public void notifySelectedPackageChanged(String selectedPackageId) {
        if (mAdapter != null) {
            mAdapter.setSelectedPackageId(selectedPackageId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume loads data. Later resumes only re-read the dialog's selection, because
        // another page may have changed it in the meantime.
        if (!this.mDataLoaded) {
            this.mDataLoaded = true;
            if (isCustomSticker) {
                loadCustomSticker();
            } else if (isPreset) {
                loadPresetSticker();
            } else {
                loadRemoteSticker();
            }
        } else {
            if (getParentFragment() instanceof StickerDialog) {
                notifySelectedPackageChanged(((StickerDialog) getParentFragment()).getSelectedPackageId());
            }
        }

        // Registered on every resume, not only on the first load.
        CommonTrackHelper.addExposeObserver(this, "exp_im", "exp_im_scene", "sticker_pic");
    }

    private void trackStickerSourceExposureEvent() {
        editTrackUtils.trackExposure(rvStickers, this,
                position -> {
                    // Skips positions the current list does not hold, such as positions reported
                    // before data arrives or after the list shrinks.
                    if (!CollectionUtils.isEmpty(mAdapter.getData()) && position < mAdapter.getData().size()) {
                        editTrackUtils.trackExposeItem("特效", mAdapter.getData().get(position).getName(),
                                "" + position, mCategory.getSlug());
                    }
                });
    }

    @Override
    public void onDestroy() {
        this.mDataLoaded = false;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result for the import request (1000) is handled. A null intent still reloads
        // the custom list.
        if (Activity.RESULT_OK == resultCode && 1000 == requestCode) {
            if (intent != null) {
                String selectedPath = intent.getStringExtra("select_path");
                String templateId = intent.getStringExtra("template_id");
                String targetCafPath = intent.getStringExtra("target_caf_path");
                AssetsItem assetsItem;
                // Looks the item up by template id and converted path when the importer returned
                // both. Otherwise it looks up the selected path with a null template id.
                if (!TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(targetCafPath)) {
                    assetsItem = AssetsLoadManager.getInstance().findAssetsByPath(50, templateId, targetCafPath);
                } else {
                    assetsItem = AssetsLoadManager.getInstance().findAssetsByPath(50, null, selectedPath);
                }
                // Adds the imported item to the timeline, then reloads the list so the new import
                // appears. If no item was found, nothing is added or reloaded.
                if (assetsItem != null) {
                    applyCustomAnimateSticker(0, assetsItem);
                    loadCustomSticker();
                }
            } else {
                loadCustomSticker();
            }
        }
    }


    /**
     * Queries the fixed "Hot" slug without a category. Success appends with addData instead of
     * replacing, and neither outcome shows the empty or error layout.
     */
    private void loadPresetSticker() {
        toggleLoading(true);
        AssetsQuery query = new AssetsQuery();
        query.setType(AssetsType.ASSET_ANIMATED_STICKER);
        query.setCategorySlug("Hot");
        AssetsLoadManager.getInstance().loadNoCategoryAssets(AssetsType.ASSET_ANIMATED_STICKER, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int loadType, String msg, int total, List<AssetsItem> data) {
                if(mAdapter != null){
                    mAdapter.addData(data);
                }
                toggleLoading(false);
            }

            @Override
            public void onLoadAssetsFailure(int loadType, String msg, int total, Throwable e) {
                mDataLoaded = false;
                toggleLoading(false);
            }
        });
    }


    /**
     * Loads the category given by mCategorySlug. This is the only loader that shows the empty and
     * error states.
     */
    private void loadRemoteSticker() {
        toggleLoading(true);
        AssetsQuery query = new AssetsQuery();
        query.setType(AssetsType.ASSET_ANIMATED_STICKER);
        query.setCategorySlug(mCategorySlug);
        AssetsLoadManager.getInstance().loadAssetsByCategory(AssetsType.ASSET_ANIMATED_STICKER, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int loadType, String msg, int total, List<AssetsItem> data) {
                toggleLoading(false);
                // A null list and an empty list both count as empty.
                toggleEmpty(data == null || data.isEmpty());
                if(mAdapter != null){
                    // For empty results addData of an empty list leaves any current items in
                    // place, while a non-empty result replaces the whole list through setList.
                    if(data == null || data.isEmpty()){
                        mAdapter.addData(Collections.emptyList());
                    }else{
                        mAdapter.setList(data);
                    }
                }
            }

            @Override
            public void onLoadAssetsFailure(int loadType, String msg, int total, Throwable e) {
                // Clearing the flag lets the next resume retry, and the error layout gives the
                // user a tap-to-retry path as well.
                mDataLoaded = false;
                toggleLoading(false);
                showError();
            }
        });
    }

    private void showError() {
        if (rvStickers != null) {
            rvStickers.setVisibility(View.GONE);
        }
        if (mEmptyErrorLayout != null) {
            mEmptyErrorLayout.setVisibility(View.VISIBLE);
            // Tapping the message hides it and reloads the remote category directly, without
            // waiting for a resume.
            mEmptyErrorLayout.setOnClickListener(v -> {
                mEmptyErrorLayout.setVisibility(View.GONE);
                loadRemoteSticker();
            });
            TextView tvMsg = mEmptyErrorLayout.findViewById(R.id.tv_message);
            // The same layout serves both the error and the empty state, so its text is reset each
            // time it is shown.
            tvMsg.setText(R.string.error);
        }
    }

    /**
     * Swaps the grid and the message layout so exactly one of them is visible.
     */
    private void toggleEmpty(boolean isEmpty) {
        if (rvStickers != null) {
            rvStickers.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
        if (mEmptyErrorLayout != null) {
            mEmptyErrorLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            if (isEmpty) {
                TextView tvMsg = mEmptyErrorLayout.findViewById(R.id.tv_message);
                tvMsg.setText(R.string.no_data);
            }
        }
    }


    private void toggleLoading(boolean loading) {
        if (ivLoading != null) {
            ivLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Replaces the whole list through setList. It runs on the first resume in custom mode and
     * after each import.
     */
    private void loadCustomSticker() {
        toggleLoading(true);
        AssetsLoadManager.getInstance().loadCustomSticker(new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int loadType, String msg, int total, List<AssetsItem> data) {
                if(mAdapter != null){
                    mAdapter.setList(data);
                }
                toggleLoading(false);
            }

            @Override
            public void onLoadAssetsFailure(int loadType, String msg, int total, Throwable e) {
                mDataLoaded = false;
                toggleLoading(false);
            }
        });
    }

    /**
     * StickerHelper.addSticker returns the new clip, or null when nothing was added, in which case
     * no selection, undo entry or tracking happens. The selection is cleared before the new clip
     * is selected so that only this clip ends up selected. The undo entry uses the
     * "opt_sticker_clip_add" key with the clip id.
     */
    private void applyAnimateSticker(int position, AssetsItem assetsItem) {
        ClipInfo clipInfo = StickerHelper.addSticker(assetsItem);
        if (clipInfo != null) {
            mSelectedPosition = position;
            EditManager.getInstance().clearSelection();
            EditManager.getInstance().selectClip(clipInfo.getId());
            TimelineRefresher.refresh();
            // 记录undo
            UndoInfo undoInfo = new UndoInfo("opt_sticker_clip_add", clipInfo.getId(), ResourceUtils.getString(R.string.edit_operation_add_sticker));
            UndoManager.getInstance().addUndoInfo(undoInfo);
            editTrackUtils.trackAdd(assetsItem.getName(), "sticker");
        }
    }

    private void applyCustomAnimateSticker(int position, AssetsItem assetsItem) {
        String localPath = assetsItem.getLocalPath();
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        // The extension is taken from the last dot and lowercased, e.g. "/x/Cat.GIF" gives ".gif".
        String format = localPath.substring(localPath.lastIndexOf(".")).toLowerCase();
        if (".gif".equals(format)) { // gif使用转码后的caf文件
            // The GIF path adds nothing unless the converted file already exists on disk.
            String cafPath = assetsItem.getTargetCafPath();
            File cafFile = new File(cafPath);
            if (cafFile.exists()) {
                StickerInfo stickerInfo = StickerHelper.addCustomSticker(assetsItem.getTemplateId(), cafPath);
                if (stickerInfo != null) {
                    stickerInfo.setName("pic");
                    EditManager.getInstance().clearSelection();
                    TimelineRefresher.refresh();
                    EditManager.getInstance().selectClip(stickerInfo.getId());
                    UndoInfo undoInfo = new UndoInfo("opt_sticker_clip_add", stickerInfo.getId(), ResourceUtils.getString(R.string.edit_operation_add_sticker));
                    UndoManager.getInstance().addUndoInfo(undoInfo);
                    // The sticker and the list item are both renamed "pic", so tracking reports
                    // "pic" instead of the imported file's name.
                    assetsItem.setName("pic");
                    editTrackUtils.trackAdd(assetsItem.getName(), "sticker");
                }
            }
        } else {
            // Other formats use the imported local file as is.
            StickerInfo stickerInfo = StickerHelper.addCustomSticker(assetsItem.getTemplateId(), localPath);
            if (stickerInfo != null) {
                stickerInfo.setName("pic");
                EditManager.getInstance().clearSelection();
                TimelineRefresher.refresh();
                EditManager.getInstance().selectClip(stickerInfo.getId());
                UndoInfo undoInfo = new UndoInfo("opt_sticker_clip_add", stickerInfo.getId(), ResourceUtils.getString(R.string.edit_operation_add_sticker));
                UndoManager.getInstance().addUndoInfo(undoInfo);
                assetsItem.setName("pic");
                editTrackUtils.trackAdd(assetsItem.getName(), "sticker");
            }
        }
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?,?> adapter, @NonNull View view, int position) {
        AssetsItem assetsItem = (AssetsItem) adapter.getItem(position);
        // Taps are ignored while an item's cover is still loading.
        if (assetsItem != null && !assetsItem.isCoverLoading()) {
            // Locked items open the subscription route, tagged with the sticker page as from_page,
            // and nothing is applied.
            if (ProAssertHelper.needGoPro(assetsItem.getLockMode())) {
                ARouter.getInstance().build("/module_subscribe/subscribe")
                        .withString("from_page", "贴纸")
                        .navigation();
                return;
            }
            // Outside a StickerDialog the parent is null, and the selection is then kept only in
            // the adapter.
            StickerDialog parent = getParentFragment() instanceof StickerDialog ? (StickerDialog) getParentFragment() : null;
            if (isCustomSticker) {
                if (null != parent) {
                    parent.setSelectedPackageId(assetsItem.getId());
                }
                mAdapter.setSelectedPosition(position);
                applyCustomAnimateSticker(position, assetsItem);
                editTrackUtils.trackSelect("贴纸", assetsItem.getName(), "" + position, mCategoryName);
            } else {
                // Downloaded items are applied at once. Others are first marked as the dialog's
                // selection and then downloaded.
                if (assetsItem.isDownloaded()) {
                    if (null != parent) {
                        parent.setSelectedPackageId(assetsItem.getId());
                    }
                    mAdapter.setSelectedPosition(position);
                    applyAnimateSticker(position, assetsItem);
                    editTrackUtils.trackSelect("贴纸", assetsItem.getName(), "" + position, mCategoryName);
                } else {
                    if (null != parent) {
                        // The slug is stored here, but onDownloadComplete compares the dialog's
                        // selected id with the downloaded item's id, so the auto-apply happens
                        // only when those values match.
                        parent.setSelectedPackageId(assetsItem.getSlug());
                    }
                    downloadAssets(position, assetsItem.getId());
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Sends the apply event only when a category was set and a sticker was added. The tab name
        // joins id and slug, e.g. id 7 and slug "Hot" give "7-Hot".
        if (mCategory != null && mSelectedPosition >= 0) {
            Map<String, String> map = new HashMap<>();
            map.put("sticker_apply_tab_name", mCategory.getId() + "-" + mCategory.getSlug());
            map.put("sticker_apply_loc", String.valueOf(mSelectedPosition));
            EventTracker.trackEvent("sticker_data", "sticker_apply", map);
        }
    }

    /**
     * Builds the same "id-slug" tab name for the edit-click event and does nothing without a
     * category.
     */
    private void report(int position) {
        if (mCategory == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("sticker_edit_click_tab_name", mCategory.getId() + "-" + mCategory.getSlug());
        map.put("sticker_edit_click_loc", String.valueOf(position));
        EventTracker.trackEvent("sticker_data", "sticker_edit_click", map);
    }

    /**
     * Each callback looks up the item by the position captured at the click. getItemOrNull returns
     * null once that position no longer exists, and the update is then dropped.
     */
    private void downloadAssets(int position, String assetsId) {
        AssetsDownloadRequest downloadRequest = new AssetsDownloadRequest(AssetsType.ASSET_ANIMATED_STICKER, assetsId, mCategoryName, new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask downloadTask) {
                AssetsItem item = mAdapter.getItemOrNull(position);
                if (item == null) {
                    return;
                }
                // Start and progress callbacks set status 2, while error and cancel callbacks set
                // status 1 and reset progress to 0. Each callback redraws only this cell.
                item.setDownloadStatus(2);
                mAdapter.refreshItem(position);
            }

            @Override
            public void onDownloading(DownloadTask downloadTask, int progress) {
                AssetsItem item = mAdapter.getItemOrNull(position);
                if (item == null) {
                    return;
                }
                item.setDownloadStatus(2);
                item.setProgress(progress);
                mAdapter.refreshItem(position);
            }

            @Override
            public void onDownloadComplete(DownloadTask downloadTask, AssetsItem assetsItem) {
                AssetsItem item = mAdapter.getItemOrNull(position);
                if (item == null) {
                    return;
                }
                // Merges the download result into the list item, and that merged item is what gets
                // applied below.
                item.copyDownloadAsset(assetsItem);
                mAdapter.refreshItem(position);
                //下载完成后若该资源仍为选中项则应用它
                StickerDialog dialog = null;
                if (getParentFragment() instanceof StickerDialog) {
                    dialog = (StickerDialog) getParentFragment();
                }
                // Applies the sticker only if the dialog still selects it, since the user may have
                // tapped another sticker while this one was downloading.
                if (dialog != null && TextUtils.equals(dialog.getSelectedPackageId(), assetsItem.getId())) {
                    mAdapter.setSelectedPosition(position);
                    applyAnimateSticker(position, item);
                }
                //单独上报event
                editTrackUtils.trackDownload("贴纸", assetsItem.getName(), position + "", mCategoryName);
            }

            @Override
            public void onDownloadError(DownloadTask downloadTask, Throwable throwable) {
                AssetsItem item = mAdapter.getItemOrNull(position);
                if (item == null) {
                    return;
                }
                item.setDownloadStatus(1);
                item.setProgress(0);
                mAdapter.refreshItem(position);
            }

            @Override
            public void onDownloadCanceled(DownloadTask downloadTask) {
                AssetsItem item = mAdapter.getItemOrNull(position);
                if (item == null) {
                    return;
                }
                item.setDownloadStatus(1);
                item.setProgress(0);
                mAdapter.refreshItem(position);
            }
        });
        // Starts the download once the request is built, and the listener above then drives the
        // cell's state.
        AssetsLoadManager.getInstance().download(AssetsType.ASSET_ANIMATED_STICKER, downloadRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches the header's permission request. Only the first result is checked
        // because only one permission is asked for.
        if (1 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImportMaterialActivity.launchFromFragment(StickerFragment.this, 1000);
            }
        }
    }

    /**
     * Deletes by type and id, then removes the item object returned by the callback rather than
     * the one at the clicked position. Results that are not an AssetsItem leave the list
     * unchanged.
     */
    private void deleteCustomSticker(int position) {
        AssetsItem item = mAdapter.getItem(position);
        if (item != null) {
            AssetsLoadManager.getInstance().delete(item.getAssetType(), item.getId(), result -> {
                if (result instanceof AssetsItem) {
                    mAdapter.remove((AssetsItem) result);
                }
            });
        }
    }


}
