/*
 * Shows a bottom pop-up with a horizontal list of graffiti presets that can be applied to timeline
 * clips. onBeforeShow wires up the buttons and adapter and requests preset type 29.
 * onLoadAssetsSuccess fills the list, highlights selectedPackageId and reports the highlighted
 * item through OnGraffitiChangeListener. Tapping a downloaded item reports its id, description and
 * name; tapping one that is not downloaded calls downloadItem, whose callbacks update that row's
 * status and progress. onAfterShow and setSelectedClip keep the list in step with the selected
 * clip, and the delete button removes a selected graffiti clip and records an undo entry.
 */
package com.cydalin.lib_common.module.edit.clip;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ResourceUtils;
import app.download.DownloadListener;
import app.download.DownloadTask;
import app.core.edit.engine.assets.AssetsDownloadRequest;
import app.editor.module.edit.helper.GraffitiHelper;
import app.core.track.EventTracker;
import com.cydalin.timeline.TimelineClip;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.GraffitiInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.lib_common.R;
import com.cydalin.lib_common.base.BaseBottomPopView;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.view.AssetsImageView;
import com.cydalin.lib_common.view.DownloadImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class GraffitiDialog extends BaseBottomPopView implements AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>, View.OnClickListener {
    public ImageView deleteButton;
    public ImageView completeButton;
    public RecyclerView recyclerView;
    public GraffitiAdapter adapter;
    /**
     * Cleared in onDetachedFromWindow, so callbacks that arrive after detachment report to no one.
     */
    public OnGraffitiChangeListener graffitiChangeListener;
    /**
     * The package last applied, taken from a graffiti clip in onAfterShow or from a tapped
     * downloaded item; onLoadAssetsSuccess highlights it again once the list arrives.
     */
    public String selectedPackageId;

    public GraffitiDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_graffiti;
    }

    @Override
    public void onAfterShow() {
        // Delete is enabled only for a graffiti clip, matching onClick, which only removes
        // GraffitiInfo clips.
        if (getSelectedClip() instanceof GraffitiInfo) {
            selectedPackageId = ((GraffitiInfo) getSelectedClip()).getPackageId();
            // If the list has not loaded yet, this match finds no data and changes nothing;
            // onLoadAssetsSuccess repeats the selection later.
            adapter.selectItemById(selectedPackageId);
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public void onBeforeShow() {
        // onAfterShow and onClick use these fields, so they depend on this method having run
        // first.
        recyclerView = findViewById(R.id.rv_graffiti_list);
        deleteButton = findViewById(R.id.iv_delete);
        completeButton = findViewById(R.id.iv_complete);
        deleteButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        adapter = new GraffitiAdapter(R.layout.item_graffiti);
        // The lambda's adapter parameter shadows the field, which is why the body uses
        // this.adapter to reach GraffitiAdapter.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            AssetsItem assetsItem = (AssetsItem) adapter.getItem(position);
            // Taps are ignored on a missing item or while its cover image is still loading.
            if (assetsItem == null || assetsItem.isCoverLoading()) {
                return;
            }
            // The highlight moves even for an item that is not downloaded. The listener is called
            // only for downloaded items, and a finished download does not call it, so applying the
            // new item takes another tap.
            this.adapter.setSelectedPosition(position);
            if (assetsItem.isDownloaded()) {
                selectedPackageId = assetsItem.getId();
                if (graffitiChangeListener != null) {
                    graffitiChangeListener.onGraffitiChanged(assetsItem.getId(), assetsItem.getDescription(), assetsItem.getName());
                }
                EventTracker.trackGraffitiSelected(assetsItem.getName());
            } else {
                downloadItem(assetsItem.getId(), position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // Results come back through onLoadAssetsSuccess or onLoadAssetsFailure on this object.
        AssetsLoadManager.getInstance().loadPreset(29, this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_delete) {
            // An undo entry is recorded only if removeGraffiti reports success, and it uses the
            // clip id rather than the package id.
            if (getSelectedClip() instanceof GraffitiInfo && GraffitiHelper.removeGraffiti(((GraffitiInfo) getSelectedClip()).getId())) {
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_graffiti_clip_del",
                        ((GraffitiInfo) getSelectedClip()).getId(), ResourceUtils.getString(R.string.delete_graffiti)));
            }
        } else if (v.getId() == R.id.iv_complete) {
            dismissWithAnimation();
        }
        // The click is recorded for tracking on every click, whichever button it was.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDetachedFromWindow() {
        graffitiChangeListener = null;
        super.onDetachedFromWindow();
    }

    public void setOnGraffitiChangeListener(OnGraffitiChangeListener onGraffitiChangeListener) {
        this.graffitiChangeListener = onGraffitiChangeListener;
    }

    @Override
    public void setSelectedClip(TimelineClip selectedClip) {
        // Only graffiti clips notify the listener; any other clip is just stored by the
        // superclass.
        if (selectedClip instanceof GraffitiInfo) {
            if (graffitiChangeListener != null) {
                graffitiChangeListener.onGraffitiChanged(((GraffitiInfo) selectedClip).getPackageId(), ((GraffitiInfo) selectedClip).getDescription(), ((GraffitiInfo) selectedClip).getName());
            }
        }
        super.setSelectedClip(selectedClip);
    }

    @Override
    public void onLoadAssetsSuccess(int type, String id, int page, List<AssetsItem> data) {
        // The load can finish before onBeforeShow has created the adapter, in which case the
        // result is dropped.
        if (adapter == null) {
            return;
        }
        adapter.setList(data);
        // An empty or unmatched selectedPackageId selects position 0. For example, if the id
        // matches the fourth of five items, position 3 is selected and that item is reported
        // below.
        adapter.selectItemById(selectedPackageId);
        if (graffitiChangeListener != null) {
            if (data != null && data.size() > 0) {
                AssetsItem assetsItem = adapter.getItem(adapter.getSelectedPosition());
                graffitiChangeListener.onGraffitiChanged(assetsItem.getId(), assetsItem.getDescription(), assetsItem.getName());
            }
        }
    }

    @Override
    public void onLoadAssetsFailure(int type, String id, int page, Throwable throwable) {
    }

    public final void downloadItem(final String id, final int position) {
        // Each callback writes to the item at the position captured when the download started. The
        // refresh index adds the header count, the same offset the binding uses for its highlight check.
        AssetsDownloadRequest request = new AssetsDownloadRequest(AssetsType.ASSET_GRAFFITI, id, null, new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                // Download status 2 is set at the start and on every progress tick; error and
                // cancel both set it back to 1.
                adapter.getItem(position).setDownloadStatus(2);
                adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                AssetsItem assetsItem = adapter.getItem(position);
                assetsItem.setDownloadStatus(2);
                assetsItem.setProgress(progress);
                adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable throwable) {
                AssetsItem assetsItem = adapter.getItem(position);
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                AssetsItem assetsItem = adapter.getItem(position);
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(1);
                adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem result) {
                // The downloaded result is copied into the listed item and only the row is
                // redrawn; the listener is not notified here.
                adapter.getItem(position).copyDownloadAsset(result);
                adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
            }
        });
        AssetsLoadManager.getInstance().download(AssetsType.ASSET_GRAFFITI, request);
    }

    public interface OnGraffitiChangeListener {
        void onGraffitiChanged(String id, String description, String name);
    }

    public static class GraffitiAdapter extends BaseQuickAdapter<AssetsItem, BaseViewHolder> {
        /**
         * Starts at 0, so the first item is highlighted before any selection is made.
         */
        public int selectedPosition = 0;

        public GraffitiAdapter(int layoutRes) {
            super(layoutRes);
        }

        public void setSelectedPosition(int position) {
            // Both the old and the new row are redrawn so the highlight moves; a negative position
            // skips its redraw. For example, moving from 2 to 5 refreshes rows 2 and 5.
            int lastSelectedPosition = this.selectedPosition;
            this.selectedPosition = position;
            if (lastSelectedPosition >= 0) {
                notifyItemChanged(lastSelectedPosition);
            }
            if (this.selectedPosition >= 0) {
                notifyItemChanged(this.selectedPosition);
            }
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        protected void convert(@NonNull final BaseViewHolder holder, final AssetsItem item) {
            int pos = holder.getAdapterPosition();
            // The highlight compares the holder position with selectedPosition plus the header count, so
            // selectedPosition counts data items only.
            holder.itemView.setBackgroundResource(pos == selectedPosition + getHeaderLayoutCount() ? R.drawable.bg_stroke_d6fea4_corner_4 : 0);
            AssetsImageView view = holder.getView(R.id.iv_graffiti);
            // When the cover's load state changes, the download icon visibility is recomputed,
            // except during a download, whose progress icon stays. The icon stays hidden while the
            // cover loads or once the asset is downloaded.
            view.setOnStatusChangeListener(loading -> {
                item.setCoverLoading(loading);
                if (item.isDownloading()) {
                    return;
                }
                DownloadImageView downloadView = holder.findView(R.id.iv_download);
                downloadView.setStatus(0);
                downloadView.setVisibility(item.isCoverLoading() || item.isDownloaded() ? View.INVISIBLE : View.VISIBLE);
            });
            // The radius is 4 dp in pixels, for example 12 at a density of 3. Math.max keeps it at
            // least 1, because Glide's RoundedCorners rejects a radius of 0.
            int corner = Math.round(4.0F * getContext().getResources().getDisplayMetrics().density);
            // With the memory cache skipped and disk caching off, the cover is loaded again on
            // every bind.
            Glide.with(getContext())
                    .load(item.getCoverUrl())
                    .error(R.drawable.ic_error_default)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new RoundedCorners(Math.max(1, corner)))
                    .into(view);

            DownloadImageView downloadView = holder.findView(R.id.iv_download);
            // During a download the icon shows status 1 with the current progress. Otherwise the
            // same visibility rule as the cover listener applies.
            if (item.isDownloading()) {
                downloadView.setVisibility(View.VISIBLE);
                downloadView.setStatus(1);
                downloadView.setProgress(item.getProgress());
            } else {
                downloadView.setStatus(0);
                downloadView.setVisibility(item.isCoverLoading() || item.isDownloaded() ? View.INVISIBLE : View.VISIBLE);
            }
        }

        public void selectItemById(String assetsId) {
            // A null or empty id selects the first item.
            if (TextUtils.isEmpty(assetsId)) {
                setSelectedPosition(0);
                return;
            }

            // The first item whose id or slug equals assetsId is selected; with no match, position
            // 0 is selected, and an empty list leaves the selection unchanged.
            int position = 0;
            List<AssetsItem> list = getData();
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    AssetsItem item = list.get(i);
                    // Calling equals on assetsId, which is known to be non-empty, means an item
                    // with a null id or slug does not cause an error.
                    if (assetsId.equals(item.getId()) || assetsId.equals(item.getSlug())) {
                        position = i;
                        break;
                    }
                }
                setSelectedPosition(position);
            }
        }
    }
}
