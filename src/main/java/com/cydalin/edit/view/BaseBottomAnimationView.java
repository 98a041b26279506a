/*
 * Bottom panel for choosing and timing the in, out and combo animations of the selected media
 * clip. onBeforeShow binds the views, builds the adapter and starts three asset loads whose
 * results arrive through onLoadAssetsSuccess; onAfterShow then reads the clip's trim duration and
 * current package ids. Tab clicks go through selectAnimationType, which swaps the adapter's list,
 * the seek bar and the indicator. Picking an asset either applies it or downloads it first, and
 * undo/redo reruns onAfterShow and refreshPreviewRange so the panel follows the clip.
 */
package com.cydalin.edit.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseBottomPopView;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.view.ShowValueSeekBar;

import app.download.DownloadListener;
import app.download.DownloadTask;
import shared.core.ui.adapter.AssetsAdapter;
import shared.core.ui.animation.AnimationAssetAdapter;
import com.cydalin.mid.utils.CollectionUtils;
import app.core.edit.engine.assets.AssetsDownloadRequest;
import app.core.edit.engine.assets.AssetsQuery;
import core.editor.engine.util.ProgressUtils;
import app.common.ToastUtils;
import app.core.track.EventTracker;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import java.util.List;

public class BaseBottomAnimationView extends BaseBottomPopView implements AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>,
        View.OnClickListener, UndoManager.UndoListener {

    public ConstraintLayout animationRoot;
    public LinearLayout seekTopLayout;
    public ShowValueSeekBar speedSeekBar;
    public TextView inTitle;
    public TextView comboTitle;
    public TextView outTitle;
    public View indicatorView;
    public AssetsAdapter adapter;
    // 24 = in, 25 = out, 26 = combo
    public @AssetsType int animationType = AssetsType.ASSET_ANIMATION_IN;
    /**
     * Per-tab asset lists, null until their load succeeds with a non-empty list; each loaded list
     * starts with a null entry.
     */
    public List<AssetsItem> inAssets, outAssets, comboAssets;
    /**
     * Upper end of the duration seek bar, in the unit shown as "s"; it is set in onAfterShow and
     * is never below 0.1.
     */
    public float maxDuration;
    /**
     * Slug of the item whose download last reported start or progress; it is cleared on error or
     * cancel.
     */
    public String downloadingSlug;

    public BaseBottomAnimationView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pip_animation;
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    /**
     * Needs onBeforeShow to have run first, as it uses adapter and speedSeekBar, and does nothing
     * unless the selected clip is a MediaClipInfo. The trim duration is divided by 1,000,000 and
     * floored at 0.1: 3,000,000 gives 3.0, while 50,000 gives 0.05, which becomes 0.1.
     */
    @Override
    public void onAfterShow() {
        super.onAfterShow();
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
        maxDuration = Math.max(0.1F,
                clipInfo.getTrimDuration() * 1.0f / 1E06F);
        speedSeekBar.setRangeWithUnit(0.1F, maxDuration, "s", 1);

        if (animationType == AssetsType.ASSET_ANIMATION_IN) {
            adapter.setSelectedPackageId(clipInfo.getInAnimationPackageId());
        } else if (animationType == AssetsType.ASSET_ANIMATION_COMPANY) {
            adapter.setSelectedPackageId(clipInfo.getComboAnimationPackageId());
        } else {
            adapter.setSelectedPackageId(clipInfo.getOutAnimationPackageId());
        }
        // selectAnimationType sets the selected package id again for the current tab and also
        // positions the seek bar and the indicator.
        selectAnimationType(animationType);
    }

    /**
     * Runs before onAfterShow: binds the views, wires the title and back clicks, and registers
     * with UndoManager; the matching removal is in onDetachedFromWindow.
     */
    @Override
    public void onBeforeShow() {
        super.onBeforeShow();
        animationRoot = findViewById(R.id.cl_animation);
        seekTopLayout = findViewById(R.id.layout_seek_top);
        speedSeekBar = findViewById(R.id.seek_value);
        inTitle = findViewById(R.id.tv_title_in);
        comboTitle = findViewById(R.id.tv_title_combo);
        outTitle = findViewById(R.id.tv_title_out);
        indicatorView = findViewById(R.id.view_indicator);
        inTitle.setSelected(true);
        inTitle.setOnClickListener(this);
        outTitle.setOnClickListener(this);
        comboTitle.setOnClickListener(this);
        View backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Only releasing the thumb applies a value: the progress maps back to a value in
            // 0.1..maxDuration and is then scaled by 1,000,000, so 1.5 becomes 1500000.
            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                float duration = ProgressUtils.progressToValue(seekBar.getProgress(), 0.1F,
                        maxDuration, seekBar.getMax(), 2);
                applyAnimationDuration((long) (duration * 1E06F));
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        adapter = new AnimationAssetAdapter(null);
        // The first row is the null "no animation" entry, so choosing it applies null without
        // touching the seek layout. A downloaded item is applied and reveals the seek bar, while
        // an undownloaded one starts a download and hides the seek bar until completion applies
        // it.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            AssetsItem assetsItem = (AssetsItem) adapter.getItem(position);
            if (assetsItem == null) {
                applyAssetItem(null);
            } else if (assetsItem.isDownloaded()) {
                applyAssetItem(assetsItem);
                showSeekLayout();
            } else {
                downloadAsset(assetsItem.getAssetType(), assetsItem.getId(), position);
                hideSeekLayout();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_animation);
        recyclerView.setAdapter(adapter);
        // Loads start only after the adapter exists, since onLoadAssetsSuccess may hand a list to
        // it.
        loadAllAssets();
        UndoManager.getInstance().addUndoRedoListener(this);
    }

    /**
     * Receives the duration from onStopTrackingTouch, already scaled by 1,000,000.
     */
    public void applyAnimationDuration(long duration) {

    }

    /**
     * Receives the chosen item, or null for the "no animation" row, from the item click handler
     * and from a download that completes on the same tab.
     */
    public void applyAssetItem(AssetsItem item) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            dismissWithAnimation();
        } else if (v.getId() == R.id.tv_title_in) {
            selectAnimationType(AssetsType.ASSET_ANIMATION_IN);
        } else if (v.getId() == R.id.tv_title_out) {
            selectAnimationType(AssetsType.ASSET_ANIMATION_OUT);
        } else if (v.getId() == R.id.tv_title_combo) {
            selectAnimationType(AssetsType.ASSET_ANIMATION_COMPANY);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each branch follows the same steps for its tab. It shows the tab's list (null if not loaded
     * yet), marks only that title selected and moves the indicator. If the clip has a package for
     * that kind, it shows the seek bar at the stored duration; otherwise it hides the seek bar and
     * clears the selection.
     */
    public void selectAnimationType(@AssetsType int type) {
        animationType = type;
        adapter.setAssetType(type);
        if (type == AssetsType.ASSET_ANIMATION_IN) {
            adapter.setAssets(inAssets);
            inTitle.setSelected(true);
            outTitle.setSelected(false);
            comboTitle.setSelected(false);
            updateIndicator(inTitle.getId());
            if (getSelectedClip() instanceof MediaClipInfo
                    && !TextUtils.isEmpty(((MediaClipInfo) getSelectedClip()).getInAnimationPackageId())) {
                MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
                // The stored duration is divided by 1,000,000 and mapped onto the seek bar's range
                // 0.1..maxDuration; e.g. 500,000 becomes 0.5.
                float duration = clipInfo.getInAnimationDuration() * 1.0f / 1E06F;
                showSeekLayout();
                speedSeekBar.setProgress(ProgressUtils.valueToProgress(duration, 0.1F,
                        maxDuration, speedSeekBar.getMax()));
                adapter.setSelectedPackageId(((MediaClipInfo) getSelectedClip()).getInAnimationPackageId());
            } else {
                hideSeekLayout();
                adapter.setSelectedPackageId(null);
            }
        } else if (type == AssetsType.ASSET_ANIMATION_COMPANY) {
            adapter.setAssets(comboAssets);
            inTitle.setSelected(false);
            outTitle.setSelected(false);
            comboTitle.setSelected(true);
            updateIndicator(comboTitle.getId());
            if (getSelectedClip() instanceof MediaClipInfo
                    && !TextUtils.isEmpty(((MediaClipInfo) getSelectedClip()).getComboAnimationPackageId())) {
                MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
                float duration = clipInfo.getComboAnimationDuration() * 1.0f / 1E06F;
                showSeekLayout();
                speedSeekBar.setProgress(ProgressUtils.valueToProgress(duration, 0.1F,
                        maxDuration, speedSeekBar.getMax()));
                adapter.setSelectedPackageId(((MediaClipInfo) getSelectedClip()).getComboAnimationPackageId());
            } else {
                hideSeekLayout();
                adapter.setSelectedPackageId(null);
            }
        } else {
            adapter.setAssets(outAssets);
            inTitle.setSelected(false);
            outTitle.setSelected(true);
            comboTitle.setSelected(false);
            updateIndicator(outTitle.getId());
            if (getSelectedClip() instanceof MediaClipInfo
                    && !TextUtils.isEmpty(((MediaClipInfo) getSelectedClip()).getOutAnimationPackageId())) {
                MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
                float duration = clipInfo.getOutAnimationDuration() * 1.0f / 1E06F;
                showSeekLayout();
                speedSeekBar.setProgress(ProgressUtils.valueToProgress(duration, 0.1F,
                        maxDuration, speedSeekBar.getMax()));
                adapter.setSelectedPackageId(((MediaClipInfo) getSelectedClip()).getOutAnimationPackageId());
            } else {
                hideSeekLayout();
                adapter.setSelectedPackageId(null);
            }
        }
    }

    /**
     * Unregisters from UndoManager, then reports the seek value if the seek bar is showing. It
     * also sends one event for each animation kind the clip holds, with combo reported as cycle.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UndoManager.getInstance().removeUndoRedoListener(this);
        if (seekTopLayout.getVisibility() == View.VISIBLE) {
            EventTracker.track("overlay_data", "overlay_animation_speed",
                    "overlay_animation_speed_value", String.valueOf(ProgressUtils.progressToValue(speedSeekBar.getProgress(),
                            0.1F, maxDuration, speedSeekBar.getMax(), 2)));
        }
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
        if (!TextUtils.isEmpty(clipInfo.getInAnimationPackageId())) {
            EventTracker.track("overlay_data", "overlay_animation", "overlay_animation_type", "in");
        }
        if (!TextUtils.isEmpty(clipInfo.getOutAnimationPackageId())) {
            EventTracker.track("overlay_data", "overlay_animation", "overlay_animation_type", "out");
        }
        if (!TextUtils.isEmpty(clipInfo.getComboAnimationPackageId())) {
            EventTracker.track("overlay_data", "overlay_animation", "overlay_animation_type", "cycle");
        }
    }

    /**
     * Starts three independent loads; their results may arrive in any order, and each is routed by
     * assetType in onLoadAssetsSuccess.
     */
    public final void loadAllAssets() {
        AssetsQuery inQuery = new AssetsQuery();
        inQuery.setAssetType(AssetsType.ASSET_ANIMATION_IN);
        inQuery.setCategory("Motion_In");
        AssetsLoadManager.getInstance().loadNoCategoryAssets(AssetsType.ASSET_ANIMATION_IN, inQuery, this);
        AssetsQuery comboQuery = new AssetsQuery();
        comboQuery.setAssetType(AssetsType.ASSET_ANIMATION_COMPANY);
        comboQuery.setCategory("Motion_Combo");
        AssetsLoadManager.getInstance().loadNoCategoryAssets(AssetsType.ASSET_ANIMATION_COMPANY, comboQuery, this);
        AssetsQuery outQuery = new AssetsQuery();
        outQuery.setAssetType(AssetsType.ASSET_ANIMATION_OUT);
        outQuery.setCategory("Motion_Out");
        AssetsLoadManager.getInstance().loadNoCategoryAssets(AssetsType.ASSET_ANIMATION_OUT, outQuery, this);
    }

    @Override
    public void onLoadAssetsSuccess(int assetType, String category, int pageNo, List<AssetsItem> list) {
        // An empty result is dropped, leaving that type's earlier list in place.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // the leading null entry stands for "no animation"
        list.add(0, null);
        // The received list itself is stored, with the inserted null at index 0; any type other
        // than in or combo lands in outAssets.
        if (assetType == AssetsType.ASSET_ANIMATION_IN) {
            inAssets = list;
        } else if (assetType == AssetsType.ASSET_ANIMATION_COMPANY) {
            comboAssets = list;
        } else {
            outAssets = list;
        }
        // Only the tab currently shown gets its adapter list replaced; the others are picked up
        // later by selectAnimationType.
        if (animationType == assetType) {
            adapter.setAssets(list);
        }
    }

    /**
     * Failures change nothing, so that tab keeps showing whatever list it had.
     */
    @Override
    public void onLoadAssetsFailure(int assetType, String category, int pageNo, Throwable throwable) {

    }

    /**
     * Refreshes the timeline range that the current tab affects, in the clip's time units. With an
     * in or combo package, the range runs from the in point to the in point plus that animation's
     * duration: in point 2,000,000 and duration 500,000 give 2,000,000..2,500,000. With no
     * package, it covers the whole clip from in point to out point.
     */
    public void refreshPreviewRange() {
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
        if (animationType == AssetsType.ASSET_ANIMATION_IN) {
            if (!TextUtils.isEmpty(clipInfo.getInAnimationPackageId())) {
                TimelineRefresher.refresh(EditManager.getInstance().getTimeline(), clipInfo.getInPoint(),
                        clipInfo.getInPoint() + clipInfo.getInAnimationDuration());
            } else {
                TimelineRefresher.refresh(EditManager.getInstance().getTimeline(), clipInfo.getInPoint(),
                        clipInfo.getOutPoint());
            }
        } else if (animationType == AssetsType.ASSET_ANIMATION_COMPANY) {
            if (!TextUtils.isEmpty(clipInfo.getComboAnimationPackageId())) {
                TimelineRefresher.refresh(EditManager.getInstance().getTimeline(), clipInfo.getInPoint(),
                        clipInfo.getInPoint() + clipInfo.getComboAnimationDuration());
            } else {
                TimelineRefresher.refresh(EditManager.getInstance().getTimeline(), clipInfo.getInPoint(),
                        clipInfo.getOutPoint());
            }
        } else if (!TextUtils.isEmpty(clipInfo.getOutAnimationPackageId())) {
            // The out range ends at in point plus trim duration and starts one animation duration
            // earlier: in point 2,000,000, trim 3,000,000 and duration 500,000 give
            // 4,500,000..5,000,000.
            long clipEnd = clipInfo.getInPoint() + clipInfo.getTrimDuration();
            TimelineRefresher.refresh(EditManager.getInstance().getTimeline(),
                    clipEnd - clipInfo.getOutAnimationDuration(), clipEnd);
        } else {
            TimelineRefresher.refresh(EditManager.getInstance().getTimeline(), clipInfo.getInPoint(),
                    clipInfo.getOutPoint());
        }
    }

    /**
     * Cancelling first stops a running hide, so its end action does not set the layout to GONE
     * after this call. If the layout is still visible, it just slides back to 0; otherwise it
     * starts one layout height below and slides up.
     */
    public void showSeekLayout() {
        seekTopLayout.animate().cancel();
        if (seekTopLayout.getVisibility() == View.VISIBLE) {
            seekTopLayout.animate().translationY(0).start();
            return;
        }
        seekTopLayout.setVisibility(View.VISIBLE);
        seekTopLayout.setTranslationY(seekTopLayout.getLayoutParams().height);
        seekTopLayout.animate().translationY(0).start();
    }

    /**
     * Slides down by the layout height and only then sets GONE, so the layout stays VISIBLE while
     * the animation runs.
     */
    public void hideSeekLayout() {
        if (seekTopLayout.getVisibility() == View.GONE) {
            return;
        }
        seekTopLayout.animate().translationY(seekTopLayout.getLayoutParams().height).withEndAction(() -> {
            seekTopLayout.setVisibility(View.GONE);
        }).start();
    }

    /**
     * Clones the root's current constraints so that only the indicator's horizontal anchors
     * change, then applies them back, moving the indicator under the title with the given id.
     */
    public void updateIndicator(int id) {
        androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
        constraintSet.clone(animationRoot);
        // pin the indicator's start (6) and end (7) sides to the selected title
        constraintSet.connect(indicatorView.getId(), 6, id, 6);
        constraintSet.connect(indicatorView.getId(), 7, id, 7);
        constraintSet.applyTo(animationRoot);
    }

    /**
     * The item is looked up by position once, and every callback updates that same object and
     * refreshes the row at that original position.
     */
    public void downloadAsset(@AssetsType int type, String assetId, int position) {
        AssetsItem assetsItem = adapter.getItem(position);
        AssetsDownloadRequest downloadRequest = new AssetsDownloadRequest(type, assetId, null, new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                downloadingSlug = assetsItem.getSlug();
                assetsItem.setDownloadStatus(2);
                adapter.refreshItem(position);
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                downloadingSlug = assetsItem.getSlug();
                assetsItem.setDownloadStatus(2);
                assetsItem.setProgress(progress);
                adapter.refreshItem(position);
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem value) {
                assetsItem.setId(value.getId());
                assetsItem.setDownloadStatus(8);
                assetsItem.setProgress(100);
                assetsItem.setLocalPath(value.getLocalPath());
                adapter.refreshItem(position);
                // The completed item is applied and the seek bar shown only when the panel is
                // still on the requested type and downloadingSlug equals the item's id; otherwise
                // only the row is updated.
                if (animationType != type
                        || !TextUtils.equals(downloadingSlug, assetsItem.getId())) {
                    return;
                }
                applyAssetItem(assetsItem);
                showSeekLayout();
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable e) {
                // Error and cancel both clear the download state and reset progress to 0; only an
                // error shows a toast.
                downloadingSlug = null;
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                adapter.refreshItem(position);
                ToastUtils.show(getContext(), R.string.download_failed);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                downloadingSlug = null;
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                adapter.refreshItem(position);
            }
        });
        AssetsLoadManager.getInstance().download(type, downloadRequest);
    }

    /**
     * Rerunning onAfterShow reloads the clip's duration range, package ids and seek position after
     * the clip has changed; the preview range is then refreshed for the current tab.
     */
    @Override
    public void onUndoRedo(UndoInfo operateUndo, boolean undo) {
        onAfterShow();
        refreshPreviewRange();
    }

    @Override
    public void onUndoStackChange(int undoSize, int redoSize) {

    }
}
