/*
 * Shows a four-column grid of media items fed by shared view models and lets the user select, trim
 * and preview them. initContentView reads the arguments packed by newInstance, creates mData and
 * the ResourceAdapter over it, and wires the cut, click and long-click listeners. initData then
 * subscribes to TemplateViewModel lists from the parent fragment and to counters in the
 * activity-wide ExtractViewModel, so it must run after initContentView. A tap checks the item and
 * adds or removes it through AddResourceActivity, keeping the item's index in step. For type 128,
 * typing and scrolling to the end ask the parent StockFragment for results, which return through
 * getSelectedAudios.
 */
package com.cydalin.edit.ui.resource;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.ClearEditText;

import app.base.AppDelegate;
import app.common.ResourceUtils;
import app.ui.ToastUtils;
import app.clip.edit.ClipEditManager;
import app.clip.adapter.ResourceAdapter;
import app.media.album.AlbumListPresenter;
import app.media.album.AlbumView;
import app.media.album.ClipImporter;
import app.media.album.ExtractViewModel;
import app.media.album.MediaScanner;
import app.media.album.TemplateViewModel;
import app.media.ui.CommonTipDialog;
import app.dialog.AlertDialog2;

import java.util.ArrayList;
import java.util.List;

public class ShowResourceFragment extends BaseMvpFragment<AlbumListPresenter> implements AlbumView {
    /**
     * Upper bounds for selected videos and images; the tap handler itself checks the combined
     * count against 100.
     */
    public static final int selectMaxVideoSize = 100;
    public static final int selectMaxImageSize = 100;
    /**
     * Argument keys written by newInstance and read back in initContentView.
     */
    public static final String FRAGMENT_TYPE = "fragment_type";
    public static final String SELECT_TYPE = "select_type";
    public static final String TEMPLATE_NAME = "template_name";
    public static final String FROM_EDIT = "from_edit";
    public static final String TEMPLATE_ID = "template_id";

    /**
     * Filled by ShowResourceFragment_ViewBinding from the layout and set back to null by its
     * unbind.
     */
    public RecyclerView rvShowResource;
    public LinearLayout layoutSearch;
    public ClearEditText inputSearch;

    /**
     * fragmentType picks which view-model list feeds the grid in initData (0, 1, 2 or 128), and
     * 128 also turns on the search box and paging. selectType is passed to the adapter, and a
     * value of 3 or 4 makes taps add items directly without counting them.
     */
    public int fragmentType;
    public int selectType;

    public TemplateViewModel addResourceViewModel;
    public ExtractViewModel selectedResourceViewModel;
    /**
     * Backs the grid. It is handed to ResourceAdapter when created and edited in place by the
     * observers and the search box, and each edit is followed by a notify call so the adapter
     * repaints.
     */
    public List<MediaResourceInfo> mData;
    public PreviewResourceDialog previewResourceDialog;
    public ResourceAdapter mShowAdapter;
    /**
     * Position of the item most recently added by a tap; refreshSelectedResourceItem repaints it
     * when selectType is 1 or 5.
     */
    public int singleLastPosition;

    /**
     * Counts pushed by ExtractViewModel (getFailure sets selectVideoSize, getSuccess sets
     * selectImageSize); their sum is what the tap handler checks against the limit of 100.
     */
    public int selectVideoSize;
    public int selectImageSize;
    public TrimVideoDialog trimVideoDialog;
    /**
     * When true, the clips already in ClipEditManager's data source also count toward that limit.
     */
    public boolean mIsFromEdit;
    public String mTemplateId;
    public String mTemplateName;

