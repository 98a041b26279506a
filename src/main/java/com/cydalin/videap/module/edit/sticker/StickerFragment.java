/*
 * Shows one page of stickers in a grid and adds the tapped sticker to the edit timeline. The page
 * kind comes from the arguments read in onCreate: user-imported stickers, a fixed preset list, or
 * remote stickers of one category. onResume starts the matching load once, guarded by mDataLoaded,
 * which failed loads clear so the next resume tries again. A tap passes a pro-lock check, then
 * applies the sticker directly or downloads it first, recording the selection in a parent
 * StickerDialog that the download completion checks before applying. Each applied sticker
 * refreshes the timeline and preview, selects the new clip and pushes an undo entry.
 */
package com.cydalin.videap.module.edit.sticker;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.business.subscribe.SubscribeActivity;
import com.cydalin.videap.core.assets.AssetsDownloadTask;
import com.cydalin.videap.core.assets.AssetsQuery;
import com.cydalin.videap.core.player.PreviewRefresher;
import com.cydalin.videap.core.timeline.editor.EditManager;
import com.cydalin.videap.module.common.helper.ProAssertHelper;
import com.cydalin.videap.module.common.helper.StickerHelper;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.track.TrackEventUtil;

import downloader.core.callback.DownloadCallback;
import downloader.core.callback.DownloadTask;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * 贴纸页面
 */
public class StickerFragment extends Fragment implements OnItemClickListener, DialogInterface.OnDismissListener {

    /**
     * Set when onResume starts a load; cleared by a failed load and by onDestroy so a later resume
     * loads again.
     */
    private boolean mDataLoaded = false;

    private RecyclerView rvStickers;

    /**
     * Created in onCreateView; the loader callbacks and notifySelectedPackageChanged check it for
     * null before use.
     */
    private StickerAdapter mAdapter;

    /**
     * Mode flags from the arguments. onResume and onItemClick test the custom flag before the
     * preset flag, and with neither set the page loads remote stickers of mCategorySlug.
     */
    private boolean isCustomSticker = false;

    private boolean isPreset = false;

    /**
     * Grid column count, 4 when the arguments lack spanCount; onCreate sets it before onCreateView
     * builds the GridLayoutManager.
     */
    private int mSpanCount = 4;

    // 配置网络素材所必须的
    private String mCategorySlug = null;
    /**
     * Passed to every AssetsDownloadTask this page starts.
     */
    private String mCategoryName = null;

    /**
     * One layout serves both the empty and the error state; only the tv_message text and the click
     * handler set by showError differ.
     */
    private View mEmptyErrorLayout;
    private GifImageView ivLoading;

    /**
     * Position of the last sticker added through applyAnimateSticker, -1 until then; onDismiss
     * reports it only when non-negative. Custom stickers never update it.
     */
    private int mSelectedPosition = -1;

    /**
     * Set from outside through setAssetsCategory; while it is null, report and onDismiss send
     * nothing.
     */
    @Nullable
    private AssetsCategory mCategory;

    /**
     * Stores every input in the arguments Bundle so it survives fragment recreation; onCreate
     * reads the values back under the same keys.
     */
    public static StickerFragment newInstance(boolean isCustomSticker, boolean isPreset, String categorySlug, String categoryName, int spanCount) {
        Bundle args = new Bundle();
        args.putBoolean("isCustomSticker", isCustomSticker);
        args.putBoolean("isPreset", isPreset);
        args.putInt("spanCount", spanCount);
        args.putString("categorySlug", categorySlug);
        args.putString("categoryName", categoryName);
        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stickers, container, false);
        // isCustomSticker already holds its argument value here because onCreate runs before
        // onCreateView.
        mAdapter = new StickerAdapter(getContext(), isCustomSticker);
        mAdapter.setOnItemClickListener(this);

