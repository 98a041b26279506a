/*
 * Shows one page of the sticker panel: a grid of stickers in one of three modes fixed by the
 * arguments from newInstance, namely custom (user-imported), preset (the "Hot" slug) or a remote
 * category slug. Data is loaded on the first onResume; mDataLoaded stops repeat loads and is reset
 * on failure or onDestroy, so a later resume tries again. Clicking a sticker adds it as a clip
 * through StickerHelper, notifies EditManager, refreshes the timeline and records an undo entry; a
 * remote sticker that is not downloaded yet is downloaded first, with progress written into its
 * item. Custom mode adds an import header that asks for storage permission before opening the
 * import screen, plus a delete action on each item.
 */
package com.cydalin.videap.module.sticker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.cydalin.libcommon.utils.ResourceHelper;
import com.cydalin.videap.R;
import com.cydalin.videap.core.assets.AssetsDownloadTask;
import com.cydalin.videap.core.assets.AssetsRequest;
import com.cydalin.videap.core.edit.manager.EditManager;
import com.cydalin.videap.core.timeline.TimelineRefresher;
import com.cydalin.videap.module.common.helper.StickerHelper;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.track.TrackEventUtil;

import lib.download.core.DownloadListener;
import lib.download.core.DownloadTask;

import java.io.File;
import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class StickerFragment extends Fragment implements OnItemClickListener {
    private StickerAdapter mAdapter;

    /**
     * Set to true before a request starts, so resuming while a load is running does not start a
     * second one; every failure callback sets it back to false so the next onResume retries.
     */
    private boolean mDataLoaded = false;
    /**
     * Read from the arguments. StickerDialog sets isCustomSticker only for position 0 and isPreset
     * only for position 1; onResume checks custom before preset.
     */
    private boolean isCustomSticker = false, isPreset = false;
    private int mSpanCount = 4;
    private RecyclerView rvStickers;
    private GifImageView ivLoading;
    private String mCategorySlug = null;
    private String mCategoryName = null;
    /**
     * Null until a sticker is applied by a click, and not set when a click only starts a download;
     * StickerDialog reads it on dismiss for tracking.
     */
    private String applyStickerName;

    /**
     * Requests the stickers of mCategorySlug and keeps the loading indicator visible until a
     * callback arrives. A null result and an empty result are handled the same way, with an empty
     * list given to the adapter.
     */
    private void loadRemoteSticker() {
        toggleLoading(true);

        AssetsRequest assetsRequest = new AssetsRequest();
        assetsRequest.setAssetsType(4);
        assetsRequest.setCategorySlug(mCategorySlug);
        AssetsLoadManager.getInstance().loadAssetsByCategory(4, assetsRequest, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int dataFrom, String statusCode, int assetsType, List<AssetsItem> data) {
                toggleLoading(false);
                if (mAdapter != null) {
                    if (data == null || data.isEmpty()) {
                        mAdapter.c(Collections.emptyList());
                        return;
                    }
                    mAdapter.b(data);
                }
            }
            @Override
            public void onLoadAssetsFailure(int dataFrom, String statusCode, int assetsType, Throwable e) {
                mDataLoaded = false;
                toggleLoading(false);
            }
        });
    }

    /**
     * Uses the fixed slug "Hot" through loadNoCategoryAssets; StickerDialog removes the hot
     * category from the tabs, so these stickers appear only on this page.
     */
    private void loadPresetSticker() {
        toggleLoading(true);
        AssetsRequest assetsRequest = new AssetsRequest();
        assetsRequest.setAssetsType(4);
        assetsRequest.setCategorySlug("Hot");
        AssetsLoadManager.getInstance().loadNoCategoryAssets(4, assetsRequest, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int dataFrom, String statusCode, int assetsType, List<AssetsItem> data) {
                if (mAdapter != null) {
                    mAdapter.a(data);
                }
                toggleLoading(false);
            }
            @Override
            public void onLoadAssetsFailure(int dataFrom, String statusCode, int assetsType, Throwable e) {
                mDataLoaded = false;
                toggleLoading(false);
            }
        });
    }

    /**
     * Does nothing while ivLoading has not been found yet in onCreateView.
     */
    private void toggleLoading(boolean show) {
        if (ivLoading != null) {
            ivLoading.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The adapter position is captured at click time, and each callback passes it to the adapter
     * again. When nothing comes back for that position, the callback returns without changing
     * anything; otherwise it updates the item and passes the same position to the adapter.
     */
    private void downloadAssets(int position, String id) {
        AssetsDownloadTask task = new AssetsDownloadTask(4, id, mCategoryName, new DownloadListener<AssetsItem>() {

            @Override
            public void onDownloadStart(@NonNull DownloadTask task) {
                AssetsItem assetsItem = mAdapter.h(position);
                if (assetsItem == null) {
                    return;
                }
                // Status 2 is also set again in onDownloading, so progress updates that arrive
                // keep the item in that state.
                assetsItem.setDownloadStatus(2);
                mAdapter.c(position);
            }

            @Override
            public void onDownloading(@NonNull DownloadTask task, int progress) {
                AssetsItem assetsItem = mAdapter.h(position);
                if (assetsItem == null) {
                    return;
                }
                assetsItem.setDownloadStatus(2);
                assetsItem.setProgress(progress);
                mAdapter.c(position);
            }

            @Override
            public void onDownloadComplete(@NonNull DownloadTask task, @NonNull AssetsItem result) {
                AssetsItem item = mAdapter.h(position);
                if (item == null) {
                    return;
                }
                // The id and local path come from the download result, and onItemClick later
                // passes that id to StickerHelper.addSticker.
                item.setId(result.getId());
                item.setDownloadStatus(8);
                item.setProgress(100);
                item.setLocalPath(result.getLocalPath());
                mAdapter.c(position);
            }

            @Override
            public void onDownloadCanceled(@NonNull DownloadTask task) {
                AssetsItem assetsItem = mAdapter.h(position);
                if (assetsItem == null) {
                    return;
                }
                // Cancel and error both put the item back to status 1 with progress 0.
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                mAdapter.c(position);
            }

            @Override
            public void onDownloadError(@NonNull DownloadTask task, Throwable e) {
                AssetsItem assetsItem = mAdapter.h(position);
                if (assetsItem == null) {
                    return;
                }
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                mAdapter.c(position);
            }
        });
        AssetsLoadManager.getInstance().download(4, task);
    }

    /**
     * Needs no request object. It is also called after an import returns, to refresh the list with
     * the new sticker.
     */
    private void loadCustomSticker() {
        toggleLoading(true);
        AssetsLoadManager.getInstance().loadCustomSticker(new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int dataFrom, String statusCode, int assetsType, List<AssetsItem> data) {
                if (mAdapter != null) {
                    mAdapter.b(data);
                }
                toggleLoading(false);
            }
            @Override
            public void onLoadAssetsFailure(int dataFrom, String statusCode, int assetsType, Throwable e) {
                mDataLoaded = false;
                toggleLoading(false);
            }
        });
    }

    /**
     * An empty local path does nothing. The suffix is taken from the last dot and lowercased, so
     * "pic.GIF" gives ".gif". A GIF is added through its target caf path and only if that file
     * exists; any other format is added from the local path itself.
     */
    private void applyCustomAnimateSticker(int position, AssetsItem item) {
        String path = item.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String suffix = path.substring(path.lastIndexOf(".")).toLowerCase();
        ClipInfo clipInfo = null;
        if (".gif".equals(suffix)) {
            //处理动画贴纸的逻辑
            String cafPath = item.getTargetCafPath();
            if (new File(cafPath).exists()) {
                clipInfo = StickerHelper.addCustomSticker(item.getTemplateId(), cafPath);
                // The undo entry stores the new clip id, and the clip is selected only after
                // onClipAdded and the timeline refresh.
                if (clipInfo != null) {
                    String clipId = clipInfo.getId();
                    EditManager.getInstance().onClipAdded();
                    TimelineRefresher.refresh();
                    EditManager.getInstance().selectClip(clipId);
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sticker_clip_add", clipId, ResourceHelper.getString(R.string.edit_operation_add_sticker)));
                }
            }
        } else {
            clipInfo = StickerHelper.addCustomSticker(item.getTemplateId(), path);
            if (clipInfo != null) {
                String clipId = clipInfo.getId();
                EditManager.getInstance().onClipAdded();
                TimelineRefresher.refresh();
                EditManager.getInstance().selectClip(clipId);
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sticker_clip_add", clipId, ResourceHelper.getString(R.string.edit_operation_add_sticker)));
            }
        }
    }

    /**
     * The adapter position comes from the child click listener set in onCreateView. The adapter is
     * updated only when the delete callback returns an AssetsItem.
     */
    private void deleteCustomSticker(int position) {
        AssetsItem item = mAdapter.h(position);
        if (item != null) {
            AssetsLoadManager.getInstance().delete(item.getAssetType(), item.getId(), data -> {
                if (data instanceof AssetsItem) {
                    AssetsItem deleted = (AssetsItem) data;
                    mAdapter.b(deleted);
                }
            });
        }
    }

    /**
     * Stores every option in the arguments bundle, so the values survive when the fragment is
     * recreated; onCreate reads them back using the same keys.
     */
    public static StickerFragment newInstance(boolean isCustom, boolean isPreset, String categorySlug, String categoryName, int spanCount) {
        Bundle args = new Bundle();
        args.putBoolean("isCustomSticker", isCustom);
        args.putBoolean("isPreset", isPreset);
        args.putInt("spanCount", spanCount);
        args.putString("categorySlug", categorySlug);
        args.putString("categoryName", categoryName);
        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && 1000 == requestCode) {
            if (data != null) {
                String selectPath = data.getStringExtra("select_path");
                String templateId = data.getStringExtra("template_id");
                String targetCafPath = data.getStringExtra("target_caf_path");
                AssetsItem assetsItem = null;
                if (!TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(targetCafPath)) {
                    assetsItem = AssetsLoadManager.getInstance().findAssetsByPath(50, templateId, targetCafPath);
                } else {
                    assetsItem = AssetsLoadManager.getInstance().findAssetsByPath(50, null, selectPath);
                }
                if (assetsItem != null) {
                    applyCustomAnimateSticker(0, assetsItem);
                    loadCustomSticker();
                }
            } else {
                loadCustomSticker();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isCustomSticker = args.getBoolean("isCustomSticker", false);
            isPreset = args.getBoolean("isPreset", false);
            mSpanCount = args.getInt("spanCount", 4);
            mCategorySlug = getArguments().getString("categorySlug", null);
            mCategoryName = getArguments().getString("categoryName", null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stickers, container, false);
        mAdapter = new StickerAdapter(getContext(), isCustomSticker);
        mAdapter.setOnItemClickListener(this);
        if (isCustomSticker) {
            mAdapter.a(R.id.iv_delete);
            mAdapter.setOnHeaderClickListener(v -> {
                if (androidx.core.content.a.a(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    ImportMaterialActivity.startForResult(this, 1000);
                    TrackEventUtil.trackEventParam("sticker_data", "sticker_pic_add", null, null);
                }
            });
            mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                deleteCustomSticker(position);
            });
        }
        rvStickers = root.findViewById(R.id.rv_stickers);
        ivLoading = root.findViewById(R.id.iv_loading);
        rvStickers.setLayoutManager(new GridLayoutManager(getContext(), mSpanCount));
        rvStickers.setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onDestroy() {
        mDataLoaded = false;
        super.onDestroy();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        AssetsItem item = (AssetsItem) adapter.h(position);
        if (item == null) {
            return;
        }
        if (isCustomSticker) {
            applyStickerName = item.getName();
            applyCustomAnimateSticker(position, item);
        } else {
            if (item.isDownloaded()) {
                applyStickerName = item.getName();
                ClipInfo clipInfo = StickerHelper.addSticker(item.getId());
                if (clipInfo != null) {
                    String clipId = clipInfo.getId();
                    EditManager.getInstance().onClipAdded();
                    EditManager.getInstance().selectClip(clipId);
                    TimelineRefresher.refresh();
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_sticker_clip_add", clipId, ResourceHelper.getString(R.string.edit_operation_add_sticker)));
                }
            } else {
                downloadAssets(position, item.getId());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (1 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ImportMaterialActivity.startForResult(this, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mDataLoaded) {
            mDataLoaded = true;
            if (isCustomSticker) {
                loadCustomSticker();
            } else if (isPreset) {
                loadPresetSticker();
            } else {
                loadRemoteSticker();
            }
        }
        TrackEventUtil.trackPageEvent(this, "exp_im", "exp_im_scene", "sticker_pic");
    }

    public void setAssetsCategory(AssetsCategory assetsCategory) {
    }

    /**
     * StickerDialog puts this value, which may be null, into the tracking map when the panel is
     * dismissed.
     */
    public String getApplyStickerName() {
        return applyStickerName;
    }
}
