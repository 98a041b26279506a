/*
 * Lets the user choose an entry, exit or looping animation for the selected caption and adjust its
 * duration. A radio group switches which of three horizontal asset lists is visible. Each list is
 * requested from AssetsLoadManager the first time its tab is shown, and results come back to this
 * fragment through the load callback. Tapping a downloaded item applies it to the caption through
 * TextHelper, refreshes that caption's span of the timeline and records an undo entry; tapping any
 * other item starts a download whose progress is written back into that list item. Per-tab package
 * ids, selected positions and durations are kept in fields, filled from the caption's CaptionInfo
 * by initData.
 */
package com.cydalin.videap.module.text;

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
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.SimpleSeekBarChangeListener;
import com.cydalin.libcommon.utils.ResourceHelper;
import com.cydalin.videap.R;
import com.cydalin.videap.core.edit.manager.EditManager;
import com.cydalin.videap.core.assets.AssetsDownloadTask;
import com.cydalin.videap.core.assets.AssetsRequest;
import com.cydalin.videap.core.timeline.TimelineRefresher;
import com.cydalin.videap.module.common.helper.TextHelper;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.text.adapter.TextAnimationAdapter;
import com.cydalin.videap.module.view.ShowValueSeekBar;

import downloader.core.callback.DownloadListener;
import downloader.core.callback.DownloadTask;

import java.util.List;

/**
 * Serves as both the tab listener and the asset-load callback. Because the same instance is passed
 * to every load request, onLoadAssetsSuccess tells the three lists apart only by the asset type
 * argument: 20 for loop, 21 for in and 22 for out.
 */
public class TextAnimationFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>> {
    /**
     * Category sent with each AssetsRequest; loadAnimationByType picks one per asset type.
     */
    private static final String TEXT_ANIMATION_LOOP = "TextAnimation_Loop";
    private static final String TEXT_ANIMATION_IN = "TextAnimation_In";
    private static final String TEXT_ANIMATION_OUT = "TextAnimation_Out";

    private RadioGroup rgAnimationType;
    private RecyclerView rvTextInAnimation;
    private RecyclerView rvTextOutAnimation;
    private RecyclerView rvTextAnimation;
    private ShowValueSeekBar sbAnimationDuration;
    private TextView tvAnimationDuration;

    private TextAnimationAdapter mAnimationAdapter;
    private TextAnimationAdapter mInAnimationAdapter;
    private TextAnimationAdapter mOutAnimationAdapter;
    // 0 对应入场，1 对应出场，2对应循环
    private int mAnimationType = 0;
    /**
     * Durations keyed by tab index, in the unit the slider writes: progress p becomes p * 100 +
     * 100, so p = 0 gives 100 and p = 9 gives 1000.
     */
    private SparseIntArray mDurationArray = new SparseIntArray(3);
    private String mInAnimPackageId;
    private String mOutAnimPackageId;
    private String mAnimPackageId;
    /**
     * Per-tab flag meaning a list request has been sent. loadAnimationByType sets it to true,
     * onLoadAssetsFailure sets it back to false, and onCheckedChanged reads it to decide between
     * loading and restoring the selection.
     */
    private SparseBooleanArray mLoadedArray = new SparseBooleanArray(3);
    /**
     * Selected list positions, with -1 meaning none. Whenever list data arrives they are worked
     * out again from the matching package id.
     */
    private int mInAnimSelectedPosition = -1;
    private int mOutAnimSelectedPosition = -1;
    private int mAnimSelectedPosition = -1;
    /**
     * Upper bound for the slider. initData derives it from the caption's length, and
     * setViewByAnimationType divides it by 1000 to get the slider maximum.
     */
    private int mMaxDuration;

    /**
     * Returns the active tab: 0 for in, 1 for out, 2 for loop.
     */
    public int getTextAnimType() {
        return mAnimationType;
    }

    /**
     * Reads the slider's value on the scale set by the most recent setValueRange call, not the
     * stored integer duration.
     */
    public float getTextAnimValue() {
        return sbAnimationDuration.getCurrentValueFloat();
    }

