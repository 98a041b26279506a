/*
 * Edits the style of the caption currently selected in EditManager through a size seek bar, a
 * horizontal font list, and three radio buttons whose checked-change handling goes to the align,
 * bold/italic and position helper views. onViewCreated wires the controls, then initData copies
 * the caption's stored values into them and loadFonts requests the font list asynchronously.
 * Because the list arrives later, a named font can only be highlighted once onLoadAssetsSuccess
 * runs setSelectedFont. Each user edit writes to the caption through TextHelper, refreshes the
 * timeline and records an UndoInfo, and fontType and the helpers' values are later read back by
 * getApplyFontProps.
 */
package com.cydalin.videap.module.text;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.veltatix.sdk.utils.OnSeekBarChangeAdapter;
import com.cydalin.libcommon.util.ResourceHelper;
import com.cydalin.videap.R;
import com.cydalin.videap.core.data.manager.EditManager;
import com.cydalin.videap.core.assets.AssetsDownloadRequest;
import com.cydalin.videap.core.assets.AssetsRequest;
import com.cydalin.videap.core.timeline.TimelineRefresher;
import com.cydalin.videap.module.common.helper.TextHelper;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.text.adapter.FontAdapter;
import com.cydalin.videap.module.view.ShowValueSeekBar;

import download.core.task.DownloadListener;
import download.core.task.DownloadTask;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextStyleFragment extends Fragment implements AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>> {
    private ScrollView mRootLayout;
    private ShowValueSeekBar sbTextSize;
    private RecyclerView rvTextFonts;
    private RadioButton rbTextAlign;
    private RadioButton rbTextBoldItalic;
    private RadioButton rbTextPosition;

    private FontAdapter mFontsAdapter;

    private TextAlignView mTextAlignView;
    private TextBoldItalicView mTextBoldItalicView;
    private TextPositionView mTextPositionView;

    /**
     * Asset type passed to both the font list request and the load manager; downloadFont uses the
     * same literal 6.
     */
    @AssetsType
    private int mAssetsType = 6;
    /**
     * Local path of the selected caption's font, empty or null for the default; setSelectedFont
     * compares it against each item's local path.
     */
    private String mSelectedFont = null;

    /**
     * Name of the font last applied from this list, used in undo labels and getApplyFontProps; it
     * starts as "default" and initData does not set it from the caption.
     */
    private String fontType = "default";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_style, container, false);
    }

    /**
     * When the fragment is shown again, the selected caption may have been resized elsewhere, so
     * the seek bar is resynced with the same scale-factor-to-progress mapping as initData; for
     * example a scale factor of 1.5 gives 27, and 1.04 gives 18.72, truncated to 18.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            CaptionInfo captionInfoById = EditManager.getInstance().getTimelineData().getCaptionInfoById(EditManager.getInstance().getSelectedCaptionId());
            if (captionInfoById != null) {
                sbTextSize.setProgress((int) (captionInfoById.getScaleFactor() * 18));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootLayout = view.findViewById(R.id.root_layout);
        sbTextSize = view.findViewById(R.id.sb_text_size);
        rvTextFonts = view.findViewById(R.id.rv_text_fonts);
        rbTextAlign = view.findViewById(R.id.rb_text_align);
        rbTextBoldItalic = view.findViewById(R.id.rb_text_bold_italic);
        rbTextPosition = view.findViewById(R.id.rb_text_position);

        mTextAlignView = new TextAlignView(view.findViewById(R.id.layout_text_align));
        mTextBoldItalicView = new TextBoldItalicView(view.findViewById(R.id.vs_text_bold_italic));
        mTextPositionView = new TextPositionView(view.findViewById(R.id.vs_text_position));

        sbTextSize.setup(0, 100, null, 0);
        sbTextSize.setOnSeekBarChangeListener(new OnSeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user write back, so progress set from code in initData,
                // onHiddenChanged or setScaleFactor is ignored here and never changes the caption.
                if (fromUser) {
                    TextHelper.setFontSize(EditManager.getInstance().getSelectedCaptionId(), progress);
                    EditManager.getInstance().notifyCaptionChanged();
                    TimelineRefresher.refresh();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The undo entry is added once when the drag ends rather than on every progress
                // step, so a whole drag becomes a single undo step.
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_text_size", EditManager.getInstance().getSelectedCaptionId(), ResourceHelper.getString(R.string.bottom_text_font, "size")));
            }
        });
        mFontsAdapter = new FontAdapter(getContext());
        mFontsAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // Position 0 is the default font entry, and an empty path clears the caption's font.
            if (position == 0) {
                TextHelper.setFont(EditManager.getInstance().getSelectedCaptionId(), "");
                fontType = "default";
                TimelineRefresher.refresh();
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_font", EditManager.getInstance().getSelectedCaptionId(), ResourceHelper.getString(R.string.bottom_text_font,fontType)));
            } else {
                AssetsItem assetsItem = adapter.h(position);
                // An item that is not downloaded only starts a download here; the font is applied
                // by a later tap once the item reports it is downloaded.
                if (assetsItem.isDownloaded()) {
                    TextHelper.setFont(EditManager.getInstance().getSelectedCaptionId(), assetsItem.getLocalPath());
                    fontType = assetsItem.getName();
                    TimelineRefresher.refresh();
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_font", EditManager.getInstance().getSelectedCaptionId(), ResourceHelper.getString(R.string.bottom_text_font,fontType)));
                } else {
                    downloadFont(position, assetsItem.getId());
                }
            }
        });
        rvTextFonts.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvTextFonts.setAdapter(mFontsAdapter);
        rbTextAlign.setOnCheckedChangeListener(mTextAlignView);
        rbTextBoldItalic.setOnCheckedChangeListener(mTextBoldItalicView);
        rbTextPosition.setOnCheckedChangeListener(mTextPositionView);

        initData();
        loadFonts();
    }

    /**
     * Starts a download for the font at this adapter position; each callback looks the item up
     * again by the captured position, updates its download status and progress, then calls
     * c(position).
     */
    private void downloadFont(int position, String id) {
        AssetsDownloadRequest requestItem = new AssetsDownloadRequest(6, id, "", new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem assetsItem2) {
                AssetsItem item2 = mFontsAdapter.h(position);
                // The local path copied here is what the click handler later hands to
                // TextHelper.setFont.
                item2.setId(assetsItem2.getId());
                item2.setDownloadStatus(8);
                item2.setProgress(100);
                item2.setLocalPath(assetsItem2.getLocalPath());
                mFontsAdapter.c(position);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                AssetsItem item2 = mFontsAdapter.h(position);
                item2.setDownloadStatus(1);
                item2.setProgress(1);
                mFontsAdapter.c(position);
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable e) {
                AssetsItem item2 = mFontsAdapter.h(position);
                item2.setDownloadStatus(1);
                item2.setProgress(1);
                mFontsAdapter.c(position);
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                AssetsItem item2 = mFontsAdapter.h(position);
                item2.setDownloadStatus(2);
                mFontsAdapter.c(position);
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                AssetsItem item2 = mFontsAdapter.h(position);
                item2.setDownloadStatus(2);
                item2.setProgress(progress);
                mFontsAdapter.c(position);
            }
        });
        AssetsLoadManager.getInstance().download(6, requestItem);
    }

    /**
     * Copies the selected caption's stored values into the controls and does nothing when no
     * caption is found. Only the default entry can be selected here, because a named font needs
     * the loaded list and is matched later in setSelectedFont.
     */
    private void initData() {
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(EditManager.getInstance().getSelectedCaptionId());
        if (captionInfo != null) {
            sbTextSize.setProgress((int) (captionInfo.getScaleFactor() * 18));
            mSelectedFont = captionInfo.getFont();
            if (TextUtils.isEmpty(mSelectedFont)) {
                mFontsAdapter.setSelectedPosition(0);
            }
            // The second argument is true only when the caption's layout mode equals 1.
            mTextAlignView.setAlign(captionInfo.getAlign(), captionInfo.getLayoutMode() == 1);
            mTextAlignView.setLetterSpacing(captionInfo.getLetterSpacing());
            mTextAlignView.setLineSpacing(captionInfo.getLineSpacing());

            mTextBoldItalicView.setBold(captionInfo.isBold());
            mTextBoldItalicView.setItalic(captionInfo.isItalic());
            mTextBoldItalicView.setUnderline(captionInfo.isUnderline());
        }
    }

    /**
     * Requests the font list without a category; the result comes back to this fragment through
     * onLoadAssetsSuccess or onLoadAssetsFailure.
     */
    private void loadFonts() {
        AssetsRequest assetsRequest = new AssetsRequest();
        assetsRequest.setType(mAssetsType);
        AssetsLoadManager.getInstance().loadNoCategoryAssets(mAssetsType, assetsRequest, this);
    }

    /**
     * Returns early if the adapter was never created; otherwise the items go to a, and then the
     * caption's font is matched against the now-filled list.
     */
    @Override
    public void onLoadAssetsSuccess(int type, String category, int totalCount, List<AssetsItem> assetItems) {
        if (mFontsAdapter == null) return;
        if (assetItems != null) {
            mFontsAdapter.a((Collection<AssetsItem>) assetItems);
        }
        setSelectedFont();
    }

    /**
     * A failed load is ignored, so the list keeps whatever it already held and no font match is
     * attempted.
     */
    @Override
    public void onLoadAssetsFailure(int type, String category, int currentCount, Throwable throwable) {

    }

    /**
     * Does nothing when the caption uses the default font, since initData already selected
     * position 0; otherwise it scans the adapter's items for the first one whose local path equals
     * mSelectedFont.
     */
    private void setSelectedFont() {
        if (!TextUtils.isEmpty(mSelectedFont)) {
            int selectIndex = -1;
            List<AssetsItem> fontList = mFontsAdapter.i();
            if (fontList != null) {
                int size = fontList.size();
                if (size > 0) {
                    AssetsItem assetsItem;
                    for (int j = 0; j < size; j++) {
                        assetsItem = fontList.get(j);
                        if (mSelectedFont.equals(assetsItem.getLocalPath())) {
                            selectIndex = j;
                            break;
                        }
                    }
                }
            }

            // Index 0 is the default font entry, so list positions are shifted by one
            if (mFontsAdapter != null) {
                // For example, a match at list index 2 selects position 3, while no match leaves
                // -1, which becomes 0 and selects the default entry.
                selectIndex++;
                mFontsAdapter.setSelectedPosition(selectIndex);
            }
        }
    }

    /**
     * Collects the current style choices as strings under fixed keys; the size is the seek bar's
     * current integer value and the order, position and bold values come from the helper views.
     */
    public Map<String, String> getApplyFontProps() {
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("text_font_apply_type", fontType);
        resultMap.put("text_font_apply_size", sbTextSize.getCurrentValueInt() + "");
        resultMap.put("text_font_apply_order", mTextAlignView.getApplyValue());
        resultMap.put("text_font_apply_position", mTextPositionView.getApplyValue());
        resultMap.put("text_font_apply_bold", mTextBoldItalicView.getApplyValue());
        return resultMap;
    }

    /**
     * Re-reads the selected caption into the controls, then re-matches its font against the list
     * already loaded without requesting fonts again.
     */
    public void refreshUI() {
        initData();
        setSelectedFont();
    }

    /**
     * Uses the same mapping as initData, for example a scale factor of 2.0 gives progress 36.
     */
    public void setScaleFactor(float scaleFactor) {
        sbTextSize.setProgress((int) (scaleFactor * 18));
    }

}
