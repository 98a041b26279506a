/*
 * Shows two lists of media resources fed by a shared TemplateViewModel, lets the user add or
 * remove items through the hosting AddResourceActivity, and caps how many can be added.
 * initContentView reads the Bundle written by newInstance and builds both RecyclerViews, so the
 * adapters exist before initData attaches the LiveData observers that refill the lists and redraw
 * rows. Tapping a row toggles it based on its index field, and a long-press opens a preview
 * dialog. In the second list a cut action opens a trim dialog that writes start and end times back
 * into the item. The counts used by the cap come from an activity-scoped ExtractViewModel.
 */
package com.cydalin.edit.ui.resource;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import app.base.AppDelegate;
import app.common.ResourceUtils;
import app.ui.ToastUtils;
import app.clip.edit.ClipEditManager;
import app.dialog.AlertDialog2;
import app.clip.adapter.ResourceAdapter;
import app.media.album.AlbumListPresenter;
import app.media.album.AlbumView;
import app.media.album.ExtractViewModel;
import app.media.album.TemplateViewModel;

import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;

import java.util.ArrayList;
import java.util.List;

public class SampleFragment extends BaseMvpFragment<AlbumListPresenter> implements AlbumView {
    public static final String SELECT_TYPE = "select_type";
    public static final String TEMPLATE_ID = "template_id";
    public static final String FROM_TYPE = "resource_from";
    public static final String TEMPLATE_NAME = "template_name";

    public static final String FROM_EDIT = "from_edit";
    /**
     * selectMaxImageSize is the cap both click handlers check against the combined count of
     * selected items plus existing editor clips.
     */
    public static final int selectMaxImageSize = 100;
    public static final int selectMaxVideoSize = 100;
    /**
     * Set by the ExtractViewModel success and failure observers respectively; their sum is the
     * starting count for the cap check.
     */
    public int selectImageSize;
    public int selectVideoSize;

    public RecyclerView rv_resource_color;

    public RecyclerView rv_resource_sample;

    /**
     * Read from the arguments. With 1, progress updates also redraw the last added position; with
     * 3, taps in the first list do nothing and taps in the second list add without toggling or a
     * cap check.
     */
    public int selectType;
    /**
     * The adapters hold these same list objects, so the observers clear and refill them in place;
     * replacing the lists would leave the adapters showing the old data.
     */
    public List<MediaResourceInfo> mColorData = new ArrayList<>();
    public List<MediaResourceInfo> mSampleData = new ArrayList<>();
    public ResourceAdapter mShowAdapter;
    public ResourceAdapter mSampleAdapter;
    public String mTemplateId;
    public String mTemplateName;
    public boolean mIsFromEdit = false;
    public int fromType = 0;
    public TrimVideoDialog trimVideoDialog;

    public PreviewResourceDialog previewResourceDialog;

    public Context mContext;

    /**
     * Row last added in either list; progress updates in mode 1 redraw this position in both
     * adapters.
     */
    public int singleLastPosition;
    /**
     * Scoped to getParentFragment so sibling fragments under the same parent share the video and
     * audio lists; this fragment is therefore expected to be nested inside another fragment.
     */
    public TemplateViewModel addResourceViewModel;
    public ExtractViewModel selectedResourceViewModel;
    /**
     * Creates the fragment with no template, not from the editor, and fromType 0.
     */
    public static SampleFragment newInstance(int selectType) {
        return newInstance(selectType, null, null,false,0);
    }
    /**
     * Arguments go into a Bundle so they survive fragment recreation; initContentView reads them
     * back under the same keys.
     */
    public static SampleFragment newInstance(int selectType, String templateId, String templateName,boolean isFromEdit,int fromType) {
        Bundle args = new Bundle();
        args.putBoolean(FROM_EDIT, isFromEdit);
        args.putInt(FROM_TYPE, fromType);
        args.putInt(SELECT_TYPE, selectType);
        args.putString(TEMPLATE_ID, templateId);
        args.putString(TEMPLATE_NAME, templateName);
        SampleFragment fragment = new SampleFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_resoure_other_show;
    }

    @Override
    public void initContentView(View view) {
        mContext = getContext();
        // The host is cast directly, so this fragment works only inside AddResourceActivity and
        // throws ClassCastException in any other host.
        AddResourceActivity addResourceActivity = (AddResourceActivity) requireActivity();
        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults: selectType 0 and not from the editor.
        if (bundle != null) {
            selectType = bundle.getInt(SELECT_TYPE);
            mTemplateId = bundle.getString(TEMPLATE_ID);
            mTemplateName = bundle.getString(TEMPLATE_NAME);
            mIsFromEdit = bundle.getBoolean(FROM_EDIT, false);
            fromType = bundle.getInt(FROM_TYPE);
        }
        // Adapters take selectType when they are built, so the arguments must be parsed first;
        // initData then relies on both adapters being non-null.
        initColorRecycleView(addResourceActivity);
        initSampleRecycleView(addResourceActivity);
    }

