/*
 * Shows a bottom panel where the user picks an in, out or combo animation for the selected
 * picture-in-picture clip and sets how long it lasts. Asset lists for the three types load when
 * the panel is built. Tapping an item either applies it straight to the clip's property video
 * effect, or downloads it first and applies it once the download completes. The shared
 * animationType field decides which list the adapter shows, which MediaClipInfo fields are read
 * and written, and which effect package slot and time range are set. Each change refreshes the
 * preview, records an undo entry and replays the affected span, and undo or redo rebuilds the
 * panel from the clip.
 */
package com.cydalin.videap.module.edit.pip;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.NumberUtils;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.core.player.PreviewRefresher;
import com.cydalin.videap.core.timeline.editor.EditManager;
import com.cydalin.videap.core.assets.AssetsQuery;
import com.cydalin.videap.core.assets.AssetsDownloadTask;
import com.cydalin.videap.module.base.BaseBottomPopView;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.ShowValueSeekBar;

import downloader.core.task.DownloadCallback;
import downloader.core.task.DownloadTask;

import java.util.List;

/**
 * Serves as its own asset-load callback, as the click listener for the tabs and back button, and
 * as an undo listener. It registers for undo events in onBeforeShow and unregisters in
 * onDetachedFromWindow.
 */
public class BottomPipAnimationView extends BaseBottomPopView implements AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>, View.OnClickListener, UndoManager.UndoListener {

    private ConstraintLayout animationLayout;
    private ConstraintLayout seekTopLayout;
    private ShowValueSeekBar speedSeekBar;
    private TextView inTitle, comboTitle, outTitle;
    private View indicatorView;
    private AnimationAdapter adapter;
    // 24: in animation, 26: combo animation, 25: out animation
    private @AssetsType
    int animationType = 24;
    /**
     * One asset list per tab, null until its load succeeds. A stored list begins with a null entry
     * that means no animation.
     */
    private List<AssetsItem> inAssets;
    private List<AssetsItem> comboAssets;
    private List<AssetsItem> outAssets;
    /**
     * Upper end of the seek bar in seconds: the clip length, but never below 0.1. It is set in
     * onAfterShow.
     */
    private float maxSpeed;
    /**
     * Set by the download start and progress callbacks, and cleared by applyAssetItem, cancel and
     * error. A finished download applies itself only when this still matches the item.
     */
    private String downloadingSlug;

    public BottomPipAnimationView(Context context) {
        super(context);
    }

    /**
     * Replays only the span that the current tab's animation covers, and only when that animation
     * is set. In and combo run forward from the clip's in point; out runs up to the clip's end.
     * Example: in point 2_000_000, clip duration 5_000_000 and out duration 1_000_000 give
     * 6_000_000 to 7_000_000.
     */
    private void updatePreviewRange() {
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
        if (animationType == 24) {
            if (!TextUtils.isEmpty(clipInfo.getInAnimationPackageId())) {
                PreviewRefresher.playRange(EditManager.getInstance().getTimeline(), clipInfo.getInPoint(), clipInfo.getInPoint()
                        + clipInfo.getInAnimationDuration());
            }
        } else if (animationType == 26) {
            if (!TextUtils.isEmpty(clipInfo.getComboAnimationPackageId())) {
                PreviewRefresher.playRange(EditManager.getInstance().getTimeline(), clipInfo.getInPoint(), clipInfo.getInPoint()
                        + clipInfo.getComboAnimationDuration());
            }
        } else {
            if (!TextUtils.isEmpty(clipInfo.getOutAnimationPackageId())) {
                // The clip ends at its timeline in point plus its own duration.
                long clipOutPoint = clipInfo.getInPoint() + clipInfo.getClipDuration();
                PreviewRefresher.playRange(EditManager.getInstance().getTimeline(), clipOutPoint
                        - clipInfo.getOutAnimationDuration(), clipOutPoint);
            }
        }
    }

