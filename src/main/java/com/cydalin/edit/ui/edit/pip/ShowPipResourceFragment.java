/*
 * Shows a four-column grid of media items, either videos or images depending on the fragment-type
 * argument, and lets the user pick one to import as a picture-in-picture clip. The list comes from
 * a TemplateViewModel scoped to the parent fragment. Observers in initData copy it into mData and
 * refresh mShowAdapter, so initContentView must create both first. A tap checks the file, format,
 * duration, count limits and track overlap, then replaces the one-entry selectList and hands it to
 * ClipImporter through edit. Each item's index field marks its state: -1 when unselected,
 * otherwise its 1-based place in selectList.
 */
package com.cydalin.edit.ui.edit.pip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.resource.PreviewResourceDialog;
import com.cydalin.edit.ui.resource.TrimVideoDialog;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.ClipLayoutParam;

import app.base.AppDelegate;
import app.file.FileUtils;
import app.log.LogManager;
import app.ui.ToastUtils;
import app.event.ClipEvent;
import app.clip.edit.ClipEditManager;
import d.q.h.d.b.s2.PipResourceAdapter;
import app.media.album.AlbumView;
import app.media.album.AlbumListPresenter;
import app.media.album.TemplateViewModel;
import app.media.album.MediaScanner;
import app.media.album.ClipImporter;
import app.media.ui.CommonTipDialog;

import java.util.ArrayList;
import java.util.List;

public class ShowPipResourceFragment extends BaseMvpFragment<AlbumListPresenter> implements AlbumView {

    public static final String TAG = ShowPipResourceFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in initContentView.
     */
    public static final String FRAGMENT_TYPE = "fragment_type";
    public static final String SELECT_TYPE = "select_type";

    public RecyclerView rvShowResource;

    public PipResourceAdapter mShowAdapter;

    public TemplateViewModel addResourceViewModel;

    /**
     * 1 observes the selected-videos list and 2 the images list; any other value observes no list,
     * so the grid stays empty.
     */
    public int fragmentType;
    public int selectType;
    /**
     * Position of the last item selected by a tap; the video-count observer refreshes this row
     * when selectType is 1.
     */
    public int singleLastPosition;
    /**
     * Backing list shared with the adapter; observers replace its contents wholesale, and listener
     * positions index into it.
     */
    public List<MediaResourceInfo> mData;
    /**
     * Holds at most one entry, because both add methods clear the list before adding.
     */
    public List<MediaResourceInfo> selectList;

    /**
     * Set from ClipEvent posts and from the ViewModel; edit looks up an existing clip only when
     * this is above 0.
     */
    public int mSelectedClipId;
    /**
     * Recorded by edit when an existing clip is found; a transcode-cancel event deletes it if its
     * type is 9.
     */
    public Clip oldClip;

    public TrimVideoDialog trimVideoDialog;
    public static final String TRANSCODE_CANCEL = "transcode_cancel";

    public static final int selectMaxVideoSize = 100;
    public static final int selectMaxImageSize = 100;

    public int selectVideoSize;
    public int selectImageSize;

    public PreviewResourceDialog previewResourceDialog;

    /**
     * The observer is bound to this fragment's lifecycle; each ClipEvent overwrites the selected
     * id with the clip's mid.
     */
    private void registerEvent() {
        LiveEventBus
                .get(ClipEvent.class)
                .observe(this, (event) -> {
                    Clip clip = event.getClip();
                    mSelectedClipId = clip.getMid();
                });
    }

    /**
     * Only types 1 and 2 are written; for any other type FRAGMENT_TYPE is absent, getInt returns
     * 0, and initData observes no list.
     */
    public static ShowPipResourceFragment newInstance(int type, int selectType) {
        Bundle bundle = new Bundle();
        switch (type) {
            case 1:
                bundle.putInt(FRAGMENT_TYPE, 1);
                break;
            case 2:
                bundle.putInt(FRAGMENT_TYPE, 2);
                break;
        }
        bundle.putInt(SELECT_TYPE, selectType);
        ShowPipResourceFragment f = new ShowPipResourceFragment();
        f.setArguments(bundle);
        return f;

    }