    @Override
    public void initData() {
        addResourceViewModel = new ViewModelProvider(getParentFragment())
                .get(TemplateViewModel.class);

        selectedResourceViewModel = new ViewModelProvider(requireActivity())
                .get(ExtractViewModel.class);
        // Video results fill the first list, audio results fill the second.
        addResourceViewModel.getVideos().observe(this, mediaResourceInfos -> {
            mColorData.clear();
            mColorData.addAll(mediaResourceInfos);
            mShowAdapter.notifyDataSetChanged();
        });
        addResourceViewModel.getAudios().observe(this, mediaResourceInfos -> {
            mSampleData.clear();
            mSampleData.addAll(mediaResourceInfos);
            mSampleAdapter.notifyDataSetChanged();
        });
        // On each progress value, rows whose index is positive or -2 are redrawn; rows with any
        // other index are left untouched.
        selectedResourceViewModel.getProgress().observe(this, integer -> {
            if (selectType == 1) {
                mShowAdapter.notifyItemChanged(singleLastPosition);
                mSampleAdapter.notifyItemChanged(singleLastPosition);
            }
            for (int i = 0;i < mColorData.size();i++) {
                int index = mColorData.get(i).index;
                if (index > 0) {
                    mShowAdapter.notifyItemChanged(i);
                } else if (index == -2) {
                    mShowAdapter.notifyItemChanged(i);
                }
            }

            for (int i = 0;i < mSampleData.size();i++) {
                int index = mSampleData.get(i).index;
                if (index > 0) {
                    mSampleAdapter.notifyItemChanged(i);
                } else if (index == -2) {
                    mSampleAdapter.notifyItemChanged(i);
                }
            }
        });
        selectedResourceViewModel.getSuccess().observe(this, integer -> {
            selectImageSize = integer;
        });
        selectedResourceViewModel.getFailure().observe(this, integer -> {
            selectVideoSize = integer;
        });
    }

    @Override
    public AlbumListPresenter initPresenter() {
        return new AlbumListPresenter();
    }

    private void initColorRecycleView(final AddResourceActivity addResourceActivity) {
        // Change animations are turned off so the frequent notifyItemChanged calls from progress
        // redraw rows in place without a cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rv_resource_color.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        mShowAdapter = new ResourceAdapter(getContext(), mColorData, selectType);
        rv_resource_color.setAdapter(mShowAdapter);
        mShowAdapter.setItemClickListener(position -> {
            if (addResourceActivity == null) {
                return;
            }
            MediaResourceInfo resourceInfo = mColorData.get(position);
            // In mode 3 the first list ignores taps after the lookup.
            if (selectType == 3) {
                return;
            }
            int index = resourceInfo.index;
            // Index -1 or -2 means not yet added; any other value counts as added, and the tap
            // removes the item.
            if (index == -1 || index == -2) { // 加入
                if (resourceInfo.type == 4) {
                    int imageSize = selectImageSize;
                }

                // For example, with 60 videos, 35 images and editing a project of 6 clips: 95 + 5
                // = 100 >= 100, so a toast shows and nothing is added.
                int currentSize = selectVideoSize + selectImageSize;
                // When opened from the editor, the existing clips minus one also count toward the
                // cap.
                if (mIsFromEdit && ClipEditManager.getInstance().getDataSource() != null) {
                    currentSize += ClipEditManager.getInstance().getDataSource().getClips().size() - 1;
                }
                if (currentSize >= selectMaxImageSize) {
                    ToastUtils.showShortTextToast(AppDelegate.getInstance().getContext(), ResourceUtils.getString(R.string.add_clip_track_limit_max_vip));
                    return;
                }
                // The activity returns the new index, which marks the item as added for the next
                // tap.
                resourceInfo.index = addResourceActivity.addResource(resourceInfo);
                singleLastPosition = position;

            } else { // 移除
                addResourceActivity.removeResource(resourceInfo);
                // Reset to -1 so the next tap adds the item again.
                resourceInfo.index = -1;
            }
            mShowAdapter.notifyItemChanged(position);
        });

        mShowAdapter.setItemLongClickListener(position -> {
            MediaResourceInfo resourceInfo = mColorData.get(position);
            PreviewResourceDialog previewResourceDialog = new PreviewResourceDialog();
            // showNow commits synchronously, so the dialog is attached before setData is called on
            // it.
            previewResourceDialog.showNow(getChildFragmentManager(), "PreviewResourceDialog");
            previewResourceDialog.setData(resourceInfo);
        });
    }