    /**
     * Starts three separate loads, one per type. Results return through onLoadAssetsSuccess in any
     * order, keyed by the type passed here.
     */
    private void loadAllAssets() {
        AssetsQuery inQuery = new AssetsQuery();
        inQuery.setType(24);
        inQuery.setSlug("Motion_In");
        AssetsLoadManager.getInstance().loadNoCategoryAssets(24, inQuery, this);
        AssetsQuery comboQuery = new AssetsQuery();
        comboQuery.setType(26);
        comboQuery.setSlug("Motion_Combo");
        AssetsLoadManager.getInstance().loadNoCategoryAssets(26, comboQuery, this);
        AssetsQuery outQuery = new AssetsQuery();
        outQuery.setType(25);
        outQuery.setSlug("Motion_Out");
        AssetsLoadManager.getInstance().loadNoCategoryAssets(25, outQuery, this);
    }

    /**
     * Slides the duration bar up into place from one layout height below.
     */
    private void showSeekLayout() {
        seekTopLayout.animate().cancel();
        // A cancelled hide never runs its GONE end action, so the bar stays visible while it
        // slides back to 0 from wherever it stopped.
        if (seekTopLayout.getVisibility() == View.VISIBLE) {
            seekTopLayout.animate().translationY(0).start();
            return;
        }
        seekTopLayout.setVisibility(View.VISIBLE);
        // The bar starts offset by its own height so that it enters from below.
        seekTopLayout.setTranslationY(seekTopLayout.getLayoutParams().height);
        seekTopLayout.animate().translationY(0).start();
    }

    private void hideSeekLayout() {
        if (seekTopLayout.getVisibility() == View.GONE) {
            return;
        }
        // Visibility turns GONE only when the slide ends. Until then the view counts as visible,
        // and showSeekLayout cancels the slide and returns early.
        seekTopLayout.animate()
                .translationY(seekTopLayout.getLayoutParams().height)
                .withEndAction(() -> seekTopLayout.setVisibility(View.GONE))
                .start();
    }

    /**
     * Rebuilds the panel's state from the selected clip; it also reruns after each undo or redo.
     * Without a MediaClipInfo selection, the seek bar range and the tab are left untouched.
     */
    @Override
    protected void onAfterShow() {
        super.onAfterShow();
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
        // Clip length in microseconds becomes seconds, with a floor of 0.1. Example: 3_500_000
        // gives 3.5; 50_000 gives 0.05, which is raised to 0.1, so the range minimum and maximum
        // are equal.
        maxSpeed = Math.max(0.1f, clipInfo.getClipDuration() * 1.0f / 1_000_000);
        speedSeekBar.setRange(0.1f, maxSpeed, "s", 1);
        if (animationType == 24) {
            adapter.setSelectedId(clipInfo.getInAnimationPackageId());
        } else if (animationType == 26) {
            adapter.setSelectedId(clipInfo.getComboAnimationPackageId());
        } else {
            adapter.setSelectedId(clipInfo.getOutAnimationPackageId());
        }
        selectAnimationType(animationType);
    }

