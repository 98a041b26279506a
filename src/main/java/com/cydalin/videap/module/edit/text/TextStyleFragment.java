/*
 * Lets the user restyle the selected caption's size, font, alignment, bold/italic and position,
 * and loads the font list into a horizontal picker. Each edit goes through TextHelper using
 * EditManager's selected caption id, then refreshes the timeline and preview and pushes an
 * UndoInfo. Fonts that are not local are downloaded first, and only the most recently clicked one
 * is applied when its download ends. initData and refreshUI copy the caption's stored values back
 * into the controls. The font highlight is matched by local path, so it can only be set once the
 * font list has loaded.
 */
package com.cydalin.videap.module.edit.text;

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
import com.veltatix.sdk.utils.SimpleSeekBarChangeListener;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.core.engine.edit.EditManager;
import com.cydalin.videap.core.assets.AssetsDownloadRequest;
import com.cydalin.videap.core.assets.AssetsQuery;
import com.cydalin.videap.core.preview.PreviewRefresher;
import com.cydalin.videap.module.common.helper.TextHelper;
import com.cydalin.videap.module.edit.text.adapter.FontsAdapter;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.view.ShowValueSeekBar;

import download.core.api.DownloadCallback;
import download.core.api.DownloadTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：
 * 字幕样式Fragment
 *
 */
public class TextStyleFragment extends Fragment implements AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>> {
    private ScrollView mRootLayout;
    private ShowValueSeekBar sbTextSize;
    private RadioButton rbTextAlign, rbTextBoldItalic, rbTextPosition;
    private RecyclerView rvTextFonts;
    private FontsAdapter mFontsAdapter;

    private TextAlignView mTextAlignView;
    private TextBoldItalicView mTextBoldItalicView;
    private TextPositionView mTextPositionView;
    /**
     * 当前正在下载并待应用的字体id
     */
    private String mPackageId;
    /**
     * Asset type sent to the query and load call in loadFonts.
     */
    @AssetsType
    private int mAssetsType = 6;
    /**
     * Local path of the caption's current font, read in initData; when it is null or empty,
     * setSelectedFont leaves the list selection alone.
     */
    private String mSelectedFont = null;
    /**
     * Label of the applied font, used in the undo text and reported by getApplyFontProps; it is
     * "default" until a downloaded font is applied.
     */
    private String fontType = "default";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_style, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Clearing the pending id while hidden means a download that finishes later is not applied
        // automatically, because onDownloadComplete compares this id with the finished item's id.
        if (hidden) {
            mPackageId = null;
        } else {
            //处理切换时的情况
            CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(EditManager.getInstance().getSelectedCaptionId());
            if (captionInfo != null) {
                float scaleFactor = captionInfo.getScaleFactor();
                // Maps the caption's scale to slider progress, for example a scale of 1.5 gives
                // 27; the same formula appears in initData and setScaleFactor.
                sbTextSize.setProgress((int) (scaleFactor * 18));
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

        // The slider spans 0 to 100, so scale factors above about 5.55 give progress past the top
        // of the range.
        sbTextSize.setRange(0.0F, 100.0F, null, 0);
        sbTextSize.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the caption; the programmatic setProgress calls made
                // while syncing from the caption are skipped here, so syncing does not write the
                // size back.
                if (fromUser) {
                    TextHelper.setFontSize(EditManager.getInstance().getSelectedCaptionId(), (int) progress);
                    EditManager.getInstance().refreshTimeline();
                    PreviewRefresher.refresh();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One undo entry is recorded when the drag ends rather than one for each progress
                // step.
                UndoInfo undoInfo = new UndoInfo("opt_caption_clip_mod_text_size", EditManager.getInstance().getSelectedCaptionId(), ResourceUtils.getString(R.string.bottom_text_font, new Object[]{"size"}));
                UndoManager.getInstance().addUndoInfo(undoInfo);
            }
        });

