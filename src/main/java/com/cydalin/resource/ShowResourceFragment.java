/*
 * Shows one media grid, images or videos, for picking resources to add. newInstance stores the
 * resource type and caller type; initContentView sets up a three-column grid over mData and checks
 * each tapped item (file present, aspect ratio, MIME type, duration, a path check) before adding
 * it to or removing it from the activity's selection. initData fills mData from the matching list
 * in the shared ResourceViewModel and keeps selection counts and badges in step with it. Long taps
 * open a preview, and long videos pass through a trim dialog before being added.
 */
package com.cydalin.resource;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.common.bean.MediaResourceInfo;

import app.common.ClickGuard;
import app.media.AddResourcesHelper;
import app.media.PlayerView;
import app.media.ResourceViewModel;
import app.media.VideoPlayerPresenter;
import app.resource.editor.adapter.MediaAdapter;
import app.resource.editor.widget.TipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片或者视频
 */
public class ShowResourceFragment extends BaseMvpFragment<VideoPlayerPresenter> implements PlayerView {

    public static final String TAG = ShowResourceFragment.class.getSimpleName();
    public static final String FRAGMENT_TYPE = "fragment_type";

    public RecyclerView rvShowResource;
    public MediaAdapter mShowAdapter;

    public ResourceViewModel addResourceViewModel;

    public Context mContext;

    /**
     * fragmentType is 1 for images and 2 for videos; it is 0 when newInstance got any other
     * resource type, and then initData observes no list.
     */
    public int fragmentType, singleLastPosition;

    /**
     * Counts of selected images and videos taken from view model observers and compared with the
     * limit of 50 before an add.
     */
    public int selectImageSize;
    public int selectVideoSize;

    public PreviewResourceDialog previewResourceDialog;

    public List<MediaResourceInfo> mData;

    public AddResourceActivity activity;

    public int mCurrentFromType;

    public TrimVideoFragmentDialog trimVideoDialog;

    public static ShowResourceFragment newInstance(int resourceType, int fromType) {
        Bundle bundle = new Bundle();
        // Only types 1 and 2 are stored; for any other value the key is absent and getInt later
        // yields 0.
        switch (resourceType) {
            case 2:
                bundle.putInt(FRAGMENT_TYPE, 2);
                break;
            case 1:
                bundle.putInt(FRAGMENT_TYPE, 1);
                break;
            default:
                break;
        }
        bundle.putInt("add_resource_from", fromType);
        ShowResourceFragment myFragment = new ShowResourceFragment();
        myFragment.setArguments(bundle);
        return myFragment;
    }


    private void showResourceTipDialog(String tips) {
        TipDialog tipDialog = new TipDialog(mContext);
        tipDialog.show();
        tipDialog.setTitle(tips);
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_resource_fragment_resoure_show;
    }

