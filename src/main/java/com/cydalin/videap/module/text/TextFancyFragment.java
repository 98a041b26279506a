/*
 * Panel that applies a rich-word style or a text bubble to the caption selected in EditManager,
 * shown as two four-column grids switched by a radio group. onViewCreated builds both adapters,
 * reads the caption's current rich and bubble package ids, then requests asset type 18 for the
 * rich-word grid and 19 for the bubble grid. When each list arrives, the item whose id matches is
 * highlighted. Tapping a downloaded item applies it through TextHelper, refreshes the canvas,
 * notifies EditManager and records an undo entry. Tapping one that is not downloaded starts a
 * download whose callbacks update that item's status and progress in place.
 */
package com.cydalin.videap.module.text;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.cydalin.libcommon.utils.ResourceHelper;
import com.cydalin.libcommon.utils.DensityUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.engine.edit.manager.EditManager;
import com.cydalin.videap.engine.assets.AssetsRequest;
import com.cydalin.videap.engine.assets.AssetsDownloadTask;
import com.cydalin.videap.engine.timeline.TimelineRefresher;
import com.cydalin.videap.module.common.helper.TextHelper;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.text.adapter.FancyItemAdapter;

import lib.download.core.DownloadListener;
import lib.download.core.DownloadTask;

import java.util.List;

/**
 * Text fancy style configuration interface
 * Rich word styles and text bubbles
 */