    /**
     * 处理用户点击输入框外部
     *
     * @param ev event参数
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        // Called from StockFragment.dispatchTouchEvent. Only the lift of a finger is checked, so
        // the keyboard closes once per tap and not while the finger moves.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (isShouldHideInput(inputSearch, ev)) {
                closeKeyboard(inputSearch);
            }
        }
    }

    /**
     * 关闭软键盘
     *
     * @param view view
     */
    private void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 是否点击输入框外部区域
     *
     * @param v     view
     * @param event event
     * @return boolean
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an AppCompatEditText is measured; for any other view, or null, the result is false
        // and the keyboard stays up.
        if (v != null && (v instanceof AppCompatEditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Edges are strict, so a touch on the border counts as outside. Example: a box at left
            // 20 with width 100 gives right 120; x 50 with y inside returns false, while x 20 or
            // 120 returns true and closes the keyboard.
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Builds a page with no template that does not come from edit.
     */
    public static ShowResourceFragment newInstance(int fragmentType, int selectType) {
        return newInstance(fragmentType, selectType, null, null, false);
    }

    public static ShowResourceFragment newInstance(int fragmentType, int selectType, String templateId, String templateName, boolean isFromEdit) {
        Bundle bundle = new Bundle();
        // Only 0, 1, 2 and 128 are stored. Any other value leaves FRAGMENT_TYPE out, so
        // initContentView's getInt reads the default 0 and the page acts as type 0.
        switch (fragmentType) {
            case 0:
                bundle.putInt(FRAGMENT_TYPE, 0);
                break;
            case 1:
                bundle.putInt(FRAGMENT_TYPE, 1);
                break;
            case 2:
                bundle.putInt(FRAGMENT_TYPE, 2);
                break;
            case 128:
                bundle.putInt(FRAGMENT_TYPE, 128);
                break;
            default:
                break;
        }
        bundle.putBoolean(FROM_EDIT, isFromEdit);
        bundle.putInt(SELECT_TYPE, selectType);
        // The template strings may be null, as they are in the two-argument overload.
        bundle.putString(TEMPLATE_ID, templateId);
        bundle.putString(TEMPLATE_NAME, templateName);
        ShowResourceFragment showResourceFragment = new ShowResourceFragment();
        showResourceFragment.setArguments(bundle);
        return showResourceFragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_resoure_show;
    }

    @Override
    public void initContentView(View view) {
        Context context = getContext();
        Bundle arguments = getArguments();
        // Without arguments the fields keep their defaults: type 0, select type 0, null template
        // and not from edit.
        if (arguments != null) {
            fragmentType = arguments.getInt(FRAGMENT_TYPE);
            selectType = arguments.getInt(SELECT_TYPE);
            mTemplateId = arguments.getString(TEMPLATE_ID);
            mTemplateName = arguments.getString(TEMPLATE_NAME);
            mIsFromEdit = arguments.getBoolean(FROM_EDIT, false);
        }

        // Turning off change animations lets notifyItemChanged on a selection repaint the cell in
        // place instead of cross-fading it.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rvShowResource.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        mData = new ArrayList<>();
        //如果是搜索图片的页面,显示到search_block
        if (fragmentType == 128) {
            // Type 128 is the stock-search page: the search bar is shown and each edit restarts
            // the search in the parent.
            layoutSearch.setVisibility(View.VISIBLE);
            inputSearch.setOnTextListener(new ClearEditText.ClearTextListener() {
                @Override
                public void onFocusStateChanged(boolean hasFocus) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String keyWord = s.toString().trim();
                    // The grid is emptied at once so old results vanish. The type-128 observer
                    // only appends, so the new first page lands in an empty list.
                    mData.clear();
                    mShowAdapter.notifyDataSetChanged();
                    // Type 128 is created by StockFragment as its first page, so the parent is
                    // cast to it.
                    StockFragment stockFragment = (StockFragment) getParentFragment();
                    stockFragment.searchPixabalResource(keyWord);
                }
            });
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        rvShowResource.setLayoutManager(gridLayoutManager);
        rvShowResource.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is idle, and the sum reaching the range means the list is at its bottom.
                // Example: range 2000, extent 800 and offset 1200 give 2000 >= 2000, so the next
                // page is requested.
                if (newState == 0 && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                    if (fragmentType == 128) {
                        StockFragment stockFragment = (StockFragment) getParentFragment();
                        stockFragment.loadPixabalResource();
                    }
                }
            }
        });