        // Only custom pages wire a header click that imports a new sticker and an item child click
        // that deletes the sticker at that position.
        if (isCustomSticker) {
            mAdapter.a(R.id.iv_delete);
            mAdapter.setOnHeaderClickListener(v -> {
                // 验证权限
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 is matched in onRequestPermissionsResult, which opens the
                    // import screen once the permission is granted; the import track event is not
                    // sent on that path.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    // Request code 1000 is matched in onActivityResult, which adds and reloads the
                    // imported sticker.
                    ImportMaterialActivity.start(StickerFragment.this, 1000);
                    TrackEventUtil.trackEvent("sticker_data", "sticker_pic_add", null, null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
                deleteCustomSticker(position);
            });
        }

        rvStickers = view.findViewById(R.id.rv_stickers);
        mEmptyErrorLayout = view.findViewById(R.id.layout_empty_error);
        ivLoading = view.findViewById(R.id.iv_loading);
        rvStickers.setLayoutManager(new GridLayoutManager(getContext(), mSpanCount));
        rvStickers.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onDestroy() {
        // Cleared so that the next onResume on this instance starts a load again.
        mDataLoaded = false;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the import screen started with request code 1000 is
        // handled.
        if (Activity.RESULT_OK == resultCode && 1000 == requestCode) {
            if (data != null) {
                String path = data.getStringExtra("select_path");
                String templateId = data.getStringExtra("template_id");
                String targetCafPath = data.getStringExtra("target_caf_path");
                AssetsItem item = null;
                // An import with both a template id and a target caf path is looked up by those
                // two; otherwise only the selected path is used. Example: an empty template_id
                // falls back to the path-only lookup.
                if (!TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(targetCafPath)) {
                    item = AssetsLoadManager.getInstance().findAssetsByPath(50, templateId, targetCafPath);
                } else {
                    item = AssetsLoadManager.getInstance().findAssetsByPath(50, null, path);
                }
                // A found sticker is added with position 0 and the custom list is reloaded so the
                // new import appears in the grid.
                if (item != null) {
                    applyCustomAnimateSticker(0, item);
                    loadCustomSticker();
                }
            } else {
                // A successful result without an Intent still reloads the custom list.
                loadCustomSticker();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, since the request asked for a single permission.
        if (1 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ImportMaterialActivity.start(StickerFragment.this, 1000);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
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

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forwards the lifecycle event to the analytics helper; setUserVisibleHint, onResume and
        // onHiddenChanged follow the same pattern.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // The first resume picks one loader by mode, in the order custom, then preset, then
        // remote.
        if (!mDataLoaded) {
            mDataLoaded = true;
            if (isCustomSticker) {
                loadCustomSticker();
            } else if (isPreset) {
                loadPresetSticker();
            } else {
                loadRemoteSticker();
            }
        } else if (getParentFragment() instanceof StickerDialog) {
            notifySelectedPackageChanged(((StickerDialog) getParentFragment()).getSelectedPackageId());
        }
        TrackEventUtil.trackExposure(this, "exp_im", "exp_im_scene", "sticker_pic");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        AssetsItem item = (AssetsItem) adapter.h(position);
        // Items whose cover is still loading ignore taps.
        if (item != null && !item.isCoverLoading()) {
            // A locked item opens the subscription screen and adds nothing.
            if (ProAssertHelper.needGoPro(item.getLockMode())) {
                // 跳购买
                SubscribeActivity.start(getContext());
                return;
            }
            StickerDialog stickerDialog = null;
            if (getParentFragment() instanceof StickerDialog) {
                stickerDialog = (StickerDialog) getParentFragment();
            }
            // Custom items skip the download check and go to applyCustomAnimateSticker, which
            // reads their local path.
            if (isCustomSticker) {
                if (stickerDialog != null) {
                    stickerDialog.setSelectedPackageId(item.getId());
                }
                mAdapter.l(position);
                applyCustomAnimateSticker(position, item);
            } else if (item.isDownloaded()) {
                if (stickerDialog != null) {
                    stickerDialog.setSelectedPackageId(item.getId());
                }
                mAdapter.l(position);
                applyAnimateSticker(position, item);
            } else {
                // For an item not yet downloaded, the selection is recorded and the download is
                // started; onDownloadComplete later compares the result with the dialog's
                // selection at that time before applying it.
                if (stickerDialog != null) {
                    stickerDialog.setSelectedPackageId(item.getSlug());
                }
                downloadAssets(position, item.getId());
            }
        }
    }

    /**
     * Adds a downloaded sticker through StickerHelper. When it returns null nothing changes,
     * including mSelectedPosition and the report. On success the timeline is refreshed, the new
     * clip is selected, the preview redraws and an undo entry keyed by the clip id is pushed.
     */
    private void applyAnimateSticker(int position, AssetsItem item) {
        ClipInfo clipInfo = StickerHelper.addSticker(item);
        if (clipInfo != null) {
            mSelectedPosition = position;
            EditManager.getInstance().refreshTimeline();
            EditManager.getInstance().selectClip(clipInfo.getId());
            PreviewRefresher.refresh();
            UndoManager.getInstance().addUndoInfo(
                    new UndoInfo("opt_sticker_clip_add", clipInfo.getId(),
                            ResourceUtils.getString(R.string.edit_operation_add_sticker))
            );
            report(position);
        }
    }

    /**
     * Sends a click event with the category as id-slug and the grid position. Example: category id
     * 12, slug Hot and position 3 give tab name 12-Hot and loc 3. Without a category nothing is
     * sent.
     */
    private void report(int position) {
        if (mCategory == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("sticker_edit_click_tab_name", mCategory.getId() + "-" + mCategory.getSlug());
        map.put("sticker_edit_click_loc", String.valueOf(position));
        TrackEventUtil.trackEvent("sticker_data", "sticker_edit_click", map);
    }

    /**
     * Adds an imported sticker, where the extension after the last dot picks the source file. GIF
     * imports use the file at getTargetCafPath and are added only if that file exists; other
     * imports use their local path. Both name the sticker pic and push the same undo entry, but
     * neither updates mSelectedPosition nor reports.
     */
    private void applyCustomAnimateSticker(int position, AssetsItem item) {
        String path = item.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Example: /x/a.GIF gives the suffix .GIF, which is lowercased to .gif, so the caf branch
        // runs.
        String suffix = path.substring(path.lastIndexOf("."));
        if (".gif".equals(suffix.toLowerCase())) {
            String targetPath = item.getTargetCafPath();
            File targetCafFile = new File(targetPath);
            if (targetCafFile.exists()) {
                StickerInfo stickerInfo = StickerHelper.addCustomSticker(item.getTemplateId(), targetPath);
                if (stickerInfo != null) {
                    stickerInfo.setName("pic");
                    EditManager.getInstance().refreshTimeline();
                    PreviewRefresher.refresh();
                    EditManager.getInstance().selectClip(stickerInfo.getId());
                    UndoManager.getInstance().addUndoInfo(
                            new UndoInfo("opt_sticker_clip_add", stickerInfo.getId(),
                                    ResourceUtils.getString(R.string.edit_operation_add_sticker))
                    );
                }
            }
        } else {
            StickerInfo stickerInfo = StickerHelper.addCustomSticker(item.getTemplateId(), path);
            if (stickerInfo != null) {
                stickerInfo.setName("pic");
                EditManager.getInstance().refreshTimeline();
                PreviewRefresher.refresh();
                EditManager.getInstance().selectClip(stickerInfo.getId());
                UndoManager.getInstance().addUndoInfo(
                        new UndoInfo("opt_sticker_clip_add", stickerInfo.getId(),
                                ResourceUtils.getString(R.string.edit_operation_add_sticker))
                );

            }
        }
    }

    /**
     * Starts a download through AssetsLoadManager and mirrors its events onto the tapped cell.
     * Start and progress events set download status 2 along with the progress value. Error and
     * cancel events reset the status to 1 and the progress to 0. Completion copies the downloaded
     * asset into the cell's item.
     */
    private void downloadAssets(int position, String slug) {
        // The callbacks keep only the position captured at click time and fetch the item from the
        // adapter again on every event, so each update lands on whatever cell currently holds that
        // position, and none when a re-added page's adapter is still empty.
        AssetsDownloadTask task = new AssetsDownloadTask(4, slug, mCategoryName, new DownloadCallback<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                AssetsItem item = mAdapter.h(position);
                if (item == null) {
                    return;
                }
                item.setDownloadStatus(2);
                mAdapter.c(position);
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                AssetsItem item = mAdapter.h(position);
                if (item == null) {
                    return;
                }
                item.setDownloadStatus(2);
                item.setProgress(progress);
                mAdapter.c(position);
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem result) {
                AssetsItem item = mAdapter.h(position);
                if (item == null) {
                    return;
                }
                item.copyDownloadAsset(result);
                mAdapter.c(position);

                // The sticker is applied only if a parent StickerDialog still holds this result's
                // id as its selection. A later tap on another sticker changes that selection, and
                // the finished download then just stays in the grid.
                if (getParentFragment() instanceof StickerDialog) {
                    String id = ((StickerDialog) getParentFragment()).getSelectedPackageId();
                    if (TextUtils.equals(id, result.getId())) {
                        mAdapter.l(position);
                        applyAnimateSticker(position, item);
                    }
                }
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable e) {
                AssetsItem item = mAdapter.h(position);
                if (item == null) {
                    return;
                }
                item.setDownloadStatus(1);
                item.setProgress(0);
                mAdapter.c(position);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                AssetsItem item = mAdapter.h(position);
                if (item == null) {
                    return;
                }
                item.setDownloadStatus(1);
                item.setProgress(0);
                mAdapter.c(position);
            }
        });
        AssetsLoadManager.getInstance().download(4, task);
    }

    /**
     * Lets the parent push the selected id to the grid; it does nothing before onCreateView has
     * created the adapter.
     */
    public void notifySelectedPackageChanged(String selectedAssets) {
        if (mAdapter != null) {
            mAdapter.a(selectedAssets);
        }
    }

    /**
     * Custom loads never show the empty or error layout; a failure only hides the spinner and
     * clears mDataLoaded so the next resume retries.
     */
    private void loadCustomSticker() {
        toggleLoading(true);
        AssetsLoadManager.getInstance().loadCustomSticker(new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int type, String category, int count, List<AssetsItem> items) {
                if (mAdapter != null) {
                    mAdapter.b(items);
                }
                toggleLoading(false);
            }

            @Override
            public void onLoadAssetsFailure(int type, String category, int statusCode, Throwable error) {
                mDataLoaded = false;
                toggleLoading(false);
            }
        });
    }

    /**
     * The grid changes only inside the delete callback, and only when that callback hands back an
     * AssetsItem.
     */
    private void deleteCustomSticker(int position) {
        AssetsItem item = mAdapter.h(position);
        if (item != null) {
            AssetsLoadManager.getInstance().delete(item.getAssetType(), item.getId(), asset -> {
                if (asset instanceof AssetsItem) {
                    mAdapter.b((AssetsItem) asset);
                }
            });
        }

    }

    /**
     * Queries the category in mCategorySlug. Success shows either the grid or the no-data message,
     * and failure shows the tappable error layout.
     */
    private void loadRemoteSticker() {
        toggleLoading(true);
        AssetsQuery assetsQuery = new AssetsQuery();
        assetsQuery.setAssetType(4);
        assetsQuery.setCategorySlug(mCategorySlug);
        AssetsLoadManager.getInstance().loadAssetsByCategory(4, assetsQuery,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                    @Override
                    public void onLoadAssetsSuccess(int type, String category, int count,
                                                    List<AssetsItem> items) {
                        toggleLoading(false);
                        // A null list and an empty list both count as empty.
                        boolean empty = items == null || items.isEmpty();
                        toggleEmpty(empty);
                        if (mAdapter != null) {
                            if (items != null && !items.isEmpty()) {
                                mAdapter.b(items);
                            } else {
                                mAdapter.c(Collections.emptyList());
                            }
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure(int type, String category, int statusCode,
                                                    Throwable error) {
                        // Clearing the flag lets the next resume retry, in addition to a tap on
                        // the error layout.
                        mDataLoaded = false;
                        toggleLoading(false);
                        showError();
                    }
                });
    }

    /**
     * Preset pages always query the fixed slug Hot and ignore mCategorySlug. They have no empty or
     * error display; a failure only clears mDataLoaded.
     */
    private void loadPresetSticker() {
        toggleLoading(true);
        AssetsQuery assetsQuery = new AssetsQuery();
        assetsQuery.setAssetType(4);
        assetsQuery.setCategorySlug("Hot");
        AssetsLoadManager.getInstance().loadNoCategoryAssets(4, assetsQuery,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                    @Override
                    public void onLoadAssetsSuccess(int type, String category, int count,
                                                    List<AssetsItem> items) {
                        if (mAdapter != null) {
                            mAdapter.a(items);
                        }
                        toggleLoading(false);
                    }

                    @Override
                    public void onLoadAssetsFailure(int type, String category, int statusCode,
                                                    Throwable error) {
                        mDataLoaded = false;
                        toggleLoading(false);
                    }
                });
    }

    /**
     * Swaps visibility between the grid and the shared empty/error layout; the no-data text is
     * written only for the empty state.
     */
    private void toggleEmpty(boolean empty) {
        if (rvStickers != null) {
            rvStickers.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (mEmptyErrorLayout != null) {
            mEmptyErrorLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
            if (empty) {
                TextView tvMessage = mEmptyErrorLayout.findViewById(R.id.tv_message);
                tvMessage.setText(R.string.no_data);
            }
        }
    }

    /**
     * Each call replaces the click listener. A tap hides the layout and calls loadRemoteSticker,
     * which shows the spinner again and can come back here on another failure.
     */
    private void showError() {
        if (rvStickers != null) {
            rvStickers.setVisibility(View.GONE);
        }
        if (mEmptyErrorLayout != null) {
            mEmptyErrorLayout.setVisibility(View.VISIBLE);
            mEmptyErrorLayout.setOnClickListener(v -> {
                mEmptyErrorLayout.setVisibility(View.GONE);
                loadRemoteSticker();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            TextView tvMessage = mEmptyErrorLayout.findViewById(R.id.tv_message);
            tvMessage.setText(R.string.error);
        }
    }

    /**
     * The view is null before onCreateView, so calls made that early are ignored.
     */
    private void toggleLoading(boolean show) {
        if (ivLoading != null) {
            ivLoading.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only read when report and onDismiss build their events, so it can be set at any time before
     * those run.
     */
    public void setAssetsCategory(@Nullable AssetsCategory category) {
        mCategory = category;
    }

    /**
     * Sends one apply event when the dialog closes, using the last position added through
     * applyAnimateSticker. If only custom stickers were tapped, mSelectedPosition stays at -1 and
     * no event is sent.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // 小于 0 之间退出的
        if (mCategory != null && mSelectedPosition >= 0) {
            Map<String, String> map = new HashMap<>();
            map.put("sticker_apply_tab_name", mCategory.getId() + "-" + mCategory.getSlug());
            map.put("sticker_apply_loc", String.valueOf(mSelectedPosition));
            TrackEventUtil.trackEvent("sticker_data", "sticker_apply", map);
        }
    }

}