public class TextFancyFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup rgFancyType;
    private RecyclerView rvRichWord;
    private RecyclerView rvTextBubble;
    private FancyItemAdapter mRichWordAdapter;
    private FancyItemAdapter mTextBubbleAdapter;
    /**
     * Selected indices into each adapter's data, with -1 meaning none. They are kept across tab
     * switches and read by getTextBubbleName and getTextFormatType.
     */
    private int mRichSelectedPosition = -1;
    private int mBubbleSelectedPosition = -1;
    /**
     * Package ids read from the selected caption, used to locate the matching item once lists load
     * or on refreshUI. They keep their previous values when no caption matches the selection.
     */
    private String mRichPackageId;
    private String mBubblePackageId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_fancy, container, false);
        rgFancyType = view.findViewById(R.id.rg_fancy_type);
        rvRichWord = view.findViewById(R.id.rv_rich_word);
        rvTextBubble = view.findViewById(R.id.rv_text_bubble);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rgFancyType.setOnCheckedChangeListener(this);
        // The rich-word grid starts visible and the bubble grid gone, whatever the radio group
        // initially shows.
        rvRichWord.setVisibility(View.VISIBLE);
        rvTextBubble.setVisibility(View.GONE);
        initRichWordListView();
        initTextBubbleListView();
        // initData must come before loadData because the load callback resolves highlights from
        // mRichPackageId and mBubblePackageId.
        initData();
        loadData(18);
        loadData(19);
    }

    /**
     * 当需要刷新时调用
     */
    public void refreshUI() {
        // Re-reads the caption's package ids and re-resolves both highlights against the data
        // already in the adapters; no lists are fetched again.
        initData();
        // 刷新花字列表
        mRichSelectedPosition = mRichWordAdapter.getPositionById(mRichPackageId);
        mRichWordAdapter.setSelectedPosition(mRichSelectedPosition);
        // 刷新气泡
        mBubbleSelectedPosition = mTextBubbleAdapter.getPositionById(mBubblePackageId);
        mTextBubbleAdapter.setSelectedPosition(mBubbleSelectedPosition);
    }

    private void initData() {
        // 花字id
        CaptionInfo caption = EditManager.getInstance().getTimelineData().getCaptionInfoById(EditManager.getInstance().getSelectedId());
        // If no caption matches the selected id, the previously read ids stay in place.
        if (null != caption) {
            mRichPackageId = caption.getRichPackageId();
            mBubblePackageId = caption.getBubblePackageId();
        }
    }

    private void initRichWordListView() {
        // This listener removes the rich style from the selected caption and clears the highlight.
        // It then follows the same refresh, notify and undo sequence as applying a style, so the
        // removal can be undone the same way.
        mRichWordAdapter = new FancyItemAdapter(getContext(), v -> {
            // None
            // 删除模板
            TextHelper.removeRich(EditManager.getInstance().getSelectedId());
            mRichSelectedPosition = -1;
            mRichWordAdapter.setSelectedPosition(-1);
            // 画面刷新
            TimelineRefresher.refresh();
            EditManager.getInstance().notifyDataChanged();
            UndoInfo undoInfo = new UndoInfo("opt_caption_clip_mod_rich", EditManager.getInstance().getSelectedId(), ResourceHelper.getFormattedString(R.string.bottom_text_fancy, new Object[]{"style"}));
            UndoManager.getInstance().addUndoInfo(undoInfo);
        });
        mRichWordAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps pass the adapter item and its data position; that position is captured again by
            // the download callbacks if a download starts.
            onRichItemClick((AssetsItem) adapter.getItem(position), position);
        });
        // SpacingItemDecoration gets the same span count of 4, so its row calculation matches the
        // grid's columns.
        rvRichWord.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvRichWord.addItemDecoration(new SpacingItemDecoration(4, DensityUtils.dp2px(getContext(), 26)));
        rvRichWord.setAdapter(mRichWordAdapter);
    }

    private void initTextBubbleListView() {
        // Bubble counterpart of the rich-word removal listener: it clears the bubble, resets the
        // highlight, refreshes and records a bubble undo entry.
        mTextBubbleAdapter = new FancyItemAdapter(getContext(), v -> {
            // None
            // 删除模板
            TextHelper.removeBubble(EditManager.getInstance().getSelectedId());
            mBubbleSelectedPosition = -1;
            mTextBubbleAdapter.setSelectedPosition(-1);
            // 画面刷新
            TimelineRefresher.refresh();
            EditManager.getInstance().notifyDataChanged();
            UndoInfo undoInfo = new UndoInfo("opt_caption_clip_mod_bubble", EditManager.getInstance().getSelectedId(), ResourceHelper.getFormattedString(R.string.bottom_text_fancy, new Object[]{"bubble"}));
            UndoManager.getInstance().addUndoInfo(undoInfo);
        });
        mTextBubbleAdapter.setOnItemClickListener((adapter, view, position) -> {
            onBubbleItemClick((AssetsItem) adapter.getItem(position), position);
        });
        rvTextBubble.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvTextBubble.addItemDecoration(new SpacingItemDecoration(4, DensityUtils.dp2px(getContext(), 26)));
        rvTextBubble.setAdapter(mTextBubbleAdapter);
    }

    /**
     * 加载素材包
     */
    private void loadData(@AssetsType int type) {
        AssetsRequest assetsRequest = new AssetsRequest();
        assetsRequest.setType(type);

        // Results are routed by type: 18 fills the rich-word adapter and 19 the bubble adapter.
        // The highlight is resolved only after addData, because positions depend on the data now
        // present. A failure is ignored and leaves the grid as it was.
        AssetsLoadManager.getInstance().loadNoCategoryAssets(type, assetsRequest, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(@AssetsType int type, String url, int loadType, List<AssetsItem> assetsItemList) {
                if (18 == type) {
                    if (null != mRichWordAdapter) {
                        mRichWordAdapter.addData(assetsItemList);
                        mRichSelectedPosition = mRichWordAdapter.getPositionById(mRichPackageId);
                        mRichWordAdapter.setSelectedPosition(mRichSelectedPosition);
                    }
                } else if (19 == type) {
                    if (null != mTextBubbleAdapter) {
                        mTextBubbleAdapter.addData(assetsItemList);
                        mBubbleSelectedPosition = mTextBubbleAdapter.getPositionById(mBubblePackageId);
                        mTextBubbleAdapter.setSelectedPosition(mBubbleSelectedPosition);
                    }
                }
            }

            @Override
            public void onLoadAssetsFailure(@AssetsType int type, String url, int loadType, Throwable reason) {

            }
        });
    }

    private void onBubbleItemClick(AssetsItem item, int position) {
        // A downloaded item is applied at once and its position stored for the highlight restored
        // on tab switch. Otherwise only the download starts; nothing is applied when it finishes,
        // so the item must be tapped again.
        if (item.isDownloaded()) {
            mBubbleSelectedPosition = position;
            TextHelper.setBubble(EditManager.getInstance().getSelectedId(), item.getId());
            TimelineRefresher.refresh();
            EditManager.getInstance().notifyDataChanged();
            // 表示选择了气泡
            UndoInfo undoInfo = new UndoInfo("opt_caption_clip_mod_bubble", EditManager.getInstance().getSelectedId(), ResourceHelper.getFormattedString(R.string.bottom_text_fancy, new Object[]{"bubble"}));
            UndoManager.getInstance().addUndoInfo(undoInfo);
        } else {
            // 下载素材
            downloadAssets(19, item.getId(), position);
        }
    }

    private void onRichItemClick(AssetsItem item, int position) {
        // Same flow as the bubble tap, using setRich and a rich undo entry, with downloads
        // requested as type 18.
        if (item.isDownloaded()) {
            mRichSelectedPosition = position;
            // 设置模板
            TextHelper.setRich(EditManager.getInstance().getSelectedId(), item.getId());
            TimelineRefresher.refresh();
            EditManager.getInstance().notifyDataChanged();
            // 表示选择了花字
            UndoInfo undoInfo = new UndoInfo("opt_caption_clip_mod_rich", EditManager.getInstance().getSelectedId(), ResourceHelper.getFormattedString(R.string.bottom_text_fancy, new Object[]{"style"}));
            UndoManager.getInstance().addUndoInfo(undoInfo);
        } else {
            // 下载素材
            downloadAssets(18, item.getId(), position);
        }
    }

    /**
     * 下载素材并刷新对应列表项的下载状态
     *
     * @param position
     */
    private void downloadAssets(@AssetsType int type, String assetId, final int position) {
        // Each callback looks the item up again by the data position captured at tap time and
        // changes it in place. notifyItemChanged adds the header count because adapter positions
        // include header rows; with one header, data position 3 is rebound at adapter position 4.
        AssetsDownloadTask task = new AssetsDownloadTask(type, assetId, null, new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloadComplete(DownloadTask mDownloadTask, AssetsItem mAssetsItem) {
                if (type == 18) {
                    AssetsItem po = mRichWordAdapter.getItem(position);
                    // On completion the item takes the downloaded asset's id and local path along
                    // with status 8 and progress 100, so later taps and id lookups see the
                    // downloaded values.
                    po.setId(mAssetsItem.getId());
                    po.setDownloadStatus(8);
                    po.setProgress(100);
                    po.setLocalPath(mAssetsItem.getLocalPath());
                    mRichWordAdapter.notifyItemChanged(position + mRichWordAdapter.getHeaderLayoutCount());
                } else if (type == 19) {
                    AssetsItem po = mTextBubbleAdapter.getItem(position);
                    po.setId(mAssetsItem.getId());
                    po.setDownloadStatus(8);
                    po.setProgress(100);
                    po.setLocalPath(mAssetsItem.getLocalPath());
                    mTextBubbleAdapter.notifyItemChanged(position + mTextBubbleAdapter.getHeaderLayoutCount());
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask mDownloadTask) {
                // Cancel and error are handled the same way: the item goes back to status 1 with
                // zero progress.
                if (type == 18) {
                    AssetsItem item = mRichWordAdapter.getItem(position);
                    item.setDownloadStatus(1);
                    item.setProgress(0);
                    mRichWordAdapter.notifyItemChanged(position + mRichWordAdapter.getHeaderLayoutCount());
                } else if (type == 19) {
                    AssetsItem item = mTextBubbleAdapter.getItem(position);
                    item.setDownloadStatus(1);
                    item.setProgress(0);
                    mTextBubbleAdapter.notifyItemChanged(position + mTextBubbleAdapter.getHeaderLayoutCount());
                }
            }

            @Override
            public void onDownloadError(DownloadTask mDownloadTask, Throwable throwable) {
                if (type == 18) {
                    AssetsItem item = mRichWordAdapter.getItem(position);
                    item.setDownloadStatus(1);
                    item.setProgress(0);
                    mRichWordAdapter.notifyItemChanged(position + mRichWordAdapter.getHeaderLayoutCount());
                } else if (type == 19) {
                    AssetsItem item = mTextBubbleAdapter.getItem(position);
                    item.setDownloadStatus(1);
                    item.setProgress(0);
                    mTextBubbleAdapter.notifyItemChanged(position + mTextBubbleAdapter.getHeaderLayoutCount());
                }
            }

            @Override
            public void onDownloadStart(DownloadTask mDownloadTask) {
                // Start sets status 2 and leaves progress as it was; onDownloading also sets
                // status 2 and writes each reported progress value.
                if (type == 18) {
                    AssetsItem item = mRichWordAdapter.getItem(position);
                    item.setDownloadStatus(2);
                    mRichWordAdapter.notifyItemChanged(position + mRichWordAdapter.getHeaderLayoutCount());
                } else if (type == 19) {
                    AssetsItem item = mTextBubbleAdapter.getItem(position);
                    item.setDownloadStatus(2);
                    mTextBubbleAdapter.notifyItemChanged(position + mTextBubbleAdapter.getHeaderLayoutCount());
                }
            }

            @Override
            public void onDownloading(DownloadTask mDownloadTask, int progress) {
                if (type == 18) {
                    AssetsItem item = mRichWordAdapter.getItem(position);
                    item.setDownloadStatus(2);
                    item.setProgress(progress);
                    mRichWordAdapter.notifyItemChanged(position + mRichWordAdapter.getHeaderLayoutCount());
                } else if (type == 19) {
                    AssetsItem item = mTextBubbleAdapter.getItem(position);
                    item.setDownloadStatus(2);
                    item.setProgress(progress);
                    mTextBubbleAdapter.notifyItemChanged(position + mTextBubbleAdapter.getHeaderLayoutCount());
                }

            }
        });
        // The task is submitted under the same type that the callbacks above switch on.
        AssetsLoadManager.getInstance().download(type, task);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching tabs swaps which grid is visible and reapplies the stored selection to the
        // grid now shown.
        if (R.id.rb_rich_word == checkedId) {
            rvRichWord.setVisibility(View.VISIBLE);
            rvTextBubble.setVisibility(View.GONE);
            mRichWordAdapter.setSelectedPosition(mRichSelectedPosition);
        } else if (R.id.rb_text_bubble == checkedId) {
            rvRichWord.setVisibility(View.GONE);
            rvTextBubble.setVisibility(View.VISIBLE);
            mTextBubbleAdapter.setSelectedPosition(mBubbleSelectedPosition);
        }
    }

    /**
     * Returns the name of the highlighted bubble item, or "none" when no bubble position is
     * stored.
     */
    public String getTextBubbleName() {
        String result = "none";
        if (mBubbleSelectedPosition != -1) {
            result = mTextBubbleAdapter.getItem(mBubbleSelectedPosition).getName();
        }
        return result;
    }

    /**
     * The rich style takes priority: with both selected the result is "color", a bubble alone
     * gives "bubble", and neither gives "none".
     */
    public String getTextFormatType() {
        String result = "none";
        if (mRichSelectedPosition != -1) {
            result = "color";
        } else if (mBubbleSelectedPosition != -1) {
            result = "bubble";
        }
        return result;
    }

    /**
     * Adds a top gap of spacing to every grid row except the first; with a span of 4, positions 0
     * to 3 get no gap and position 4 onward get one. Only the top offset is set.
     */
    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;

        public SpacingItemDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(v); // item position

            // Integer division gives the row: position 9 divided by 4 is row 2. A position of -1
            // also yields row 0, so it gets no gap.
            int row = position / spanCount; // item row

            if (row == 0) {
                outRect.top = 0;
            } else {
                outRect.top = spacing;
            }
        }
    }


}
