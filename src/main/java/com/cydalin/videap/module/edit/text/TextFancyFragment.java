/*
 * Lets the user pick a rich-word style (asset type 18) or a text bubble (asset type 19) for the
 * selected caption, from two 4-column grids toggled by a radio group. Both lists are requested on
 * view creation, and their selection is restored from the caption's rich and bubble package ids.
 * Tapping a downloaded item applies it through TextHelper, refreshes the preview, notifies the
 * clip change and records an undo entry. An item not yet downloaded is downloaded first, and it is
 * applied on completion only if it is still the stored selection. The click callback given to each
 * adapter's constructor removes that style and records an undo entry the same way.
 */
package com.cydalin.videap.module.edit.text;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.DpUtil;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.core.edit.manager.EditManager;
import com.cydalin.videap.core.assets.AssetsDownloadTask;
import com.cydalin.videap.core.assets.AssetsQuery;
import com.cydalin.videap.core.ui.PreviewRefresher;
import com.cydalin.videap.module.common.helper.TextHelper;
import com.cydalin.videap.module.edit.text.adapter.FancyItemAdapter;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;

import downloader.core.task.DownloadCallback;
import downloader.core.task.DownloadTask;

import java.util.List;

/**
 * 艺术字
 */
public class TextFancyFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup rgFancyType;
    private RecyclerView rvRichWord;
    private RecyclerView rvTextBubble;

    /**
     * -1 means nothing selected. Set at click time, before any download finishes, so a completing
     * download applies only if this still equals its position.
     */
    private int mRichSelectedPosition = -1;
    private int mBubbleSelectedPosition = -1;

    private FancyItemAdapter mRichWordAdapter;
    private FancyItemAdapter mTextBubbleAdapter;

    /**
     * Read from the selected caption by initData and matched against loaded items to restore the
     * highlighted position.
     */
    private String mRichPackageId;
    private String mBubblePackageId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_fancy, container, false);

        rgFancyType = view.findViewById(R.id.rg_fancy_type);

        rvRichWord = view.findViewById(R.id.rv_rich_word);
        rvTextBubble = view.findViewById(R.id.rv_text_bubble);

        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rgFancyType.setOnCheckedChangeListener(this);

        //默认选中丰富文字
        rvRichWord.setVisibility(View.VISIBLE);
        // The rich-word grid is shown before any radio change; onCheckedChanged swaps the two
        // afterwards.
        rvTextBubble.setVisibility(View.GONE);

        initRichWordListView();
        initTextBubbleListView();

        // Runs before loadData so the package ids are in place when the load callback computes
        // selected positions.
        initData();

        // Both requests share one callback, which routes results by the type it reports, so the
        // two loads may complete in either order.
        loadData(18);
        loadData(19);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void initData() {
        // If no caption matches the selected id, the package ids keep their previous values.
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(EditManager.getInstance().getSelectedClipId());
        if (captionInfo != null) {
            mRichPackageId = captionInfo.getRichPackageId();
            mBubblePackageId = captionInfo.getBubblePackageId();
        }
    }

    private void initRichWordListView() {
        //丰富文字
        rvRichWord.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The decoration adds a 26dp top gap to every row after the first; see
        // SpaceItemDecoration.
        rvRichWord.a(new SpaceItemDecoration(4, DpUtil.dpToPx(getContext(), 26)));
        // Removes the rich style from the selected clip, resets both the stored and the adapter
        // selection to -1, and records an opt_caption_clip_mod_rich entry labelled with
        // bottom_text_fancy formatted with "style".
        mRichWordAdapter = new FancyItemAdapter(getContext(), v -> {
            //去掉丰富文字
            TextHelper.removeRich(EditManager.getInstance().getSelectedClipId());
            mRichSelectedPosition = -1;
            mRichWordAdapter.setSelectedPosition(-1);
            PreviewRefresher.refresh();
            EditManager.getInstance().notifyClipChanged();


            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_rich",
                    EditManager.getInstance().getSelectedClipId(),
                    ResourceUtils.getFormatString(R.string.bottom_text_fancy, new Object[]{"style"})));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mRichWordAdapter.setOnItemClickListener((adapter, view, position) -> {
            AssetsItem assetsItem = (AssetsItem) adapter.h(position);
            // Taps are ignored when no item exists at that position or its cover is still loading.
            if (assetsItem == null || assetsItem.isCoverLoading()) {
                return;
            }
            onRichItemClick(assetsItem, position);
        });
        rvRichWord.setAdapter(mRichWordAdapter);
    }

    private void initTextBubbleListView() {
        //文字气泡
        mTextBubbleAdapter = new FancyItemAdapter(getContext(), v -> {
            //去掉文字气泡
            TextHelper.removeBubble(EditManager.getInstance().getSelectedClipId());
            mBubbleSelectedPosition = -1;
            mTextBubbleAdapter.setSelectedPosition(-1);
            PreviewRefresher.refresh();
            EditManager.getInstance().notifyClipChanged();

            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_bubble",
                    EditManager.getInstance().getSelectedClipId(),
                    ResourceUtils.getFormatString(R.string.bottom_text_fancy, new Object[]{"bubble"})));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mTextBubbleAdapter.setOnItemClickListener((adapter, view, position) -> {
            AssetsItem assetsItem = (AssetsItem) adapter.h(position);
            if (assetsItem == null || assetsItem.isCoverLoading()) {
                return;
            }
            onBubbleItemClick(assetsItem, position);
        });
        rvTextBubble.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvTextBubble.a(new SpaceItemDecoration(4, DpUtil.dpToPx(getContext(), 26)));
        rvTextBubble.setAdapter(mTextBubbleAdapter);
    }

    /**
     * Requests assets of one type with no category. Type 18 results go to the rich-word adapter
     * and type 19 to the bubble adapter; each then takes getPositionByPackageId for the caption's
     * package id as both stored and shown selection. A null adapter skips the update, and failures
     * are ignored, leaving the lists as they were.
     */
    private void loadData(@AssetsType int assetsType) {
        AssetsQuery assetsQuery = new AssetsQuery();
        assetsQuery.setAssetsType(assetsType);
        AssetsLoadManager.getInstance().loadNoCategoryAssets(assetsType, assetsQuery, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(@AssetsType int appType, String categoryId, int page, List<AssetsItem> data) {
                if (18 == appType) {
                    if (mRichWordAdapter != null) {
                        mRichWordAdapter.a(data);
                        mRichSelectedPosition = mRichWordAdapter.getPositionByPackageId(mRichPackageId);
                        mRichWordAdapter.setSelectedPosition(mRichSelectedPosition);
                    }
                } else if (19 == appType) {
                    if (mTextBubbleAdapter != null) {
                        mTextBubbleAdapter.a(data);
                        mBubbleSelectedPosition = mTextBubbleAdapter.getPositionByPackageId(mBubblePackageId);
                        mTextBubbleAdapter.setSelectedPosition(mBubbleSelectedPosition);
                    }
                }
            }

            @Override
            public void onLoadAssetsFailure(@AssetsType int appType, String categoryId, int page, Throwable ex) {

            }
        });
    }

    /**
     * 选择丰富文字
     */
    private void onRichItemClick(AssetsItem item, int position) {
        // Stored before any download starts, so onDownloadComplete can tell whether the user is
        // still on this item.
        mRichSelectedPosition = position;
        if (item.isDownloaded()) {
            applyFancyStyle(18, item);
        } else {
            downloadAssets(18, item.getId(), position);
        }
    }

    /**
     * 选择文字气泡
     */
    private void onBubbleItemClick(AssetsItem item, int position) {
        mBubbleSelectedPosition = position;
        if (item.isDownloaded()) {
            applyFancyStyle(19, item);
        } else {
            downloadAssets(19, item.getId(), position);
        }
    }

    /**
     * 设置丰富文字或者文字气泡
     */
    private void applyFancyStyle(@AssetsType int appType, AssetsItem assetsItem) {
        // Type 18 sets the rich style and 19 the bubble. Any other type only refreshes and
        // notifies, with no undo entry.
        if (18 == appType) {
            TextHelper.setRich(EditManager.getInstance().getSelectedClipId(),assetsItem.getId());
        } else if (19 == appType) {
            TextHelper.setBubble(EditManager.getInstance().getSelectedClipId(),assetsItem.getId());
        }
        PreviewRefresher.refresh();
        EditManager.getInstance().notifyClipChanged();


        // The undo entry is recorded after the clip change is notified, with the same kind and
        // label as the matching remove callback.
        if (18 == appType) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_rich",
                    EditManager.getInstance().getSelectedClipId(),
                    ResourceUtils.getFormatString(R.string.bottom_text_fancy, new Object[]{"style"})));
        } else if (19 == appType) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_bubble",
                    EditManager.getInstance().getSelectedClipId(),
                    ResourceUtils.getFormatString(R.string.bottom_text_fancy, new Object[]{"bubble"})));
        }
    }

    /**
     * Every callback finds its item by the position captured at tap time, on the adapter chosen by
     * appType, and passes position + m() to c(). Example: tapping rich item 5 stores 5 and starts
     * a download; if item 2 is tapped before it finishes, completion for 5 updates item 5 but does
     * not apply it (5 != 2), though setSelectedPosition(5) still runs.
     */
    private void downloadAssets(@AssetsType int appType, String assetId, int position) {
        AssetsDownloadTask downloadTask = new AssetsDownloadTask(appType, assetId, null, new DownloadCallback<AssetsItem>() {
            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem assetsItem) {
                if (18 == appType) {
                    // The list's own item, after copyDownloadAsset with the downloaded result, is
                    // what applyFancyStyle receives, not the callback's item.
                    AssetsItem assetsItemTemp = mRichWordAdapter.h(position);
                    assetsItemTemp.copyDownloadAsset(assetsItem);
                    mRichWordAdapter.c(position + mRichWordAdapter.m());
                    // Applying also needs getFragmentManager() to be non-null and w() to be false.
                    if (mRichSelectedPosition == position && getFragmentManager() != null && !getFragmentManager().w()) {
                        applyFancyStyle(appType, assetsItemTemp);
                    }
                    mRichWordAdapter.setSelectedPosition(position);
                } else if (19 == appType) {
                    AssetsItem assetsItemTemp = mTextBubbleAdapter.h(position);
                    assetsItemTemp.copyDownloadAsset(assetsItem);
                    mTextBubbleAdapter.c(position + mTextBubbleAdapter.m());
                    if (mBubbleSelectedPosition == position && getFragmentManager() != null && !getFragmentManager().w()) {
                        applyFancyStyle(appType, assetsItemTemp);
                    }
                    mTextBubbleAdapter.setSelectedPosition(position);
                }
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                if (18 == appType) {
                    AssetsItem assetsItem = mRichWordAdapter.h(position);
                    // Start and every progress report set download status 2; progress reports also
                    // store the progress value.
                    assetsItem.setDownloadStatus(2);
                    mRichWordAdapter.c(position + mRichWordAdapter.m());
                } else if (19 == appType) {
                    AssetsItem assetsItem = mTextBubbleAdapter.h(position);
                    assetsItem.setDownloadStatus(2);
                    mTextBubbleAdapter.c(position + mTextBubbleAdapter.m());
                }
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                if (18 == appType) {
                    AssetsItem assetsItem = mRichWordAdapter.h(position);
                    assetsItem.setDownloadStatus(2);
                    assetsItem.setProgress(progress);
                    mRichWordAdapter.c(position + mRichWordAdapter.m());
                } else if (19 == appType) {
                    AssetsItem assetsItem = mTextBubbleAdapter.h(position);
                    assetsItem.setDownloadStatus(2);
                    assetsItem.setProgress(progress);
                    mTextBubbleAdapter.c(position + mTextBubbleAdapter.m());
                }
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable throwable) {
                if (18 == appType) {
                    AssetsItem assetsItem = mRichWordAdapter.h(position);
                    // Error and cancel both set download status 1 and reset progress to 0, so the
                    // item can be tapped to download again.
                    assetsItem.setDownloadStatus(1);
                    assetsItem.setProgress(0);
                    mRichWordAdapter.c(position + mRichWordAdapter.m());
                } else if (19 == appType) {
                    AssetsItem assetsItem = mTextBubbleAdapter.h(position);
                    assetsItem.setDownloadStatus(1);
                    assetsItem.setProgress(0);
                    mTextBubbleAdapter.c(position + mTextBubbleAdapter.m());
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                if (18 == appType) {
                    AssetsItem assetsItem = mRichWordAdapter.h(position);
                    assetsItem.setDownloadStatus(1);
                    assetsItem.setProgress(0);
                    mRichWordAdapter.c(position + mRichWordAdapter.m());
                } else if (19 == appType) {
                    AssetsItem assetsItem = mTextBubbleAdapter.h(position);
                    assetsItem.setDownloadStatus(1);
                    assetsItem.setProgress(0);
                    mTextBubbleAdapter.c(position + mTextBubbleAdapter.m());
                }
            }
        });
        AssetsLoadManager.getInstance().download(appType, downloadTask);
    }


    /**
     * Shows only the chosen grid and re-applies that grid's stored selection to its adapter.
     */
    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_rich_word == checkedId) {
            rvRichWord.setVisibility(View.VISIBLE);
            rvTextBubble.setVisibility(View.GONE);
            mRichWordAdapter.setSelectedPosition(mRichSelectedPosition);
        } else if (R.id.rb_text_bubble == checkedId) {
            rvRichWord.setVisibility(View.GONE);
            rvTextBubble.setVisibility(View.VISIBLE);
            mTextBubbleAdapter.setSelectedPosition(mBubbleSelectedPosition);
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    /**
     * 统计用户修改的丰富文字有哪些
     */
    public String getTextFormatType(){
        String colorName = "none";
        if((mRichSelectedPosition != -1)){
            colorName = "color";
        } else if(mBubbleSelectedPosition != -1){
            colorName = "bubble";
        }

        return colorName;
    }

    /**
     * 统计用户修改的气泡
     */
    public String getTextBubbleName(){
        String bubbleName = "none";
        if(mBubbleSelectedPosition != -1){
            bubbleName = (mTextBubbleAdapter.h(mBubbleSelectedPosition)).getName();
        }

        return bubbleName;
    }

    /**
     * Re-reads the caption's package ids and recomputes both selections against the items already
     * loaded, without reloading either list.
     */
    public void refreshUI() {
        initData();
        mRichSelectedPosition = mRichWordAdapter.getPositionByPackageId(mRichPackageId);
        mRichWordAdapter.setSelectedPosition(mRichSelectedPosition);
        mBubbleSelectedPosition = mTextBubbleAdapter.getPositionByPackageId(mBubblePackageId);
        mTextBubbleAdapter.setSelectedPosition(mBubbleSelectedPosition);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Offsets only the top edge of each item, leaving the other sides untouched, so rows after the
     * first are spaced vertically.
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;

        public SpaceItemDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int childPosition = parent.getChildAdapterPosition(view);
            // Row index is position / spanCount. With spanCount 4, positions 0–3 get top 0 and 4
            // onward get spacing; a view with no adapter position (-1) also gives row 0, since -1
            // / 4 is 0 in integer division.
            if (childPosition / spanCount == 0)
                outRect.top = 0;
            else
                outRect.top = spacing;
        }
    }
}