    @Override
    public void initContentView(View contentView) {
        rvShowResource = contentView.findViewById(R.id.rv_resource);
        mContext = getContext();
        activity = (AddResourceActivity) getActivity();
        if (getArguments() != null) {
            fragmentType = getArguments().getInt(FRAGMENT_TYPE);

            mCurrentFromType = getArguments().getInt("add_resource_from");
        }
        //取消RecyclerView局部刷新动画
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rvShowResource.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        mData = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        rvShowResource.setLayoutManager(layoutManager);
        mShowAdapter = new MediaAdapter(mContext, mData, mCurrentFromType, true);
        rvShowResource.setAdapter(mShowAdapter);
        mShowAdapter.setCoverClickListener((position, view) -> {
            MediaResourceInfo mediaResourceInfo = mData.get(position);
        });
        mShowAdapter.setSelectListener(new MediaAdapter.SelectListener() {
            @Override
            public void onItemSelect(int position) {
                if (activity != null) {
                    // Taps are dropped whenever ClickGuard.isWithinInterval(500) is true, before
                    // any file or metadata work.
                    if (ClickGuard.isWithinInterval(500)) {
                        return;
                    }
                    MediaResourceInfo mediaInfo = mData.get(position);
                    String filePath = mediaInfo.path;
                    File file = new File(filePath);
                    // A file missing since the list was loaded is rejected with a tip but not
                    // marked unsupported, so it is checked again on the next tap.
                    if (!file.exists()) {
                        showResourceTipDialog(mContext.getResources().getString(R.string.file_not_exist));
                        return;
                    }
                    // isNotSupport is set by the checks below, so an item that failed once is
                    // rejected here without probing the file again.
                    if (mediaInfo.isNotSupport) {
                        showResourceTipDialog(mContext.getResources().getString(R.string.unsupported_format));
                        return;
                    }
                    // Must run before the checks below, which read width, height, mimeType and
                    // duration from the item.
                    AddResourcesHelper.fillMediaInfo(mediaInfo);
                    //判断分辨率
                    if (!AddResourcesHelper.isAspectRatioValid(mediaInfo.width, mediaInfo.height)) {
                        showResourceTipDialog(mContext.getResources().getString(R.string.unsupported_format));
                        mediaInfo.isNotSupport = true;
                        return;
                    }
                    if (mediaInfo.type == 1) {
                        if (!AddResourcesHelper.isImageMime(mediaInfo.mimeType)) {
                            showResourceTipDialog(mContext.getResources().getString(R.string.unsupported_format));
                            mediaInfo.isNotSupport = true;
                            return;
                        }
                    } else if (mediaInfo.type == 2) {
                        if (!AddResourcesHelper.isVideoMime(mediaInfo.mimeType)) {
                            showResourceTipDialog(mContext.getResources().getString(R.string.unsupported_format));
                            mediaInfo.isNotSupport = true;
                            return;
                        }
                        if (mediaInfo.duration <= 0L) {
                            showResourceTipDialog(mContext.getResources().getString(R.string.unsupported_format));
                            mediaInfo.isNotSupport = true;
                            return;
                        }

                        // Unlike the other rejections this one does not set isNotSupport, so the
                        // check repeats on each tap.
                        if (!AddResourcesHelper.isAcceptable(mediaInfo.path)) {
                            showResourceTipDialog(mContext.getResources().getString(R.string.unsupported_4k));
                            return;
                        }
                    }

                    // Caller types 5 and 6 add an item that passed the checks straight away: no
                    // selection toggle, count limit or trimming applies.
                    if (mCurrentFromType == 6 || mCurrentFromType == 5) {
                        activity.addResource(mediaInfo);
                    } else {
                        // index -1 means not selected, so the tap adds the item after the limits
                        // below, e.g. with 50 videos already chosen the 51st is refused; any other
                        // index means selected, so the tap removes it.
                        if (mediaInfo.index == -1) {

                            //开始添加资源
                            if (mediaInfo.type == 2 && selectVideoSize >= 50) {
                                showResourceTipDialog(mContext.getResources().getString(R.string.tip_resource_limit));
                                return;
                            }

                            if (mediaInfo.type == 1 && selectImageSize >= 50) {
                                showResourceTipDialog(mContext.getResources().getString(R.string.tip_resource_limit_image));
                                return;
                            }

                            // A video longer than 60000 is not added here; the trim dialog opens
                            // with endUs preset to 60000, and the item is added only when a trim
                            // is confirmed.
                            if (mediaInfo.type == 2 && mediaInfo.duration > 60000L) {
                                mediaInfo.endUs = 60000L;
                                showTrimVideoDialog(mediaInfo);

                            } else {
                                // The activity's return value becomes the item's index, which
                                // decides whether the next tap adds or removes it.
                                mediaInfo.index = activity.addResource(mediaInfo);
                            }

                        } else {
                            activity.removeResource(mediaInfo);
                        }
                    }

                }
            }

            @Override
            public void onCameraClick() {
                if (ClickGuard.isWithinInterval(500)) {
                    return;
                }
                if (activity != null) {
                    // Passes this page's type code (1 image, 2 video) with the permission request.
                    activity.requestPermission(fragmentType);
                }
            }
        });

        mShowAdapter.setLongClickListener(new MediaAdapter.LongClickListener() {
            @Override
            public void onLongClick(int position) {
                MediaResourceInfo mediaInfo = mData.get(position);
                if (mediaInfo.type == 4) {
                    return;
                }
                // As on the album's sample list, showNow comes first so the dialog's views exist
                // before setData.
                previewResourceDialog = new PreviewResourceDialog();
                previewResourceDialog.showNow(getChildFragmentManager(), "PreviewResourceDialog");
                previewResourceDialog.setData(mediaInfo);
            }
        });

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 2 fill the whole row of three cells; any other item takes one
                // cell.
                return mShowAdapter.getItemViewType(position) == 2 ? layoutManager.getSpanCount() : 1;
            }
        });

    }



    @Override
    public void initData() {

        addResourceViewModel = new ViewModelProvider(requireActivity()).get(ResourceViewModel.class);
        // Each page observes only the list of its own type; mData is the adapter's list, so it is
        // refilled in place and the whole grid redrawn.
        switch (fragmentType) {
            case 1:
                addResourceViewModel.getImageList().observe(this, mediaResourceInfos -> {
                    mData.clear();
                    mData.addAll(mediaResourceInfos);
                    mShowAdapter.notifyDataSetChanged();
                });
                break;
            case 2:
                addResourceViewModel.getVideoList().observe(this, mediaResourceInfos -> {
                    mData.clear();
                    mData.addAll(mediaResourceInfos);
                    mShowAdapter.notifyDataSetChanged();
                });
                break;
            default:
                break;
        }
        // For caller types other than 8, 2 and 1, a change of this count resets an item whose
        // index is 0 to unselected and redraws each item with index 0 or more; e.g. indexes 0, 1
        // and 2 become -1, 1 and 2, and all three cells are refreshed.
        addResourceViewModel.getSelectedSampleCount().observe(this, index -> {
            boolean isNotUpdate = false;
            if (mCurrentFromType == 8 ||
                    mCurrentFromType == 2 || mCurrentFromType == 1) {
                isNotUpdate = true;
            }

            if (!isNotUpdate) {
                for (int i = 0; i < mData.size(); i++) {
                    MediaResourceInfo mediaResourceInfo = mData.get(i);
                    if (mediaResourceInfo.index >= 0) {
                        if (mediaResourceInfo.index == 0) {
                            mediaResourceInfo.index = -1;
                        }
                        mShowAdapter.notifyItemChanged(i);
                    }
                }
            }
        });

        addResourceViewModel.getDownloadProgress().observe(this, imageSize -> selectImageSize = imageSize);
        addResourceViewModel.getSelectedVideoCount().observe(this, videoSize -> selectVideoSize = videoSize);
    }

    @Override
    public VideoPlayerPresenter initPresenter() {
        return new VideoPlayerPresenter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes a preview left open when this page pauses; previewResourceDialog keeps the last
        // one shown so it can be found here.
        if (previewResourceDialog != null) {
            Dialog dialog = previewResourceDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void showTrimVideoDialog(MediaResourceInfo srcVideoInfo) {
        // One trim dialog is reused; if it is already showing, the call returns so it is not shown
        // twice.
        if (null == trimVideoDialog) {
            trimVideoDialog = TrimVideoFragmentDialog.newInstance();
        } else {
            Dialog dialog = trimVideoDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                return;
            }
        }
        trimVideoDialog.setMediaInfo(srcVideoInfo);
        trimVideoDialog.show(getChildFragmentManager(), "preview");
        // Runs the show transaction right away, before the confirm listener is attached.
        getChildFragmentManager().executePendingTransactions();
        // The listener is replaced on each call, so a confirm applies to the video passed in most
        // recently.
        trimVideoDialog.setConfirmTrimListener(trimParam -> {
            // The trim range is written into the list item itself.
            srcVideoInfo.startUs = trimParam.startUs;
            srcVideoInfo.endUs = trimParam.endUs;
            // Once the range is stored and the item flagged for segmentation, the dialog closes
            // and the item is added, its index taken from addResource as in a normal tap.
            srcVideoInfo.isNeedSegmentation = true;
            trimVideoDialog.dismiss();
            srcVideoInfo.index = activity.addResource(srcVideoInfo);
        });

    }
}
