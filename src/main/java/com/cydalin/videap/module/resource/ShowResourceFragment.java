/*
 * Shows either images or videos from the activity-scoped AddResourceViewModel in a four-column
 * grid, and turns taps into selections on the host AddResourceActivity. newInstance stores which
 * list to show and the from-type. initContentView builds the adapter and its listeners over an
 * empty list, and initData subscribes to the matching LiveData, which refills that list, and to
 * the reset and limit events. Before selecting, a tap checks the item's format, duration and
 * resolution through ClipInfoConverter; a failure shows FormatErrorDialog and, for the format and
 * resolution checks, also sends TrackEventUtil events. The edit control opens
 * TrimVideoFragmentDialog to store trim bounds on the item.
 */
package com.cydalin.videap.module.resource;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cydalin.videap.R;
import com.cydalin.videap.module.resource.base.BaseMvpFragment;
import com.cydalin.videap.module.resource.adapter.ResourceAdapter;
import com.cydalin.videap.module.resource.bean.MediaItem;
import com.cydalin.videap.module.resource.mvp.AddResourceViewModel;
import com.cydalin.videap.module.resource.mvp.ClipInfoConverter;
import com.cydalin.videap.module.resource.mvp.ResourceView;
import com.cydalin.videap.module.resource.mvp.ResourcePresenter;
import com.cydalin.videap.module.resource.view.FormatErrorDialog;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowResourceFragment extends BaseMvpFragment<ResourcePresenter> implements ResourceView {
    private final static String TAG = ShowResourceFragment.class.getSimpleName();
    private final static String FRAGMENT_TYPE = "fragment_type";
    RecyclerView rvShowResource;

    private ResourceAdapter mShowAdapter;
    /**
     * The adapter holds this same list, so the observers in initData clear and refill it in place.
     */
    private List<MediaItem> mData;
    /**
     * Only 1 and 2 are stored by newInstance; any other value leaves the key absent, so this reads
     * 0 and initData subscribes to no item list.
     */
    private int fragmentType;
    private int selectImageSize;
    private int selectVideoSize;
    private Context mContext;
    private TrimVideoFragmentDialog trimVideoDialog;
    private int singleLastPosition;
    private PreviewResourceDialog previewResourceDialog;
    private int mCurrentFromType;
    private AddResourceViewModel addResourceViewModel;

    public ShowResourceFragment() {
    }

    /**
     * A fragmentType of 1 or 2 is written to the arguments; for any other value the key is
     * skipped, so the fragment shows an empty grid.
     */
    public static ShowResourceFragment newInstance(int fragmentType, int type) {
        Bundle args = new Bundle();
        switch (fragmentType) {
            case 1:
                args.putInt(FRAGMENT_TYPE, 1);
                break;
            case 2:
                args.putInt(FRAGMENT_TYPE, 2);
                break;
            default:
                break;
        }
        args.putInt("add_resource_from", type);
        ShowResourceFragment fragment = new ShowResourceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the dialog before setting the text, the same order the click checks below rely on.
     */
    private void showResourceTipDialog(String text){
        FormatErrorDialog errorDialog = new FormatErrorDialog(mContext);
        errorDialog.show();
        errorDialog.setMessage(text);
    }
    @Override
    public void initContentView(View view) {
        mContext = getContext();
        AddResourceActivity activity = (AddResourceActivity) getActivity();
        if (getArguments() != null) {
            fragmentType = getArguments().getInt(FRAGMENT_TYPE);
            mCurrentFromType = getArguments().getInt("add_resource_from");
        }
        RecyclerView.ItemAnimator itemAnimator = rvShowResource.getItemAnimator();
        if (itemAnimator != null) {
            //取消动画
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mData = new ArrayList<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        rvShowResource.setLayoutManager(gridLayoutManager);
        // Passing true as the last argument, unlike ShowOtherFragment's false, is this grid
        // variant's adapter setting.
        mShowAdapter = new ResourceAdapter(mContext, mData, mCurrentFromType, true);
        rvShowResource.setAdapter(mShowAdapter);
        //三点编辑
        mShowAdapter.setOnItemEditListener((position, imageView) -> {
            MediaItem mediaItem = mData.get(position);
            if (trimVideoDialog == null) {
                trimVideoDialog = TrimVideoFragmentDialog.newInstance();
            } else if (trimVideoDialog.getDialog() != null && trimVideoDialog.getDialog().isShowing()) {
                //如果dialog已经打开，则不再处理
                return;
            }
            trimVideoDialog.setMediaInfo(mediaItem);
            trimVideoDialog.show(getChildFragmentManager(), "preview");
            getChildFragmentManager().executePendingTransactions();
            trimVideoDialog.setConfirmTrimListener(trimResult -> {
                // On confirm the item keeps the trim range in microseconds and is flagged for
                // segmentation, and the row's icon changes to the pressed-edit drawable.
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_pre_edit_press));
                mediaItem.startUs = trimResult.startUs;
                mediaItem.endUs = trimResult.endUs;
                mediaItem.isNeedSegmentation = true;
                trimVideoDialog.dismiss();
            });
        });
        //item点击监听
        mShowAdapter.setOnItemClickListener(position -> {
            // A null activity ignores every tap, since the listener captured it once in
            // initContentView.
            if (activity == null) {
                return;
            }
            //加入片段
            MediaItem mediaItem = mData.get(position);
            // isNotSupport remembers an earlier failed check, so later taps on that item show the
            // error without checking again.
            if (mediaItem.isNotSupport){
                showResourceTipDialog(mContext.getResources().getString(R.string.unsupported_format));
                return;
            }
            // Type 1 items pass only if their MIME type is supported; a failure marks the item,
            // shows the error and logs a fail event plus its pixel info.
            if (mediaItem.type == 1) {
                    if (!ClipInfoConverter.isSupportedImageMime(mediaItem.mimeType)){
                        showResourceTipDialog(mContext.getResources().getString(R.string.unsupported_format));
                        mediaItem.isNotSupport = true;
                        TrackEventUtil.trackEvent("import_data","im_fail",null,null);
                        TrackEventUtil.trackEvent("import_data","im_fail_pic_px","im_fail_pic_px_value",TrackEventUtil.pixelInfo(mediaItem));
                        return;
                    }
            }
            // Type 2 items are checked in order: codec and format support, then a positive
            // duration, then resolution. Only the first two set isNotSupport, so an item that
            // fails the resolution check is checked again on every tap.
            if (mediaItem.type == 2) {
                if(!ClipInfoConverter.isSupportedVideo(mediaItem)){
                    showResourceTipDialog(mContext.getResources().getString(R.string.unsupported_format));
                    mediaItem.isNotSupport = true;
                    TrackEventUtil.trackEvent("import_data","im_fail",null,null);
                    TrackEventUtil.trackEvent("import_data","im_fail_video_px","im_fail_video_px_value",TrackEventUtil.pixelInfo(mediaItem));
                    TrackEventUtil.trackEvent("import_data","im_fail_video_type","im_fail_video_type_value",TrackEventUtil.typeInfo(mediaItem));
                    TrackEventUtil.trackEvent("import_data","im_fail_video_code","im_fail_video_code_type",TrackEventUtil.codeInfo(mediaItem));
                    return;
                }
                if(mediaItem.duration<=0) {
                    showResourceTipDialog(mContext.getResources().getString(R.string.unsupported_format));
                    mediaItem.isNotSupport = true;
                    return;
                }
                if(!ClipInfoConverter.isSupported4k(mediaItem.path)) {
                    showResourceTipDialog(mContext.getResources().getString(R.string.unsupported_4k));
                    TrackEventUtil.trackEvent("import_data","im_fail",null,null);
                    TrackEventUtil.trackEvent("import_data","im_fail_video_px","im_fail_video_px_value",TrackEventUtil.pixelInfo(mediaItem));
                    TrackEventUtil.trackEvent("import_data","im_fail_video_type","im_fail_video_type_value",TrackEventUtil.typeInfo(mediaItem));
                    TrackEventUtil.trackEvent("import_data","im_fail_video_code","im_fail_video_code_type",TrackEventUtil.codeInfo(mediaItem));
                    return;
                }
            }
            // With from-type 5 or 6 the item goes straight to the activity, and its index and row
            // are left unchanged.
            if (mCurrentFromType == 6 || mCurrentFromType == 5) {
                activity.addSelectedItem(mediaItem);
            } else {
                // Index -1 means unselected: this tap adds the item and stores the index the
                // activity returns; any other index removes it.
                if (mediaItem.index == -1) {
                    if (mediaItem.type == 2) {
                        if (selectVideoSize >= Integer.MAX_VALUE) {
                            showResourceTipDialog(mContext.getResources().getString(R.string.tip_resource_limit));
                            return;
                        }
                    } else if (mediaItem.type == 1) {
                        if (selectImageSize >= Integer.MAX_VALUE) {
                            showResourceTipDialog(mContext.getResources().getString(R.string.tip_resource_limit_image));
                            return;
                        }
                    }
                    mediaItem.index = activity.addSelectedItem(mediaItem);
                    singleLastPosition = position;
                } else {
                    activity.removeSelectedItem(mediaItem);
                }
                // Redraws just this row so its selection mark matches the new index.
                mShowAdapter.refreshItem(position);
            }
        });
        mShowAdapter.setOnItemLongClickListener(new ResourceAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                MediaItem mediaItem = mData.get(position);
                // Type 4 items get no preview on long press; others are shown with showNow and
                // then given the item.
                if (mediaItem.type == 4) {
                    return;
                }
                previewResourceDialog = new PreviewResourceDialog();
                previewResourceDialog.showNow(getChildFragmentManager(), "PreviewResourceDialog");
                previewResourceDialog.setData(mediaItem);
            }
        });
        // Items whose adapter type is 2 fill a whole row of the grid, and all others take one of
        // the four columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return mShowAdapter.getItemType(i) == 2 ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    @Override
    public void initData() {
        addResourceViewModel = new ViewModelProvider(requireActivity()).get(AddResourceViewModel.class);
        // Subscribes to images for type 1 and to videos for type 2; each update replaces the
        // grid's contents and redraws the adapter.
        switch (fragmentType) {
            case 1:
                addResourceViewModel.getImageItems().observe(this, mediaItems -> {
                    mData.clear();
                    mData.addAll(mediaItems);
                    mShowAdapter.notifyDataChanged();
                });
                break;
            case 2:
                addResourceViewModel.getVideoItems().observe(this, mediaItems -> {
                    mData.clear();
                    mData.addAll(mediaItems);
                    mShowAdapter.notifyDataChanged();
                });
                break;
        }
        // With from-type 4 only the last added position is redrawn. Otherwise every selected item
        // is redrawn, and those with index 0 return to -1; for indexes [0, 3] the first becomes -1
        // and both rows refresh.
        addResourceViewModel.getResetEvent().observe(this, integer -> {
            if (mCurrentFromType == 4) {
                mShowAdapter.refreshItem(singleLastPosition);
            } else {
                for (int i = 0; i < mData.size(); i++) {
                    MediaItem mediaItem = mData.get(i);
                    if (mediaItem.index >= 0) {
                        if (mediaItem.index == 0) {
                            mediaItem.index = -1;
                        }
                        mShowAdapter.refreshItem(i);
                    }
                }
            }
        });
        // Only the stored values change here; they take effect on the next tap.
        addResourceViewModel.getImageLimit().observe(this, integer -> {
            selectImageSize = integer;
        });
        addResourceViewModel.getVideoLimit().observe(this, integer -> {
            selectVideoSize = integer;
        });
    }

    @Override
    protected ResourcePresenter initPresenter() {
        return new ResourcePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resoure_show;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes an open preview dialog when the fragment pauses, so it does not stay on screen
        // over the next screen.
        if (previewResourceDialog != null && previewResourceDialog.getDialog() != null) {
            if (previewResourceDialog.getDialog().isShowing()) {
                previewResourceDialog.getDialog().dismiss();
            }
        }
    }
}
