/*
 * Shows two selectable lists of media resources inside the hosting AddResourceActivity, one fed by
 * the shared AddResourceViewModel's color list and one by its sample list. initContentView reads
 * the from-type and builds both adapters over empty lists; initData then subscribes to the view
 * model, which refills the lists and reports selection changes and counts. Item taps go to the
 * activity's addSelectedResource or removeSelectedResource, previews open a PreviewResourceDialog,
 * and sample quick clicks open a trim dialog that writes start and end times back into the item.
 * initContentView must run before initData, because the observers write into the lists and
 * adapters it creates.
 */
package com.cydalin.resource;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cydalin.lib_common.base.BaseMvpFragment;
import com.cydalin.lib_common.module.resource.bean.MediaResourceInfo;

import app.core.common.ui.dialog.TipDialog;
import app.core.resource.adapter.ResourceAdapter;
import app.core.resource.mvp.AddResourceViewModel;
import app.core.resource.mvp.ShowOtherPresenter;
import app.core.resource.mvp.ShowOtherView;

import java.util.ArrayList;
import java.util.List;

public class ShowOtherFragment extends BaseMvpFragment<ShowOtherPresenter> implements ShowOtherView {
    public static final String TAG = ShowOtherFragment.class.getSimpleName();
    /**
     * Taken from the activity's ViewModelProvider, so it is the same instance any other fragment
     * of this activity gets.
     */
    public AddResourceViewModel addResourceViewModel;
    /**
     * Created once in initColorRecycleView and never reassigned; the observers clear and refill it
     * in place.
     */
    public List<MediaResourceInfo> mColorData;
    public Context mContext;
    /**
     * Read from the arguments; it picks forward-only selection (5 or 6 for the color list, 4 for
     * the sample list) over index-based toggling.
     */
    public int mCurrentFromType;
    public ResourceAdapter mSampleAdapter;
    public List<MediaResourceInfo> mSampleData;
    public ResourceAdapter mShowAdapter;
    public PreviewResourceDialog previewResourceDialog;
    public RecyclerView rv_resource_color;
    public RecyclerView rv_resource_sample;
    /**
     * Latest counts pushed by the view model, read by the select listeners before adding an image
     * or a video.
     */
    public int selectImageSize;
    public int selectVideoSize;
    /**
     * Position of the last item added in either list; the from-type 4 branch of the select-change
     * observer refreshes this position in both adapters.
     */
    public int singleLastPosition;
    /**
     * Created on the first quick click and reused after that.
     */
    public TrimVideoFragmentDialog trimVideoDialog;

    /**
     * In from-type 5 or 6 a tap only forwards the item to the activity. Otherwise the item's index
     * decides: -1 means unselected, so the tap adds it and stores the index the activity returns,
     * while any other value removes it. Example: tapping an unselected item at position 3 stores
     * the returned index, sets singleLastPosition to 3 and redraws row 3.
     */
    private void initColorRecycleView(final AddResourceActivity addResourceActivity) {
        // Change animations are turned off so notifyItemChanged after a toggle redraws the row
        // without a crossfade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) this.rv_resource_color.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        this.mColorData = new ArrayList<>();
        this.mShowAdapter = new ResourceAdapter(getContext(), this.mColorData, this.mCurrentFromType, false);
        this.rv_resource_color.setAdapter(this.mShowAdapter);
        this.mShowAdapter.setOnItemSelectListener(new ResourceAdapter.OnItemSelectListener() {
            @Override
            public void onSelect(int i) {
                // addResourceActivity is the getActivity result captured at init; when that was
                // null, taps are ignored.
                if (addResourceActivity != null) {
                    MediaResourceInfo mediaResourceInfo = ShowOtherFragment.this.mColorData.get(i);
                    if (ShowOtherFragment.this.mCurrentFromType == 6 || ShowOtherFragment.this.mCurrentFromType == 5) {
                        addResourceActivity.addSelectedResource(mediaResourceInfo);
                        // This path changes neither the item's index nor singleLastPosition and
                        // notifies no row.
                        return;
                    }
                    if (mediaResourceInfo.index == -1) {
                        if (mediaResourceInfo.type == 4 && ShowOtherFragment.this.selectImageSize >= Integer.MAX_VALUE) {
                            TipDialog tipDialog = new TipDialog(ShowOtherFragment.this.mContext);
                            tipDialog.show();
                            tipDialog.setTipText(ShowOtherFragment.this.mContext.getResources().getString(R.string.tip_resource_limit_image));
                            return;
                        }
                        mediaResourceInfo.index = addResourceActivity.addSelectedResource(mediaResourceInfo);
                        ShowOtherFragment.this.singleLastPosition = i;
                    } else {
                        // The index is left as it is here; only the select-change observer in
                        // initData writes -1 back.
                        addResourceActivity.removeSelectedResource(mediaResourceInfo);
                    }
                    ShowOtherFragment.this.mShowAdapter.notifyItemChanged(i);
                }
            }
        });
        this.mShowAdapter.setOnItemPreviewListener(new ResourceAdapter.OnItemPreviewListener() {
            @Override
            public void onPreview(int i) {
                // A new dialog is made for each preview and kept in previewResourceDialog so
                // onPause can dismiss it. showNow commits at once, so the dialog is attached
                // before setData is called on it.
                MediaResourceInfo mediaResourceInfo = (MediaResourceInfo) ShowOtherFragment.this.mColorData.get(i);
                ShowOtherFragment.this.previewResourceDialog = new PreviewResourceDialog();
                ShowOtherFragment.this.previewResourceDialog.showNow(ShowOtherFragment.this.getChildFragmentManager(), "PreviewResourceDialog");
                ShowOtherFragment.this.previewResourceDialog.setData(mediaResourceInfo);
            }
        });
    }