        mFontsAdapter = new FontsAdapter(getContext());
        mFontsAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            // Row 0 is the "none" entry: an empty path clears the caption's font, and the label
            // resets to "default".
            if (position == 0) {//add none
                TextHelper.setFont(EditManager.getInstance().getSelectedCaptionId(), "");
                fontType = "default";
                PreviewRefresher.refresh();
                EditManager.getInstance().refreshTimeline();
                UndoInfo undoInfo = new UndoInfo("opt_caption_clip_mod_font", EditManager.getInstance().getSelectedCaptionId(), ResourceUtils.getString(R.string.bottom_text_font, new Object[]{"default"}));
                UndoManager.getInstance().addUndoInfo(undoInfo);
            } else {
                AssetsItem assetsItem = mFontsAdapter.getItem(position);
                // Rows whose cover is still loading, or that have no item, ignore the click.
                if (null == assetsItem || assetsItem.isCoverLoading()) {
                    return;
                }
                if (assetsItem.isDownloaded()) {
                    applyFont(assetsItem);
                } else {
                    // Records which font is awaited before starting the download, so that a later
                    // click on another font replaces it and only the latest one gets applied.
                    mPackageId = assetsItem.getId();
                    downloadFont(position, assetsItem.getId());
                }
            }
        });
        rvTextFonts.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvTextFonts.setAdapter(mFontsAdapter);
        rbTextAlign.setOnCheckedChangeListener(mTextAlignView);
        rbTextBoldItalic.setOnCheckedChangeListener(mTextBoldItalicView);
        rbTextPosition.setOnCheckedChangeListener(mTextPositionView);
        // initData runs before loadFonts, so at this point only the "none" row can be highlighted;
        // a named font is highlighted after the list arrives.
        initData();
        loadFonts();
    }

    /**
     * Applies a downloaded font by its local path, refreshes the preview and timeline, and records
     * an undo entry labelled with the font's name.
     */
    private void applyFont(AssetsItem assetsItem) {
        TextHelper.setFont(EditManager.getInstance().getSelectedCaptionId(), assetsItem.getLocalPath());
        fontType = assetsItem.getName();
        PreviewRefresher.refresh();
        EditManager.getInstance().refreshTimeline();
        UndoInfo undoInfo = new UndoInfo("opt_caption_clip_mod_font", EditManager.getInstance().getSelectedCaptionId(), ResourceUtils.getString(R.string.bottom_text_font, new Object[]{fontType}));
        UndoManager.getInstance().addUndoInfo(undoInfo);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        CaptionInfo captionInfo = EditManager.getInstance().getTimelineData().getCaptionInfoById(EditManager.getInstance().getSelectedCaptionId());
        // With no caption selected, every control keeps its current value.
        if (null != captionInfo) {
            float scaleFactor = captionInfo.getScaleFactor();
            sbTextSize.setProgress((int) (scaleFactor * 18));
            mSelectedFont = captionInfo.getFont();
            if (TextUtils.isEmpty(mSelectedFont)) {
                // A non-empty font is not matched here; setSelectedFont does that once the list is
                // present.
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
     * Each callback locates its row again by the clicked position, updates that item's download
     * status and progress, and repaints only that row with the "download" payload.
     */
    private void downloadFont(int position, final String packageId) {
        AssetsDownloadRequest request = new AssetsDownloadRequest(6, packageId, "", new DownloadCallback<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                AssetsItem assetsItem = mFontsAdapter.getItem(position);
                assetsItem.setDownloadStatus(2);
                mFontsAdapter.refreshItem(position, "download");
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                AssetsItem assetsItem = mFontsAdapter.getItem(position);
                assetsItem.setDownloadStatus(2);
                assetsItem.setProgress(progress);
                mFontsAdapter.refreshItem(position, "download");
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem assetsItem) {
                AssetsItem item = mFontsAdapter.getItem(position);
                String id = item.getId();
                // The id is read before copyDownloadAsset overwrites the item with the downloaded
                // asset, so the check below compares against the clicked item's id.
                item.copyDownloadAsset(assetsItem);
                mFontsAdapter.refreshItem(position, "download");
                mFontsAdapter.setSelectedPosition(position);
                // The row is highlighted whenever its download completes, but the font is applied
                // only if it is still the pending one, the fragment manager exists and its w()
                // check is false.
                if (TextUtils.equals(mPackageId, id) && getFragmentManager() != null && !getFragmentManager().w()) {
                    applyFont(item);
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                AssetsItem assetsItem = mFontsAdapter.getItem(position);
                assetsItem.setDownloadStatus(1);
                // After a cancel or an error, the row's progress is reset to 1 and its status to
                // 1.
                assetsItem.setProgress(1);
                mFontsAdapter.refreshItem(position, "download");
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable e) {
                AssetsItem assetsItem = mFontsAdapter.getItem(position);
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(1);
                mFontsAdapter.refreshItem(position, "download");
            }
        });
        AssetsLoadManager.getInstance().download(6, request);
    }

    /**
     * 加载字体列表
     */
    private void loadFonts() {
        AssetsQuery assetsQuery = new AssetsQuery();
        assetsQuery.setAssetsType(mAssetsType);
        AssetsLoadManager.getInstance().loadNoCategoryAssets(mAssetsType, assetsQuery, TextStyleFragment.this);
    }

    /**
     * Gathers the current style choices as string properties: the font label, the slider's integer
     * value, and the labels from the align, position and bold/italic views.
     */
    public Map<String, String> getApplyFontProps() {
        Map<String, String> props = new HashMap<>();
        //字体
        props.put("text_font_apply_type", fontType);
        //字号
        props.put("text_font_apply_size", "" + sbTextSize.getCurrentValueInt());
        props.put("text_font_apply_order", mTextAlignView.getApplyProp());
        props.put("text_font_apply_position", mTextPositionView.getApplyProp());
        //加粗/斜体
        props.put("text_font_apply_bold", mTextBoldItalicView.getApplyProp());
        return props;
    }

    /**
     * Reloads the controls from the selected caption and then highlights its font in the list that
     * is already loaded.
     */
    public void refreshUI() {
        initData();
        setSelectedFont();
    }

    public void setScaleFactor(float scaleFactor) {
        sbTextSize.setProgress((int) (scaleFactor * 18));
    }

    @Override
    public void onLoadAssetsSuccess(int assetType, String compileId, int position, List<AssetsItem> assetsList) {
        // Ignores results that arrive when the adapter does not exist, which happens before
        // onViewCreated.
        if (null == mFontsAdapter) {
            return;
        }
        if (assetsList != null) {
            mFontsAdapter.addData(assetsList);
        }
        // Runs even when the list is null, so a font already in the adapter can still be
        // highlighted.
        setSelectedFont();
    }

    private void setSelectedFont() {
        if (!TextUtils.isEmpty(mSelectedFont)) {
            int count;
            int position = -1;
            // Searches the adapter's items for the one whose local path equals the caption's font.
            List<AssetsItem> list = mFontsAdapter.getData();
            if (list != null) {
                count = list.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        AssetsItem assetsItem = list.get(i);
                        if (mSelectedFont.equals(assetsItem.getLocalPath())) {
                            position = i;
                            break;
                        }
                    }
                }
            }
            if (mFontsAdapter != null) {
                //这里认为none处于第一个
                mFontsAdapter.setSelectedPosition(position + 1);
            }
        }
    }

    @Override
    public void onLoadAssetsFailure(int assetType, String compileId, int position, Throwable t) {
    }
}
