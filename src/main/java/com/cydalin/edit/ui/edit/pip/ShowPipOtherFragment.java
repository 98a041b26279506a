/*
 * Shows two lists of media items for picture-in-picture editing and turns a tap into an import or
 * replacement through ClipImporter. The first list is filled from the shared view model's videos
 * and the second from its audios; both lists are cleared and refilled in place, so each adapter
 * keeps the same list object. Each item's index field carries its selection state: -1 means
 * unselected, and a positive value is its 1-based place in selectList. Selecting an item resets
 * the previous one, so selectList holds one entry, and its size is published to the view model's
 * video count, which makes both adapters redraw. The second list adds trimming, long-press preview
 * and downloading; a finished download rewrites the item's path, cover and duration. The
 * RecyclerView fields must be bound before initContentView runs, and initContentView must run
 * before initData, because the observers use the adapters and lists that initContentView creates.
 */
package com.cydalin.edit.ui.edit.pip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.business.market.bean.MarketSampleBean;
import com.cydalin.edit.ui.resource.PreviewResourceDialog;
import com.cydalin.edit.ui.resource.TrimVideoDialog;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.ClipLayoutParam;

import app.base.AppDelegate;
import app.file.FileUtils;
import app.json.JsonUtils;
import app.log.LogManager;
import app.ui.ToastUtils;
import app.event.ClipEvent;
import app.resource.download.DownloadRequest;
import resource.ResourceHelper;
import app.resource.download.DownloadManager;
import app.resource.download.DownloadState;
import app.resource.model.ResourceInfo;
import app.resource.audio.api.AudioGroup;
import app.resource.audio.api.AudioItem;
import app.media.album.AlbumListPresenter;
import app.media.album.AlbumView;
import app.media.album.ClipImporter;
import app.media.album.MediaScanner;
import app.media.album.TemplateViewModel;
import app.media.ui.CommonTipDialog;
import d.q.h.d.b.s2.PipResourceAdapter;
import app.clip.edit.ClipEditManager;
import com.cydalin.edit.ui.view.DownloadImageView.DownloadProgressDrawable;

import java.util.ArrayList;
import java.util.List;

public class ShowPipOtherFragment extends BaseMvpFragment<AlbumListPresenter> implements AlbumView {


    /**
     * Argument key for the selection mode, which is read into selectType and passed to both
     * adapters.
     */
    public static final String SELECT_TYPE = "select_type";

    public static final String TAG = ShowPipOtherFragment.class.getSimpleName();
    /**
     * Upper bounds compared with the counts that the view model's observers copy into
     * selectVideoSize and selectImageSize.
     */
    public static final int selectMaxVideoSize = 100;
    public static final int selectMaxImageSize = 100;

    public Context mContext;
    public RecyclerView rv_resource_color;
    public RecyclerView rv_resource_sample;

    public PipResourceAdapter mShowAdapter;
    public PipResourceAdapter mSampleAdapter;

    /**
     * Backs mShowAdapter; the view model observer refills it in place rather than replacing it.
     */
    public List<MediaResourceInfo> mColorData;
    public List<MediaResourceInfo> mSampleData;
    /**
     * Items handed to edit(); addSelectItem and addSegmentItem clear it before adding, so it holds
     * at most one entry after either runs.
     */
    public List<MediaResourceInfo> selectList;
    /**
     * Adapter position of the last item selected from either list; when selectType is 1 it is
     * re-notified in both adapters on each count change.
     */
    public int singleLastPosition;
    public int selectType;
    public TemplateViewModel addResourceViewModel;
    /**
     * Clip to replace in edit(); zero or less means import new clips. Written by the ClipEvent
     * observer and by the selected-audio-count observer, whichever fires last.
     */
    public int mSelectedClipId;
    /**
     * Clip found by edit() for mSelectedClipId; deleted again if a transcode is cancelled while
     * its type is 9.
     */
    public Clip oldClip;
    public int selectImageSize;
    public int selectVideoSize;
    public PreviewResourceDialog previewResourceDialog;
    public TrimVideoDialog trimVideoDialog;