    /**
     * Shows the chosen tab's list and hides the other two. If that list was requested before, it
     * re-applies the stored position; otherwise it loads the list with type 21, 22 or 20.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_in_animation == checkedId) {
            mAnimationType = 0;
            rvTextInAnimation.setVisibility(View.VISIBLE);
            rvTextOutAnimation.setVisibility(View.GONE);
            rvTextAnimation.setVisibility(View.GONE);
            // When the earlier request is still pending, onLoadAssetsSuccess sets the selection
            // once the data arrives.
            if (mLoadedArray.get(0, false))
                mInAnimationAdapter.setSelectedPosition(mInAnimSelectedPosition);
            else
                loadAnimationByType(21);
        } else if (R.id.rb_out_animation == checkedId) {
            mAnimationType = 1;
            rvTextInAnimation.setVisibility(View.GONE);
            rvTextOutAnimation.setVisibility(View.VISIBLE);
            rvTextAnimation.setVisibility(View.GONE);
            if (mLoadedArray.get(1, false))
                mOutAnimationAdapter.setSelectedPosition(mOutAnimSelectedPosition);
            else
                loadAnimationByType(22);
        } else if (R.id.rb_loop_animation == checkedId) {
            mAnimationType = 2;
            rvTextInAnimation.setVisibility(View.GONE);
            rvTextOutAnimation.setVisibility(View.GONE);
            rvTextAnimation.setVisibility(View.VISIBLE);
            if (mLoadedArray.get(2, false))
                mAnimationAdapter.setSelectedPosition(mAnimSelectedPosition);
            else
                loadAnimationByType(20);
        }
        // Runs after mAnimationType is updated, so the slider's range, progress, label and
        // visibility follow the newly chosen tab.
        setViewByAnimationType();
    }

    /**
     * Only inflates the layout and binds views. Adapters and the slider listener are set up in
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_animation, container, false);
        rgAnimationType = (RadioGroup) view.findViewById(R.id.rg_animation_type);
        rvTextInAnimation = (RecyclerView) view.findViewById(R.id.rv_text_in_animation);
        rvTextOutAnimation = (RecyclerView) view.findViewById(R.id.rv_text_out_animation);
        rvTextAnimation = (RecyclerView) view.findViewById(R.id.rv_text_animation);
        sbAnimationDuration = (ShowValueSeekBar) view.findViewById(R.id.sb_animation_duration);
        tvAnimationDuration = (TextView) view.findViewById(R.id.tv_animation_duration);
        rgAnimationType.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The second constructor argument is a listener that removes the entry animation. Calling
        // applyInAnimation with -1 and null clears it on the caption and hides the slider, and the
        // list is then deselected.
        mInAnimationAdapter = new TextAnimationAdapter(getContext(), v -> {
            applyInAnimation(-1, null);
            mInAnimationAdapter.setSelectedPosition(-1);
        });
        mInAnimationAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // An item that is already downloaded is applied at once. Otherwise a download starts
            // with type 21 and the tapped position, and the download callbacks use them to find
            // this same item.
            AssetsItem assetsItem = adapter.h(position);
            if (assetsItem.isDownloaded()) {
                applyInAnimation(position, assetsItem.getId());
            } else {
                downloadAssets(21, assetsItem.getId(), position);
            }
        });
        rvTextInAnimation.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvTextInAnimation.setAdapter(mInAnimationAdapter);

        // Same wiring as the entry list, but for exit animations: kind 1 in applyOutAnimation and
        // asset type 22.
        mOutAnimationAdapter = new TextAnimationAdapter(getContext(), v -> {
            applyOutAnimation(-1, null);
            mOutAnimationAdapter.setSelectedPosition(-1);
        });
        mOutAnimationAdapter.setOnItemClickListener((adapter, view1, position) -> {
            AssetsItem assetsItem = adapter.h(position);
            if (assetsItem.isDownloaded()) {
                applyOutAnimation(position, assetsItem.getId());
            } else {
                downloadAssets(22, assetsItem.getId(), position);
            }
        });
        rvTextOutAnimation.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvTextOutAnimation.setAdapter(mOutAnimationAdapter);

        // Same wiring for looping animations: kind 2 in applyAnimation and asset type 20.
        mAnimationAdapter = new TextAnimationAdapter(getContext(), v -> {
            applyAnimation(-1, null);
            mAnimationAdapter.setSelectedPosition(-1);
        });
        mAnimationAdapter.setOnItemClickListener((adapter, view1, position) -> {
            AssetsItem assetsItem = adapter.h(position);
            if (assetsItem.isDownloaded()) {
                applyAnimation(position, assetsItem.getId());
            } else {
                downloadAssets(20, assetsItem.getId(), position);
            }
        });
        rvTextAnimation.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvTextAnimation.setAdapter(mAnimationAdapter);

        // Initial range only. setViewByAnimationType replaces it whenever initData finds a caption
        // or the tab changes.
        sbAnimationDuration.setValueRange(0.1f, 3f, null, 1);
        sbAnimationDuration.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write a duration. The setProgress call in setViewByAnimationType
                // would otherwise push a stored value back onto the caption.
                if (fromUser) {
                    // For example, progress 14 gives 1500. The value is stored under the current
                    // tab before it is applied, so moving away from the tab and back shows it
                    // again.
                    int duration = progress * 100 + 100;
                    mDurationArray.put(mAnimationType, duration);
                    updateAnimationDuration(duration);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The undo entry is recorded once, when the drag is released, and not for each
                // progress step.
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_animation", EditManager.getInstance().getSelectedClipId(), ResourceHelper.getString(R.string.bottom_text_animation)));
            }
        });
        // initData runs before the first load so package ids are known when onLoadAssetsSuccess
        // maps them to positions. The entry list is loaded first to match the default tab 0.
        initData();
        loadAnimationByType(21);
    }

    /**
     * Reads the caption again and maps the cached package ids to positions in all three lists, for
     * lists that already hold data.
     */
    public void refreshUI() {
        initData();
        mAnimSelectedPosition = mAnimationAdapter.findPositionByPackageId(mAnimPackageId);
        mAnimationAdapter.setSelectedPosition(mAnimSelectedPosition);
        mInAnimSelectedPosition = mInAnimationAdapter.findPositionByPackageId(mInAnimPackageId);
        mInAnimationAdapter.setSelectedPosition(mInAnimSelectedPosition);
        mOutAnimSelectedPosition = mOutAnimationAdapter.findPositionByPackageId(mOutAnimPackageId);
        mOutAnimationAdapter.setSelectedPosition(mOutAnimSelectedPosition);
    }