    /**
     * Mirrors the color list, except that from-type 4 selects without toggling and the count check
     * applies to videos; it also handles quick clicks that open the trim dialog.
     */
    private void initSampleRecycleView(final AddResourceActivity addResourceActivity) {
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) this.rv_resource_sample.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        this.mSampleData = new ArrayList<>();
        this.mSampleAdapter = new ResourceAdapter(this.mContext, this.mSampleData, this.mCurrentFromType, false);
        this.rv_resource_sample.setAdapter(this.mSampleAdapter);
        this.mSampleAdapter.setOnItemQuickClickListener(new ResourceAdapter.OnItemQuickClickListener() {
            @Override
            public void onQuickClick(int i, final AppCompatImageView view) {
                final MediaResourceInfo mediaResourceInfo = ShowOtherFragment.this.mSampleData.get(i);
                // Only one trim dialog exists; while it is showing, further quick clicks are
                // ignored, so it is never added twice under the same tag.
                if (ShowOtherFragment.this.trimVideoDialog == null) {
                    ShowOtherFragment showOtherFragment = ShowOtherFragment.this;
                    showOtherFragment.trimVideoDialog = TrimVideoFragmentDialog.newInstance();
                } else {
                    Dialog dialog = ShowOtherFragment.this.trimVideoDialog.getDialog();
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    }
                }
                ShowOtherFragment.this.trimVideoDialog.setMediaInfo(mediaResourceInfo);
                ShowOtherFragment.this.trimVideoDialog.show(ShowOtherFragment.this.getChildFragmentManager(), "preview");
                ShowOtherFragment.this.getChildFragmentManager().r();
                // The confirm listener is replaced on each quick click, so it writes into the item
                // and image view of the latest click. On confirm, the trimmed start and end are
                // copied into the list item, isNeedSegmentation is set true, the quick-click icon
                // changes and the dialog closes.
                ShowOtherFragment.this.trimVideoDialog.setConfirmTrimListener(new TrimVideoFragmentDialog.OnConfirmTrimListener() {
                    @Override
                    public void onConfirmTrim(MediaResourceInfo trimmedInfo) {
                        view.setImageDrawable(ContextCompat.getDrawable(ShowOtherFragment.this.mContext, R.drawable.ic_video_edit_after));
                        mediaResourceInfo.startUs = trimmedInfo.startUs;
                        mediaResourceInfo.endUs = trimmedInfo.endUs;
                        mediaResourceInfo.isNeedSegmentation = true;
                        ShowOtherFragment.this.trimVideoDialog.dismiss();
                    }
                });
            }
        });
        this.mSampleAdapter.setOnItemSelectListener(new ResourceAdapter.OnItemSelectListener() {
            @Override
            public void onSelect(int i) {
                if (addResourceActivity != null) {
                    MediaResourceInfo mediaResourceInfo = ShowOtherFragment.this.mSampleData.get(i);
                    // From-type 4 forwards the tap without touching the index, like the 5 and 6
                    // branch of the color list.
                    if (ShowOtherFragment.this.mCurrentFromType == 4) {
                        addResourceActivity.addSelectedResource(mediaResourceInfo);
                        return;
                    }
                    if (mediaResourceInfo.index == -1) {
                        if (mediaResourceInfo.type == 16 && ShowOtherFragment.this.selectVideoSize >= Integer.MAX_VALUE) {
                            TipDialog tipDialog = new TipDialog(ShowOtherFragment.this.mContext);
                            tipDialog.show();
                            tipDialog.setTipText(ShowOtherFragment.this.mContext.getResources().getString(R.string.tip_resource_limit));
                            return;
                        }
                        mediaResourceInfo.index = addResourceActivity.addSelectedResource(mediaResourceInfo);
                        ShowOtherFragment.this.singleLastPosition = i;
                    } else {
                        addResourceActivity.removeSelectedResource(mediaResourceInfo);
                    }
                    ShowOtherFragment.this.mSampleAdapter.notifyItemChanged(i);
                }
            }
        });
        this.mSampleAdapter.setOnItemPreviewListener(new ResourceAdapter.OnItemPreviewListener() {
            @Override
            public void onPreview(int i) {
                MediaResourceInfo mediaResourceInfo = (MediaResourceInfo) ShowOtherFragment.this.mSampleData.get(i);
                ShowOtherFragment.this.previewResourceDialog = new PreviewResourceDialog();
                ShowOtherFragment.this.previewResourceDialog.showNow(ShowOtherFragment.this.getChildFragmentManager(), "PreviewResourceDialog");
                ShowOtherFragment.this.previewResourceDialog.setData(mediaResourceInfo);
            }
        });
        this.mSampleAdapter.setOnItemBindListener(new ResourceAdapter.OnItemBindListener() {
            @Override
            public void onBind(int i) {
                AppCompatImageView downloadButton = (AppCompatImageView) ShowOtherFragment.this.rv_resource_sample.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btn_sample_item_download);
            }
        });
    }

    /**
     * The from-type travels in the arguments under add_resource_from, so it survives fragment
     * recreation and initContentView reads it back.
     */
    public static ShowOtherFragment newInstance(int fromType) {
        Bundle bundle = new Bundle();
        bundle.putInt("add_resource_from", fromType);
        ShowOtherFragment fragment = new ShowOtherFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resoure_other_show;
    }

    @Override
    public void initContentView(View view) {
        // The cast requires the host to be an AddResourceActivity; any other host throws
        // ClassCastException here.
        AddResourceActivity addResourceActivity = (AddResourceActivity) getActivity();
        this.mContext = getContext();
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.mCurrentFromType = arguments.getInt("add_resource_from");
        }
        initColorRecycleView(addResourceActivity);
        initSampleRecycleView(addResourceActivity);
    }

    @Override
    public void initData() {
        // Scoped to the activity, so the lists and counts are shared with anything else in that
        // activity using AddResourceViewModel.
        this.addResourceViewModel = new ViewModelProvider(requireActivity()).get(AddResourceViewModel.class);
        this.addResourceViewModel.getColorList().observe(this, new Observer<List<MediaResourceInfo>>() {
            @Override
            public void onChanged(List<MediaResourceInfo> list) {
                // Cleared and refilled in place, then notifyDataSetChanged rebinds every row.
                ShowOtherFragment.this.mColorData.clear();
                ShowOtherFragment.this.mColorData.addAll(list);
                ShowOtherFragment.this.mShowAdapter.notifyDataSetChanged();
            }
        });
        this.addResourceViewModel.getSampleList().observe(this, new Observer<List<MediaResourceInfo>>() {
            @Override
            public void onChanged(List<MediaResourceInfo> list) {
                ShowOtherFragment.this.mSampleData.clear();
                ShowOtherFragment.this.mSampleData.addAll(list);
                ShowOtherFragment.this.mSampleAdapter.notifyDataSetChanged();
            }
        });
        this.addResourceViewModel.getSelectChange().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                // With from-type 4 no index is changed; only singleLastPosition is redrawn, in
                // both adapters.
                if (ShowOtherFragment.this.mCurrentFromType == 4) {
                    ShowOtherFragment.this.mShowAdapter.notifyItemChanged(ShowOtherFragment.this.singleLastPosition);
                    ShowOtherFragment.this.mSampleAdapter.notifyItemChanged(ShowOtherFragment.this.singleLastPosition);
                    return;
                }
                // Every item with an index of 0 or more is redrawn, and one at index 0 is reset to
                // -1. Example: indexes [-1, 0, 2] become [-1, -1, 2], and rows 1 and 2 are
                // notified.
                for (int selectPosition = 0; selectPosition < ShowOtherFragment.this.mColorData.size(); selectPosition++) {
                    MediaResourceInfo mediaResourceInfo = ShowOtherFragment.this.mColorData.get(selectPosition);
                    int oldIndex = mediaResourceInfo.index;
                    if (oldIndex >= 0) {
                        if (oldIndex == 0) {
                            mediaResourceInfo.index = -1;
                        }
                        ShowOtherFragment.this.mShowAdapter.notifyItemChanged(selectPosition);
                    }
                }
                for (int selectPosition2 = 0; selectPosition2 < ShowOtherFragment.this.mSampleData.size(); selectPosition2++) {
                    MediaResourceInfo mediaResourceInfo2 = ShowOtherFragment.this.mSampleData.get(selectPosition2);
                    int oldIndex2 = mediaResourceInfo2.index;
                    if (oldIndex2 >= 0) {
                        if (oldIndex2 == 0) {
                            mediaResourceInfo2.index = -1;
                        }
                        ShowOtherFragment.this.mSampleAdapter.notifyItemChanged(selectPosition2);
                    }
                }
            }
        });
        // These two observers only cache counts; the select listeners read them before adding a
        // new image or video.
        this.addResourceViewModel.getSelectImageSize().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                ShowOtherFragment.this.selectImageSize = count;
            }
        });
        this.addResourceViewModel.getSelectVideoSize().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                ShowOtherFragment.this.selectVideoSize = count;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the most recently created preview dialog is tracked here.
        PreviewResourceDialog previewResourceDialog = this.previewResourceDialog;
        if (previewResourceDialog != null) {
            // getDialog is null before the dialog fragment has built its dialog or after it is
            // destroyed, hence the check.
            Dialog dialog = previewResourceDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public ShowOtherPresenter initPresenter() {
        return new ShowOtherPresenter();
    }
}
