/*
 * Drives the text-animation panel for the selected caption, with three tabs: entrance (0), exit
 * (1) and loop (2). Each tab has its own asset list, filled the first time the tab is opened.
 * Tapping an item applies a downloaded animation to the caption, or downloads it first. A range
 * seek bar edits the animation durations, and the fragment keeps its package ids and positions in
 * step with the caption data held by EditManager. Picking a loop animation clears both the
 * entrance and exit choices, and picking either of those clears the loop choice.
 */
package com.cydalin.edit.text;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.sticker.view.HorizontalSeekBar;
import com.cydalin.lib_common.module.common.helper.TextHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;

import app.download.DownloadListener;
import app.download.DownloadTask;
import com.app.edit.track.EditTrackUtils;
import shared.core.ui.adapter.AssetsAdapter;
import app.base.common.log.LogUtil;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.ResourceUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import app.core.edit.engine.assets.AssetsDownloadRequest;
import app.core.edit.engine.assets.AssetsQuery;
import java.util.List;
import java.util.Locale;

public class TextAnimationFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>> {

    public static final String TAG = "TextAnimationFragment";
    public static final String TEXT_ANIMATION_IN = "TextAnimation_In";
    public static final String TEXT_ANIMATION_OUT = "TextAnimation_Out";
    public static final String TEXT_ANIMATION_LOOP = "TextAnimation_Loop";

    /**
     * Index of the open tab: 0 entrance, 1 exit, 2 loop. It decides the seek bar's mode and label,
     * and the preview range. It starts at 0 because the entrance list is the one loaded in
     * onViewCreated.
     */
    public int mAnimationType = 0;
    public AssetsAdapter mAnimationAdapter;
    public AssetsAdapter mInAnimationAdapter;
    public AssetsAdapter mOutAnimationAdapter;

    /**
     * Package ids chosen in this panel. Each is either read from the caption or taken from a
     * tapped item. Once a download finishes, it is compared with the item's id to decide whether
     * to apply the animation. An empty or null value means no animation of that kind.
     */
    public String mInAnimPackageId;
    public String mOutAnimPackageId;
    public String mAnimPackageId;

    /**
     * Adapter positions of the selected items, where -1 means nothing is selected. They are worked
     * out again from the package ids whenever a list loads or refreshUI runs.
     */
    public int mInAnimSelectedPosition = -1;
    public int mOutAnimSelectedPosition = -1;
    public int mAnimSelectedPosition = -1;


    /**
     * Upper limit of the seek bar, in duration units. It is the caption length divided by 1000 and
     * capped at 60000.
     */
    public int mMaxDuration;
    /**
     * Per-tab durations read in initData, keyed 0, 1 and 2 like mAnimationType.
     */
    public SparseIntArray mDurationArray = new SparseIntArray(3);
    /**
     * Per-tab flag set when a list request is issued and cleared when it fails. It decides whether
     * switching tabs reloads the list or only restores the selection.
     */
    public SparseBooleanArray mLoadedArray = new SparseBooleanArray(3);
    public RadioGroup rgAnimationType;
    public RecyclerView rvTextInAnimation;
    public RecyclerView rvTextOutAnimation;
    public RecyclerView rvTextAnimation;
    public HorizontalSeekBar sbAnimationDuration;
    public TextView tvAnimationDuration;

    public EditTrackUtils editTrackUtils;

