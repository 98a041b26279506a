/*
 * Shows two 4-column grids of caption assets, rich-word styles and text bubbles, switched by a
 * radio group, and applies the tapped asset to the caption of the current clip. When the view is
 * created, the package ids stored on the current caption are read, and both asset lists are loaded
 * without a category. Each load callback appends its list and selects the item whose package id
 * matches. A tap on a downloaded item applies it through TextHelper, refreshes the timeline and
 * clip, and records an undo entry; a tap on any other item downloads it first, updating its cell
 * as progress arrives. The two selected-position fields are shared by click, download, load and
 * removal code.
 */
package com.cydalin.edit.text;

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
import com.cydalin.edit.R;
import com.cydalin.lib_common.module.common.helper.TextHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;

import app.download.DownloadListener;
import app.download.DownloadTask;
import shared.core.ui.adapter.AssetsAdapter;
import com.app.edit.track.EditTrackUtils;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.ResourceUtils;
import app.core.foundation.utils.StatusBarUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import app.core.edit.engine.assets.AssetsDownloadRequest;
import app.core.edit.engine.assets.AssetsQuery;
import java.util.List;

public class TextFancyFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    public RadioGroup rgFancyType;
    public RecyclerView rvRichWord;
    public RecyclerView rvTextBubble;
    public AssetsAdapter mRichWordAdapter;
    public AssetsAdapter mTextBubbleAdapter;
    public String mRichPackageId;
    public String mBubblePackageId;
    /**
     * -1 means no item is chosen in that grid; clicks, removal, loads and refreshUI overwrite it,
     * and the two getters below read it.
     */
    public int mRichSelectedPosition = -1;
    public int mBubbleSelectedPosition = -1;
    public EditTrackUtils editTrackUtils;

    public String getTextBubbleName() {
        // Looks the name up in the bubble adapter at the stored position, so it is only meaningful
        // once that adapter holds data; with -1 it returns "none" without touching the adapter.
        return (mBubbleSelectedPosition != -1 ? mTextBubbleAdapter.getItem(mBubbleSelectedPosition).getName() : "none");
    }

    public String getTextFormatType() {
        // The style grid wins: when both grids have a selection, the result is "color", and
        // "bubble" is returned only when no style is selected.
        return (mRichSelectedPosition != -1 ? "color" : mBubbleSelectedPosition != -1 ? "bubble" : "none");
    }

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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached before the check call below, so that initial check already
        // drives the visibility switch in onCheckedChanged.
        rgFancyType.setOnCheckedChangeListener(this);
        // Must exist before the two list initialisers run, because each one ends by registering an
        // exposure listener through editTrackUtils.
        editTrackUtils = new EditTrackUtils(this);
        initRichWordListView();
        initTextBubbleListView();
        // the tab opens on the styles: onCheckedChanged shows their list and hides the bubbles'
        rgFancyType.check(R.id.rb_rich_word);
        // Package ids are read before the loads start, so the load callbacks can match them
        // against the arriving items.
        initData();
        loadData(AssetsType.ASSET_CAPTION_RICH_WORD);
        loadData(AssetsType.ASSET_CAPTION_BUBBLE);
    }

    /**
     * Re-reads the current caption's package ids and re-matches them in the lists already loaded,
     * without reloading assets; if no caption info is found, the previous ids are matched again.
     */
    public void refreshUI() {
        initData();
        mRichSelectedPosition = mRichWordAdapter.findPositionByPackageId(mRichPackageId);
        mRichWordAdapter.setSelectedPosition(mRichSelectedPosition);
        mBubbleSelectedPosition = mTextBubbleAdapter.findPositionByPackageId(mBubblePackageId);
        mTextBubbleAdapter.setSelectedPosition(mBubbleSelectedPosition);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_rich_word == checkedId) {
            rvRichWord.setVisibility(View.VISIBLE);
            rvTextBubble.setVisibility(View.GONE);
            // Re-applies the remembered position when this tab is shown, so the highlight follows
            // the stored selection rather than whatever the adapter last held.
            mRichWordAdapter.setSelectedPosition(mRichSelectedPosition);
        } else if (R.id.rb_text_bubble == checkedId) {
            rvRichWord.setVisibility(View.GONE);
            rvTextBubble.setVisibility(View.VISIBLE);
            mTextBubbleAdapter.setSelectedPosition(mBubbleSelectedPosition);
        }
    }

    private void initData() {
        // Looked up by the current clip id; when it returns null, both package id fields keep
        // their earlier values.
        CaptionInfo info = EditManager.getInstance().getTimelineData().getCaptionInfoById(EditManager.getInstance().getCurrentClipId());
        if (info != null) {
            mRichPackageId = info.getRichPackageId();
            mBubblePackageId = info.getBubblePackageId();
        }
    }

    private void initRichWordListView() {
        // The View callback given to the adapter clears the style from the current clip, drops the
        // selection to -1, refreshes timeline and clip, and records an undo entry with the same
        // key and label that applyFancyStyle uses for styles.
        mRichWordAdapter = new AssetsAdapter(getContext(), v -> {
            TextHelper.removeRich(EditManager.getInstance().getCurrentClipId());
            mRichSelectedPosition = -1;
            mRichWordAdapter.setSelectedPosition(mRichSelectedPosition);
            TimelineRefresher.refresh();
            EditManager.getInstance().refreshClip();
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_rich", EditManager.getInstance().getCurrentClipId(), ResourceUtils.getString(R.string.bottom_text_fancy, "style")));
        });
        mRichWordAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            AssetsItem item = (AssetsItem) adapter.getItem(position);
            // Taps are ignored on a null item or while its cover is still loading.
            if (item != null && !item.isCoverLoading()) {
                onRichItemClick(item, position);
            }
        });
        // Four columns; the decoration adds a 26dp gap above every row except the first.
        rvRichWord.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvRichWord.addItemDecoration(new GridSpacingItemDecoration(4, StatusBarUtils.dp2px(getContext(), 26)));
        rvRichWord.setAdapter(mRichWordAdapter);
        trackFancyStyleExposureEvent();
    }

    private void initTextBubbleListView() {
        // Same removal flow as the style grid, but it clears the bubble and uses the bubble undo
        // key and label.
        mTextBubbleAdapter = new AssetsAdapter(getContext(), v -> {
            TextHelper.removeBubble(EditManager.getInstance().getCurrentClipId());
            mBubbleSelectedPosition = -1;
            mTextBubbleAdapter.setSelectedPosition(mBubbleSelectedPosition);
            TimelineRefresher.refresh();
            EditManager.getInstance().refreshClip();
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_bubble", EditManager.getInstance().getCurrentClipId(), ResourceUtils.getString(R.string.bottom_text_fancy, "bubble")));

        });
        mTextBubbleAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            AssetsItem item = (AssetsItem) adapter.getItem(position);
            if (item != null && !item.isCoverLoading()) {
                onBubbleItemClick(item, position);
            }
        });
        rvTextBubble.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvTextBubble.addItemDecoration(new GridSpacingItemDecoration(4, StatusBarUtils.dp2px(getContext(), 26)));
        rvTextBubble.setAdapter(mTextBubbleAdapter);
        trackFancyBubbleExposureEvent();
    }

    private void onBubbleItemClick(AssetsItem item, int position) {
        // The position is stored before any download starts, so onDownloadComplete can tell
        // whether this item is still the latest tap when it finishes.
        mBubbleSelectedPosition = position;
        if (item.isDownloaded()) {
            applyFancyStyle(AssetsType.ASSET_CAPTION_BUBBLE, item);
            editTrackUtils.trackClick("文字", item.getName(), position + "", "彩色字Bubble");
        } else {
            downloadAssets(AssetsType.ASSET_CAPTION_BUBBLE, item.getId(), position);
        }
    }

    private void onRichItemClick(AssetsItem item, int position) {
        // Same as the bubble handler: remember the tap, then apply now or download first.
        mRichSelectedPosition = position;
        if (item.isDownloaded()) {
            applyFancyStyle(AssetsType.ASSET_CAPTION_RICH_WORD, item);
            editTrackUtils.trackClick("文字", item.getName(), position + "", "彩色字Style");
        } else {
            downloadAssets(AssetsType.ASSET_CAPTION_RICH_WORD, item.getId(), position);
        }
    }

    /**
     * Every callback below finds its item again by the position captured here, which is an index
     * into the adapter data; the header count is added only when notifying, because the adapter's
     * rows include header views.
     */
    private void downloadAssets(@AssetsType int type, String id, int position) {
        AssetsDownloadRequest request = new AssetsDownloadRequest(type, id, null, new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                if (type == AssetsType.ASSET_CAPTION_RICH_WORD) {
                    AssetsItem item = mRichWordAdapter.getItem(position);
                    // Start and progress both set status 2, while cancel and error below set
                    // status 1 and reset progress to 0.
                    item.setDownloadStatus(2);
                    // Converts the data index into an adapter row: data index 3 with one header
                    // notifies row 4.
                    mRichWordAdapter.notifyItemChanged(position + mRichWordAdapter.getHeaderLayoutCount());
                } else if (type == AssetsType.ASSET_CAPTION_BUBBLE) {
                    AssetsItem item = mTextBubbleAdapter.getItem(position);
                    item.setDownloadStatus(2);
                    mTextBubbleAdapter.notifyItemChanged(position + mTextBubbleAdapter.getHeaderLayoutCount());
                }
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                if (type == AssetsType.ASSET_CAPTION_RICH_WORD) {
                    AssetsItem item = mRichWordAdapter.getItem(position);
                    item.setDownloadStatus(2);
                    item.setProgress(progress);
                    mRichWordAdapter.notifyItemChanged(position + mRichWordAdapter.getHeaderLayoutCount());
                } else if (type == AssetsType.ASSET_CAPTION_BUBBLE) {
                    AssetsItem item = mTextBubbleAdapter.getItem(position);
                    item.setDownloadStatus(2);
                    item.setProgress(progress);
                    mTextBubbleAdapter.notifyItemChanged(position + mTextBubbleAdapter.getHeaderLayoutCount());
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                if (type == AssetsType.ASSET_CAPTION_RICH_WORD) {
                    AssetsItem item = mRichWordAdapter.getItem(position);
                    item.setDownloadStatus(1);
                    item.setProgress(0);
                    mRichWordAdapter.notifyItemChanged(position + mRichWordAdapter.getHeaderLayoutCount());
                } else if (type == AssetsType.ASSET_CAPTION_BUBBLE) {
                    AssetsItem item = mTextBubbleAdapter.getItem(position);
                    item.setDownloadStatus(1);
                    item.setProgress(0);
                    mTextBubbleAdapter.notifyItemChanged(position + mTextBubbleAdapter.getHeaderLayoutCount());
                }
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable e) {
                if (type == AssetsType.ASSET_CAPTION_RICH_WORD) {
                    AssetsItem item = mRichWordAdapter.getItem(position);
                    item.setDownloadStatus(1);
                    item.setProgress(0);
                    mRichWordAdapter.notifyItemChanged(position + mRichWordAdapter.getHeaderLayoutCount());
                } else if (type == AssetsType.ASSET_CAPTION_BUBBLE) {
                    AssetsItem item = mTextBubbleAdapter.getItem(position);
                    item.setDownloadStatus(1);
                    item.setProgress(0);
                    mTextBubbleAdapter.notifyItemChanged(position + mTextBubbleAdapter.getHeaderLayoutCount());
                }

            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem assetsItem) {
                if (type == AssetsType.ASSET_CAPTION_RICH_WORD) {
                    AssetsItem item = mRichWordAdapter.getItem(position);
                    // Copies the downloaded asset's data into the existing list item, and that
                    // item is then passed to applyFancyStyle.
                    item.copyDownloadAsset(assetsItem);
                    mRichWordAdapter.notifyItemChanged(position + mRichWordAdapter.getHeaderLayoutCount());
                    // Applies only if this item is still the chosen one and the fragment state is
                    // not saved; e.g. tap item 2, then item 5 before item 2 finishes:
                    // mRichSelectedPosition is 5, so item 2 is not applied.
                    if (mRichSelectedPosition == position && getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
                        applyFancyStyle(type, item);
                    }
                    // The highlight moves to the finished item whether or not it was applied.
                    mRichWordAdapter.setSelectedPosition(position);
                    editTrackUtils.trackSuccess("文字", assetsItem.getName(), position + "", "彩色字Style");
                } else if (type == AssetsType.ASSET_CAPTION_BUBBLE) {
                    AssetsItem item = mTextBubbleAdapter.getItem(position);
                    item.copyDownloadAsset(assetsItem);
                    mTextBubbleAdapter.notifyItemChanged(position + mTextBubbleAdapter.getHeaderLayoutCount());
                    // Same guard as for styles, checked against the bubble selection.
                    if (mBubbleSelectedPosition == position && getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
                        applyFancyStyle(type, item);
                    }
                    mTextBubbleAdapter.setSelectedPosition(position);
                    editTrackUtils.trackSuccess("文字", assetsItem.getName(), position + "", "彩色字Bubble");
                }
            }
        });
        AssetsLoadManager.getInstance().download(type, request);
    }

    /**
     * Sets the asset by id on the current clip, refreshes the timeline and then the clip, and
     * records an undo entry keyed by type; any other type skips both branches but still refreshes.
     */
    private void applyFancyStyle(@AssetsType int type, AssetsItem assetsItem) {
        if (AssetsType.ASSET_CAPTION_RICH_WORD == type) {
            TextHelper.setRich(EditManager.getInstance().getCurrentClipId(), assetsItem.getId());
        } else if (AssetsType.ASSET_CAPTION_BUBBLE == type) {
            TextHelper.setBubble(EditManager.getInstance().getCurrentClipId(), assetsItem.getId());
        }
        TimelineRefresher.refresh();
        EditManager.getInstance().refreshClip();
        if (AssetsType.ASSET_CAPTION_RICH_WORD == type) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_rich", EditManager.getInstance().getCurrentClipId(), ResourceUtils.getString(R.string.bottom_text_fancy, "style")));
        } else if (AssetsType.ASSET_CAPTION_BUBBLE == type) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_bubble", EditManager.getInstance().getCurrentClipId(), ResourceUtils.getString(R.string.bottom_text_fancy, "bubble")));
        }
    }

    private void loadData(@AssetsType int type) {
        AssetsQuery query = new AssetsQuery();
        query.setAssetsType(type);
        // The callback checks the type it receives rather than the captured one, so each branch
        // updates only its own adapter.
        AssetsLoadManager.getInstance().loadNoCategoryAssets(type, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int assetsType, String id, int retryTimes, List<AssetsItem> response) {
                if (AssetsType.ASSET_CAPTION_RICH_WORD == assetsType) {
                    // The adapter is checked for null before its list is appended.
                    if (mRichWordAdapter != null) {
                        mRichWordAdapter.addData(response);
                        // The selection is recomputed after appending, so an id that matches
                        // nothing in the list leaves whatever position the adapter reports.
                        mRichSelectedPosition = mRichWordAdapter.findPositionByPackageId(mRichPackageId);
                        mRichWordAdapter.setSelectedPosition(mRichSelectedPosition);
                    }
                } else if (AssetsType.ASSET_CAPTION_BUBBLE == assetsType) {
                    if (mTextBubbleAdapter != null) {
                        mTextBubbleAdapter.addData(response);
                        mBubbleSelectedPosition = mTextBubbleAdapter.findPositionByPackageId(mBubblePackageId);
                        mTextBubbleAdapter.setSelectedPosition(mBubbleSelectedPosition);
                    }
                }
            }

            // A failed load leaves the grid as it was.
            @Override
            public void onLoadAssetsFailure(int assetsType, String id, int retryTimes, Throwable t) {

            }
        });
    }

    // 彩字气泡曝光
    private void trackFancyBubbleExposureEvent() {
        editTrackUtils.setExposureListener(rvTextBubble, this, position -> {
            // Skips exposure positions past the end of the data, e.g. with 8 items, position 8
            // returns without tracking.
            if (CollectionUtils.isEmpty(mTextBubbleAdapter.getData()) || position >= mTextBubbleAdapter.getData().size()) {
                return;
            }
            editTrackUtils.trackExposure("文字", mTextBubbleAdapter.getData().get(position).getName(), position + "", "彩色字Bubble");
        });
    }

    // 彩字样式曝光
    private void trackFancyStyleExposureEvent() {
        editTrackUtils.setExposureListener(rvRichWord, this, position -> {
            // Same bound check as the bubble exposure listener, against the style list.
            if (CollectionUtils.isEmpty(mRichWordAdapter.getData()) || position >= mRichWordAdapter.getData().size()) {
                return;
            }
            editTrackUtils.trackExposure("文字", mRichWordAdapter.getData().get(position).getName(), position + "", "彩色字Style");
        });
    }

    /**
     * Sets only the top offset; left, right and bottom stay at whatever the Rect already holds.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spanCount;
        public int spacing;

        public GridSpacingItemDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // If the view has no adapter position, RecyclerView returns -1, and -1 / 4 is 0 in
            // Java integer division, so such a view gets no top gap.
            int position = parent.getChildAdapterPosition(view); // item position
            // With 4 columns, positions 0 to 3 are row 0 and get top 0, while position 4 is row 1
            // and gets the spacing.
            int row = position / spanCount; // item row

            if (row == 0) {
                outRect.top = 0;
            } else {
                outRect.top = spacing;
            }
        }
    }
}
