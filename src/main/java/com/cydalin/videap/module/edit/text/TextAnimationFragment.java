/*
 * Lets the user pick in, out and loop animations for the selected caption and set their duration,
 * using three horizontal asset lists that share one duration seek bar. Checking a radio tab sets
 * mAnimationType (0 in, 1 out, 2 loop) and shows that tab's list. On the first visit to a tab it
 * asks AssetsLoadManager for the assets, which arrive in onLoadAssetsSuccess. Tapping an item
 * applies it at once through TextHelper, or downloads it first and applies it when the download
 * finishes. Each apply refreshes the preview and may add an undo entry; picking a loop animation
 * clears in and out, and picking in or out clears loop.
 */
package com.cydalin.videap.module.edit.text;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.utils.SimpleSeekBarChangeListener;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.cydalin.libcommon.util.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.core.edit.manager.EditManager;
import com.cydalin.videap.core.assets.AssetsDownloadTask;
import com.cydalin.videap.core.assets.AssetsQuery;
import com.cydalin.videap.core.preview.PreviewRefresher;
import com.cydalin.videap.module.common.helper.TextHelper;
import com.cydalin.videap.module.edit.text.adapter.TextAnimationAdapter;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.view.ShowValueSeekBar;

import download.engine.task.DownloadCallback;
import download.engine.task.DownloadTask;

import java.util.List;

