/*
 * Drives the editor's text style panel. It shows the selected caption's size, alignment, spacing,
 * bold/italic/underline state and font, and writes user changes back to that caption. Each change
 * goes through TextHelper for the caption id held by EditManager, then refreshes the timeline,
 * notifies EditManager and records an undo entry. Fonts load asynchronously through
 * AssetsLoadManager into a horizontal list whose position 0 is a default font. A downloaded font
 * is applied on tap; any other font is downloaded first and applied on completion only if it is
 * still the latest pick.
 */
package com.cydalin.edit.text;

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

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.lib_common.module.common.helper.TextHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.view.ShowValueSeekBar;

import app.widget.seekbar.listener.SimpleSeekBarChangeListener;
import app.download.DownloadListener;
import app.download.DownloadTask;
import app.core.editor.text.TextAlignView;
import app.core.editor.text.TextBoldItalicView;
import app.core.editor.text.TextPositionView;
import app.core.editor.text.adapter.FontAdapter;
import com.app.edit.track.EditTrackUtils;
import app.common.ResourceUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import app.core.edit.engine.assets.AssetsDownloadRequest;
import app.core.edit.engine.assets.AssetsQuery;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextStyleFragment extends Fragment implements AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>> {

    /**
     * Asset type passed both to the query and to the loader in loadFonts.
     */
    @AssetsType
    public int mAssetsType = 6;
    /**
     * Font path read from the selected caption in initData; setSelectedFont compares it with each
     * item's local path to highlight the matching list entry.
     */
    public String mSelectedFont = null;
    /**
     * Name of the last applied font, or "default" after picking entry 0; used for the undo label,
     * the bus event and getApplyFontProps.
     */
    public String fontType = "default";

    public ScrollView mRootLayout;

    /**
     * Range 0 to 100; progress is the caption scale factor times 18, so 1.0 gives 18 and 2.5 gives
     * 45.
     */
    public ShowValueSeekBar sbTextSize; // 字号大小
    public RecyclerView rvTextFonts;
    public RadioButton rbTextAlign, rbTextBoldItalic, rbTextPosition;
    public TextAlignView mTextAlignView;
    public TextBoldItalicView mTextBoldItalicView;
    public TextPositionView mTextPositionView;

    public FontAdapter mFontsAdapter;

    /**
     * Id of the font most recently tapped for download; onDownloadComplete applies a font only
     * while its id still equals this, and hiding the fragment clears it.
     */
    public String mPackageId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_style, container, false);
    }

    /**
     * When the fragment is shown again, the slider is resynced from whichever caption is now
     * selected. When it is hidden, mPackageId is cleared so a download finishing in the background
     * is not applied to a caption.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(EditManager.getInstance().getSelectedCaptionId());
            if (captionInfo != null) {
                // The cast truncates, so a scale factor of 0.99 gives 17.82 and the slider shows
                // 17.
                sbTextSize.setProgress((int) (captionInfo.getScaleFactor() * 18.0F));
            }
        } else {
            mPackageId = null;
        }
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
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

        sbTextSize.setRangeWithUnit(0f, 100f, null, 0);
        sbTextSize.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            // Only user drags write back to the caption, so setProgress calls from initData,
            // onHiddenChanged and setScaleFactor never change the caption or refresh the timeline.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                   TextHelper.setFontSize(EditManager.getInstance().getSelectedCaptionId(), progress);
                    EditManager.getInstance().notifyChanged();
                    TimelineRefresher.refresh();
                }
            }

            // The undo entry is recorded once when the drag ends, not for every progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_text_size", EditManager.getInstance().getSelectedCaptionId(), ResourceUtils.getString(R.string.bottom_text_font, "size")));
            }
        });

        // The adapter must exist before initData runs, because initData may select position 0 on
        // it.
        mFontsAdapter = new FontAdapter(getContext());
        mFontsAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            // position 0 is the default font entry
            if(position == 0){
                TextHelper.setFont(EditManager.getInstance().getSelectedCaptionId(),"");
                fontType = "default";
                TimelineRefresher.refresh();
                EditManager.getInstance().notifyChanged();
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_font", EditManager.getInstance().getSelectedCaptionId(), ResourceUtils.getString(R.string.bottom_text_font, "default")));
            } else{
                AssetsItem item = adapter.getItem(position);
                // Taps are ignored while the item's cover is still loading.
                if (item == null || item.isCoverLoading()) {
                    return;
                }
                if (item.isDownloaded()) {
                    applyFont(item);
                    editTrackUtils.trackClick("文字", item.getName(), ""+position, "文字样式");
                } else {
                    // The id is stored before downloading so that, if several downloads finish,
                    // only the latest pick is applied.
                    mPackageId = item.getId();
                    downloadFont(position, item.getId());
                    editTrackUtils.trackDownload("文字", item.getName(), ""+position, "文字样式");
                }
            }

        });
        rvTextFonts.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvTextFonts.setAdapter(mFontsAdapter);

        rbTextAlign.setOnCheckedChangeListener(mTextAlignView);
        rbTextBoldItalic.setOnCheckedChangeListener(mTextBoldItalicView);
        rbTextPosition.setOnCheckedChangeListener(mTextPositionView);
        // Assigned before loadFonts, because the load success callback uses it for exposure
        // tracking.
        editTrackUtils = new EditTrackUtils(this);
        initData();
        loadFonts();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public EditTrackUtils editTrackUtils;

    /**
     * Copies the selected caption's size, alignment, spacing and bold/italic/underline state into
     * the controls, and does nothing if no caption matches the selected id. A non-empty font is
     * only stored here; setSelectedFont highlights it once the list has loaded.
     */
    private void initData() {
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(EditManager.getInstance().getSelectedCaptionId());
        if (captionInfo != null) {
            sbTextSize.setProgress((int) (captionInfo.getScaleFactor() * 18.0F));
            mSelectedFont = captionInfo.getFont();
            if (TextUtils.isEmpty(mSelectedFont)) {
                mFontsAdapter.setSelectedPosition(0);
            }
            // The second argument is true only when the layout mode equals 1.
            mTextAlignView.setAlign(captionInfo.getAlign(), captionInfo.getLayoutMode() == 1);
            mTextAlignView.setLetterSpacing(captionInfo.getLetterSpacing());
            mTextAlignView.setLineSpacing(captionInfo.getLineSpacing());

            mTextBoldItalicView.setBold(captionInfo.isBold());
            mTextBoldItalicView.setItalic(captionInfo.isItalic());
            mTextBoldItalicView.setUnderline(captionInfo.isUnderline());
        }
    }

    /**
     * Results arrive later in onLoadAssetsSuccess or onLoadAssetsFailure.
     */
    private void loadFonts() {
        AssetsQuery query = new AssetsQuery();
        query.setType(mAssetsType);
        AssetsLoadManager.getInstance().loadNoCategoryAssets(mAssetsType, query, this);
    }

    /**
     * The listener captures the tapped position, so every callback updates the item at that index
     * and redraws it with the "download" payload.
     */
    private void downloadFont(int position, String assetsId) {
        AssetsDownloadRequest downloadRequest = new AssetsDownloadRequest(AssetsType.ASSET_FONT, assetsId, "", new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                // Status 2 is set at start and on each progress update.
                mFontsAdapter.getItem(position).setDownloadStatus(2);
                mFontsAdapter.updateItem(position, "download");
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                AssetsItem item = mFontsAdapter.getItem(position);
                // Cancel and error both reset the status to 1 and the progress to 1.
                item.setDownloadStatus(1);
                item.setProgress(1);
                mFontsAdapter.updateItem(position, "download");
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable error) {
                AssetsItem item = mFontsAdapter.getItem(position);
                item.setDownloadStatus(1);
                item.setProgress(1);
                mFontsAdapter.updateItem(position, "download");
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                AssetsItem item = mFontsAdapter.getItem(position);
                item.setDownloadStatus(2);
                item.setProgress(progress);
                mFontsAdapter.updateItem(position, "download");
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem result) {
                AssetsItem item = mFontsAdapter.getItem(position);
                // The id is read before copyDownloadAsset replaces the item's fields with the
                // downloaded result.
                String id = item.getId();
                item.copyDownloadAsset(result);
                mFontsAdapter.updateItem(position, "download");
                // The finished item is highlighted even when the font is not applied.
                mFontsAdapter.setSelectedPosition(position);
                // only apply the font if it is still the last one the user picked
                if (TextUtils.equals(mPackageId, id) && getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
                    applyFont(item);
                }
            }
        });
        AssetsLoadManager.getInstance().download(AssetsType.ASSET_FONT, downloadRequest);
    }

    /**
     * Points the selected caption at the font's local file, refreshes the timeline and notifies
     * EditManager. It then records an undo entry labelled with the font name and posts that name
     * on the "text_font" bus channel.
     */
    private void applyFont(AssetsItem item) {
        TextHelper.setFont(EditManager.getInstance().getSelectedCaptionId(), item.getLocalPath());
        fontType = item.getName();
        TimelineRefresher.refresh();
        EditManager.getInstance().notifyChanged();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_font", EditManager.getInstance().getSelectedCaptionId(), ResourceUtils.getString(R.string.bottom_text_font, fontType)));
        LiveEventBus.get("text_font").post(fontType);
    }
    /**
     * Snapshot of the current choices as strings: the font name, the slider value, and the values
     * reported by the align, position and bold views.
     */
    public Map<String,String> getApplyFontProps(){
        Map<String,String> props = new HashMap<>();
        props.put("text_font_apply_type",fontType);
        props.put("text_font_apply_size",""+sbTextSize.getCurrentValueInt());
        props.put("text_font_apply_order",mTextAlignView.getValue());
        props.put("text_font_apply_position",mTextPositionView.getValue());
        props.put("text_font_apply_bold",mTextBoldItalicView.getValue());
        return props;
    }

    /**
     * Re-reads the selected caption and re-highlights its font; call this after the selected
     * caption changes.
     */
    public void refreshUI() {
        initData();
        setSelectedFont();
    }

    /**
     * Scans linearly for the first item whose local path equals mSelectedFont and returns early
     * when mSelectedFont is empty. A match at index 2 selects position 3. No match leaves -1, so
     * position 0, the default entry, is selected.
     */
    private void setSelectedFont() {
        if (TextUtils.isEmpty(mSelectedFont)) {
            return;
        }
        int selectedPosition = -1;
        List<AssetsItem> assetsItems = mFontsAdapter.getData();
        if (assetsItems != null) {
            int size = assetsItems.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    AssetsItem assetsItem = assetsItems.get(i);
                    if (mSelectedFont.equals(assetsItem.getLocalPath())) {
                        selectedPosition = i ;
                        break;
                    }
                }
            }
        }
        if (mFontsAdapter != null) {
            // shifted by one because position 0 is the default font entry
            mFontsAdapter.setSelectedPosition(selectedPosition + 1);
        }
    }

    /**
     * Uses the same mapping as initData, so a factor of 2.0 gives progress 36; because fromUser is
     * false, the caption itself is not changed.
     */
    public void setScaleFactor(float scaleFactor) {
        sbTextSize.setProgress((int) (scaleFactor * 18.0F));
    }

    /**
     * Results are appended with addData, so each successful load adds to the list. The selection
     * is reapplied afterwards because initData ran before any fonts were present.
     */
    @Override
    public void onLoadAssetsSuccess(int assetType, String category, int pageIndex, List<AssetsItem> result) {
        // Returns without changes if the adapter has not been created yet.
        if (mFontsAdapter == null) {
            return;
        }
        if (result != null) {
            mFontsAdapter.addData(result);
            if(result.size()>0){
                editTrackUtils.trackExposure(rvTextFonts, this, result, "文字样式");
            }
        }
        setSelectedFont();
    }

    @Override
    public void onLoadAssetsFailure(int assetType, String category, int pageIndex, Throwable e) {
    }

    /**
     * Resume and visibility hints call super and then pass the state to the analytics helper.
     */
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

}