    public TextAnimationFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only binds the views and hooks up the tab listener. Adapters and data come in
        // onViewCreated, which needs these views to already exist.
        View view = inflater.inflate(R.layout.fragment_text_animation, container, false);
        rgAnimationType = view.findViewById(R.id.rg_animation_type);
        rvTextInAnimation = view.findViewById(R.id.rv_text_in_animation);
        rvTextOutAnimation = view.findViewById(R.id.rv_text_out_animation);
        rvTextAnimation = view.findViewById(R.id.rv_text_animation);
        sbAnimationDuration = view.findViewById(R.id.sb_animation_duration);
        tvAnimationDuration = view.findViewById(R.id.tv_animation_duration);
        rgAnimationType.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The second constructor argument handles the adapter's separate "none" control. It
        // removes the entrance animation by applying a null package, then clears the highlighted
        // row.
        mInAnimationAdapter = new AssetsAdapter(getContext(), v -> {
            applyInAnimation(-1, null);
            mInAnimationAdapter.setSelectedPosition(-1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mInAnimationAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            AssetsItem assetsItem = (AssetsItem) adapter.getItem(position);
            // Taps are ignored while the item's cover is still loading, and when no item exists at
            // that position.
            if (assetsItem == null || assetsItem.isCoverLoading()) {
                return;
            }
            // An entrance choice cannot coexist with a loop choice, so the loop state is cleared
            // first. The package id is stored before any download, so the completion callback can
            // check it still matches.
            mAnimPackageId = null;
            mAnimSelectedPosition = -1;
            mInAnimSelectedPosition = position;
            mInAnimPackageId = assetsItem.getSlug();
            // A downloaded asset is applied at once. Otherwise the download callbacks update this
            // row, and the asset is applied when it completes.
            if (assetsItem.isDownloaded()) {
                applyInAnimation(mInAnimSelectedPosition, assetsItem.getId());
                editTrackUtils.trackItemClick("文字", assetsItem.getName(), "" + position, "Animation In");
            } else {
                downloadAssets(AssetsType.ASSET_CAPTION_IN_ANIMATION, assetsItem.getId(), position);
            }
        });

        rvTextInAnimation.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvTextInAnimation.setAdapter(mInAnimationAdapter);

        mOutAnimationAdapter = new AssetsAdapter(getContext(), v -> {
            applyOutAnimation(-1, null);
            mOutAnimationAdapter.setSelectedPosition(-1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mOutAnimationAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            AssetsItem assetsItem = (AssetsItem) adapter.getItem(position);
            if (assetsItem == null || assetsItem.isCoverLoading()) {
                return;
            }
            // Same flow as the entrance list. An exit choice also clears the loop choice, but it
            // leaves any entrance choice in place.
            mAnimPackageId = null;
            mAnimSelectedPosition = -1;
            mOutAnimSelectedPosition = position;
            mOutAnimPackageId = assetsItem.getSlug();
            if (assetsItem.isDownloaded()) {
                applyOutAnimation(mOutAnimSelectedPosition, assetsItem.getId());
                editTrackUtils.trackItemClick("文字", assetsItem.getName(), "" + position, "Animation Out");
            } else {
                downloadAssets(AssetsType.ASSET_CAPTION_OUT_ANIMATION, assetsItem.getId(), position);
            }
        });

        rvTextOutAnimation.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvTextOutAnimation.setAdapter(mOutAnimationAdapter);

        mAnimationAdapter = new AssetsAdapter(getContext(), v -> {
            applyAnimation(-1, null);
            mAnimationAdapter.setSelectedPosition(-1);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mAnimationAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            AssetsItem assetsItem = (AssetsItem) adapter.getItem(position);
            if (assetsItem == null || assetsItem.isCoverLoading()) {
                return;
            }
            // A loop animation replaces both entrance and exit, so all four entrance and exit
            // fields are reset before the loop state is stored.
            mInAnimPackageId = null;
            mInAnimSelectedPosition = -1;
            mOutAnimPackageId = null;
            mOutAnimSelectedPosition = -1;
            mAnimPackageId = assetsItem.getSlug();
            mAnimSelectedPosition = position;
            if (assetsItem.isDownloaded()) {
                applyAnimation(mAnimSelectedPosition, assetsItem.getId());
                editTrackUtils.trackItemClick("文字", assetsItem.getName(), "" + position, "Animation Loop");
            } else {
                downloadAssets(AssetsType.ASSET_CAPTION_ANIMATION, assetsItem.getId(), position);
            }
        });

        rvTextAnimation.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvTextAnimation.setAdapter(mAnimationAdapter);

        // initData runs first, so the package ids are known before the entrance list arrives.
        // onLoadAssetsSuccess can then pick the matching row.
        initData();
        loadAnimationByType(AssetsType.ASSET_CAPTION_IN_ANIMATION);

        // The tracker is created here, after initData and the first load, and just before the
        // exposure observers that need it. Any later click or download callback uses this
        // instance.
        editTrackUtils = new EditTrackUtils(this);
        trackAnimationInExposureEvent();
        trackAnimationOutExposureEvent();
        trackAnimationLoopExposureEvent();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public int getTextAnimType() {
        return mAnimationType;
    }

    @Deprecated
    public float getTextAnimValue() {
        return 0.0f;
    }

    /**
     * Fills this panel's state from the selected caption. If no caption is selected, nothing
     * changes. It runs again on every refreshUI.
     */
    private void initData() {
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(EditManager.getInstance().getSelectedCaptionId());
        if (captionInfo != null) {
            mInAnimPackageId = captionInfo.getInAnimationPackageId();
            mOutAnimPackageId = captionInfo.getOutAnimationPackageId();
            mAnimPackageId = captionInfo.getAnimationPackageId();

            mDurationArray.put(0, captionInfo.getInAnimationDuration());
            mDurationArray.put(1, captionInfo.getOutAnimationDuration());
            mDurationArray.put(2, captionInfo.getAnimationDuration());

            // The caption length is divided by 1000 to match the units of the animation durations.
            // For example, points 1,000,000 to 6,000,000 give 5000, and anything over 60,000,000
            // is capped at 60000.
            mMaxDuration = (int) Math.min((captionInfo.getOutPoint() - captionInfo.getInPoint()) / 1000, 60000);
            // The seek bar's limit and listener are set before setViewByAnimationType, which
            // places the thumbs from the caption.
            initSeekBar();

            setViewByAnimationType();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The entrance and exit tabs use the range mode. The right value is zeroed here and the
        // loop tab's single value below it. setViewByAnimationType then runs
        // displayAnimationProgress, which sets the values again from the caption.
        if (R.id.rb_in_animation == checkedId) {
            sbAnimationDuration.setRightValue(0);
            mAnimationType = 0;
            rvTextInAnimation.setVisibility(View.VISIBLE);
            rvTextOutAnimation.setVisibility(View.GONE);
            rvTextAnimation.setVisibility(View.GONE);
            // A tab whose list was already requested only gets its stored selection highlighted
            // again. Otherwise it is loaded now.
            if (mLoadedArray.get(0, false)) {
                mInAnimationAdapter.setSelectedPosition(mInAnimSelectedPosition);
            } else {
                loadAnimationByType(AssetsType.ASSET_CAPTION_IN_ANIMATION);
            }
        } else if (R.id.rb_out_animation == checkedId) {
            sbAnimationDuration.setRightValue(0);
            mAnimationType = 1;
            rvTextInAnimation.setVisibility(View.GONE);
            rvTextOutAnimation.setVisibility(View.VISIBLE);
            rvTextAnimation.setVisibility(View.GONE);
            if (mLoadedArray.get(1, false)) {
                mOutAnimationAdapter.setSelectedPosition(mOutAnimSelectedPosition);
            } else {
                loadAnimationByType(AssetsType.ASSET_CAPTION_OUT_ANIMATION);
            }
        } else if (R.id.rb_loop_animation == checkedId) {
            sbAnimationDuration.setSingleValue(0);
            mAnimationType = 2;
            rvTextInAnimation.setVisibility(View.GONE);
            rvTextOutAnimation.setVisibility(View.GONE);
            rvTextAnimation.setVisibility(View.VISIBLE);

            if (mLoadedArray.get(2, false)) {
                mAnimationAdapter.setSelectedPosition(mAnimSelectedPosition);
            } else {
                loadAnimationByType(AssetsType.ASSET_CAPTION_ANIMATION);
            }
        }
        setViewByAnimationType();
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }


    /**
     * Both handlers run against the currently selected caption. Live drags write new durations
     * straight into the caption. Releasing the bar previews the result and records one undo step.
     */
    private void initSeekBar() {

        sbAnimationDuration.setMaxProgress(mMaxDuration);
        sbAnimationDuration.setValueScale(1000, 1);
        sbAnimationDuration.setOnRangeListener(new HorizontalSeekBar.OnRangeListener() {
            @Override
            public void onRangeChanged(float leftValue, float rightValue) {
                // The two values are turned into whole duration units in
                // applyNewAnimationDuration.
                applyNewAnimationDuration(leftValue, rightValue);
            }

            @Override
            public void onRangeChangeFinished(boolean isOnTouchEnd) {
                // The boolean from the seek bar becomes previewAnimation's left flag. It picks
                // between the entrance range and the exit range of the caption.
                previewAnimation(isOnTouchEnd);
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_animation", EditManager.getInstance().getSelectedCaptionId(), ResourceUtils.getString(R.string.bottom_text_animation)));
            }
        });
    }

    /**
     * Starts the async list request for one tab. The type doubles as the AssetsQuery type, and the
     * category string names that tab. Results come back to onLoadAssetsSuccess or
     * onLoadAssetsFailure on this fragment.
     */
    private void loadAnimationByType(@AssetsType int animType) {
        // 21: in animation, 22: out animation, anything else: loop animation
        String category = TEXT_ANIMATION_LOOP;
        if (AssetsType.ASSET_CAPTION_IN_ANIMATION == animType) {
            category = TEXT_ANIMATION_IN;
            // The flag is set as soon as the request is issued, not when it returns.
            // onLoadAssetsFailure clears it, so after a failed load onCheckedChanged loads that
            // tab again. Keys 0, 1 and 2 match mAnimationType.
            mLoadedArray.put(0, true);
        } else if (AssetsType.ASSET_CAPTION_OUT_ANIMATION == animType) {
            category = TEXT_ANIMATION_OUT;
            mLoadedArray.put(1, true);
        } else {
            mLoadedArray.put(2, true);
        }
        AssetsQuery query = new AssetsQuery();
        query.setType(animType);
        query.setCategory(category);
        AssetsLoadManager.getInstance().loadNoCategoryAssets(animType, query, this);
    }

    /**
     * Downloads one asset and mirrors its progress into the row at position in the adapter that
     * matches animType. The position is the data index, so each notifyItemChanged adds the
     * adapter's header count to reach the adapter row.
     */
    private void downloadAssets(@AssetsType int animType, String packageId, final int position) {
        AssetsDownloadRequest request = new AssetsDownloadRequest(animType, packageId, null, new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask downloadTask) {
                if (animType == AssetsType.ASSET_CAPTION_IN_ANIMATION) {
                    AssetsItem assetsItem = mInAnimationAdapter.getItem(position);
                    // Start and progress set the same status, so the row shows a progress state
                    // even before the first progress value arrives.
                    assetsItem.setDownloadStatus(2);
                    mInAnimationAdapter.notifyItemChanged(position + mInAnimationAdapter.getHeaderLayoutCount());
                } else if (animType == AssetsType.ASSET_CAPTION_OUT_ANIMATION) {
                    AssetsItem assetsItem = mOutAnimationAdapter.getItem(position);
                    assetsItem.setDownloadStatus(2);
                    mOutAnimationAdapter.notifyItemChanged(position + mOutAnimationAdapter.getHeaderLayoutCount());
                } else {
                    AssetsItem assetsItem = mAnimationAdapter.getItem(position);
                    assetsItem.setDownloadStatus(2);
                    mAnimationAdapter.notifyItemChanged(position + mAnimationAdapter.getHeaderLayoutCount());
                }
            }

            @Override
            public void onDownloading(DownloadTask downloadTask, int progress) {
                if (animType == AssetsType.ASSET_CAPTION_IN_ANIMATION) {
                    AssetsItem assetsItem = mInAnimationAdapter.getItem(position);
                    assetsItem.setDownloadStatus(2);
                    assetsItem.setProgress(progress);
                    mInAnimationAdapter.notifyItemChanged(position + mInAnimationAdapter.getHeaderLayoutCount());
                } else if (animType == AssetsType.ASSET_CAPTION_OUT_ANIMATION) {
                    AssetsItem assetsItem = mOutAnimationAdapter.getItem(position);
                    assetsItem.setDownloadStatus(2);
                    assetsItem.setProgress(progress);
                    mOutAnimationAdapter.notifyItemChanged(position + mOutAnimationAdapter.getHeaderLayoutCount());
                } else {
                    AssetsItem assetsItem = mAnimationAdapter.getItem(position);
                    assetsItem.setDownloadStatus(2);
                    assetsItem.setProgress(progress);
                    mAnimationAdapter.notifyItemChanged(position + mAnimationAdapter.getHeaderLayoutCount());
                }
            }

            @Override
            public void onDownloadComplete(DownloadTask downloadTask, AssetsItem assetsItem) {
                if (animType == AssetsType.ASSET_CAPTION_IN_ANIMATION) {
                    AssetsItem item = mInAnimationAdapter.getItem(position);
                    // The downloaded data is copied into the existing list item, so the row keeps
                    // its position and is shown as downloaded.
                    item.copyDownloadAsset(assetsItem);
                    mInAnimationAdapter.notifyItemChanged(position + mInAnimationAdapter.getHeaderLayoutCount());
                    // The animation is applied only if the user has not since picked another
                    // entrance package, and only while the fragment state is not saved. The row is
                    // highlighted either way.
                    if (TextUtils.equals(item.getId(), mInAnimPackageId)
                            && getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
                        applyInAnimation(position, item.getId());
                    }
                    mInAnimationAdapter.setSelectedPosition(position);
                    editTrackUtils.trackItemDownload("文字", assetsItem.getName(), position + "", "Animation In");
                } else if (animType == AssetsType.ASSET_CAPTION_OUT_ANIMATION) {
                    AssetsItem item = mOutAnimationAdapter.getItem(position);
                    item.copyDownloadAsset(assetsItem);
                    mOutAnimationAdapter.notifyItemChanged(position + mOutAnimationAdapter.getHeaderLayoutCount());
                    if (TextUtils.equals(item.getId(), mOutAnimPackageId)
                            && getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
                        applyOutAnimation(position, item.getId());
                    }
                    mOutAnimationAdapter.setSelectedPosition(position);
                    editTrackUtils.trackItemDownload("文字", assetsItem.getName(), position + "", "Animation Out");
                } else {
                    AssetsItem item = mAnimationAdapter.getItem(position);
                    item.copyDownloadAsset(assetsItem);
                    mAnimationAdapter.notifyItemChanged(position + mAnimationAdapter.getHeaderLayoutCount());
                    if (TextUtils.equals(item.getId(), mAnimPackageId)
                            && getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
                        applyAnimation(position, item.getId());
                    }
                    mAnimationAdapter.setSelectedPosition(position);
                    editTrackUtils.trackItemDownload("文字", assetsItem.getName(), position + "", "Animation Loop");
                }
            }

            @Override
            public void onDownloadError(DownloadTask downloadTask, Throwable throwable) {
                // On error the row returns to its earlier status with zero progress, so it can be
                // tapped to download again.
                if (animType == AssetsType.ASSET_CAPTION_IN_ANIMATION) {
                    AssetsItem assetsItem = mInAnimationAdapter.getItem(position);
                    assetsItem.setDownloadStatus(1);
                    assetsItem.setProgress(0);
                    mInAnimationAdapter.notifyItemChanged(position + mInAnimationAdapter.getHeaderLayoutCount());
                } else if (animType == AssetsType.ASSET_CAPTION_OUT_ANIMATION) {
                    AssetsItem assetsItem = mOutAnimationAdapter.getItem(position);
                    assetsItem.setDownloadStatus(1);
                    assetsItem.setProgress(0);
                    mOutAnimationAdapter.notifyItemChanged(position + mOutAnimationAdapter.getHeaderLayoutCount());
                } else {
                    AssetsItem assetsItem = mAnimationAdapter.getItem(position);
                    assetsItem.setDownloadStatus(1);
                    assetsItem.setProgress(0);
                    mAnimationAdapter.notifyItemChanged(position + mAnimationAdapter.getHeaderLayoutCount());
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask downloadTask) {
                // Cancellation uses the same status as an error, but sets progress to 1 rather
                // than 0.
                if (animType == AssetsType.ASSET_CAPTION_IN_ANIMATION) {
                    AssetsItem assetsItem = mInAnimationAdapter.getItem(position);
                    assetsItem.setDownloadStatus(1);
                    assetsItem.setProgress(1);
                    mInAnimationAdapter.notifyItemChanged(position + mInAnimationAdapter.getHeaderLayoutCount());
                } else if (animType == AssetsType.ASSET_CAPTION_OUT_ANIMATION) {
                    AssetsItem assetsItem = mOutAnimationAdapter.getItem(position);
                    assetsItem.setDownloadStatus(1);
                    assetsItem.setProgress(1);
                    mOutAnimationAdapter.notifyItemChanged(position + mOutAnimationAdapter.getHeaderLayoutCount());
                } else {
                    AssetsItem assetsItem = mAnimationAdapter.getItem(position);
                    assetsItem.setDownloadStatus(1);
                    assetsItem.setProgress(1);
                    mAnimationAdapter.notifyItemChanged(position + mAnimationAdapter.getHeaderLayoutCount());
                }
            }
        });

        AssetsLoadManager.getInstance().download(animType, request);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Reloads the caption state, for example after the caption changes elsewhere. It then finds
     * each stored package id in its list, so all three highlights match the caption. Lists not
     * loaded yet give back whatever getPositionById returns for missing data.
     */
    public void refreshUI() {
        initData();
        mAnimSelectedPosition = mAnimationAdapter.getPositionById(mAnimPackageId);
        mAnimationAdapter.setSelectedPosition(mAnimSelectedPosition);
        mInAnimSelectedPosition = mInAnimationAdapter.getPositionById(mInAnimPackageId);
        mInAnimationAdapter.setSelectedPosition(mInAnimSelectedPosition);
        mOutAnimSelectedPosition = mOutAnimationAdapter.getPositionById(mOutAnimPackageId);
        mOutAnimationAdapter.setSelectedPosition(mOutAnimSelectedPosition);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    private void setSeekBarVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the layout the same height when the bar is hidden.
        if (visible) {
            tvAnimationDuration.setVisibility(View.VISIBLE);
            sbAnimationDuration.setVisibility(View.VISIBLE);
        } else {
            tvAnimationDuration.setVisibility(View.INVISIBLE);
            sbAnimationDuration.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the label and seek bar visibility from this fragment's package ids, then places the
     * thumbs from the caption. The entrance and exit tabs share one range bar, so both show it if
     * either kind is set. The loop tab shows a speed label instead.
     */
    private void setViewByAnimationType() {
        if (mAnimationType == 0) {
            tvAnimationDuration.setText(getResources().getString(R.string.text_anim_duration));
            setSeekBarVisible(!TextUtils.isEmpty(mInAnimPackageId) || !TextUtils.isEmpty(mOutAnimPackageId));
        } else if (1 == mAnimationType) {
            tvAnimationDuration.setText(getResources().getString(R.string.text_anim_duration));
            setSeekBarVisible(!TextUtils.isEmpty(mInAnimPackageId) || !TextUtils.isEmpty(mOutAnimPackageId));
        } else {
            tvAnimationDuration.setText(getResources().getString(R.string.edit_operation_speed));
            setSeekBarVisible(!TextUtils.isEmpty(mAnimPackageId));
        }

        displayAnimationProgress();
    }

    /**
     * Places the thumbs from the caption's stored packages and durations, not from this fragment's
     * fields. A kind with no package has its thumb moved to 0, and the bar is hidden when neither
     * entrance nor exit is set.
     */
    private void displayAnimationProgress() {
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(EditManager.getInstance().getSelectedCaptionId());
        if (captionInfo == null) return;
        if (mAnimationType == 0) {
            if (TextUtils.isEmpty(captionInfo.getInAnimationPackageId())) {
                sbAnimationDuration.setLeftMoveIcon(0);
                if (TextUtils.isEmpty(captionInfo.getOutAnimationPackageId())) {
                    setSeekBarVisible(false);
                }
            } else {
                // With an entrance but no exit, the bar is reset and the right thumb moved to 0.
                // With both, the right thumb shows the exit duration. In either case the left
                // thumb then shows the entrance duration.
                if (TextUtils.isEmpty(captionInfo.getOutAnimationPackageId())) {
                    sbAnimationDuration.reset();
                    sbAnimationDuration.setRightMoveIcon(0);
                } else {
                    sbAnimationDuration.setRightValue(getOutAnimationDuration());
                }
                sbAnimationDuration.setLeftValue(getInAnimationDuration());
            }
        } else if (mAnimationType == 1) {
            // Mirror of the entrance tab: the right thumb shows the exit duration, and the left
            // thumb is either zeroed after a reset or shows the entrance duration.
            if (TextUtils.isEmpty(captionInfo.getOutAnimationPackageId())) {
                sbAnimationDuration.setRightMoveIcon(0);
                if (TextUtils.isEmpty(captionInfo.getInAnimationPackageId())) {
                    setSeekBarVisible(false);
                }
            } else {
                if (TextUtils.isEmpty(captionInfo.getInAnimationPackageId())) {
                    sbAnimationDuration.reset();
                    sbAnimationDuration.setLeftMoveIcon(0);
                } else {
                    sbAnimationDuration.setLeftValue(getInAnimationDuration());
                }
                sbAnimationDuration.setRightValue(getOutAnimationDuration());
            }
        } else {
            // The loop tab uses single-value mode. Without a loop package, the bar is reset,
            // hidden, and left unset.
            if (TextUtils.isEmpty(captionInfo.getAnimationPackageId())) {
                sbAnimationDuration.reset();
                setSeekBarVisible(false);
                return;
            }
            sbAnimationDuration.setSingleValue(getAnimationDuration());
        }
    }


    /**
     * Each value is formatted with "%1f", which keeps six decimals. It is then parsed back,
     * multiplied by 1000 and cut to an int. For example, 0.5 becomes "0.500000" and then 500, and
     * 1.25 becomes 1250. Both durations are always written together for the selected caption.
     */
    private void applyNewAnimationDuration(float leftValue, float rightValue) {
        String valueStr = String.format(Locale.US, "%1f", leftValue);
        int leftValueInt = (int) (Float.parseFloat(valueStr) * 1000);
        valueStr = String.format(Locale.US, "%1f", rightValue);
        int rightValueInt = (int) (Float.parseFloat(valueStr) * 1000);
        LogUtil.debug(TAG, "applyNewAnimationDuration(), seekBar onRange left:" + leftValue + " right:" + rightValue + " leftValue:" + leftValueInt + " rightValue:" + rightValueInt);
        TextHelper.setNewAnimationDuration(EditManager.getInstance().getSelectedCaptionId(), leftValueInt, rightValueInt);
    }

    /**
     * Reads the stored duration from the selected caption, and returns 0 when no caption is
     * selected. The two getters after it work the same way for the exit and loop durations.
     */
    private int getInAnimationDuration() {
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(EditManager.getInstance().getSelectedCaptionId());
        if (captionInfo == null) return 0;
        return captionInfo.getInAnimationDuration();
    }

    private int getOutAnimationDuration() {
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(EditManager.getInstance().getSelectedCaptionId());
        if (captionInfo == null) return 0;
        return captionInfo.getOutAnimationDuration();
    }

    private int getAnimationDuration() {
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(EditManager.getInstance().getSelectedCaptionId());
        if (captionInfo == null) return 0;
        return captionInfo.getAnimationDuration();
    }

    /**
     * Shared by the "none" button and by item taps: a null package removes the entrance animation.
     * Visibility checks the caption's exit package, not the field, because the caption holds the
     * exit state that is actually applied.
     */
    private void applyInAnimation(int position, String packageId) {
        mAnimPackageId = null;
        mAnimSelectedPosition = -1;
        mInAnimPackageId = packageId;
        mInAnimSelectedPosition = position;
        String captionId = EditManager.getInstance().getSelectedCaptionId();
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(captionId);
        String outAnimPackageId = captionInfo != null ? captionInfo.getOutAnimationPackageId() : null;
        setSeekBarVisible(!TextUtils.isEmpty(mInAnimPackageId) || !TextUtils.isEmpty(outAnimPackageId));
        // This writes the package to the caption and previews it. displayAnimationProgress must
        // come after it, because it reads the values just written.
        previewAnimation(true, 0, packageId);

        displayAnimationProgress();
    }

    private void applyOutAnimation(int position, String packageId) {
        mAnimPackageId = null;
        mAnimSelectedPosition = -1;
        mOutAnimPackageId = packageId;
        mOutAnimSelectedPosition = position;
        String captionId = EditManager.getInstance().getSelectedCaptionId();
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(captionId);
        String inAnimPackageId = captionInfo != null ? captionInfo.getInAnimationPackageId() : null;
        setSeekBarVisible(!TextUtils.isEmpty(mOutAnimPackageId) || !TextUtils.isEmpty(inAnimPackageId));
        previewAnimation(true, 1, packageId);

        displayAnimationProgress();
    }

    /**
     * A loop animation replaces entrance and exit in this fragment's state, so all their fields
     * are cleared before the new loop package is stored and applied.
     */
    private void applyAnimation(int position, String packageId) {
        mInAnimPackageId = null;
        mInAnimSelectedPosition = -1;
        mOutAnimPackageId = null;
        mOutAnimSelectedPosition = -1;
        mAnimPackageId = packageId;
        mAnimSelectedPosition = position;
        setSeekBarVisible(!TextUtils.isEmpty(mAnimPackageId));
        previewAnimation(true, 2, packageId);

        displayAnimationProgress();
    }

    /**
     * Stops playback, then plays only the part of the caption that shows the animation. Durations
     * are multiplied by 1000 to match the in and out points. For example, in point 2,000,000 with
     * an entrance of 500 plays 2,000,000 to 2,500,000. If that kind has no package, the whole
     * caption plays instead.
     */
    public void previewAnimation(boolean left) {
        String captionId = EditManager.getInstance().getSelectedCaptionId();
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(captionId);
        if (captionInfo == null) {
            LogUtil.error(TAG, "previewAnimation(), caption info is null");
            return;
        }
        EditManager.getInstance().stopPlayback();
        long start = 0, end = 0;
        if (mAnimationType == 0) {
            if (left) {
                if (TextUtils.isEmpty(captionInfo.getInAnimationPackageId())) {
                    start = captionInfo.getInPoint();
                    end = captionInfo.getOutPoint();
                } else {
                    start = captionInfo.getInPoint();
                    end = captionInfo.getInPoint() + captionInfo.getInAnimationDuration() * 1000;
                }
            } else {
                if (TextUtils.isEmpty(captionInfo.getOutAnimationPackageId())) {
                    start = captionInfo.getInPoint();
                    end = captionInfo.getOutPoint();
                } else {
                    start = captionInfo.getOutPoint() - captionInfo.getOutAnimationDuration() * 1000;
                    end = captionInfo.getOutPoint();
                }
            }
        } else if (mAnimationType == 2) {
            start = captionInfo.getInPoint();
            end = captionInfo.getOutPoint();
        } else {
            // Unlike tab 0, the left branch here does not check for an entrance package. It always
            // plays the entrance range, which is zero length when the stored duration is 0.
            if (left) {
                start = captionInfo.getInPoint();
                end = captionInfo.getInPoint() + captionInfo.getInAnimationDuration() * 1000;
            } else {
                if (TextUtils.isEmpty(captionInfo.getOutAnimationPackageId())) {
                    start = captionInfo.getInPoint();
                    end = captionInfo.getOutPoint();
                } else {
                    start = captionInfo.getOutPoint() - captionInfo.getOutAnimationDuration() * 1000;
                    end = captionInfo.getOutPoint();
                }
            }
        }
        LogUtil.debug(TAG, "previewAnimation(), start: " + start + ", end: " + end);
        TimelineRefresher.playRange(EditManager.getInstance().getTimeline(), start, end);
    }

    /**
     * Writes the package to the caption and, only if TextHelper reports success, plays the
     * matching range. Exit previews with left false and the other types with true. The range also
     * depends on mAnimationType. An undo step is added only when fxPackage is true.
     */
    private void previewAnimation(boolean fxPackage, int animType, String packageId) {
        //设置动画之后，刷新预览效果
        String captionId = EditManager.getInstance().getSelectedCaptionId();
        if (TextHelper.setNewAnimation(captionId, animType, packageId)) {
            switch (animType) {
                case 0:
                    previewAnimation(true);
                    break;
                case 1:
                    previewAnimation(false);
                    break;
                case 2:
                    previewAnimation(true);
                    break;
                default:
                    break;
            }

            if (fxPackage) {
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_animation", captionId, ResourceUtils.getString(R.string.bottom_text_animation)));
            }
        }
    }

    @Override
    public void onLoadAssetsSuccess(int type, String desc, int state, List<AssetsItem> data) {
        // Null data is ignored, and the tab's flag stays set, so switching back to that tab will
        // not request the list again.
        if (data == null) return;

        // Each branch replaces its list, then turns the stored package id back into a position, so
        // the current animation is highlighted after loading.
        if (AssetsType.ASSET_CAPTION_ANIMATION == type) {
            if (mAnimationAdapter != null) {
                mAnimationAdapter.setList(data);
                mAnimSelectedPosition = mAnimationAdapter.getPositionById(mAnimPackageId);
                mAnimationAdapter.setSelectedPosition(mAnimSelectedPosition);
            }

        } else if (AssetsType.ASSET_CAPTION_IN_ANIMATION == type) {
            if (mInAnimationAdapter != null) {
                mInAnimationAdapter.setList(data);
                mInAnimSelectedPosition = mInAnimationAdapter.getPositionById(mInAnimPackageId);
                mInAnimationAdapter.setSelectedPosition(mInAnimSelectedPosition);
            }

        } else if (AssetsType.ASSET_CAPTION_OUT_ANIMATION == type) {
            if (mOutAnimationAdapter != null) {
                mOutAnimationAdapter.setList(data);
                mOutAnimSelectedPosition = mOutAnimationAdapter.getPositionById(mOutAnimPackageId);
                mOutAnimationAdapter.setSelectedPosition(mOutAnimSelectedPosition);
            }
        }
    }

    @Override
    public void onLoadAssetsFailure(int type, String desc, int state, Throwable t) {
        // The type is mapped to the same keys that loadAnimationByType sets, with anything other
        // than entrance or exit counted as loop. Clearing the flag makes the next tab switch
        // request the list again.
        mLoadedArray.put(AssetsType.ASSET_CAPTION_IN_ANIMATION == type ? 0 : AssetsType.ASSET_CAPTION_OUT_ANIMATION == type ? 1 : 2, false);
    }

    //埋点
    // 入场动画
    private void trackAnimationInExposureEvent() {
        // Each visible row reports an exposure event. The size check skips positions beyond the
        // data, for example the header row or a list that has not loaded yet.
        editTrackUtils.observeItemExposure(rvTextInAnimation, this, position -> {
            if (!CollectionUtils.isEmpty(mInAnimationAdapter.getData()) && position < mInAnimationAdapter.getData().size()) {
                editTrackUtils.trackItemExposure("文字", mInAnimationAdapter.getData().get(position).getName(), position + "", "Animation In");
            }
        });
    }

    // 退场动画
    private void trackAnimationOutExposureEvent() {
        // Same exposure tracking for the exit list, with the same bounds check.
        editTrackUtils.observeItemExposure(rvTextOutAnimation, this, position -> {
            if (!CollectionUtils.isEmpty(mOutAnimationAdapter.getData()) && position < mOutAnimationAdapter.getData().size()) {
                editTrackUtils.trackItemExposure("文字", mOutAnimationAdapter.getData().get(position).getName(), position + "", "Animation Out");
            }
        });
    }

    // 循环动画
    private void trackAnimationLoopExposureEvent() {
        // Same exposure tracking for the loop list, with the same bounds check.
        editTrackUtils.observeItemExposure(rvTextAnimation, this, position -> {
            if (!CollectionUtils.isEmpty(mAnimationAdapter.getData()) && position < mAnimationAdapter.getData().size()) {
                editTrackUtils.trackItemExposure("文字", mAnimationAdapter.getData().get(position).getName(), position + "", "Animation Loop");
            }
        });
    }

}