    private void initData() {
        // Looks up the caption by the selected clip id. If none is found, every cached field keeps
        // its previous value and the slider is left as it is.
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(EditManager.getInstance().getSelectedClipId());
        if (null != captionInfo) {
            mInAnimPackageId = captionInfo.getInAnimationPackageId();
            mOutAnimPackageId = captionInfo.getOutAnimationPackageId();
            mAnimPackageId = captionInfo.getAnimationPackageId();
            mDurationArray.put(0, captionInfo.getInAnimationDuration());
            mDurationArray.put(1, captionInfo.getOutAnimationDuration());
            mDurationArray.put(2, captionInfo.getAnimationDuration());
            // For example, if outPoint minus inPoint is 5,000,000, this gives 5000 and a slider
            // range of 0.1 to 5.0. Any caption longer than that caps at 60000, which is 60.0 on
            // the slider.
            mMaxDuration = (int) Math.min((captionInfo.getOutPoint() - captionInfo.getInPoint()) / 1000, 60000);
            setViewByAnimationType();
        }
    }

    /**
     * The flag is set before the request is sent, so a repeated tab switch issues no second
     * request unless the earlier one failed.
     */
    private void loadAnimationByType(@AssetsType int type) {
        // Maps the asset type to a tab index and category: 21 gives 0 and in, 22 gives 1 and out,
        // and any other value gives 2 and loop.
        String category;
        if (21 == type) {
            mLoadedArray.put(0, true);
            category = TEXT_ANIMATION_IN;
        } else if (22 == type) {
            mLoadedArray.put(1, true);
            category = TEXT_ANIMATION_OUT;
        } else {
            mLoadedArray.put(2, true);
            category = TEXT_ANIMATION_LOOP;
        }
        AssetsRequest request = new AssetsRequest();
        request.setType(type);
        request.setCategory(category);
        // The outcome arrives through onLoadAssetsSuccess or onLoadAssetsFailure on this fragment.
        AssetsLoadManager.getInstance().loadNoCategoryAssets(type, request, this);
    }

