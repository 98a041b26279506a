/*
 * Shows two lists of media items, colors and samples, each in its own RecyclerView with a
 * ResourceAdapter, and turns taps into selections on the host AddResourceActivity. initContentView
 * reads the from-type argument and builds both adapters over empty lists. initData then subscribes
 * to the activity-scoped AddResourceViewModel, whose LiveData refill those lists, send reset
 * events that clear selection marks, and deliver the image and video limits. A tap adds or removes
 * an item through the activity and stores the returned index on the item. A long press opens
 * PreviewResourceDialog, and the edit control on a sample opens TrimVideoFragmentDialog to record
 * trim bounds on the item.
 */
package com.cydalin.videap.module.resource;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cydalin.videap.R;
import com.cydalin.videap.module.resource.base.BaseMvpFragment;
import com.cydalin.videap.module.resource.adapter.ResourceAdapter;
import com.cydalin.videap.module.resource.bean.MediaItem;
import com.cydalin.videap.module.resource.mvp.AddResourceViewModel;
import com.cydalin.videap.module.resource.mvp.ResourceView;
import com.cydalin.videap.module.resource.mvp.ResourcePresenter;
import com.cydalin.videap.module.resource.view.FormatErrorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要显示颜色和示例资源
 */
public class ShowOtherFragment extends BaseMvpFragment<ResourcePresenter> implements ResourceView {
    private static final String TAG = ShowOtherFragment.class.getSimpleName();
    /**
     * Both RecyclerView fields are package-visible because ShowOtherFragment_ViewBinding assigns
     * them; they are null until that binding runs.
     */
    RecyclerView rv_resource_color;
    RecyclerView rv_resource_sample;
    private ResourceAdapter mShowAdapter;
    /**
     * The adapters hold these same list objects, so the LiveData observers clear and refill them
     * in place rather than replacing the references.
     */
    private List<MediaItem> mColorData;
    private List<MediaItem> mSampleData;
    private ResourceAdapter mSampleAdapter;
    /**
     * Copied from the view model's image and video limit LiveData; the click handlers compare
     * against these values before adding an item.
     */
    private int selectImageSize;
    private int selectVideoSize;
    private Context mContext;
    private TrimVideoFragmentDialog trimVideoDialog;
    /**
     * Position of the last item added by a tap, in whichever list was tapped; the reset observer
     * refreshes this position in both adapters when the from-type is 4.
     */
    private int singleLastPosition;
    private PreviewResourceDialog previewResourceDialog;
    /**
     * Filled from the "add_resource_from" argument; if the fragment has no arguments it stays 0,
     * which takes the toggle-selection paths below.
     */
    private int mCurrentFromType;
    private AddResourceViewModel addResourceViewModel;

    public ShowOtherFragment() {
    }

    /**
     * The type travels in the arguments Bundle so initContentView can read it back after the
     * system recreates the fragment through the empty constructor.
     */
    public static ShowOtherFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("add_resource_from", type);
        ShowOtherFragment fragment = new ShowOtherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ResourcePresenter initPresenter() {
        return new ResourcePresenter();
    }

    @Override
    public void initContentView(View view) {
        // The cast assumes the host is an AddResourceActivity; getActivity can still return null,
        // so the click listeners check activity before using it.
        AddResourceActivity activity = (AddResourceActivity) getActivity();
        mContext = getContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurrentFromType = bundle.getInt("add_resource_from");
        }