    private void initSampleRecycleView(final AddResourceActivity addResourceActivity) {
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rv_resource_sample.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        mSampleAdapter = new ResourceAdapter(mContext, mSampleData, selectType);
        rv_resource_sample.setAdapter(mSampleAdapter);

        // One TrimVideoDialog instance is reused; if it is already showing, a repeated cut tap
        // returns without showing it again.
        mSampleAdapter.setCutListener((position, ivStatus) -> {
            // 视频裁剪
            MediaResourceInfo resourceInfo = mSampleData.get(position);

            if (trimVideoDialog == null) {
                trimVideoDialog = TrimVideoDialog.newInstance();
            } else {
                Dialog dialog = trimVideoDialog.getDialog();
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
            }

            trimVideoDialog.setMediaInfo(resourceInfo);
            trimVideoDialog.show(getChildFragmentManager(), "preview");
            // Runs the pending show transaction immediately so the dialog is attached before its
            // confirm listener is set.
            getChildFragmentManager().executePendingTransactions();
            // On confirm, the trimmed range is copied into the list item, segmentation is flagged,
            // and the row's status icon switches to the edited drawable.
            trimVideoDialog.setConfirmTrimListener(new TrimVideoDialog.TrimConfirmListener() {
                @Override
                public void onConfirm(MediaResourceInfo mediaResourceInfo) {
                    ivStatus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_video_edit_after));
                    resourceInfo.startUs = mediaResourceInfo.startUs;
                    resourceInfo.endUs = mediaResourceInfo.endUs;
                    resourceInfo.isNeedSegmentation = true;
                    trimVideoDialog.dismiss();
                }
            });

        });

        mSampleAdapter.setItemClickListener(position -> {
            if (addResourceActivity == null) {
                return;
            }

            MediaResourceInfo resourceInfo = mSampleData.get(position);
            // In mode 3 the tap only hands the item to the activity, without changing its index,
            // redrawing the row or checking the cap.
            if (selectType == 3) {
                addResourceActivity.addResource(resourceInfo);
            } else {
                int index = resourceInfo.index;
                if (index == -1 || index == -2) { // 加入
                    if (resourceInfo.type == 16) {
                        int videoSize = selectVideoSize;
                    }

                    // The same combined cap check as in the first list.
                    int currentSize = selectVideoSize + selectImageSize;
                    if (mIsFromEdit && ClipEditManager.getInstance().getDataSource() != null) {
                        currentSize += ClipEditManager.getInstance().getDataSource().getClips().size() - 1;
                    }

                    if (currentSize >= selectMaxImageSize) {
                        ToastUtils.showShortTextToast(AppDelegate.getInstance().getContext(), ResourceUtils.getString(R.string.add_clip_track_limit_max_vip));
                        return;
                    }
                    resourceInfo.index = addResourceActivity.addResource(resourceInfo);
                    singleLastPosition = position;
                } else { // 移除
                    addResourceActivity.removeResource(resourceInfo);
                    resourceInfo.index = -1;
                }
                mSampleAdapter.notifyItemChanged(position);
            }
        });

        mSampleAdapter.setItemLongClickListener(position -> {
            MediaResourceInfo selectResourceInfo = mSampleData.get(position);
            // Kept in the field so onPause can dismiss it if it is still showing.
            previewResourceDialog = new PreviewResourceDialog();
            previewResourceDialog.showNow(getChildFragmentManager(), "PreviewResourceDialog");
            previewResourceDialog.setData(selectResourceInfo);
            reportTrackEventLongShow();
        });

    }

    private void reportTrackEventLongShow() {
        if (selectType != 3) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A preview still on screen is closed when the fragment pauses.
        if (previewResourceDialog != null) {
            Dialog dialog = previewResourceDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Shows an AlertDialog2 with the track-limit text and a pro OK label; the chosen option is
     * ignored, and nothing is shown without a context.
     */
    private void showLimitDialog() {
        if (getContext() == null) {
            return;
        }

        AlertDialog2 alert = new AlertDialog2(getContext(), 2);
        alert.setChoiceListener(choice -> {
        });
        alert.setContentText(R.string.track_limit_pro);
        alert.setOkText(R.string.filemorago_pro);
        alert.show();
    }

}