    /**
     * The type is stored in the arguments so it survives fragment re-creation and is read back in
     * initContentView.
     */
    public static ShowPipOtherFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(SELECT_TYPE, type);
        ShowPipOtherFragment fragment = new ShowPipOtherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resoure_other_show;
    }

    @Override
    public void initContentView(View contentView) {
        mContext = getContext();
        initEventBus();
        selectList = new ArrayList<>();
        Bundle args = getArguments();
        if (args != null) {
            // selectType must be set before the two init calls below, because each adapter
            // receives it in its constructor.
            selectType = args.getInt(SELECT_TYPE);
        }
        initColorRecycleView();
        initSampleRecycleView();
    }

    @Override
    public void initData() {
        registerEvent();
        // Scoped to the parent fragment so the lists and counts are shared with it;
        // requireParentFragment throws if this fragment is not nested.
        addResourceViewModel = new ViewModelProvider(requireParentFragment()).get(TemplateViewModel.class);
        addResourceViewModel.getVideos().observe(this, colorList -> {
            mColorData.clear();
            mColorData.addAll(colorList);
            mShowAdapter.notifyDataSetChanged();
        });
        addResourceViewModel.getAudios().observe(this, sampleList -> {
            mSampleData.clear();
            mSampleData.addAll(sampleList);
            mSampleAdapter.notifyDataSetChanged();
        });
        // Rebinds every row whose index is positive, so the selection number drawn on each row
        // matches selectList after an add or remove.
        addResourceViewModel.getVideoCount().observe(this, n -> {
            if (selectType == 1) {
                mShowAdapter.notifyItemChanged(singleLastPosition);
                mSampleAdapter.notifyItemChanged(singleLastPosition);
            }
            for (int index = 0; index < mColorData.size(); index++) {
                int selectionIndex = mColorData.get(index).index;
                if (selectionIndex > 0) {
                    mShowAdapter.notifyItemChanged(index);
                }
            }
            for (int index = 0; index < mSampleData.size(); index++) {
                int selectionIndex = mSampleData.get(index).index;
                if (selectionIndex > 0) {
                    mSampleAdapter.notifyItemChanged(index);
                }
            }
        });

        addResourceViewModel.getSelectedAudioCount().observe(this, n -> mSelectedClipId = n);
        addResourceViewModel.getSelectedVideoCount().observe(this, n -> selectVideoSize = n);
        addResourceViewModel.getSelectedImageCount().observe(this, n -> selectImageSize = n);
    }

    public void initEventBus() {
        // Acts only when the posted value is true, oldClip is set and its type is 9; otherwise the
        // event is ignored.
        LiveEventBus.get("transcode_cancel", boolean.class).observe(this, transcodeCancel -> {
            if (!transcodeCancel || oldClip == null || oldClip.type != 9) {
                return;
            }
            ClipEditManager.getInstance().deleteClip(oldClip);
        });
    }

    private void registerEvent() {
        // A clip event picks the target for the next edit() call: its mid becomes mSelectedClipId.
        LiveEventBus.get(ClipEvent.class).observe(this, e -> mSelectedClipId = e.getClip().getMid());
    }

    @Override
    public AlbumListPresenter initPresenter() {
        return new AlbumListPresenter();
    }

    /**
     * Both branches replace the importer's pending clips with the given list and import them with
     * (true, 5). With a positive id, the manager, its data source and a clip with that id must all
     * exist, and that clip is kept in oldClip; if any is missing it returns without importing.
     */
    public void edit(List<MediaResourceInfo> mediaResourceInfos, int selectedClipId, boolean add) {
        LogManager.debug(TAG, "selectedPipId==" + selectedClipId);

        if (0 >= selectedClipId) {
            ClipImporter.getInstance().replaceClips(mediaResourceInfos);
            ClipImporter.getInstance().importPendingClips(true, 5);
        } else {
            ClipEditManager clipEditManager = ClipEditManager.getInstance();
            if (null == clipEditManager) {
                return;
            }

            if (null == clipEditManager.getDataSource()) {
                return;
            }
            oldClip = clipEditManager.getDataSource().getClipBy(selectedClipId);
            if (oldClip == null) return;
            ClipImporter.getInstance().replaceClips(mediaResourceInfos);
            ClipImporter.getInstance().importPendingClips(true, 5);
        }
    }

    /**
     * 颜色素材 配置
     */
    private void initColorRecycleView() {
        // 禁止更新动画
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rv_resource_color.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        // Created before the adapter so the adapter and the view model observer share this list.
        mColorData = new ArrayList<>();
        mShowAdapter = new PipResourceAdapter(getContext(), mColorData, selectType, false, false);
        rv_resource_color.setAdapter(mShowAdapter);

        mShowAdapter.setItemClickListener(new PipResourceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (null == getParentFragment()) {
                    return;
                }
                // Position -1 does not index the list; it posts 2 on the "pip_from_album" channel
                // and stops.
                if (position == -1) {
                    LiveEventBus.get("pip_from_album").post(2);
                    return;
                }
                MediaResourceInfo info = mColorData.get(position);
                // An item whose file is gone only shows a toast and keeps its selection state.
                if (!FileUtils.existsPath(info.path)) {
                    ToastUtils.showLongToast(AppDelegate.getInstance().getAppContext(), R.string.show_video_failure);
                    return;
                }
                // Index -1 means unselected, so this path selects; any other value deselects and
                // renumbers the rest.
                if (info.index == -1) {
                    // For type 4 the count of selected images is checked against
                    // selectMaxImageSize before anything is created.
                    if (info.type == 4 && selectImageSize > selectMaxImageSize) {
                        CommonTipDialog tipDialog = new CommonTipDialog(mContext);
                        tipDialog.show();
                        tipDialog.setTipText(mContext.getResources().getString(R.string.tip_resource_limit_image));
                        return;
                    }

                    // A throwaway PIP clip, used only so computeLayoutParam can give the position
                    // and level the new clip would get.
                    Clip createClip = ClipEditManager.getInstance().getClipFactory().createClip(info.path, ClipType.TYPE_CLIP_PIP);
                    ClipLayoutParam param = ClipEditManager.getInstance().computeLayoutParam(createClip);
                    if (null == param) {
                        return;
                    }
                    // The span in frames is checked by checkOverlapLimit on the layout level
                    // against the current tracks; if it is over the limit, a toast is shown and
                    // nothing is selected.
                    long start = param.mPosition;
                    // Milliseconds to frames, rounded, then offset: a 2000 ms item at 30 fps with
                    // start 100 gives 2000 × 30 × 0.001 = 60, plus 0.5 plus 100 = 160.5, cast to
                    // 160.
                    long end = (long) (info.duration * AppDelegate.getInstance().getFrameRate() * 0.001F
                            + 0.5F + start);

                    // 检查是否超阈值
                    if (ClipEditManager.getInstance().checkOverlapLimit(param.mLevel, start, end, ClipType.TYPE_CLIP_PIP, ClipEditManager.getInstance().getDataSource().getTracks(), 0)) {// 超阈值提示
                        ToastUtils.showLongToast(AppDelegate.getInstance().getAppContext(), R.string.add_clip_track_limit_max_vip);
                        return;
                    }
                    // Returns the new selection number, which is 1 because the list is cleared
                    // first.
                    info.index = addSelectItem(info);
                    singleLastPosition = position;
                    edit(selectList, mSelectedClipId, true);
                } else {
                    removeSelectItem(info);
                    info.index = -1;
                }
                // A full refresh is needed because the previously selected row also had its index
                // reset.
                mShowAdapter.notifyDataSetChanged();
            }
        });

        //长按预览
        mShowAdapter.setLongClickListener(position -> {
            MediaResourceInfo info = mColorData.get(position);
            // Each long press creates and shows a new dialog; showNow makes it attached before
            // setData is called.
            PreviewResourceDialog previewResourceDialog = new PreviewResourceDialog();
            previewResourceDialog.showNow(getChildFragmentManager(), "PreviewResourceDialog");
            previewResourceDialog.setData(info);
        });

    }

    /**
     * 样片素材 配置
     */
    private void initSampleRecycleView() {
        // 禁止更新动画
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rv_resource_sample.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        // As with mColorData, this list object is shared with mSampleAdapter and refilled in
        // place.
        mSampleData = new ArrayList<>();
        mSampleAdapter = new PipResourceAdapter(mContext, mSampleData, selectType, false, false);
        rv_resource_sample.setAdapter(mSampleAdapter);

        // 剪切
        mSampleAdapter.setCutListener((position, view) -> {
            MediaResourceInfo info = mSampleData.get(position);
            // One trim dialog is reused; a press while it is showing is ignored so it is not shown
            // twice.
            if (trimVideoDialog == null) {
                trimVideoDialog = TrimVideoDialog.newInstance();
            } else {
                Dialog dialog = trimVideoDialog.getDialog();
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
            }
            trimVideoDialog.setMediaInfo(info);
            trimVideoDialog.show(getChildFragmentManager(), "preview");
            // On confirm, the trim range in microseconds is stored on the item, the item is marked
            // for segmentation and selected through addSegmentItem, so endUs keeps the trimmed
            // value instead of the full duration.
            trimVideoDialog.setConfirmTrimListener(fragment -> {
                // The cut button of the pressed row switches to the edited icon to show that a
                // trim is applied.
                view.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_video_edit_after));
                info.startUs = fragment.startUs;
                info.endUs = fragment.endUs;
                info.isNeedSegmentation = true;
                trimVideoDialog.dismiss();
                info.index = addSegmentItem(info);
                edit(selectList, mSelectedClipId, true);
                mSampleAdapter.notifyDataSetChanged();
            });
        });

        // 单击
        mSampleAdapter.setItemClickListener(new PipResourceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (null == getParentFragment()) {
                    return;
                }
                MediaResourceInfo info = mSampleData.get(position);
                if (!FileUtils.existsPath(info.path)) {
                    ToastUtils.showLongToast(AppDelegate.getInstance().getAppContext(), R.string.show_video_failure);
                    return;
                }
                if (info.index == -1) {
                    // For type 16 the selected-video count is checked against selectMaxVideoSize.
                    if (info.type == 16 && selectVideoSize > selectMaxVideoSize) {
                        CommonTipDialog tipDialog = new CommonTipDialog(mContext);
                        tipDialog.show();
                        tipDialog.setTipText(mContext.getResources().getString(R.string.tip_resource_limit));
                        return;
                    }
                    // Trimmed items go through addSegmentItem so their endUs is kept; others get
                    // endUs reset to the full duration.
                    if (info.isNeedSegmentation) {
                        info.index = addSegmentItem(info);
                    } else {
                        info.index = addSelectItem(info);
                    }
                    singleLastPosition = position;
                    edit(selectList, mSelectedClipId, true);
                } else {
                    removeSelectItem(info);
                    info.index = -1;
                }
                mSampleAdapter.notifyDataSetChanged();
            }
        });

        // 长按
        mSampleAdapter.setLongClickListener(position -> {
            MediaResourceInfo info = mSampleData.get(position);
            previewResourceDialog = new PreviewResourceDialog();
            previewResourceDialog.showNow(getChildFragmentManager(), "PreviewResourceDialog");
            previewResourceDialog.setData(info);
        });

        // 下载
        mSampleAdapter.setDownloadListener(position -> {
            // Looks up the row's holder to swap its download button for a progress drawable that
            // the download state updates below.
            RecyclerView.ViewHolder holder = rv_resource_sample.findViewHolderForAdapterPosition(position);
            AppCompatImageView downloadBtn = holder.itemView.findViewById(R.id.btn_sample_item_download);
            DownloadProgressDrawable downloadProgressDrawable = new DownloadProgressDrawable(
                    ContextCompat.getColor(mContext, R.color.public_color_brand),
                    ContextCompat.getColor(mContext, R.color.public_color_text_gray),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height),
                    mContext.getResources().getDimension(R.dimen.audio_common_download_size)
            );
            downloadBtn.setImageDrawable(downloadProgressDrawable);

            MediaResourceInfo info = mSampleData.get(position);
            // The key is the hash of the item's remote path, taken before a finished download
            // rewrites the path.
            String key = String.valueOf(info.path.hashCode());
            DownloadManager formatManager = ResourceHelper.getInstance().getFormatManager();

            // The item's path is used as the download URL and its cover as the picture; see
            // formatBean.
            MarketSampleBean audioModel = formatBean(info);

            DownloadRequest request = new DownloadRequest(mContext, audioModel.getDownloadUrl(),
                    audioModel.getMd5(), audioModel.getPicture(), audioModel.getName(),
                    2);

            ResourceInfo installParams = generateResourceInstallParams(audioModel);

            // If startDownload returns null, nothing is observed and the progress drawable stays
            // as set.
            LiveData<? extends DownloadState> liveData = formatManager.startDownload(key, request, installParams);
            if (null != liveData) {
                // Every state updates the progress; only a complete state carrying an AudioGroup
                // changes the item.
                liveData.observe(this, state -> {
                    downloadProgressDrawable.setProgress(state.getProgress());
                    if (!state.isComplete()) {
                        return;
                    }
                    AudioGroup group = (AudioGroup) state.getResource();
                    if (null == group) {
                        return;
                    }
                    AudioItem item = group.getItem();
                    info.isNeedDown = false;
                    // After download the item points at the local resource, and its duration is
                    // read again from that file.
                    info.path = item.getCode();
                    info.coverPath = item.getOwner();
                    info.duration = MediaScanner.getVideoDuration(item.getCode());
                    mSampleAdapter.notifyDataSetChanged();
                });
            }
        });
    }


    private void removeSelectItem(MediaResourceInfo info) {
        // The remaining entries are renumbered 1, 2, … in list order so the index values stay
        // contiguous, and the new size is pushed to the view model.
        selectList.remove(info);
        for (int i = 0; i < selectList.size(); i++) {
            MediaResourceInfo rmInfo = selectList.get(i);
            rmInfo.index = (i + 1);
        }
        int videoCount = selectList.size();
        addResourceViewModel.getVideoCount().setValue(videoCount);
    }

    private int addSelectItem(MediaResourceInfo info) {
        // endUs is reset to the full duration, so any earlier trim range is dropped for this
        // selection.
        info.endUs = info.duration;
        if (selectList.size() > 0) {
            // The old selection's index is set to -1 before clearing, so its row shows as
            // unselected.
            selectList.get(0).index = -1;
            selectList.clear();
        }
        selectList.add(info);
        int videoCount = selectList.size();
        addResourceViewModel.getVideoCount().setValue(videoCount);
        return videoCount;
    }

    private int addSegmentItem(MediaResourceInfo info) {
        // Same single-selection rule as addSelectItem, but startUs and endUs are left as the trim
        // dialog set them.
        if (selectList.size() > 0) {
            selectList.get(0).index = -1;
            selectList.clear();
        }
        selectList.add(info);
        int videoCount = selectList.size();
        addResourceViewModel.getVideoCount().setValue(videoCount);
        return videoCount;
    }

    /*格式转换*/
    private MarketSampleBean formatBean(MediaResourceInfo info) {
        // Copies the item's fields into a market bean; the item's path becomes the download URL.
        MarketSampleBean audioModel = new MarketSampleBean();
        audioModel.setId(info.id);
        audioModel.setName(info.name);
        audioModel.setDownloadUrl(info.path);
        audioModel.setPicture(info.coverPath);
        audioModel.setMd5(info.md5);
        audioModel.setVersion(info.version);
        return audioModel;
    }

    /*pip应用*/
    private ResourceInfo generateResourceInstallParams(MarketSampleBean sample) {
        // The bean's id and its JSON form are passed with its URL, picture and name to the plugin
        // manager to build the install parameters for the download.
        String secondId = sample.getId();
        String sampleJson = JsonUtils.toJson(sample);
        ResourceInfo params = ResourceHelper.getInstance().getPluginManager()
                .createItem(secondId, 1, sample.getDownloadUrl(),
                        sample.getPicture(), sample.getName(), 1,
                        sampleJson, "", null, null, sample.getOnlyKey());
        return params;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the preview opened from the second list is kept in this field, so only that dialog
        // is dismissed here.
        if (null != previewResourceDialog) {
            Dialog dialog = previewResourceDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