        mShowAdapter = new ResourceAdapter(context, mData, selectType);
        rvShowResource.setAdapter(mShowAdapter);
        mShowAdapter.setCutListener((position, cutView) -> {
            MediaResourceInfo resourceInfo = mData.get(position);
            // One TrimVideoDialog is made lazily and reused; a tap while it is still showing is
            // ignored so it is not shown twice.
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
            // Runs the show transaction now rather than on a later pass, so the dialog is attached
            // before its confirm listener is set.
            getChildFragmentManager().executePendingTransactions();
            trimVideoDialog.setConfirmTrimListener(videoMedia -> {
                // On confirm, the cut icon switches to the edited state and the chosen start and
                // end go into the item. isNeedSegmentation then marks the item for cutting before
                // the activity refreshes its selected clips.
                cutView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_edit_after));
                resourceInfo.startUs = videoMedia.startUs;
                resourceInfo.endUs = videoMedia.endUs;
                resourceInfo.isNeedSegmentation = true;
                AddResourceActivity activity = (AddResourceActivity) getActivity();
                if (activity != null) activity.refreshSelectedClips();
                trimVideoDialog.dismiss();
            });
        });
        mShowAdapter.setItemClickListener(position -> {
            if (getActivity() == null) {
                return;
            }
            // Guards against a stale position after mData was cleared or shrunk, for example by a
            // new search.
            if (position >= mData.size() || position < 0) {
                return;
            }
            recyclerViewClickListener(mData.get(position), context, position);
        });
        mShowAdapter.setItemLongClickListener(position -> {
            MediaResourceInfo data = mData.get(position);
            // Items of type 4 get no preview.
            if (data.type == 4) {
                return;
            }
            previewResourceDialog = new PreviewResourceDialog();
            // showNow adds the dialog synchronously, so the setData call right after it reaches a
            // dialog that is already attached.
            previewResourceDialog.showNow(getChildFragmentManager(), "PreviewResourceDialog");
            previewResourceDialog.setData(data);
            reportTrackEventLongShow();
        });
    }

    private void reportTrackEventLongShow() {
        if (selectType != 3) {
        }
    }

    /**
     * Subscribes the grid to shared view models. TemplateViewModel is taken from the parent
     * fragment, so StockFragment, which creates it for itself, shares one instance with its
     * type-128 child. ExtractViewModel is taken from the activity, so all pages share its
     * counters.
     */
    @Override
    public void initData() {
        // 初始化ViewModel.
        addResourceViewModel = new ViewModelProvider(getParentFragment()).get(TemplateViewModel.class);
        // 添加时, 记录选中的资源数量.
        selectedResourceViewModel = new ViewModelProvider(requireActivity()).get(ExtractViewModel.class);
        switch (fragmentType) {
            // Type 0 merges three lists. Images and selected videos are appended, while an update
            // of getVideos2 clears mData first and so drops whatever came before it; each merge is
            // sorted newest first.
            case 0: {
                // 图片变化.
                addResourceViewModel.getImages().observe(this, fileMedias -> {
                    allMediaResource((ArrayList<MediaResourceInfo>) fileMedias, false);
                });
                // 《选定的视频》变化.
                addResourceViewModel.getSelectedVideos().observe(this, fileMedias -> {
                    allMediaResource((ArrayList<MediaResourceInfo>) fileMedias, false);
                });
                // 视频变化.
                addResourceViewModel.getVideos2().observe(this, fileMedias -> {
                    allMediaResource((ArrayList<MediaResourceInfo>) fileMedias, true);
                });
                break;
            }
            case 2: {
                // Types 2 and 1 show one list each, replaced whole on every update.
                addResourceViewModel.getImages().observe(this, fileMedias -> {
                    mData.clear();
                    mData.addAll(fileMedias);
                    mShowAdapter.notifyDataSetChanged();
                });
                break;
            }
            case 1: {
                addResourceViewModel.getSelectedVideos().observe(this, fileMedias -> {
                    mData.clear();
                    mData.addAll(fileMedias);
                    mShowAdapter.notifyDataSetChanged();
                });
                break;
            }
            case 128: {
                // Type 128 appends each page of search results; only a new search in
                // afterTextChanged empties the list first.
                addResourceViewModel.getSelectedAudios().observe(this, fileMedias -> {
                    mData.addAll(fileMedias);
                    mShowAdapter.notifyDataSetChanged();
                });
                break;
            }
            default: {
                break;
            }
        }

        // Any progress update repaints the selected items.
        selectedResourceViewModel.getProgress().observe(this, aLong -> refreshSelectedResourceItem());

        selectedResourceViewModel.getSuccess().observe(this, integer -> selectImageSize = integer);

        selectedResourceViewModel.getFailure().observe(this, integer -> {
            selectVideoSize = integer;
        });
    }

    @Override
    public AlbumListPresenter initPresenter() {
        return new AlbumListPresenter();
    }

    /**
     * Handles a tap on an item. Media that cannot be used gets a tip dialog; otherwise the item is
     * added directly, selected under the 100-item limit, or deselected, and its cell is repainted.
     */
    private void recyclerViewClickListener(MediaResourceInfo resourceInfo, Context context, int position) {
        /*
         * 1.unsupported video
         * 2.unsupported image
         */
        boolean unSupportedVideo = resourceInfo.type == 2 && !MediaScanner.isVideoSupported(ClipImporter.MAX_SIZE, resourceInfo.path) && !ClipImporter.getInstance().isCached(resourceInfo.path);
        // A video counts as unsupported when it is type 2, MediaScanner rejects it at
        // ClipImporter.MAX_SIZE and ClipImporter has no cached copy. An image counts as
        // unsupported when it is type 1 with a non-image mime type.
        boolean unSupportedImage = resourceInfo.type == 1 && !MediaScanner.isImageMime(resourceInfo.mimeType);
        // For selectType 3 or 4, any path ending in gif is also refused.
        if ((selectType == 3 || selectType == 4) && resourceInfo.path.endsWith("gif")) {
            unSupportedImage = true;
        }
        String stringFormat = context.getResources().getString(R.string.unsupported_format);
        if (unSupportedVideo || unSupportedImage) {
            CommonTipDialog dialog = new CommonTipDialog(context);
            dialog.show();
            dialog.setTipText(stringFormat);
            return;
        }
        // Items already flagged isNotSupport get the same tip.
        if (resourceInfo.isNotSupport) {
            CommonTipDialog dialog = new CommonTipDialog(context);
            dialog.show();
            dialog.setTipText(stringFormat);
            return;
        }
        // A type-2 item whose duration reads as zero or less is refused too.
        if (resourceInfo.type == 2 && (MediaScanner.getVideoDuration(resourceInfo.path) <= 0)) {
            CommonTipDialog dialog = new CommonTipDialog(context);
            dialog.show();
            dialog.setTipText(stringFormat);
            return;
        }

        // Adding needs AddResourceActivity as host; otherwise the tap does nothing.
        if (!(getActivity() instanceof AddResourceActivity)) {
            return;
        }
        // Select types 3 and 4 add straight away, with no index kept and no limit check.
        if (selectType == 3 || selectType == 4) {
            ((AddResourceActivity) getActivity()).addResource(resourceInfo);
            return;
        }

        // An index of -1 or -2 means not selected, so this tap selects. Any other value means
        // selected, so the tap removes the item and resets its index to -1.
        if (resourceInfo.index == -1 || resourceInfo.index == -2) {
            if (resourceInfo.type == 2) {
                int maxSize = selectVideoSize;
            }
            if (resourceInfo.type == 1) {
                int maxSize = selectImageSize;
            }

            // Example: 60 videos and 39 images make 99. Coming from edit with 3 clips already in
            // the data source adds 2, giving 101, so a toast is shown and nothing is added.
            int selectedCount = selectVideoSize + selectImageSize;
            if (mIsFromEdit && ClipEditManager.getInstance().getDataSource() != null) {
                selectedCount += ClipEditManager.getInstance().getDataSource().getClips().size() - 1;
            }
            if (selectedCount >= 100) {
                ToastUtils.showTextToast(AppDelegate.getInstance().getContext(), ResourceUtils.getString(R.string.add_clip_track_limit_max_vip));
                return;
            }
            // The index returned by addResource is kept on the item; it marks the item selected
            // for the next tap and for refreshSelectedResourceItem.
            resourceInfo.index = ((AddResourceActivity) getActivity()).addResource(resourceInfo);

            singleLastPosition = position;
        } else {
            ((AddResourceActivity) getActivity()).removeResource(resourceInfo);
            resourceInfo.index = -1;
        }
        mShowAdapter.notifyItemChanged(position);
    }

    /**
     * Merges fileMedias into mData, first clearing it when repeatAll is true. It then sorts the
     * whole list newest first by lastModifiedTime and repaints the grid. Example: times 5, 9 and 7
     * end up as 9, 7, 5.
     */
    private void allMediaResource(ArrayList<MediaResourceInfo> fileMedias, boolean repeatAll) {
        synchronized (mData) {
            if (repeatAll) {
                mData.clear();
            }
            mData.addAll(fileMedias);
        }
        mData.sort((o1, o2) -> {
            // The long difference is only tested for its sign, so large gaps cannot overflow an
            // int result. Equal times keep their relative order because List.sort is stable.
            long dif = o1.lastModifiedTime - o2.lastModifiedTime;
            if (dif > 0) return -1;
            else if (dif == 0) return 0;
            else return 1;
        });
        mShowAdapter.notifyDataSetChanged();
    }

    /**
     * Repaints selection marks. For selectType 1 or 5 the last added position is repainted, then
     * every item whose index is above 0 or equal to -2; items at 0 or -1 are left alone.
     */
    private void refreshSelectedResourceItem() {
        if (selectType == 1 || selectType == 5) {
            mShowAdapter.notifyItemChanged(singleLastPosition);
        }
        for (int i = 0; i < mData.size(); ++i) {
            int index = mData.get(i).index;
            if (index > 0) {
                mShowAdapter.notifyItemChanged(i);
            } else if (index == -2) {
                mShowAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A preview still on screen is dismissed when the fragment pauses.
        if (previewResourceDialog != null) {
            Dialog dialog = previewResourceDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter's listeners capture this fragment, so they are cleared together with the
        // view, and the adapter's downloads are released.
        mShowAdapter.setCutListener(null);
        mShowAdapter.setItemClickListener(null);
        mShowAdapter.setItemLongClickListener(null);
        mShowAdapter.releaseDownloads();
    }

    private void showLimitDialog() {
        // Returns without showing anything when the fragment has no context, as when it is
        // detached.
        if (getContext() == null) {
            return;
        }
        AlertDialog2 alertDialog = new AlertDialog2(getContext(), 2);
        alertDialog.setChoiceListener(flag -> {

        });
        alertDialog.setContentText(R.string.track_limit_pro);
        alertDialog.setOkText(R.string.filemorago_pro);
        alertDialog.show();

    }

}