    @Override
    public AlbumListPresenter initPresenter() {
        return new AlbumListPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resoure_show;
    }

    @Override
    public void initContentView(View v) {
        Context context = getContext();
        initEventBus();
        selectList = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            fragmentType = bundle.getInt(FRAGMENT_TYPE);
            selectType = bundle.getInt(SELECT_TYPE);
        }
        // With change animations off, notifyItemChanged redraws a row in place instead of
        // cross-fading it.
        SimpleItemAnimator animator = (SimpleItemAnimator) rvShowResource.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        mData = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        rvShowResource.setLayoutManager(layoutManager);
        mShowAdapter = new PipResourceAdapter(context, mData, selectType, true, true);
        rvShowResource.setAdapter(mShowAdapter);

        // A single trim dialog is reused, and a tap while it is already showing is ignored, so the
        // dialog is never shown twice.
        mShowAdapter.setCutListener((position, view) -> {
            MediaResourceInfo mediaInfo =mData.get(position);
            if (trimVideoDialog == null) {
                trimVideoDialog = TrimVideoDialog.newInstance();
            } else {
                Dialog dialog = trimVideoDialog.getDialog();
                boolean showNow = dialog != null && dialog.isShowing();
                if (showNow) {
                    return;
                }
            }
            trimVideoDialog.setMediaInfo(mediaInfo);
            trimVideoDialog.show(getChildFragmentManager(), "preview");
            // On confirm, the row icon switches to the edited drawable, and the trimmed range and
            // segmentation flag are stored on the item. The item then replaces any previous
            // selection and is imported at once.
            trimVideoDialog.setConfirmTrimListener((info)->{
                view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_edit_after));
                mediaInfo.startUs = info.startUs;
                mediaInfo.endUs = info.endUs;
                mediaInfo.isNeedSegmentation = true;

                trimVideoDialog.dismiss();
                mediaInfo.index = addSegmentItem(mediaInfo);
                edit(selectList, mSelectedClipId, true);
                mShowAdapter.notifyDataSetChanged();

            });

        });

        mShowAdapter.setItemClickListener((position) -> {
            // Taps are ignored when there is no parent fragment.
            if (getParentFragment() == null) {
                return;
            }
            if (position == -1) {
                // the -1 entry opens the album
                if (fragmentType == 1) {
                    // The album request posts 1 from the video grid and 0 from any other type.
                    LiveEventBus.get("pip_from_album").post(1);
                } else {
                    LiveEventBus.get("pip_from_album").post(0);
                }
                return;
            }

            MediaResourceInfo mediaInfo = mData.get(position);
            // Each check below shows a message and returns before any selection state changes.
            boolean exists = FileUtils.existsPath(mediaInfo.path);
            if (!exists) {
                ToastUtils.showLongToast(AppDelegate.getInstance().getAppContext(), R.string.show_video_failure);
                return;
            }
            // A video must pass isVideoSupported with ClipImporter.MAX_SIZE, and an image must
            // have an image MIME type; other types skip both checks.
            boolean videoNotSupport = (mediaInfo.type == 2) && !(MediaScanner.isVideoSupported(ClipImporter.MAX_SIZE, mediaInfo.path));
            boolean imageNotSupport = (mediaInfo.type == 1) && !(MediaScanner.isImageMime(mediaInfo.mimeType));
            String tip = context.getResources().getString(R.string.unsupported_format);
            if (videoNotSupport || imageNotSupport) {
                CommonTipDialog commonTipDialog = new CommonTipDialog(context);
                commonTipDialog.show();
                commonTipDialog.setTipText(tip);
                return;
            }
            if (mediaInfo.isNotSupport) {
                CommonTipDialog commonTipDialog = new CommonTipDialog(context);
                commonTipDialog.show();
                commonTipDialog.setTipText(tip);
                return;
            }

            if (mediaInfo.type == 2) {
                // A video whose duration cannot be read as a positive number is treated as
                // unsupported.
                if (MediaScanner.getVideoDuration(mediaInfo.path) <= 0) {
                    CommonTipDialog commonTipDialog = new CommonTipDialog(context);
                    commonTipDialog.show();
                    commonTipDialog.setTipText(tip);
                    return;
                }
            }

            // Tapping an unselected item selects and imports it; tapping a selected item only
            // deselects it.
            if (mediaInfo.index == -1) {
                if (mediaInfo.type == 2) {
                    if (selectVideoSize > selectMaxVideoSize) {
                        CommonTipDialog commonTipDialog = new CommonTipDialog(context);
                        commonTipDialog.show();
                        commonTipDialog.setTipText(context.getResources().getString(R.string.tip_resource_limit));
                        return;
                    }
                } else if (mediaInfo.type == 1) {
                    if (selectImageSize >= selectMaxImageSize) {
                        CommonTipDialog commonTipDialog = new CommonTipDialog(context);
                        commonTipDialog.show();
                        commonTipDialog.setTipText(context.getResources().getString(R.string.tip_resource_limit_image));
                        return;
                    }
                }
                ClipEditManager editManager = ClipEditManager.getInstance();
                // The clip is created only so computeLayoutParam can report the level and start
                // position it would occupy, which the overlap check then uses.
                Clip createClip = editManager.getClipFactory().createClip(mediaInfo.path, ClipType.TYPE_CLIP_PIP);
                long start = 0;
                ClipLayoutParam layoutParam = editManager.computeLayoutParam(createClip);
                if (layoutParam != null) {
                    start = layoutParam.mPosition;
                }
                float frameRate = AppDelegate.getInstance().getFrameRate();
                // This is the end point: scaled length plus start position, rounded half up. For
                // example, duration 2000, frame rate 30 and position 100 give 60 + 0.5 + 100 = 160.5,
                // which becomes 160.
                long end = (long) (mediaInfo.duration * frameRate * 0.001f + 0.5f + start);
                // A missing layout param aborts the selection, although start stays 0 and end is
                // still computed first.
                if (layoutParam == null) {
                    return;
                }
                boolean overlap = editManager.checkOverlapLimit(layoutParam.mLevel, start, end, ClipType.TYPE_CLIP_PIP,
                        ClipEditManager.getInstance().getDataSource().getTracks(), 0);
                // An overlap raises a toast; nothing is selected or imported.
                if (overlap) {
                    ToastUtils.showLongToast(AppDelegate.getInstance().getAppContext(), R.string.add_clip_track_limit_max_vip);
                    return;
                }
                // A trimmed item keeps its startUs and endUs, while addSelectItem resets endUs to
                // the full duration.
                if (mediaInfo.isNeedSegmentation) {
                    mediaInfo.index = addSegmentItem(mediaInfo);
                } else {
                    mediaInfo.index = addSelectItem(mediaInfo);
                }

                singleLastPosition = position;
                edit(selectList, mSelectedClipId,true);

            } else {
                // Deselecting does not call edit, so nothing is imported or removed here.
                removeSelectItem(mediaInfo);
                mediaInfo.index = -1;
            }
            mShowAdapter.notifyDataSetChanged();
        });
        // A long press previews any item except type 4.
        mShowAdapter.setLongClickListener((position) -> {
            MediaResourceInfo mediaInfo = mData.get(position);

            if(mediaInfo.type == 4){
                return;
            }
            previewResourceDialog=new PreviewResourceDialog();
            // showNow commits the dialog synchronously, so it is attached before setData runs.
            previewResourceDialog.showNow(getChildFragmentManager(),"PreviewResourceDialog");
            previewResourceDialog.setData(mediaInfo);

        });

    }

    /**
     * Selects an untrimmed item over its full duration. Any previous entry is marked unselected
     * and dropped, so this always returns 1. Publishing the size triggers the video-count
     * observer, which refreshes the affected rows.
     */
    private int  addSelectItem(MediaResourceInfo info) {
        info.endUs = info.duration;
        if (selectList.size() > 0) {
            selectList.get(0).index = -1;
            selectList.clear();;
        }
        selectList.add(info);
        int size = selectList.size();
        addResourceViewModel.getVideoCount().setValue(size);
        return size;
    }

    /**
     * Works like addSelectItem but keeps the trimmed startUs and endUs set by the trim dialog.
     */
    private int addSegmentItem(MediaResourceInfo info) {
        if (selectList.size() > 0) {
            selectList.get(0).index = -1;
            selectList.clear();
        }

        selectList.add(info);
        int size = selectList.size();
        addResourceViewModel.getVideoCount().setValue(size);
        return size;
    }
    /**
     * Removes the item and renumbers the rest from 1. For example, removing B from [A, B, C]
     * leaves A at 1 and C at 2. The new size is then published.
     */
    private void removeSelectItem(MediaResourceInfo info) {
        selectList.remove(info);
        int i = 0;
        while (i < selectList.size()) {
            MediaResourceInfo resourceInfo = selectList.get(i);
            i++;
            resourceInfo.index = i;
        }
        int size = selectList.size();
        addResourceViewModel.getVideoCount().setValue(size);
    }
    @Override
    public void initData() {
        registerEvent();
        // Scoping to the parent fragment shares this ViewModel and its lists and counts with the
        // parent's other fragments.
        addResourceViewModel = new ViewModelProvider(requireParentFragment()).get(TemplateViewModel.class);
        switch (fragmentType) {
            case 1:
                addResourceViewModel.getSelectedVideos().observe(this, list -> {
                    mData.clear();
                    mData.addAll(list);
                    mShowAdapter.notifyDataSetChanged();
                });
                break;
            case 2:
                addResourceViewModel.getImages().observe(this, mediaInfo -> {
                    mData.clear();
                    mData.addAll(mediaInfo);
                    mShowAdapter.notifyDataSetChanged();
                });
                break;
        }
        // The value this LiveData emits is stored as the selected clip id that edit receives.
        addResourceViewModel.getSelectedAudioCount().observe(this, clipId -> {
            mSelectedClipId = clipId;
        });
        // Selected rows have index above 0 and are redrawn. In single-select mode the last tapped
        // row is also redrawn, which covers a row that has just been unselected.
        addResourceViewModel.getVideoCount().observe(this, size -> {
            if (selectType == 1) {
                mShowAdapter.notifyItemChanged(singleLastPosition);
            }
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).index > 0) {
                    mShowAdapter.notifyItemChanged(i);
                }
            }
        });
        // These counts feed the per-type limit checks in the click listener.
        addResourceViewModel.getSelectedVideoCount().observe(this, volume -> {
            selectVideoSize=volume;

        });
        addResourceViewModel.getSelectedImageCount().observe(this, volume -> {
            selectImageSize=volume;

        });
    }

    public void setData () {

    }

    /**
     * Both branches replace the importer's pending clips with selectList and import them. With a
     * positive id, the import happens only when the data source holds that clip, and the clip is
     * kept in oldClip for the transcode-cancel handler.
     */
    public void edit (List<MediaResourceInfo> selectList, int selectedPipId, boolean isAutoAddCaption) {

        LogManager.debug(TAG, "selectedPipId==" + selectedPipId);
        if (selectedPipId <= 0) {
            ClipImporter.getInstance().replaceClips(selectList);
            ClipImporter.getInstance().importPendingClips(true, 5);
        } else {
            ClipEditManager clipEditManager = ClipEditManager.getInstance();
            if (clipEditManager == null || clipEditManager.getDataSource() == null) {
                return;
            }
            oldClip = clipEditManager.getDataSource().getClipBy(selectedPipId);
            if (oldClip == null) {
                return;
            }

            ClipImporter.getInstance().replaceClips(selectList);
            ClipImporter.getInstance().importPendingClips(true, 5);
        }



    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses an open preview dialog when the fragment pauses.
        if (previewResourceDialog!=null){
            Dialog dialog=previewResourceDialog.getDialog();
            if(dialog!=null && dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

    /**
     * When a true transcode-cancel event arrives, the clip last found by edit is deleted from the
     * edit manager if its type is 9.
     */
    public void initEventBus() {
        LiveEventBus.get(TRANSCODE_CANCEL, boolean.class).observe(this,
                aBoolean -> {
                    if (aBoolean) {
                        if (oldClip != null && oldClip.type == 9) {
                            ClipEditManager.getInstance().deleteClip(oldClip);
                        }
                    }
                });
    }
}