    /**
     * Picking a loop animation clears both the in and out ids and positions kept here, while
     * applyInAnimation and applyOutAnimation clear only the loop ones. Only the fields change
     * here; the other lists show the cleared selection when their tab is shown again, because
     * onCheckedChanged re-applies the stored position.
     */
    private void applyAnimation(int position, String filePath) {
        mInAnimPackageId = null;
        mInAnimSelectedPosition = -1;
        mOutAnimPackageId = null;
        mOutAnimSelectedPosition = -1;
        mAnimPackageId = filePath;
        mAnimSelectedPosition = position;
        setSeekBarVisible(!TextUtils.isEmpty(mAnimPackageId));
        String uuid = EditManager.getInstance().getSelectedClipId();
        TextHelper.setAnimation(uuid, 2, filePath);
        // 添加撤销消息
        ClipInfo clipInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(uuid);
        // Only the caption's own time span is refreshed, so the preview shows the new animation.
        TimelineRefresher.refreshRange(EditManager.getInstance().getTimeline(), clipInfo.getInPoint(), clipInfo.getOutPoint());
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_animation", uuid, ResourceHelper.getString(R.string.bottom_text_animation)));
    }

    /**
     * Clears the loop selection but leaves the out selection, so an entry and an exit animation
     * can both be set. Passing -1 and null removes the entry animation.
     */
    private void applyInAnimation(int position, String filePath) {
        mAnimPackageId = null;
        mAnimSelectedPosition = -1;
        mInAnimPackageId = filePath;
        mInAnimSelectedPosition = position;
        setSeekBarVisible(!TextUtils.isEmpty(mInAnimPackageId));
        String uuid = EditManager.getInstance().getSelectedClipId();
        TextHelper.setAnimation(uuid, 0, filePath);
        // 添加撤销消息
        ClipInfo clipInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(uuid);
        TimelineRefresher.refreshRange(EditManager.getInstance().getTimeline(), clipInfo.getInPoint(), clipInfo.getOutPoint());
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_animation", uuid, ResourceHelper.getString(R.string.bottom_text_animation)));
    }

    /**
     * Mirror of applyInAnimation for kind 1. The in selection is kept and only the loop one is
     * cleared.
     */
    private void applyOutAnimation(int position, String filePath) {
        mAnimPackageId = null;
        mAnimSelectedPosition = -1;
        mOutAnimPackageId = filePath;
        mOutAnimSelectedPosition = position;
        setSeekBarVisible(!TextUtils.isEmpty(mOutAnimPackageId));
        String uuid = EditManager.getInstance().getSelectedClipId();
        TextHelper.setAnimation(uuid, 1, filePath);
        // 添加撤销消息
        ClipInfo clipInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(uuid);
        TimelineRefresher.refreshRange(EditManager.getInstance().getTimeline(), clipInfo.getInPoint(), clipInfo.getOutPoint());
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_animation", uuid, ResourceHelper.getString(R.string.bottom_text_animation)));
    }

    /**
     * Applies the duration to the active tab's kind and refreshes only the current frame, not the
     * caption's whole range.
     */
    private void updateAnimationDuration(int duration) {
        TextHelper.setAnimationDuration(EditManager.getInstance().getSelectedClipId(), mAnimationType, duration);
        TimelineRefresher.refreshCurrent();
    }