public class TextAnimationFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
        AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>> {

    /**
     * Category strings sent in the AssetsQuery: type 21 uses the in category, 22 the out one, and
     * any other type the loop one.
     */
    private static final String TEXT_ANIMATION_IN = "TextAnimation_In";
    private static final String TEXT_ANIMATION_OUT = "TextAnimation_Out";
    private static final String TEXT_ANIMATION_LOOP = "TextAnimation_Loop";

    private RadioGroup rgAnimationType;
    private RecyclerView rvTextAnimation;
    private RecyclerView rvTextInAnimation;
    private RecyclerView rvTextOutAnimation;
    private ShowValueSeekBar sbAnimationDuration;
    private TextView tvAnimationDuration;

    private TextAnimationAdapter mAnimationAdapter;
    private TextAnimationAdapter mInAnimationAdapter;
    private TextAnimationAdapter mOutAnimationAdapter;

    /**
     * Index of the tab shown: 0 in, 1 out, 2 loop. It is also the key into mDurationArray and the
     * slot passed to TextHelper.
     */
    private int mAnimationType = 0;
    /**
     * Animation durations in milliseconds, keyed by the same 0/1/2 index as mAnimationType.
     */
    private SparseIntArray mDurationArray = new SparseIntArray(3);
    /**
     * Whether a load request was issued for list 0, 1 or 2. It is set in loadAnimationByType and
     * reset only in onLoadAssetsFailure.
     */
    private SparseBooleanArray mLoadedArray = new SparseBooleanArray(3);

    /**
     * Package ids chosen per slot. An empty or null id hides the seek bar for that tab and is used
     * to find the highlighted row again after a list reloads.
     */
    private String mAnimPackageId;
    private String mInAnimPackageId;
    private String mOutAnimPackageId;

    /**
     * Upper bound for the seek bar, set in initData from the caption's length;
     * setViewByAnimationType divides it by 1000 for the seek bar range.
     */
    private int mMaxDuration;
    /**
     * Row index highlighted in each list, or -1 when nothing is chosen in that slot.
     */
    private int mAnimSelectedPosition = -1;
    private int mInAnimSelectedPosition = -1;
    private int mOutAnimSelectedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_animation, container, false);
        rgAnimationType = view.findViewById(R.id.rg_animation_type);
        rvTextInAnimation = view.findViewById(R.id.rv_text_in_animation);
        rvTextOutAnimation = view.findViewById(R.id.rv_text_out_animation);
        rvTextAnimation = view.findViewById(R.id.rv_text_animation);
        sbAnimationDuration = view.findViewById(R.id.sb_animation_duration);
        tvAnimationDuration = view.findViewById(R.id.tv_animation_duration);
        // Tab changes drive list visibility and lazy loading, so the listener is attached as soon
        // as the radio group exists.
        rgAnimationType.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The second constructor argument is a click handler that clears the in animation:
        // applying a null id removes it from the caption and hides the seek bar, and the selection
        // is then reset to -1.
        mInAnimationAdapter = new TextAnimationAdapter(getContext(), view1 -> {
            applyInAnimation(-1, null);
            mInAnimationAdapter.setSelectedPosition(-1);
        });
        mInAnimationAdapter.setOnItemClickListener((adapter, view1, position) -> {
            AssetsItem assetsItem = (AssetsItem) adapter.getItem(position);
            // Taps are ignored while the item's cover is still loading, so no state changes and no
            // download starts.
            if (assetsItem == null || assetsItem.isCoverLoading()) {
                return;
            }
            // Choosing an in animation drops any loop choice, because in/out and loop are kept
            // exclusive in this fragment.
            mAnimPackageId = null;
            mAnimSelectedPosition = -1;
            mInAnimPackageId = assetsItem.getSlug();
            mInAnimSelectedPosition = position;
            // A downloaded item is applied at once. Otherwise the download for type 21 is started
            // and the apply happens in onDownloadComplete.
            if (assetsItem.isDownloaded()) {
                applyInAnimation(position, assetsItem.getId());
            } else {
                downloadAssets(21, assetsItem.getId(), position);
            }
        });
        rvTextInAnimation.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvTextInAnimation.setAdapter(mInAnimationAdapter);
        // Same wiring as the in list, but for slot 1 and asset type 22.
        mOutAnimationAdapter = new TextAnimationAdapter(getContext(), view1 -> {
            applyOutAnimation(-1, null);
            mOutAnimationAdapter.setSelectedPosition(-1);
        });
        mOutAnimationAdapter.setOnItemClickListener((adapter, view1, position) -> {
            AssetsItem assetsItem = (AssetsItem) adapter.getItem(position);
            if (assetsItem == null || assetsItem.isCoverLoading()) {
                return;
            }
            // Picking an out animation also clears the loop choice; any in choice is kept.
            mAnimPackageId = null;
            mAnimSelectedPosition = -1;
            mOutAnimPackageId = assetsItem.getSlug();
            mOutAnimSelectedPosition = position;
            if (assetsItem.isDownloaded()) {
                applyOutAnimation(position, assetsItem.getId());
            } else {
                downloadAssets(22, assetsItem.getId(), position);
            }
        });
        rvTextOutAnimation.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvTextOutAnimation.setAdapter(mOutAnimationAdapter);
        // Loop list, slot 2, asset type 20.
        mAnimationAdapter = new TextAnimationAdapter(getContext(), view1 -> {
            applyAnimation(-1, null);
            mAnimationAdapter.setSelectedPosition(-1);
        });
        mAnimationAdapter.setOnItemClickListener((adapter, view1, position) -> {
            AssetsItem assetsItem = (AssetsItem) adapter.getItem(position);
            if (assetsItem == null || assetsItem.isCoverLoading()) {
                return;
            }
            // Picking a loop animation clears both in and out choices and their highlighted rows.
            mInAnimPackageId = null;
            mInAnimSelectedPosition = -1;
            mOutAnimPackageId = null;
            mOutAnimSelectedPosition = -1;
            mAnimPackageId = assetsItem.getSlug();
            mAnimSelectedPosition = position;
            if (assetsItem.isDownloaded()) {
                applyAnimation(position, assetsItem.getId());
            } else {
                downloadAssets(20, assetsItem.getId(), position);
            }
        });
        rvTextAnimation.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvTextAnimation.setAdapter(mAnimationAdapter);
        // Starts with a 0.1 to 3.0 range. setViewByAnimationType, called through initData,
        // replaces it with the caption-based range.
        sbAnimationDuration.setRange(0.1f, 3.0f, null, 1);
        sbAnimationDuration.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check matters because setViewByAnimationType calls setProgress.
                // Without it, switching tabs would write a default duration back into the caption.
                if (fromUser) {
                    // each progress step is 100 ms, starting at 100 ms
                    int duration = 100 + 100 * progress;
                    // The duration is stored under the current tab's key so it comes back when the
                    // tab is shown again. It is applied to the caption right away, without an undo
                    // entry.
                    mDurationArray.put(mAnimationType, duration);
                    updateAnimationDuration(duration);
                }
            }

            // One undo entry is recorded when the drag ends, not one for every progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_animation",
                        EditManager.getInstance().getSelectedCaptionId(),
                        ResourceUtils.getString(R.string.bottom_text_animation)));
            }
        });
        // initData needs the seek bar and text view from onCreateView, so it runs after they are
        // found. The in list is loaded first because mAnimationType starts at 0, which is the in
        // tab.
        initData();
        loadAnimationByType(21);
    }

    /**
     * Copies the selected caption's package ids and its three durations into this fragment's
     * state. When the caption is not found, nothing changes and the seek bar is not reset.
     */
    private void initData() {
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData()
                .getCaptionInfoById(EditManager.getInstance().getSelectedCaptionId());
        if (captionInfo != null) {
            mInAnimPackageId = captionInfo.getInAnimationPackageId();
            mOutAnimPackageId = captionInfo.getOutAnimationPackageId();
            mAnimPackageId = captionInfo.getAnimationPackageId();
            mDurationArray.put(0, captionInfo.getInAnimationDuration());
            mDurationArray.put(1, captionInfo.getOutAnimationDuration());
            mDurationArray.put(2, captionInfo.getAnimationDuration());
            // The caption length is (out point minus in point) divided by 1000, capped at 60000.
            // For example, a span of 4,000,000 gives 4000, which becomes a seek bar maximum of
            // 4.0.
            mMaxDuration = (int) Math.min((captionInfo.getOutPoint() - captionInfo.getInPoint()) / 1000, 60000);
            setViewByAnimationType();
        }
    }

    /**
     * The type is mapped to a category and a loaded-flag key: 21 to key 0, 22 to key 1, anything
     * else to key 2 and the loop category. Results come back through this fragment's
     * LoadAssetsCallback methods.
     */
    private void loadAnimationByType(@AssetsType int type) {
        String category;
        if (21 == type) {
            category = TEXT_ANIMATION_IN;
            // The list is marked loaded when the request is issued, not when it succeeds. Later
            // tab switches only restore the selection, unless the request failed.
            mLoadedArray.put(0, true);
        } else if (22 == type) {
            category = TEXT_ANIMATION_OUT;
            mLoadedArray.put(1, true);
        } else {
            category = TEXT_ANIMATION_LOOP;
            mLoadedArray.put(2, true);
        }
        AssetsQuery query = new AssetsQuery();
        query.setType(type);
        query.setCategory(category);
        AssetsLoadManager.getInstance().loadNoCategoryAssets(type, query, this);
    }

    /**
     * Downloads one asset and reflects its progress in the list that matches assetsType (21 in, 22
     * out, anything else loop). Each callback finds the item by its data index, and the index
     * handed to c is shifted by getHeaderLayoutCount(). The position is captured when the tap
     * happens.
     */
    private void downloadAssets(@AssetsType final int assetsType, String id, final int position) {
        AssetsDownloadTask downloadTask = new AssetsDownloadTask(assetsType, id, null,
                new DownloadCallback<AssetsItem>() {
                    @Override
                    public void onDownloadStart(DownloadTask task) {
                        // When the download starts, the item's status is set to 2 so its row can
                        // show the download in progress.
                        if (assetsType == 21) {
                            AssetsItem item = mInAnimationAdapter.getItem(position);
                            item.setDownloadStatus(2);
                            mInAnimationAdapter.c(position + mInAnimationAdapter.getHeaderLayoutCount());
                        } else if (assetsType == 22) {
                            AssetsItem item = mOutAnimationAdapter.getItem(position);
                            item.setDownloadStatus(2);
                            mOutAnimationAdapter.c(position + mOutAnimationAdapter.getHeaderLayoutCount());
                        } else {
                            AssetsItem item = mAnimationAdapter.getItem(position);
                            item.setDownloadStatus(2);
                            mAnimationAdapter.c(position + mAnimationAdapter.getHeaderLayoutCount());
                        }
                    }

                    @Override
                    public void onDownloading(DownloadTask task, int progress) {
                        // Each progress event sets status 2 again and stores the new progress
                        // value on the item.
                        if (assetsType == 21) {
                            AssetsItem item = mInAnimationAdapter.getItem(position);
                            item.setDownloadStatus(2);
                            item.setProgress(progress);
                            mInAnimationAdapter.c(position + mInAnimationAdapter.getHeaderLayoutCount());
                        } else if (assetsType == 22) {
                            AssetsItem item = mOutAnimationAdapter.getItem(position);
                            item.setDownloadStatus(2);
                            item.setProgress(progress);
                            mOutAnimationAdapter.c(position + mOutAnimationAdapter.getHeaderLayoutCount());
                        } else {
                            AssetsItem item = mAnimationAdapter.getItem(position);
                            item.setDownloadStatus(2);
                            item.setProgress(progress);
                            mAnimationAdapter.c(position + mAnimationAdapter.getHeaderLayoutCount());
                        }
                    }

                    @Override
                    public void onDownloadComplete(DownloadTask task, AssetsItem item) {
                        // The downloaded data is copied onto the existing list item. The animation
                        // is applied only if the item's id still equals the stored package id and
                        // the fragment manager is present and passes its w() check. The row is
                        // highlighted either way.
                        if (assetsType == 21) {
                            AssetsItem downloadItem = mInAnimationAdapter.getItem(position);
                            downloadItem.copyDownloadAsset(item);
                            mInAnimationAdapter.c(position + mInAnimationAdapter.getHeaderLayoutCount());
                            if (TextUtils.equals(downloadItem.getId(), mInAnimPackageId) &&
                                    getFragmentManager() != null && !getFragmentManager().w()) {
                                applyInAnimation(position, downloadItem.getId());
                            }
                            mInAnimationAdapter.setSelectedPosition(position);
                        } else if (assetsType == 22) {
                            AssetsItem downloadItem = mOutAnimationAdapter.getItem(position);
                            downloadItem.copyDownloadAsset(item);
                            mOutAnimationAdapter.c(position + mOutAnimationAdapter.getHeaderLayoutCount());
                            if (TextUtils.equals(downloadItem.getId(), mOutAnimPackageId) &&
                                    getFragmentManager() != null && !getFragmentManager().w()) {
                                applyOutAnimation(position, downloadItem.getId());
                            }
                            mOutAnimationAdapter.setSelectedPosition(position);
                        } else {
                            AssetsItem downloadItem = mAnimationAdapter.getItem(position);
                            downloadItem.copyDownloadAsset(item);
                            mAnimationAdapter.c(position + mAnimationAdapter.getHeaderLayoutCount());
                            if (TextUtils.equals(downloadItem.getId(), mAnimPackageId) &&
                                    getFragmentManager() != null && !getFragmentManager().w()) {
                                applyAnimation(position, downloadItem.getId());
                            }
                            mAnimationAdapter.setSelectedPosition(position);
                        }
                    }

                    @Override
                    public void onDownloadError(DownloadTask task, Throwable throwable) {
                        // On error the status goes back to 1 and the progress to 0. Nothing is
                        // applied and the stored package id is left as it was.
                        if (assetsType == 21) {
                            AssetsItem item = mInAnimationAdapter.getItem(position);
                            item.setDownloadStatus(1);
                            item.setProgress(0);
                            mInAnimationAdapter.c(position + mInAnimationAdapter.getHeaderLayoutCount());
                        } else if (assetsType == 22) {
                            AssetsItem item = mOutAnimationAdapter.getItem(position);
                            item.setDownloadStatus(1);
                            item.setProgress(0);
                            mOutAnimationAdapter.c(position + mOutAnimationAdapter.getHeaderLayoutCount());
                        } else {
                            AssetsItem item = mAnimationAdapter.getItem(position);
                            item.setDownloadStatus(1);
                            item.setProgress(0);
                            mAnimationAdapter.c(position + mAnimationAdapter.getHeaderLayoutCount());
                        }
                    }

                    @Override
                    public void onDownloadCanceled(DownloadTask task) {
                        // On cancel the status also goes back to 1, but the progress is set to 1
                        // instead of 0.
                        if (assetsType == 21) {
                            AssetsItem item = mInAnimationAdapter.getItem(position);
                            item.setDownloadStatus(1);
                            item.setProgress(1);
                            mInAnimationAdapter.c(position + mInAnimationAdapter.getHeaderLayoutCount());
                        } else if (assetsType == 22) {
                            AssetsItem item = mOutAnimationAdapter.getItem(position);
                            item.setDownloadStatus(1);
                            item.setProgress(1);
                            mOutAnimationAdapter.c(position + mOutAnimationAdapter.getHeaderLayoutCount());
                        } else {
                            AssetsItem item = mAnimationAdapter.getItem(position);
                            item.setDownloadStatus(1);
                            item.setProgress(1);
                            mAnimationAdapter.c(position + mAnimationAdapter.getHeaderLayoutCount());
                        }
                    }
                });
        // Work is handed to AssetsLoadManager under the same asset type that the callbacks branch
        // on.
        AssetsLoadManager.getInstance().download(assetsType, downloadTask);
    }

    /**
     * Writes the in animation (slot 0) to the selected caption. Passing a null id clears it and
     * hides the seek bar. The loop choice is cleared first, which keeps in/out and loop exclusive.
     */
    private void applyInAnimation(int position, String id) {
        mAnimPackageId = null;
        mAnimSelectedPosition = -1;
        mInAnimPackageId = id;
        mInAnimSelectedPosition = position;
        setSeekBarVisible(!TextUtils.isEmpty(id));
        String captionId = EditManager.getInstance().getSelectedCaptionId();
        // TextHelper.setAnimation's result decides whether an undo entry is added. The preview is
        // refreshed over the caption's in..out range either way, if the caption exists.
        boolean ret = TextHelper.setAnimation(captionId,
                0, id);
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(captionId);
        if (captionInfo != null) {
            PreviewRefresher.refreshRange(EditManager.getInstance().getTimeline(), captionInfo.getInPoint(),
                    captionInfo.getOutPoint());
        }
        if (ret) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_animation",
                    captionId, ResourceUtils.getString(R.string.bottom_text_animation)));
        }
    }

    /**
     * Same as applyInAnimation, for the out slot (1). The in choice is kept, and only the loop
     * choice is cleared.
     */
    private void applyOutAnimation(int position, String id) {
        mAnimPackageId = null;
        mAnimSelectedPosition = -1;
        mOutAnimPackageId = id;
        mOutAnimSelectedPosition = position;
        setSeekBarVisible(!TextUtils.isEmpty(id));
        String captionId = EditManager.getInstance().getSelectedCaptionId();
        boolean ret = TextHelper.setAnimation(captionId,
                1, id);
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(captionId);
        if (captionInfo != null) {
            PreviewRefresher.refreshRange(EditManager.getInstance().getTimeline(), captionInfo.getInPoint(),
                    captionInfo.getOutPoint());
        }
        if (ret) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_animation",
                    captionId, ResourceUtils.getString(R.string.bottom_text_animation)));
        }
    }

    /**
     * Writes the loop animation (slot 2) and clears both the in and out choices. A null id removes
     * the loop animation and hides the seek bar.
     */
    private void applyAnimation(int position, String id) {
        mInAnimPackageId = null;
        mInAnimSelectedPosition = -1;
        mOutAnimPackageId = null;
        mOutAnimSelectedPosition = -1;
        mAnimPackageId = id;
        mAnimSelectedPosition = position;
        setSeekBarVisible(!TextUtils.isEmpty(id));
        String captionId = EditManager.getInstance().getSelectedCaptionId();
        boolean ret = TextHelper.setAnimation(captionId,
                2, id);
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(captionId);
        if (captionInfo != null) {
            PreviewRefresher.refreshRange(EditManager.getInstance().getTimeline(), captionInfo.getInPoint(),
                    captionInfo.getOutPoint());
        }
        if (ret) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_animation",
                    captionId, ResourceUtils.getString(R.string.bottom_text_animation)));
        }
    }

    /**
     * Shows only the checked tab's list. If that list's load was already requested, only its
     * stored highlight is restored; otherwise a load is started. The seek bar is reset for the new
     * tab at the end.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_in_animation == checkedId) {
            mAnimationType = 0;
            rvTextInAnimation.setVisibility(View.VISIBLE);
            rvTextOutAnimation.setVisibility(View.GONE);
            rvTextAnimation.setVisibility(View.GONE);
            if (mLoadedArray.get(0, false)) {
                mInAnimationAdapter.setSelectedPosition(mInAnimSelectedPosition);
            } else {
                loadAnimationByType(21);
            }
        } else if (R.id.rb_out_animation == checkedId) {
            mAnimationType = 1;
            rvTextInAnimation.setVisibility(View.GONE);
            rvTextOutAnimation.setVisibility(View.VISIBLE);
            rvTextAnimation.setVisibility(View.GONE);
            if (mLoadedArray.get(1, false)) {
                mOutAnimationAdapter.setSelectedPosition(mOutAnimSelectedPosition);
            } else {
                loadAnimationByType(22);
            }
        } else if (R.id.rb_loop_animation == checkedId) {
            mAnimationType = 2;
            rvTextInAnimation.setVisibility(View.GONE);
            rvTextOutAnimation.setVisibility(View.GONE);
            rvTextAnimation.setVisibility(View.VISIBLE);
            if (mLoadedArray.get(2, false)) {
                mAnimationAdapter.setSelectedPosition(mAnimSelectedPosition);
            } else {
                loadAnimationByType(20);
            }
        }
        setViewByAnimationType();
    }

    /**
     * Sets the seek bar range and position for the current tab. A duration d in milliseconds maps
     * to progress (d - 100) / 100, the reverse of the listener's 100 + 100 * progress. For
     * example, 1500 ms gives progress 14.
     */
    private void setViewByAnimationType() {
        sbAnimationDuration.setRange(0.1f, mMaxDuration / 1000f, null, 1);
        // loop animations default to 600 ms, in/out animations to 500 ms
        int defaultProgress = (mDurationArray.get(mAnimationType, 2 == mAnimationType ?
                600 : 500) - 100) / 100;
        sbAnimationDuration.setProgress(defaultProgress);
        // The seek bar is shown only when the current tab has a package id. For the loop tab it is
        // labeled as a speed instead of a duration.
        if (mAnimationType == 0) {
            tvAnimationDuration.setText("Duration");
            setSeekBarVisible(!TextUtils.isEmpty(mInAnimPackageId));
        } else if (1 == mAnimationType) {
            tvAnimationDuration.setText("Duration");
            setSeekBarVisible(!TextUtils.isEmpty(mOutAnimPackageId));
        } else {
            tvAnimationDuration.setText("Speed");
            setSeekBarVisible(!TextUtils.isEmpty(mAnimPackageId));
        }
    }

    /**
     * INVISIBLE rather than GONE, so the label and seek bar keep their space and the layout does
     * not shift when they toggle.
     */
    private void setSeekBarVisible(boolean visible) {
        if (visible) {
            tvAnimationDuration.setVisibility(View.VISIBLE);
            sbAnimationDuration.setVisibility(View.VISIBLE);
        } else {
            tvAnimationDuration.setVisibility(View.INVISIBLE);
            sbAnimationDuration.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies the duration to the slot of the tab being shown and refreshes the whole preview,
     * unlike the apply methods, which refresh only the caption's range.
     */
    private void updateAnimationDuration(int duration) {
        TextHelper.setAnimationDuration(EditManager.getInstance().getSelectedCaptionId(), mAnimationType, duration);
        PreviewRefresher.refresh();
    }

    /**
     * Re-reads the caption's state and finds each list's highlighted row from its package id.
     * Positions that point at other rows are replaced by wherever that id sits in the current
     * lists.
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

    /**
     * Returns the current tab index, 0 in, 1 out, 2 loop.
     */
    public int getTextAnimType() {
        return mAnimationType;
    }

    /**
     * Returns the seek bar's current value as a float, read through ShowValueSeekBar.
     */
    public float getTextAnimValue() {
        return sbAnimationDuration.getCurrentValueFloat();
    }

    /**
     * A null list is ignored and leaves the loaded flag set. Types other than 20, 21 and 22 are
     * ignored too. Adapters are checked for null because this callback can come before
     * onViewCreated has built them.
     */
    @Override
    public void onLoadAssetsSuccess(int type, String categoryId, int pageNum, List<AssetsItem> assetsItemList) {
        if (assetsItemList == null) {
            return;
        }
        if (20 == type) {
            if (mAnimationAdapter != null) {
                // After the list is replaced, the highlight is found again by package id, since
                // the old row indices may not match the new list.
                mAnimationAdapter.c(assetsItemList);
                mAnimSelectedPosition = mAnimationAdapter.getPositionById(mAnimPackageId);
                mAnimationAdapter.setSelectedPosition(mAnimSelectedPosition);
            }
        } else if (21 == type) {
            if (mInAnimationAdapter != null) {
                mInAnimationAdapter.c(assetsItemList);
                mInAnimSelectedPosition = mInAnimationAdapter.getPositionById(mInAnimPackageId);
                mInAnimationAdapter.setSelectedPosition(mInAnimSelectedPosition);
            }
        } else if (22 == type) {
            if (mOutAnimationAdapter != null) {
                mOutAnimationAdapter.c(assetsItemList);
                mOutAnimSelectedPosition = mOutAnimationAdapter.getPositionById(mOutAnimPackageId);
                mOutAnimationAdapter.setSelectedPosition(mOutAnimSelectedPosition);
            }
        }
    }

    /**
     * Clears the loaded flag with the same mapping loadAnimationByType uses (21 to 0, 22 to 1,
     * anything else to 2). The next time the user checks that tab, onCheckedChanged starts the
     * load again.
     */
    @Override
    public void onLoadAssetsFailure(int type, String categoryId, int pageNum, Throwable throwable) {
        mLoadedArray.put(21 == type ? 0 : 22 == type ? 1 : 2, false);
    }
}