        // Both lists and adapters are created here, and initData's observers write into them, so
        // initContentView must run before initData.
        initColorRecycleView(activity);
        initSampleRecycleView(activity);

    }

    private void initColorRecycleView(AddResourceActivity activity) {
        // Turning off change animations lets refreshItem redraw a single item after a selection
        // toggle without the default cross-fade.
        RecyclerView.ItemAnimator itemAnimator = rv_resource_color.getItemAnimator();
        if (itemAnimator != null) {
            //取消动画
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mColorData = new ArrayList<>();
        mShowAdapter = new ResourceAdapter(getContext(), mColorData, mCurrentFromType, false);
        rv_resource_color.setAdapter(mShowAdapter);
        //item点击监听
        mShowAdapter.setOnItemClickListener(position -> {
            // The listener captured the activity when it was created, so a null activity ignores
            // every tap for the life of this adapter.
            if (activity == null) {
                return;
            }
            //加入片段
            MediaItem mediaItem = mColorData.get(position);
            // With from-type 5 or 6 the item is only passed to the activity: its index is not
            // updated and the item is not refreshed.
            if (mCurrentFromType == 6 || mCurrentFromType == 5) {
                activity.addSelectedItem(mediaItem);
            } else {
                // An index of -1 marks an unselected item, so this tap selects it; any other index
                // means it is already selected and the tap removes it.
                if (mediaItem.index == -1) {
                    if (mediaItem.type == 4) {
                        if (selectImageSize >= Integer.MAX_VALUE) {
                            FormatErrorDialog errorDialog = new FormatErrorDialog(mContext);
                            errorDialog.show();
                            errorDialog.setMessage(mContext.getResources().getString(R.string.tip_resource_limit_image));
                            return;
                        }
                    }
                    // The activity's return value becomes the item's index, and that index is what
                    // the next tap and the reset observer test.
                    mediaItem.index = activity.addSelectedItem(mediaItem);
                    singleLastPosition = position;
                } else {
                    activity.removeSelectedItem(mediaItem);
                }
                // Only this row is redrawn, so the adapter shows the new index without rebinding
                // the whole list.
                mShowAdapter.refreshItem(position);
            }
        });
        // showNow commits the dialog transaction at once, so the dialog has been added before
        // setData hands it the item.
        mShowAdapter.setOnItemLongClickListener(new ResourceAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                MediaItem mediaItem = mColorData.get(position);
                previewResourceDialog = new PreviewResourceDialog();
                previewResourceDialog.showNow(getChildFragmentManager(), "PreviewResourceDialog");
                previewResourceDialog.setData(mediaItem);
            }
        });
    }

    private void initSampleRecycleView(AddResourceActivity activity) {
        RecyclerView.ItemAnimator itemAnimator = rv_resource_sample.getItemAnimator();
        if (itemAnimator != null) {
            //取消动画
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mSampleData = new ArrayList<>();
        mSampleAdapter = new ResourceAdapter(mContext, mSampleData, mCurrentFromType, false);
        rv_resource_sample.setAdapter(mSampleAdapter);
        // The edit control on a sample item receives the position and the tapped ImageView, so the
        // icon can change once a trim is confirmed.
        mSampleAdapter.setOnItemEditListener((position, imageView) -> {
            MediaItem mediaItem = mSampleData.get(position);
            // One dialog instance is created lazily and reused; a tap while it is already showing
            // is dropped so it is not shown twice.
            if (trimVideoDialog == null) {
                trimVideoDialog = TrimVideoFragmentDialog.newInstance();
            } else if (trimVideoDialog.getDialog() != null && trimVideoDialog.getDialog().isShowing()) {
                //如果dialog已经打开，则不再处理
                return;
            }
            trimVideoDialog.setMediaInfo(mediaItem);
            trimVideoDialog.show(getChildFragmentManager(), "preview");
            // Runs the pending show transaction now instead of on a later main-loop pass, so the
            // dialog is added before the confirm listener is set.
            getChildFragmentManager().executePendingTransactions();
            // When a trim is confirmed, the item keeps the chosen start and end in microseconds
            // and is flagged for segmentation, and the row's icon switches to the edited drawable.
            trimVideoDialog.setConfirmTrimListener(trimResult -> {
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_video_edit_after));
                mediaItem.startUs = trimResult.startUs;
                mediaItem.endUs = trimResult.endUs;
                mediaItem.isNeedSegmentation = true;
                trimVideoDialog.dismiss();
            });
        });
        // Same toggle logic as the color list, except that the pass-through case here is from-type
        // 4, not 5 or 6.
        mSampleAdapter.setOnItemClickListener(position -> {
            if (activity == null) {
                return;
            }
            //加入片段
            MediaItem mediaItem = mSampleData.get(position);
            if (mCurrentFromType == 4) {
                activity.addSelectedItem(mediaItem);
            } else {
                if (mediaItem.index == -1) {
                    if (mediaItem.type == 16) {
                        if (selectVideoSize >= Integer.MAX_VALUE) {
                            FormatErrorDialog errorDialog = new FormatErrorDialog(mContext);
                            errorDialog.show();
                            errorDialog.setMessage(mContext.getResources().getString(R.string.tip_resource_limit));
                            return;
                        }
                    }
                    // Index 0 from the activity matters: the reset observer turns items whose
                    // index is 0 back to unselected.
                    mediaItem.index = activity.addSelectedItem(mediaItem);
                    singleLastPosition = position;
                } else {
                    activity.removeSelectedItem(mediaItem);
                }
                mSampleAdapter.refreshItem(position);
            }

        });
        // Same preview flow as for the color list: the dialog is shown synchronously and then
        // given the sample item.
        mSampleAdapter.setOnItemLongClickListener(new ResourceAdapter.ItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                MediaItem mediaItem = mSampleData.get(position);
                previewResourceDialog = new PreviewResourceDialog();
                previewResourceDialog.showNow(getChildFragmentManager(), "PreviewResourceDialog");
                previewResourceDialog.setData(mediaItem);
            }
        });
        mSampleAdapter.setItemBindListener((ResourceAdapter.ItemBindListener) position -> {
            AppCompatImageView downView = (AppCompatImageView) rv_resource_sample.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_sample_item_download);
        });
    }

    @Override
    public void initData() {
        // Scoping the provider to the activity returns the same AddResourceViewModel instance to
        // every fragment of that activity, so the lists and events are shared.
        addResourceViewModel = new ViewModelProvider(requireActivity()).get(AddResourceViewModel.class);
        // Observing with this fragment as owner delivers updates only while it is at least started
        // and drops the observer when it is destroyed.
        addResourceViewModel.getColorItems().observe(this, mediaItems -> {
            mColorData.clear();
            mColorData.addAll(mediaItems);
            mShowAdapter.notifyDataChanged();
        });
        addResourceViewModel.getSampleItems().observe(this, mediaItems -> {
            mSampleData.clear();
            mSampleData.addAll(mediaItems);
            mSampleAdapter.notifyDataChanged();
        });
        // Reset handling: with from-type 4 only the last tapped position is redrawn, in both
        // adapters; otherwise both lists are scanned.
        addResourceViewModel.getResetEvent().observe(this, integer -> {
            if (mCurrentFromType == 4) {
                mShowAdapter.refreshItem(singleLastPosition);
                mSampleAdapter.refreshItem(singleLastPosition);
            } else {
                // Items with index 0 become -1 and are redrawn; items with a larger index keep it
                // and are redrawn too. For indexes [-1, 0, 2], item 1 becomes -1, items 1 and 2
                // are refreshed, and item 0 is left alone.
                for (int i = 0; i < mColorData.size(); i++) {
                    MediaItem mediaItem = mColorData.get(i);
                    if (mediaItem.index >= 0) {
                        if (mediaItem.index == 0) {
                            mediaItem.index = -1;
                        }
                        mShowAdapter.refreshItem(i);
                    }
                }
                for (int i = 0; i < mSampleData.size(); i++) {
                    MediaItem mediaItem = mSampleData.get(i);
                    if (mediaItem.index >= 0) {
                        if (mediaItem.index == 0) {
                            mediaItem.index = -1;
                        }
                        mSampleAdapter.refreshItem(i);
                    }
                }
            }
        });
        // Only the stored values change here; nothing is redrawn, and the new values apply from
        // the next tap.
        addResourceViewModel.getImageLimit().observe(this, integer -> {
            selectImageSize = (int) integer;
        });
        addResourceViewModel.getVideoLimit().observe(this, integer -> {
            selectVideoSize = (int) integer;
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_resoure_other_show;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes an open preview dialog when the fragment pauses, so it does not stay on screen
        // over whatever replaces this fragment.
        if (previewResourceDialog != null && previewResourceDialog.getDialog() != null) {
            if (previewResourceDialog.getDialog().isShowing()) {
                previewResourceDialog.getDialog().dismiss();
            }
        }
    }
}