    /**
     * Looks up the views, builds the adapter and its listeners, then starts the asset loads and
     * registers for undo events. The adapter is created before the loads because
     * onLoadAssetsSuccess uses it.
     */
    @Override
    protected void onBeforeShow() {
        super.onBeforeShow();

        animationLayout = findViewById(R.id.cl_animation);
        seekTopLayout = findViewById(R.id.layout_seek_top);
        speedSeekBar = findViewById(R.id.seek_value);

        inTitle = findViewById(R.id.tv_title_in);
        comboTitle = findViewById(R.id.tv_title_combo);
        outTitle = findViewById(R.id.tv_title_out);
        indicatorView = findViewById(R.id.view_indicator);


        // In is the default tab, matching the starting value of animationType.
        inTitle.setSelected(true);
        adapter = new AnimationAdapter(null);
        adapter.setOnItemClickListener((adapter1, view, position)  -> {
            AssetsItem item = adapter1.getItem(position);
            // The leading null entry removes the current tab's animation.
            if (item == null) {
                applyAssetItem(null);
                return;
            }
            if (item.isDownloaded()) {
                applyAssetItem(item);
                showSeekLayout();
            } else {
                // The item's id is passed as the download slug. The seek bar stays hidden until
                // the download completes and applies the item.
                downloadAsset(item.getAssetType(), item.getId(), position);
                hideSeekLayout();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_animation);
        recyclerView.setAdapter(adapter);

        inTitle.setOnClickListener(this);
        outTitle.setOnClickListener(this);
        comboTitle.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the released position back to seconds within 0.1 to maxSpeed, then to
                // microseconds. Example: 1.5 s becomes 1_500_000. The change applies only on
                // release, so each drag adds one undo entry.
                float speed = NumberUtils.progressToValue(seekBar.getProgress(), 0.1f, maxSpeed, seekBar.getMax(), 2);
                setAnimationDuration((long) (speed * 1_000_000));
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        loadAllAssets();
        UndoManager.getInstance().addUndoRedoListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Back closes the panel. Each tab click switches the list, the highlighted title and the
        // seek bar, but leaves the clip unchanged.
        if (v.getId() == R.id.iv_back) {
            hideWithAnimation();
        } else if (v.getId() == R.id.tv_title_in) {
            selectAnimationType(24);
        } else if (v.getId() == R.id.tv_title_out) {
            selectAnimationType(25);
        } else if (v.getId() == R.id.tv_title_combo) {
            selectAnimationType(26);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Unregisters the undo listener added in onBeforeShow, then reports analytics. It reports the
     * seek bar value if the bar is showing, plus one event for each animation the clip still has.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UndoManager.getInstance().removeUndoRedoListener(this);
        if (seekTopLayout.getVisibility() == View.VISIBLE) {
            // The reported value is the seek bar position converted to seconds, which reflects the
            // tab shown last.
            TrackEventUtil.trackEvent("overlay_data",
                    "overlay_animation_speed",
                    "overlay_animation_speed_value",
                    String.valueOf(NumberUtils.progressToValue(speedSeekBar.getProgress(), 0.1f, maxSpeed, speedSeekBar.getMax(), 2)));
        }
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
        if (!TextUtils.isEmpty(clipInfo.getInAnimationPackageId())) {
            TrackEventUtil.trackEvent("overlay_data",
                    "overlay_animation",
                    "overlay_animation_type",
                    "in");
        }
        if (!TextUtils.isEmpty(clipInfo.getOutAnimationPackageId())) {
            TrackEventUtil.trackEvent("overlay_data",
                    "overlay_animation",
                    "overlay_animation_type",
                    "out");
        }
        // Combo animations are reported with the label "cycle".
        if (!TextUtils.isEmpty(clipInfo.getComboAnimationPackageId())) {
            TrackEventUtil.trackEvent("overlay_data",
                    "overlay_animation",
                    "overlay_animation_type",
                    "cycle");
        }
    }

    @Override
    protected int getBottomMargin() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pip_animation;
    }

    /**
     * Undo or redo may have replaced the clip's animation ids and durations, so the panel is
     * rebuilt from the clip and the restored span is replayed.
     */
    @Override
    public void onUndoRedo(UndoInfo undoInfo, boolean undoFlag) {
        onAfterShow();
        updatePreviewRange();
    }

    @Override
    public void onUndoStackChange(int undoCount, int redoCount) {

    }


    /**
     * Switches the panel to one tab: the adapter's type and list, the highlighted title, the
     * indicator and the seek bar. The bar shows only when the clip has an animation of that type.
     * A list that has not loaded yet is passed as null, and onLoadAssetsSuccess supplies it later
     * if this tab is still open.
     */
    private void selectAnimationType(@AssetsType int type) {
        animationType = type;
        adapter.setAssetsType(type);
        if (type == 24) {
            adapter.c(inAssets);
            inTitle.setSelected(true);
            outTitle.setSelected(false);
            comboTitle.setSelected(false);
            alignIndicator(inTitle.getId());

            if (getSelectedClip() instanceof MediaClipInfo && !TextUtils.isEmpty(((MediaClipInfo) getSelectedClip()).getInAnimationPackageId())) {
                // Microseconds become seconds, e.g. 1_200_000 gives 1.2, and this value is then
                // mapped onto the bar's 0.1 to maxSpeed range.
                float duration = ((MediaClipInfo) getSelectedClip()).getInAnimationDuration() * 1.0f / 1_000_000;
                showSeekLayout();
                speedSeekBar.setProgress(NumberUtils.valueToProgress(duration, 0.1f, maxSpeed, speedSeekBar.getMax()));
                adapter.setSelectedId(((MediaClipInfo) getSelectedClip()).getInAnimationPackageId());
            } else {
                hideSeekLayout();
                adapter.setSelectedId((String) null);
            }
        } else if (type == 26) {
            adapter.c(comboAssets);
            inTitle.setSelected(false);
            outTitle.setSelected(false);
            comboTitle.setSelected(true);
            alignIndicator(comboTitle.getId());

            if (getSelectedClip() instanceof MediaClipInfo && !TextUtils.isEmpty(((MediaClipInfo) getSelectedClip()).getComboAnimationPackageId())) {
                float duration = ((MediaClipInfo) getSelectedClip()).getComboAnimationDuration() * 1.0f / 1_000_000;
                showSeekLayout();
                speedSeekBar.setProgress(NumberUtils.valueToProgress(duration, 0.1f, maxSpeed, speedSeekBar.getMax()));
                adapter.setSelectedId(((MediaClipInfo) getSelectedClip()).getComboAnimationPackageId());
            } else {
                hideSeekLayout();
                adapter.setSelectedId((String) null);
            }
        } else {
            // Any type other than 24 or 26 ends up here and is treated as out.
            adapter.c(outAssets);
            inTitle.setSelected(false);
            outTitle.setSelected(true);
            comboTitle.setSelected(false);
            alignIndicator(outTitle.getId());

            if (getSelectedClip() instanceof MediaClipInfo && !TextUtils.isEmpty(((MediaClipInfo) getSelectedClip()).getOutAnimationPackageId())) {
                float duration = ((MediaClipInfo) getSelectedClip()).getOutAnimationDuration() * 1.0f / 1_000_000;
                showSeekLayout();
                speedSeekBar.setProgress(NumberUtils.valueToProgress(duration, 0.1f, maxSpeed, speedSeekBar.getMax()));
                adapter.setSelectedId(((MediaClipInfo) getSelectedClip()).getOutAnimationPackageId());
            } else {
                hideSeekLayout();
                adapter.setSelectedId((String) null);
            }
        }
    }

    /**
     * Stores each loaded list under its type and shows it at once if that tab is open. An empty
     * result is dropped, and the tab's list stays as it was.
     */
    @Override
    public void onLoadAssetsSuccess(int assetsType, String categorySlug, int page, List<AssetsItem> data) {
        // The list passed in is kept as is, after a null is inserted at index 0.
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        // the leading null entry stands for "no animation"
        data.add(0, null);
        if (assetsType == 24) {
            inAssets = data;
        } else if (assetsType == 26) {
            comboAssets = data;
        } else {
            outAssets = data;
        }
        if (animationType == assetsType) {
            adapter.c(data);
        }
    }

    /**
     * A failed load leaves that tab's list unchanged; nothing here retries the load.
     */
    @Override
    public void onLoadAssetsFailure(int assetsType, String categorySlug, int page, Throwable error) {
    }

    /**
     * Downloads one asset and keeps the adapter item at the given position in step with its
     * progress. The item is fetched once at the start, so every callback updates that same object.
     * On cancel or error the item's status and progress are reset, and an error also shows a
     * toast.
     */
    private void downloadAsset(@AssetsType int type, String slug, int position) {
        AssetsItem data = adapter.getItem(position);
        AssetsDownloadTask task = new AssetsDownloadTask(type, slug, null, new DownloadCallback<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                downloadingSlug = data.getSlug();
                data.setDownloadStatus(2);
                adapter.c(position);
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                downloadingSlug = data.getSlug();
                data.setDownloadStatus(2);
                data.setProgress(progress);
                adapter.c(position);
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem response) {
                // The response supplies the id and local path that are stored on the item.
                data.setId(response.getId());
                data.setDownloadStatus(8);
                data.setProgress(100);
                data.setLocalPath(response.getLocalPath());
                adapter.c(position);

                // Applies the item automatically only if the user is still on this type's tab and
                // downloadingSlug equals the item's id; otherwise the item just stays in the list.
                if (animationType == type && TextUtils.equals(downloadingSlug, data.getId())) {
                    applyAssetItem(data);
                    showSeekLayout();
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                downloadingSlug = null;
                data.setDownloadStatus(1);
                data.setProgress(0);
                adapter.c(position);
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable t) {
                downloadingSlug = null;
                data.setDownloadStatus(1);
                data.setProgress(0);
                adapter.c(position);
                ToastUtils.show(getContext(), R.string.download_failed);
            }
        });
        // The task runs through the shared load manager under this type.
        AssetsLoadManager.getInstance().download(type, task);
    }

    /**
     * Puts the chosen animation, or none for a null item, into the current tab's slot on the clip
     * info and its effect, then refreshes the preview, records undo and replays the span. It takes
     * the clip at index 0 of the track named by the clip info. A missing timeline, track or clip
     * ends the call after only the adapter selection has changed.
     */
    private void applyAssetItem(AssetsItem item) {
        // Clearing this makes a pending download's completion check fail, unless a later progress
        // callback sets it again.
        downloadingSlug = null;
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        adapter.setSelectedId(item == null ? null : item.getId());
        MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return;
        }
        NvsVideoTrack track = timeline.getVideoTrackByIndex(clipInfo.getTrackIndex());
        if (track == null) {
            return;
        }
        NvsVideoClip videoClip = track.getClipByIndex(0);
        if (videoClip == null) {
            return;
        }
        // The property video effect carries the animation packages: slot one holds in or combo,
        // and slot two holds out.
        videoClip.enablePropertyVideoFx(true);
        NvsFx nvsFx = videoClip.getPropertyVideoFx();

        // Duration shown on the seek bar, in microseconds. 1_000_000 matches the default given to
        // a new in or out animation, and removal sets it to 0 so the bar is left alone.
        long effectOut = 1000000;
        if (animationType == 24) {
            if (item != null) {
                // In and combo share slot one, so choosing in drops the combo id.
                clipInfo.setComboAnimationPackageId(null);
                clipInfo.setInAnimationPackageId(item.getId());
                if (clipInfo.getInAnimationDuration() == 0) {
                    clipInfo.setInAnimationDuration(1_000_000);
                } else {
                    effectOut = clipInfo.getInAnimationDuration();
                }
                if (nvsFx != null) {
                    nvsFx.setStringVal("Post Package Id", clipInfo.getInAnimationPackageId());
                    nvsFx.setBooleanVal("Is Post Storyboard 3D", false);
                    nvsFx.setBooleanVal("Enable MutliSample", true);
                    // Slot one runs from the clip's start for the in duration, e.g. 0 to 1_000_000
                    // for a first-time in animation.
                    nvsFx.setFloatVal("Package Effect In", 0);
                    nvsFx.setFloatVal("Package Effect Out", clipInfo.getInAnimationDuration());
                }
            } else {
                clipInfo.setInAnimationPackageId(null);
                if (nvsFx != null) {
                    nvsFx.setStringVal("Post Package Id", null);
                }
                effectOut = 0;
            }
        } else if (animationType == 25) {
            if (item != null) {
                clipInfo.setComboAnimationPackageId(null);
                clipInfo.setOutAnimationPackageId(item.getId());
                if (clipInfo.getOutAnimationDuration() == 0) {
                    clipInfo.setOutAnimationDuration(1_000_000);
                } else {
                    effectOut = clipInfo.getOutAnimationDuration();
                }

                if (nvsFx != null) {
                    // Choosing out drops the combo id. If there is no in animation, slot one may
                    // still hold the combo package, so it is cleared here.
                    if (TextUtils.isEmpty(clipInfo.getInAnimationPackageId())) {
                        nvsFx.setStringVal("Post Package Id", null);
                    }
                    // Slot two ends at the clip's end. Example: clip 5_000_000 and out 1_000_000
                    // give 4_000_000 to 5_000_000.
                    long postPackage2Out = clipInfo.getClipDuration();
                    long postPackage2In = postPackage2Out - clipInfo.getOutAnimationDuration();
                    nvsFx.setStringVal("Post Package2 Id", clipInfo.getOutAnimationPackageId());
                    nvsFx.setBooleanVal("Is Post Storyboard 3D", false);
                    nvsFx.setBooleanVal("Enable MutliSample", true);
                    nvsFx.setFloatVal("Package2 Effect In", postPackage2In);
                    nvsFx.setFloatVal("Package2 Effect Out", postPackage2Out);
                }
            } else {
                clipInfo.setOutAnimationPackageId(null);
                if (nvsFx != null) {
                    nvsFx.setStringVal("Post Package2 Id", null);
                }
                effectOut = 0;
            }
        } else {
            if (item != null) {
                // A combo animation replaces both in and out, and it takes slot one while slot two
                // is emptied.
                clipInfo.setInAnimationPackageId(null);
                clipInfo.setOutAnimationPackageId(null);
                clipInfo.setComboAnimationPackageId(item.getId());
                if (clipInfo.getComboAnimationDuration() == 0) {
                    // 循环动画长度默认情况下取视频素材的长度
                    clipInfo.setComboAnimationDuration(clipInfo.getClipDuration());
                    effectOut = clipInfo.getClipDuration();
                } else {
                    // The shown duration is capped at the clip length. For example, a 4_000_000
                    // clip with a stored combo of 6_000_000 shows 4.0 s, the bar's maximum.
                    effectOut = Math.min(clipInfo.getClipDuration(), clipInfo.getComboAnimationDuration());
                }

                if (nvsFx != null) {
                    nvsFx.setStringVal("Post Package Id", clipInfo.getComboAnimationPackageId());
                    nvsFx.setStringVal("Post Package2 Id", null);
                    nvsFx.setBooleanVal("Is Post Storyboard 3D", false);
                    nvsFx.setBooleanVal("Enable MutliSample", true);
                    nvsFx.setFloatVal("Package Effect In", 0);
                    nvsFx.setFloatVal("Package Effect Out", clipInfo.getComboAnimationDuration());
                }
            } else {
                clipInfo.setComboAnimationPackageId(null);
                if (nvsFx != null) {
                    nvsFx.setStringVal("Post Package Id", null);
                }
                effectOut = 0;
            }
        }

        if (effectOut > 0) {
            speedSeekBar.setProgress(NumberUtils.valueToProgress(effectOut * 1.0f / 1_000_000, 0.1f, maxSpeed, speedSeekBar.getMax()));
        }

        // Every apply, removal included, adds one undo entry, and it is added after the clip info
        // and effect have changed.
        PreviewRefresher.refresh();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.animation)));
        updatePreviewRange();
    }

    /**
     * Changes only the length, in microseconds, of the current tab's animation and its effect time
     * range; package ids stay as they are. Uses the same clip lookup and early returns as
     * applyAssetItem, then refreshes, records undo and replays the span.
     */
    private void setAnimationDuration(long duration) {
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            return;
        }
        MediaClipInfo clipInfo = (MediaClipInfo) getSelectedClip();
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return;
        }
        NvsVideoTrack track = timeline.getVideoTrackByIndex(clipInfo.getTrackIndex());
        if (track == null) {
            return;
        }
        NvsVideoClip videoClip = track.getClipByIndex(0);
        if (videoClip == null) {
            return;
        }
        videoClip.enablePropertyVideoFx(true);
        NvsFx nvsFx = videoClip.getPropertyVideoFx();

        if (animationType == 24) {
            clipInfo.setInAnimationDuration(duration);
            if (nvsFx != null) {
                nvsFx.setFloatVal("Package Effect In", 0);
                nvsFx.setFloatVal("Package Effect Out", clipInfo.getInAnimationDuration());
            }
        } else if (animationType == 26) {
            clipInfo.setComboAnimationDuration(duration);
            if (nvsFx != null) {
                nvsFx.setFloatVal("Package Effect In", 0);
                nvsFx.setFloatVal("Package Effect Out", clipInfo.getComboAnimationDuration());
            }
        } else {
            clipInfo.setOutAnimationDuration(duration);
            if (nvsFx != null) {
                // The out range is recomputed from the clip end. Example: a 5_000_000 clip and a
                // 1.5 s bar value give 3_500_000 to 5_000_000.
                long postPackage2Out = clipInfo.getClipDuration();
                long postPackage2In = postPackage2Out - clipInfo.getOutAnimationDuration();
                nvsFx.setFloatVal("Package2 Effect In", postPackage2In);
                nvsFx.setFloatVal("Package2 Effect Out", postPackage2Out);
            }
        }
        PreviewRefresher.refresh();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", getSelectedClip().getId(), ResourceUtils.getString(R.string.animation)));
        updatePreviewRange();
    }

    /**
     * Moves the indicator under a tab by tying both its start and end to that tab's edges, so it
     * spans the tab. Cloning first keeps the layout's other constraints.
     */
    private void alignIndicator(int anchor) {
        ConstraintSet set = new ConstraintSet();
        set.clone(animationLayout);
        set.connect(indicatorView.getId(), ConstraintSet.START, anchor, ConstraintSet.START);
        set.connect(indicatorView.getId(), ConstraintSet.END, anchor, ConstraintSet.END);
        set.applyTo(animationLayout);
    }
}