    /**
     * INVISIBLE rather than GONE keeps the space these views take, so the layout around them keeps
     * its size while they are hidden.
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

    private void setViewByAnimationType() {
        // The range is reset before setProgress so the progress is read against this caption's
        // bound.
        sbAnimationDuration.setValueRange(0.1f, mMaxDuration / 1000f, null, 1);
        // Turns the stored duration back into progress with (duration - 100) / 100. A stored 1500
        // gives 14. If no duration is stored, the default is 600 for loop, giving 5, and 500 for
        // in or out, giving 4.
        int progress = (int) ((mDurationArray.get(mAnimationType,
                2 == mAnimationType ? 600
                        : 500) - 100) / 100f);
        sbAnimationDuration.setProgress(progress);
        // The label and slider visibility follow the active tab, and the slider shows only when
        // that tab has a package id.
        if (0 == mAnimationType) {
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

    @Override
    public void onLoadAssetsSuccess(int type, String category, int page, List<AssetsItem> assetsItems) {
        // A null result leaves the lists unchanged.
        if (null == assetsItems) {
            return;
        }
        // The type picks the list. After the data is set, the selection is worked out again from
        // the cached package id, so a choice read by initData is highlighted once the items
        // arrive.
        if (20 == type) {
            if (null != mAnimationAdapter) {
                mAnimationAdapter.c(assetsItems);
                mAnimSelectedPosition = mAnimationAdapter.findPositionByPackageId(mAnimPackageId);
                mAnimationAdapter.setSelectedPosition(mAnimSelectedPosition);
            }
        } else if (21 == type) {
            if (null != mInAnimationAdapter) {
                mInAnimationAdapter.c(assetsItems);
                mInAnimSelectedPosition = mInAnimationAdapter.findPositionByPackageId(mInAnimPackageId);
                mInAnimationAdapter.setSelectedPosition(mInAnimSelectedPosition);
            }
        } else if (22 == type) {
            if (null != mOutAnimationAdapter) {
                mOutAnimationAdapter.c(assetsItems);
                mOutAnimSelectedPosition = mOutAnimationAdapter.findPositionByPackageId(mOutAnimPackageId);
                mOutAnimationAdapter.setSelectedPosition(mOutAnimSelectedPosition);
            }
        }
    }

    @Override
    public void onLoadAssetsFailure(int type, String category, int page, Throwable throwable) {
        // Maps the type to a tab index with the same rule as loadAnimationByType and clears that
        // flag, so the next switch to the tab sends a new request.
        mLoadedArray.put(21 == type ? 0 : 22 == type ? 1 : 2, false);
    }

    /**
     * Each callback finds the list from the captured type (21 in, 22 out, anything else loop) and
     * the item from the captured position. It then rewrites that item's status and progress and
     * passes an offset position to the adapter.
     */
    private void downloadAssets(@AssetsType int type, String assetsId, int position) {
        AssetsDownloadTask task = new AssetsDownloadTask(type, assetsId, null, new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloadComplete(DownloadTask downloadTask, AssetsItem item) {
                // On completion, the id and local path are copied from the downloaded item onto
                // the list item. The animation is not applied here; a further tap applies it
                // through the isDownloaded branch.
                if (type == 21) {
                    AssetsItem assetsItem = mInAnimationAdapter.h(position);
                    assetsItem.setId(item.getId());
                    assetsItem.setDownloadStatus(8);
                    assetsItem.setProgress(100);
                    assetsItem.setLocalPath(item.getLocalPath());
                    mInAnimationAdapter.c(position + mInAnimationAdapter.m());
                } else if (type == 22) {
                    AssetsItem assetsItem = mOutAnimationAdapter.h(position);
                    assetsItem.setId(item.getId());
                    assetsItem.setDownloadStatus(8);
                    assetsItem.setProgress(100);
                    assetsItem.setLocalPath(item.getLocalPath());
                    mOutAnimationAdapter.c(position + mOutAnimationAdapter.m());
                } else {
                    AssetsItem assetsItem = mAnimationAdapter.h(position);
                    assetsItem.setId(item.getId());
                    assetsItem.setDownloadStatus(8);
                    assetsItem.setProgress(100);
                    assetsItem.setLocalPath(item.getLocalPath());
                    mAnimationAdapter.c(position + mAnimationAdapter.m());
                }
            }

            @Override
            public void onDownloadError(DownloadTask downloadTask, Throwable throwable) {
                // On error, progress is reset to 0 and the status is set to the same value the
                // cancel callback uses.
                if (type == 21) {
                    AssetsItem assetsItem = mInAnimationAdapter.h(position);
                    assetsItem.setDownloadStatus(1);
                    assetsItem.setProgress(0);
                    mInAnimationAdapter.c(position + mInAnimationAdapter.m());
                } else if (type == 22) {
                    AssetsItem assetsItem = mOutAnimationAdapter.h(position);
                    assetsItem.setDownloadStatus(1);
                    assetsItem.setProgress(0);
                    mOutAnimationAdapter.c(position + mOutAnimationAdapter.m());
                } else {
                    AssetsItem assetsItem = mAnimationAdapter.h(position);
                    assetsItem.setDownloadStatus(1);
                    assetsItem.setProgress(0);
                    mAnimationAdapter.c(position + mAnimationAdapter.m());
                }
            }

            @Override
            public void onDownloadStart(DownloadTask downloadTask) {
                if (type == 21) {
                    AssetsItem assetsItem = mInAnimationAdapter.h(position);
                    assetsItem.setDownloadStatus(2);
                    mInAnimationAdapter.c(position + mInAnimationAdapter.m());
                } else if (type == 22) {
                    AssetsItem assetsItem = mOutAnimationAdapter.h(position);
                    assetsItem.setDownloadStatus(2);
                    mOutAnimationAdapter.c(position + mOutAnimationAdapter.m());
                } else {
                    AssetsItem assetsItem = mAnimationAdapter.h(position);
                    assetsItem.setDownloadStatus(2);
                    mAnimationAdapter.c(position + mAnimationAdapter.m());
                }
            }

            @Override
            public void onDownloading(DownloadTask downloadTask, int progress) {
                if (type == 21) {
                    AssetsItem assetsItem = mInAnimationAdapter.h(position);
                    assetsItem.setDownloadStatus(2);
                    assetsItem.setProgress(progress);
                    mInAnimationAdapter.c(position + mInAnimationAdapter.m());
                } else if (type == 22) {
                    AssetsItem assetsItem = mOutAnimationAdapter.h(position);
                    assetsItem.setDownloadStatus(2);
                    assetsItem.setProgress(progress);
                    mOutAnimationAdapter.c(position + mOutAnimationAdapter.m());
                } else {
                    AssetsItem assetsItem = mAnimationAdapter.h(position);
                    assetsItem.setDownloadStatus(2);
                    assetsItem.setProgress(progress);
                    mAnimationAdapter.c(position + mAnimationAdapter.m());
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask downloadTask) {
                if (type == 21) {
                    AssetsItem assetsItem = mInAnimationAdapter.h(position);
                    assetsItem.setDownloadStatus(1);
                    assetsItem.setProgress(1);
                    mInAnimationAdapter.c(position + mInAnimationAdapter.m());
                } else if (type == 22) {
                    AssetsItem assetsItem = mOutAnimationAdapter.h(position);
                    assetsItem.setDownloadStatus(1);
                    assetsItem.setProgress(1);
                    mOutAnimationAdapter.c(position + mOutAnimationAdapter.m());
                } else {
                    AssetsItem assetsItem = mAnimationAdapter.h(position);
                    assetsItem.setDownloadStatus(1);
                    assetsItem.setProgress(1);
                    mAnimationAdapter.c(position + mAnimationAdapter.m());
                }
            }
        });
        // The task goes to the loader with the same type the callbacks check.
        AssetsLoadManager.getInstance().download(type, task);
    }
}
