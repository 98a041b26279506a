/*
 * Bottom panel that lists graffiti assets in a horizontal row and reports the chosen package to a
 * GraffitiChangeListener. The list comes from an asynchronous preset load; when it arrives,
 * onLoadAssetsSuccess fills the adapter and reselects the stored asset id. Tapping a downloaded
 * item notifies the listener at once. Tapping one that is not yet downloaded starts an
 * AssetsDownloadTask, whose callbacks update that row's status and progress. The delete button
 * removes the selected graffiti clip and records an undo entry. The listener is cleared when the
 * view detaches.
 */
package com.cydalin.videap.module.edit.clip;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.r.d.x;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.b.a.b;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.ScreenUtils;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.GraffitiInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.timeline.TimelineClip;
import com.cydalin.videap.R;
import com.cydalin.videap.engine.download.AssetsDownloadTask;
import com.cydalin.videap.engine.edit.GraffitiHelper;
import com.cydalin.videap.module.base.BaseBottomPopView;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.view.AssetsImageView;
import com.cydalin.videap.module.view.DownloadImageView;

import downloader.core.task.DownloadCallback;
import downloader.core.task.DownloadTask;

import java.util.Collection;
import java.util.List;

public class GraffitiDialog extends BaseBottomPopView implements AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>,
        View.OnClickListener {

    private GraffitiAdapter adapter;
    private RecyclerView graffitiList;
    private ImageView completeButton;
    private ImageView deleteButton;

    /**
     * Package id of the current choice; it is kept so the selection can be restored once the
     * asynchronous list load finishes.
     */
    private String selectedAssetId;
    /**
     * Cleared in onDetachedFromWindow, so callbacks that arrive after detach notify nobody.
     */
    private GraffitiChangeListener changeListener;

    public GraffitiDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_graffiti;
    }

    @Override
    protected int getBottomMargin() {
        return 0;
    }

    @Override
    protected void onAfterShow() {
        final TimelineClip selectedClip = getSelectedClip();
        // Only an existing graffiti clip can be deleted; for any other selection, delete is
        // disabled and the adapter keeps its current selection.
        if (selectedClip instanceof GraffitiInfo) {
            selectedAssetId = ((GraffitiInfo) selectedClip).getPackageId();
            adapter.selectById(selectedAssetId);
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }
    }

    @Override
    protected void onBeforeShow() {
        graffitiList = findViewById(R.id.rv_graffiti_list);
        deleteButton = findViewById(R.id.iv_delete);
        completeButton = findViewById(R.id.iv_complete);
        deleteButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        adapter = new GraffitiAdapter(R.layout.item_graffiti);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            final AssetsItem item = (AssetsItem) adapter.h(position);
            // Taps are ignored while the item is null or its cover is still loading.
            if (null == item || item.isCoverLoading()) {
                return;
            }
            // The highlight moves to the tapped row even when a download is still needed.
            this.adapter.setSelectedPosition(position);
            if (item.isDownloaded()) {
                selectedAssetId = item.getId();
                if (null != changeListener) {
                    changeListener.onGraffitiChanged(item.getId(), item.getDescription());
                }
            } else {
                // In this branch the listener is not notified and selectedAssetId keeps its
                // previous value; completing the download does not change either.
                downloadAsset(item.getId(), position);
            }
        });
        graffitiList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        graffitiList.setAdapter(adapter);
        // Results arrive asynchronously in onLoadAssetsSuccess or onLoadAssetsFailure, which may
        // run after onAfterShow has already tried to select by id.
        AssetsLoadManager.getInstance().loadPreset(29, this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_delete) {
            // The selected graffiti clip is removed; an undo entry is recorded only if there was one to remove.
            if (getSelectedClip() instanceof GraffitiInfo && GraffitiHelper.removeGraffiti(((GraffitiInfo) getSelectedClip()).getId())) {
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_graffiti_clip_del", ((GraffitiInfo) getSelectedClip()).getId(), ResourceUtils.getString(R.string.delete_graffiti)));
            }
        } else if (v.getId() == R.id.iv_complete) {
            // Complete only hides the panel; the graffiti choice has already been reported through
            // the listener.
            hideWithAnimation();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        changeListener = null;
        super.onDetachedFromWindow();
    }

    public void setOnGraffitiChangeListener(GraffitiChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public void setSelectedClip(TimelineClip selectedClip) {
        // The listener hears the clip's package id and name before the base class stores the new
        // selection.
        if (selectedClip instanceof GraffitiInfo) {
            if (null != changeListener) {
                GraffitiInfo info = ((GraffitiInfo) selectedClip);
                changeListener.onGraffitiChanged(info.getPackageId(), info.getDescription());
            }
        }
        super.setSelectedClip(selectedClip);
    }

    @Override
    public void onLoadAssetsSuccess(int assetsType, String rawJsonData, int assetsPackageNumber, List<AssetsItem> assetsItemList) {
        // Guards against a load that finishes before onBeforeShow has created the adapter.
        if (null == adapter) {
            return;
        }
        adapter.b((Collection) assetsItemList);
        // This runs again after the data arrives, because a selectById made earlier on an empty
        // list leaves the selection unchanged.
        adapter.selectById(selectedAssetId);
        // The selected row is reported even when no id was stored; with an empty id, selectById
        // picks position 0, so the first asset is sent.
        if (null != changeListener && assetsItemList != null && assetsItemList.size() > 0) {
            final AssetsItem item = adapter.h(adapter.getSelectedPosition());
            changeListener.onGraffitiChanged(item.getId(), item.getDescription());
        }
    }

    @Override
    public void onLoadAssetsFailure(int assetsType, String rawJsonData, int assetsPackageNumber, Throwable t) {

    }

    /**
     * Each callback updates the AssetsItem at the position captured when the item was tapped. The
     * list must therefore keep its order while a download runs, or the wrong row would be updated.
     */
    private void downloadAsset(String id, final int position) {
        final AssetsDownloadTask task = new AssetsDownloadTask(29, id, null, new DownloadCallback<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                adapter.h(position).setDownloadStatus(2);
                adapter.c(position + adapter.m());
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                final AssetsItem item = adapter.h(position);
                item.setDownloadStatus(1);
                item.setProgress(1);
                adapter.c(position + adapter.m());
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                final AssetsItem item = adapter.h(position);
                item.setDownloadStatus(2);
                item.setProgress(progress);
                adapter.c(position + adapter.m());
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem result) {
                // The finished asset's data is copied into the listed item, so later taps on it
                // take the downloaded branch.
                adapter.h(position).copyDownloadAsset(result);
                adapter.c(position + adapter.m());
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable e) {
                final AssetsItem item = adapter.h(position);
                item.setDownloadStatus(1);
                item.setProgress(0);
                adapter.c(position + adapter.m());
            }
        });
        AssetsLoadManager.getInstance().download(29, task);
    }


    private static class GraffitiAdapter extends b<AssetsItem, BaseViewHolder> {
        /**
         * Starts at 0, so the first row is highlighted before any selection is made.
         */
        private int selectedPosition = 0;

        public GraffitiAdapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * Both the old and the new rows are redrawn so that the highlight moves; negative
         * positions are skipped.
         */
        public void setSelectedPosition(int position) {
            int lastPosition = selectedPosition;
            selectedPosition = position;
            if (lastPosition >= 0) {
                c(lastPosition);
            }
            if (selectedPosition >= 0) {
                c(selectedPosition);
            }
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        protected void a(BaseViewHolder helper, AssetsItem item) {
            final int adapterPosition = helper.getAdapterPosition();
            // The stroke background marks the row whose adapter position equals selectedPosition
            // plus the value of m().
            helper.itemView.setBackgroundResource(adapterPosition == (selectedPosition + m()) ? R.drawable.bg_stroke_d6fea4_corner_4 : 0);
            final AssetsImageView graffitiView = helper.getView(R.id.iv_graffiti);
            // While the cover loads, the download badge is hidden. Once loading ends, the badge
            // shows only for items not yet downloaded. A running download keeps its progress badge.
            graffitiView.setOnStatusChangeListener(loading -> {
                item.setCoverLoading(loading);
                if (item.isDownloading()) {
                    return;
                }
                final DownloadImageView downloadView = helper.findView(R.id.iv_download);
                downloadView.setStatus(0);
                downloadView.setVisibility(item.isCoverLoading() || item.isDownloaded() ? View.INVISIBLE : View.VISIBLE);
            });
            com.bumptech.glide.c.d(h()).a(item.getCoverUrl()).a(R.drawable.ic_error_default).a(true).a(com.bumptech.glide.load.p.j_2.c_3).b(new x((int) ScreenUtils.dp2px(h(), 4))).a(graffitiView);
            final DownloadImageView downloadView = helper.findView(R.id.iv_download);
            // A running download shows the progress badge with the item's stored progress.
            // Otherwise the badge follows the same rule as the status listener above.
            if (item.isDownloading()) {
                downloadView.setVisibility(View.VISIBLE);
                downloadView.setStatus(1);
                downloadView.setProgress(item.getProgress());
            } else {
                downloadView.setStatus(0);
                downloadView.setVisibility(item.isCoverLoading() || item.isDownloaded() ? View.INVISIBLE : View.VISIBLE);
            }
        }

        /**
         * An empty id selects row 0, and an empty list leaves the selection unchanged. Otherwise
         * the first item whose id or slug equals the id is selected. With no match the selection
         * falls back to 0; for example, id "x" over items with ids a, x, x selects 1.
         */
        public void selectById(String id) {
            if (TextUtils.isEmpty(id)) {
                setSelectedPosition(0);
                return;
            }
            final List<AssetsItem> data = i();
            if (null == data || data.isEmpty()) {
                return;
            }
            int position = 0;
            for (int i = 0; i < data.size(); i++) {
                final AssetsItem item = data.get(i);
                if (id.equals(item.getId()) || id.equals(item.getSlug())) {
                    position = i;
                    break;
                }
            }
            setSelectedPosition(position);
        }
    }

    /**
     * packageName receives the item's description, not its id.
     */
    public interface GraffitiChangeListener {
        void onGraffitiChanged(String packageId, String packageName);
    }
}
