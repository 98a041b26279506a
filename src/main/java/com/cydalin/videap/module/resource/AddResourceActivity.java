/*
 * Lets the user pick photos, videos and library material, then routes the picks according to an
 * integer mode read from the "add_resource_from" extra. The static launchers at the bottom set
 * that mode together with a static entry-source tag. A presenter loads albums and files and calls
 * back into the on...Loaded methods, which copy the data into local lists and publish it on the
 * view model. In multi-select modes the picks collect in selectedItems, which the bottom strip and
 * the per-type counters mirror, and the import button hands them to the edit manager. Single-pick
 * modes instead replace a clip, add an overlay, return a path, or extract music, and then finish.
 */
package com.cydalin.videap.module.resource;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsSize;
import com.veltatix.sdk.db.VideapDatabase;
import com.veltatix.sdk.db.entity.ExtractedMusic;
import com.veltatix.sdk.utils.GlobalState;
import com.veltatix.sdk.utils.Logger;
import com.veltatix.sdk.utils.dataInfo.ClipBackgroundInfo;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.app.AppContext;
import com.cydalin.libcommon.utils.PreferenceUtil;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.timeline.TimelineClip;
import com.cydalin.timeline.TimelineController;
import com.cydalin.videap.R;
import com.cydalin.videap.core.common.util.ClickThrottle;
import com.cydalin.videap.core.edit.manager.EditManager;
import com.cydalin.videap.core.player.PreviewRefresher;
import com.cydalin.videap.module.base.BaseActivity;
import com.cydalin.videap.module.common.helper.PipHelper;
import com.cydalin.videap.module.dialog.LoadingDialog;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.project.project.Project;
import com.cydalin.videap.module.project.project.ProjectCoverStore;
import com.cydalin.videap.module.resource.adapter.BottomSelectAdapter;
import com.cydalin.videap.module.resource.adapter.ResourcePagerAdapter;
import com.cydalin.videap.module.resource.bean.Album;
import com.cydalin.videap.module.resource.bean.MediaItem;
import com.cydalin.videap.module.resource.bean.PageBean;
import com.cydalin.videap.module.resource.callback.ItemTouchHelperCallback;
import com.cydalin.videap.module.resource.helper.AddResourceViewModel;
import com.cydalin.videap.module.resource.helper.ClipInfoConverter;
import com.cydalin.videap.module.resource.helper.MediaExtractor;
import com.cydalin.videap.module.resource.helper.MediaSizeResolver;
import com.cydalin.videap.module.resource.helper.ResourceListener;
import com.cydalin.videap.module.resource.helper.ResourcePresenter;
import com.cydalin.videap.module.resource.view.FormatErrorDialog;
import com.cydalin.videap.module.resource.view.ReplaceImageDialog;
import com.cydalin.videap.module.track.ExportTracker;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.TabChangeViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;

import org.json.JSONArray;

/**
 * Implements ResourceListener so the presenter created in initData can deliver loaded albums and
 * files back to this activity.
 */
public class AddResourceActivity extends BaseActivity implements ResourceListener {

    private String logTag = AddResourceActivity.class.getSimpleName();

    AppCompatImageView ivClose;
    AppCompatButton btn_import_go;

    TabLayout tabLayout;
    TabChangeViewPager viewPager;
    FrameLayout fl_file_layout;

    /**
     * Created in initData with this activity as its listener; its four load calls answer through
     * the on...Loaded callbacks.
     */
    private ResourcePresenter presenter;
    private AddResourceViewModel viewModel;

    /**
     * Owned here and never reassigned after initData; each load callback clears and refills them,
     * so the same list objects are the ones handed to the view model and the folder panel.
     */
    private ArrayList<Album> photoAlbums;
    private ArrayList<Album> videoAlbums;
    private ArrayList<MediaItem> imageFiles;
    private ArrayList<MediaItem> materialFiles;

    /**
     * Running counts kept in step by addSelectedItem and removeSelectedItem. Type 16 counts as
     * both video and material, and type 4 counts as both photo and material; the counts feed
     * analytics, the result intent and editor extras.
     */
    private int photoCount;
    private int videoCount;
    private int materialCount;
    /**
     * Stamped when the import button is pressed and passed to ExportTracker as the import start
     * time.
     */
    private long startTimeMillis;

    /**
     * 2 selects photo albums and 1 selects video albums; the constructor starts it at 2, and the
     * view-model observer in initListener keeps it current.
     */
    private int albumType;
    /**
     * The launch mode: 1 new project, 3 track insert, 4 music extraction, 5 overlay, 6 replace; 7
     * returns the picked path; any other value behaves like multi-select.
     */
    public int addResourceFrom;

    private ArrayList<PageBean> tabPages;

    private String photoAlbumName;
    private String videoAlbumName;
    /**
     * Last chosen album positions, handed to the folder panel together with the matching album
     * list when it opens.
     */
    private int photoAlbumIndex;
    private int videoAlbumIndex;
    private TextView firstTabView;
    private TextView secondTabView;

    /**
     * Non-null exactly while the folder panel is open: showFolderFragment sets it, and
     * dismissFolderFragment clears it, so tab reselection can use it to toggle the panel.
     */
    private FolderFragment folderFragment;

    RecyclerView rv_bottom_select;
    /**
     * Ordered picks; each item's index field holds its 1-based position in this list, and
     * removeSelectedItem turns that back into an adapter position.
     */
    private ArrayList<MediaItem> selectedItems;
    private BottomSelectAdapter selectedAdapter;
    ConstraintLayout cl_bottom_layout;

    private TrimVideoFragmentDialog trimDialog;
    private ReplaceImageDialog replaceDialog;
    private LoadingDialog progressDialog;

    /**
     * Static so the launchers can set them before the activity exists; each launch overwrites
     * them, and all instances read the last values written.
     */
    private static String entrySource;
    private static int musicExtractErrorCode;
    private ContentObserver mediaObserver;

    /**
     * Never reassigned here, so every album load selects position 0.
     */
    private int pendingPhotoIndex = 0;
    private int pendingVideoIndex = 0;

    public AddResourceActivity() {
        albumType = 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_resource;
    }

    @Override
    protected void initExtras() {

    }

    /**
     * Creates the lists before starting the four presenter loads, because their callbacks clear
     * and refill these lists.
     */
    @Override
    public void initData() {
        presenter = new ResourcePresenter(this);
        viewModel = new ViewModelProvider(this).get(AddResourceViewModel.class);
        photoAlbums = new ArrayList<>();
        videoAlbums = new ArrayList<>();
        imageFiles = new ArrayList<>();
        materialFiles = new ArrayList<>();
        presenter.loadImageFiles();
        presenter.loadPhotoAlbums();
        presenter.loadMaterialFiles();
        presenter.loadVideoAlbums();
    }

    @Override
    protected void initView() {
        selectedItems = new ArrayList<>();
        // Defaults to 0 when the extra is absent, which falls through to the multi-select branch
        // below.
        addResourceFrom = getIntent().getIntExtra("add_resource_from", 0);
        tabPages = new ArrayList<>();
        String fistTabName = getResources().getString(R.string.recent_projects);
        String secondTabName = getResources().getString(R.string.material_library);
        // Music extraction gets only the local album tab and no bottom strip, since a single pick
        // starts extraction at once.
        if (addResourceFrom == 4) {
            tabPages.add(new PageBean(fistTabName, LocalAlbumFragment.newInstance(addResourceFrom)));
            cl_bottom_layout.setVisibility(View.GONE);
        } else if (addResourceFrom == 6 || addResourceFrom == 5) {
            tabPages.add(new PageBean(fistTabName, LocalAlbumFragment.newInstance(addResourceFrom)));
            tabPages.add(new PageBean(secondTabName, MaterialLibraryFragment.newInstance(addResourceFrom)));
            cl_bottom_layout.setVisibility(View.GONE);
        } else if (addResourceFrom == 7) {
            tabPages.add(new PageBean(fistTabName, LocalAlbumFragment.newInstance(addResourceFrom)));
            tabPages.add(new PageBean(secondTabName, MaterialLibraryFragment.newInstance(addResourceFrom)));
        } else {
            tabPages.add(new PageBean(fistTabName, LocalAlbumFragment.newInstance(addResourceFrom)));
            tabPages.add(new PageBean(secondTabName, MaterialLibraryFragment.newInstance(addResourceFrom)));
            initBottomSelectList();
        }
        progressDialog = new LoadingDialog(AddResourceActivity.this);
        initTabs();
        // Exposure is tagged with the entry source that the launcher stored before starting this
        // activity.
        TrackEventUtil.trackExposure(this, "exp_im", "exp_im_scene", entrySource);
    }

    private void initBottomSelectList() {
        // Dragging is always allowed; the adapter begins a drag through the drag listener below
        // and reports its end through onDragEnd.
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback() {
            @Override
            public boolean isDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(rv_bottom_select);
        selectedAdapter = new BottomSelectAdapter(this, selectedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.k(LinearLayoutManager.HORIZONTAL);
        rv_bottom_select.setLayoutManager(layoutManager);
        rv_bottom_select.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemDragListener(new BottomSelectAdapter.ItemDragListener() {
            @Override
            public void onStartDrag(BottomSelectAdapter.DragViewHolder viewHolder) {
                helper.b(viewHolder);
            }

            @Override
            public void onDragEnd() {
                // Renumber the selection after the order has changed
                for (int i = 0; i < selectedItems.size(); i++) {
                    MediaItem mediaItem = selectedItems.get(i);
                    // Example: dragging the third of items A, B, C to the front gives the order C,
                    // A, B, and their indexes become 1, 2, 3.
                    mediaItem.index = i + 1;
                }
                // The count does not change on a drag; setting it again still notifies observers,
                // so the new numbering can be redrawn.
                viewModel.getSelectedCount().setValue(selectedItems.size());
            }
        });

        selectedAdapter.setOnItemMoveListener(new BottomSelectAdapter.ItemMoveListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                int size = selectedItems.size();
                if (fromPosition >= 0 && fromPosition < size) {
                    MediaItem mediaItem = selectedItems.get(fromPosition);
                    removeSelectedItem(mediaItem);
                }
            }
        });
    }

    private void initTabs() {
        ResourcePagerAdapter pagerAdapter = new ResourcePagerAdapter(v(), 1, tabPages);
        viewPager.setCanScroll(false);
        viewPager.setAdapter(pagerAdapter);
        // With at most two pages, a limit of 2 keeps both tab pages alive while switching between
        // them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void a(int i) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void b(int i) {

            }
        });
        // Creates the tabs from the adapter; it has to run before setupTabViews, which reads them
        // through getTabAt.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.d_2() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                // The material tab (position 1) closes the album panel and drops the first tab's
                // arrow, because album choice belongs to the first tab; the ring drawable moves to
                // the active tab.
                if (tab.getPosition() == 1) {
                    dismissFolderFragment();
                    applyTabIcon(firstTabView, 3);
                    firstTabView.setBackground(null);
                    secondTabView.setBackground(ContextCompat.getDrawable(AddResourceActivity.this, R.drawable.shape_resource_tab_ring));
                } else {
                    applyTabIcon(firstTabView, 0);
                    firstTabView.setBackground(ContextCompat.getDrawable(AddResourceActivity.this, R.drawable.shape_resource_tab_ring));
                    secondTabView.setBackground(null);
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab toggles the panel: an open panel closes from either tab, and a
                // closed one opens only from the first tab.
                if (folderFragment != null) {
                    dismissFolderFragment();
                } else {
                    if (tab.getPosition() == 0) {
                        showFolderFragment();
                    }
                }
            }
        });
        // Creates firstTabView and secondTabView, which the tab listener above and the album
        // callbacks write to.
        setupTabViews();
    }

    @Override
    protected void initListener() {
        // Swaps the first tab's label between the stored photo and video album names whenever the
        // album type changes. A name stays null until its album load has run.
        viewModel.getAlbumType().observe(this, integer -> {
            albumType = integer;
            if (albumType == 2) {
                firstTabView.setText(photoAlbumName);
            } else {
                firstTabView.setText(videoAlbumName);
            }
        });
        // Registered on the external video collection without descendants; onDestroy unregisters
        // the same observer.
        registerMediaObserver();
    }

    private void registerMediaObserver() {
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        mediaObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
            }
        };
        getContentResolver().registerContentObserver(videoUri, false, mediaObserver);
    }


    public void onClickEvent(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_resource_close) {
            onBackPressed();
        } else if (viewId == R.id.btn_import_go) {
            startTimeMillis = System.currentTimeMillis();
            btn_import_go.setEnabled(false);
            // Dismissed first so the show() below always starts from a hidden dialog carrying the
            // new message.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.setMessage(ResourceUtils.getString(R.string.loading_tip));
            progressDialog.show();
            // importClips runs 300 ms later on the main thread, after the loading dialog is on
            // screen; the analytics below are sent right away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    importClips();
                }
            }, 300);
            TrackEventUtil.trackEvent("import_data", "im_num", null, null);
            TrackEventUtil.trackEvent("import_data", "im_resolution", "im_resolution", TrackEventUtil.getResolutions(selectedItems));
            TrackEventUtil.trackEvent("import_data", "im_video_type", "im_video_type", TrackEventUtil.getVideoTypes(selectedItems));
            TrackEventUtil.trackEvent("import_data", "im_video_code", "im_video_code", TrackEventUtil.getVideoCodes(selectedItems));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Converts the picks to clip infos once. Mode 3 splices them into the current main track
     * (track 0) and returns to the caller; every other mode rebuilds the timeline from them and
     * opens the editor.
     */
    private void importClips() {
        ArrayList<MediaClipInfo> clipDataList = ClipInfoConverter.toMediaClipInfos(selectedItems);
        // Track-insert mode places the new clips directly into the list returned for track 0, then
        // refreshes the preview and timeline.
        if (addResourceFrom == 3) {
            List<ClipInfo> clipInfoList = EditManager.getInstance().getTimelineData().getClipInfoData(0);
            if (clipInfoList != null) {
                long currentTime = EditManager.getInstance().getCurrentPosition();
                for (int i = 0; i < clipInfoList.size(); i++) {
                    MediaClipInfo clipInfo = (MediaClipInfo) clipInfoList.get(i);
                    // Insert at the first clip that ends after the playhead, or at the last clip
                    if (clipInfo.getOutPoint() > currentTime || i == clipInfoList.size() - 1) {
                        // Decides before or after the matched clip by comparing the playhead with
                        // the clip's midpoint. Example: inPoint 0, trimIn 0, trimOut 4,000,000,
                        // speed 1 gives 0 + 4,000,000 / 2 = 2,000,000. A playhead at 1,500,000
                        // inserts at i and seeks to the inPoint; a playhead at 3,000,000 inserts
                        // at i + 1 and seeks to the outPoint. Type 13 clips always take the
                        // insert-before branch.
                        if (clipInfo.getType() == 13 || clipInfo.getInPoint() + (clipInfo.getTrimOut() - clipInfo.getTrimIn()) / (clipInfo.getSpeed() * 2) > currentTime) {
                            PreviewRefresher.seekTo(clipInfo.getInPoint());
                            clipInfoList.addAll(i, clipDataList);
                        } else {
                            PreviewRefresher.seekTo(clipInfo.getOutPoint());
                            clipInfoList.addAll(i + 1, clipDataList);
                        }
                        // Selects the first inserted clip in the timeline view when a controller
                        // exists.
                        if (EditManager.getInstance().getTimelineController() != null) {
                            EditManager.getInstance().getTimelineController().selectClip(((MediaClipInfo) clipDataList.get(0)).getId());
                        }
                        EditManager.getInstance().notifyDataChanged();
                        PreviewRefresher.rebuildMainTrack();
                        PreviewRefresher.refreshTimeline();
                        // Records one undo step for the whole insertion, keyed to the current clip
                        // id.
                        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", EditManager.getInstance().getCurrentClipId(), ResourceUtils.getString(R.string.import_resource)));
                        // The caller receives RESULT_OK with the import analytics from
                        // buildResultIntent.
                        setResult(RESULT_OK, buildResultIntent());
                        break;
                    }
                }
                // Finishes whether or not a clip matched; an empty track list matches nothing and
                // finishes with no result set.
                finish();
            }
        } else {
            // Clears existing edit state before the picks become track 0 of a fresh timeline.
            EditManager.getInstance().reset();
            // Uses only the first pick. updateBottomVisibility enables the import button only for
            // a count above zero, which keeps get(0) in resolveMakeRatio in range.
            int makeRatio = resolveMakeRatio(clipDataList);
            EditManager.getInstance().getTimelineData().setClipInfoData(0, clipDataList);
            Project project = ProjectCoverStore.getProject();
            PreferenceUtil.putString("project_id", project.getProjectId());
            ExportTracker.trackImport(clipDataList.size(), videoCount, photoCount, materialCount, startTimeMillis);
            // Opens the editor on the stored project. It passes the per-type counts, clip time,
            // clip types, resolutions, ratio and the raw selection as extras.
            ARouter.getInstance().build("/edit/main").withString("project_id", project.getProjectId())
                    .withBoolean("is_new_project", true)
                    .withString("from_type", entrySource)
                    .withString("video_size", "" + videoCount)
                    .withString("pic_size", "" + photoCount)
                    .withString("material_size", "" + materialCount)
                    .withString("clips_time", TrackEventUtil.getClipsTime())
                    .withString("clips_num", "" + (clipDataList.size()))
                    .withString("clips_type", buildClipTypesJson())
                    .withString("resolution", buildResolutionJson())
                    .withInt("make_ratio", (makeRatio))
                    .withSerializable("path_list", selectedItems)
                    .navigation();
            // Global state is reset only after the editor has been launched with everything it
            // needs.
            GlobalState.getInstance().reset();
        }
        // Tracking and dialog dismissal run for both branches, in mode 3 after finish() has
        // already been requested.
        trackImportEvent();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks MediaSizeResolver for a ratio code for the first clip: type 7 clips are measured as
     * images and type 1 as videos. Any other type keeps the default 4.
     */
    private int resolveMakeRatio(ArrayList<MediaClipInfo> clipDataList) {
        MediaClipInfo clipInfo = (MediaClipInfo) clipDataList.get(0);
        int type = clipInfo.getType();
        String filePath = clipInfo.getPath();
        int ratio = 4;
        if (type == 7) {
            ratio = MediaSizeResolver.getInstance().getImageRatio(filePath);
        } else if (type == 1) {
            ratio = MediaSizeResolver.getInstance().getVideoRatio(filePath);
        }
        return ratio;
    }

    /**
     * Counts go through TrackEventUtil.formatNumber, and the clip types come from
     * buildClipTypesJson, so they match the editor extras sent from importClips.
     */
    private void trackImportEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("im_scene", entrySource);
        params.put("im_clips_video", TrackEventUtil.formatNumber(videoCount));
        params.put("im_clips_pic", TrackEventUtil.formatNumber(photoCount));
        params.put("im_clips_material", TrackEventUtil.formatNumber(materialCount));
        params.put("im_clips_time", TrackEventUtil.getClipsTime());
        params.put("im_clips_type", buildClipTypesJson());
        params.put("im_clips", TrackEventUtil.formatNumber(selectedItems.size()));
        TrackEventUtil.trackEventParams("import_data", "import", params);
    }

    /**
     * Opens the album panel for the current album type and shows an up arrow on the first tab. If
     * that type's albums are not loaded yet, the fragment is still shown without folder data.
     */
    private void showFolderFragment() {
        applyTabIcon(firstTabView, 1);
        fl_file_layout.setVisibility(View.VISIBLE);
        folderFragment = new FolderFragment();
        if (albumType == 2 && presenter.hasData(photoAlbums)) {
            folderFragment.setFolderData(photoAlbums, 2, photoAlbumIndex);
        } else if (albumType == 1 && presenter.hasData(videoAlbums)) {
            folderFragment.setFolderData(videoAlbums, 1, videoAlbumIndex);
        }
        FragmentTransaction transaction = v().b();
        transaction.a(R.anim.top_slide_in, R.anim.top_slide_out, R.anim.top_slide_in, R.anim.top_slide_out);
        transaction.b(R.id.fl_file_layout, folderFragment).a();
    }

    /**
     * Resets the arrow even when no panel is open, because album selection and the material tab
     * call this unconditionally.
     */
    private void dismissFolderFragment() {
        applyTabIcon(firstTabView, 0);
        if (folderFragment == null) {
            return;
        }
        FragmentTransaction transaction = v().b();
        transaction.a(R.anim.top_slide_in, R.anim.top_slide_out, R.anim.top_slide_in, R.anim.top_slide_out);
        transaction.d(folderFragment);
        transaction.a();
        // Cleared immediately, so a reselection sees the panel as closed while its exit animation
        // is still running.
        folderFragment = null;
        // Hide the container once the slide-out animation has finished
        new Handler().postDelayed(() -> {
            if (fl_file_layout != null && fl_file_layout.getVisibility() == View.VISIBLE) {
                fl_file_layout.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Refills rather than replaces the list, keeping the same object that showFolderFragment hands
     * to the panel. It then selects the pending album, which publishes that album's files and
     * names the first tab.
     */
    @Override
    public void onPhotoAlbumsLoaded(ArrayList<Album> albums) {
        this.photoAlbums.clear();
        this.photoAlbums.addAll(albums);
        selectPhotoAlbum(pendingPhotoIndex);
    }

    @Override
    public void onVideoAlbumsLoaded(ArrayList<Album> albums) {
        this.videoAlbums.clear();
        this.videoAlbums.addAll(albums);
        selectVideoAlbum(pendingVideoIndex);
    }

    /**
     * The view model receives the activity's own list object after it has been refilled.
     */
    @Override
    public void onImageFilesLoaded(ArrayList<MediaItem> images) {
        this.imageFiles.clear();
        this.imageFiles.addAll(images);
        viewModel.getImageFiles().setValue(imageFiles);
    }

    @Override
    public void onMaterialFilesLoaded(ArrayList<MediaItem> images) {
        this.materialFiles.clear();
        this.materialFiles.addAll(images);
        viewModel.getMaterialFiles().setValue(materialFiles);
    }

    /**
     * Publishes the album's files, shows its name on the first tab unless photos are current, and
     * closes the panel. The name is kept so the album type observer can restore it.
     */
    public void selectVideoAlbum(int position) {
        // Stored so the next panel opens with this position; get throws if position is outside the
        // loaded album list.
        videoAlbumIndex = position;
        Album videoAlbum = videoAlbums.get(position);
        String albumName = videoAlbum.getBucketName();
        viewModel.getVideoAlbumFiles().setValue(videoAlbum.getAlbumFiles());
        if (albumType != 2) {
            firstTabView.setText(albumName);
        }
        videoAlbumName = albumName;
        dismissFolderFragment();
    }

    /**
     * Unlike selectVideoAlbum, this relabels the first tab whatever the current album type is, and
     * then keeps the name for the album type observer.
     */
    public void selectPhotoAlbum(int position) {
        photoAlbumIndex = position;
        Album photoAlbum = photoAlbums.get(position);
        String photoAlbumName = photoAlbum.getBucketName();
        viewModel.getPhotoAlbumFiles().setValue(photoAlbum.getAlbumFiles());
        firstTabView.setText(photoAlbumName);
        this.photoAlbumName = photoAlbumName;
        dismissFolderFragment();
    }

    /**
     * 0 puts a down arrow at the end of the text, 1 an up arrow, and 3 removes the icon; any other
     * value leaves the view unchanged. Bounds come from the drawable's minimum size, because
     * setCompoundDrawables draws with the bounds already on the drawable.
     */
    private void applyTabIcon(TextView textView, int type) {
        Drawable drawable;
        switch (type) {
            case 0:
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_white_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawable, null);
                break;
            case 1:
                drawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_white_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawable, null);
                break;
            case 3:
                textView.setCompoundDrawables(null, null, null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Handles one pick according to the mode and returns the selection size afterwards; modes 5, 6
     * and 7 finish instead of collecting and return 0. Every pick first resets its end to its full
     * duration.
     */
    public int addSelectedItem(MediaItem item) {
        item.endUs = item.duration;
        int size = 0;
        // Music extraction keeps a single selection: a previous pick is marked -1 and dropped
        // before the new one is added and extraction starts.
        if (addResourceFrom == 4) {
            if (selectedItems.size() > 0) {
                selectedItems.get(0).index = -1;
                selectedItems.clear();
            }
            selectedItems.add(item);
            size = selectedItems.size();
            viewModel.getSelectedCount().setValue(selectedItems.size());
            updateBottomVisibility(selectedItems.size());
            TrackEventUtil.trackEvent("import_data", "im_num", null, null);
            TrackEventUtil.trackEvent("import_data", "im_resolution", "im_resolution", TrackEventUtil.getResolution(item));
            TrackEventUtil.trackEvent("import_data", "im_video_type", "im_video_type", TrackEventUtil.getVideoType(item));
            // The single video code is wrapped in a one-element JSON array to match the array
            // format of the multi-select events.
            TrackEventUtil.trackEvent("import_data", "im_video_code", "im_video_code", new JSONArray().put(TrackEventUtil.getVideoCode(item)).toString());
            // Stores the clip time as item.duration / 1000 for the later import events.
            TrackEventUtil.setClipsTime(item.duration / 1000);
            startMusicExtraction();
        } else if (addResourceFrom == 7) {
            Intent intent = new Intent();
            intent.putExtra("select_resource_path", item.path);
            setResult(RESULT_OK, intent);
            finish();
        } else if (addResourceFrom == 6) {
            TimelineController timeline = EditManager.getInstance().getTimelineController();
            if (timeline != null) {
                TimelineClip clip = timeline.getSelectedClip();
                if (clip instanceof MediaClipInfo) {
                    TrackEventUtil.trackReplaceClip(item);
                    int index = clip.getIndex();
                    // Works on a clone, so the original stays untouched until set() below swaps
                    // the copy in. The effect data is copied from the old clip id to the clone's
                    // id first.
                    MediaClipInfo clipInfo = ((MediaClipInfo) clip).clone();
                    EditManager.getInstance().getTimelineData().copyVideoClipFxData(((MediaClipInfo) clip).getId(), clipInfo.getId());
                    boolean isImage = item.type == 1 || item.type == 4;
                    // Images get an effectively unlimited length, so the old trimmed length wins.
                    // Example: old trim 1,000,000 to 4,000,000 gives 3,000,000; a video with
                    // duration 2,000 gives 2,000,000, so trimOut becomes 2,000,000, while an image
                    // keeps 3,000,000.
                    long duration = isImage ? Integer.MAX_VALUE : item.duration * 1000;
                    long trimOut = Math.min(duration, (long) (clipInfo.getTrimOut() - clipInfo.getTrimIn() + 0.5f));
                    clipInfo.setTrimIn(0);
                    clipInfo.setTrimOut(trimOut);
                    clipInfo.setPath(item.path);
                    // Settings tied to the old media (reverse source, keyer colour, mask) are
                    // cleared, and intensity and aperture are set to fixed values.
                    clipInfo.setReverseBeforePath(null);
                    clipInfo.setMasterKeyerColor(null);
                    clipInfo.setIntensity(27);
                    clipInfo.setAperture(0);
                    clipInfo.setMaskInfo(null);
                    // Images drop any constant or curve speed, since a still has no playback rate
                    // to keep.
                    if (isImage) {
                        clipInfo.setSpeed(1);
                        clipInfo.setCurveSpeedName(null);
                        clipInfo.setCurveSpeed(null);
                    }
                    // Clip types 1 and 7 belong to the main track, the others are picture-in-picture
                    int oldType = ((MediaClipInfo) clip).getType();
                    boolean isOnMainTrack = oldType == 1 || oldType == 7;
                    // The old type picks the track and the new media picks the code: 7 or 1 on the
                    // main track, 14 or 9 for picture-in-picture.
                    if (isOnMainTrack) {
                        clipInfo.setType(isImage ? 7 : 1);
                    } else {
                        clipInfo.setType(isImage ? 14 : 9);
                    }
                    clipInfo.setDuration(duration);
                    // Main-track clips are replaced at their index in track 0; picture-in-picture
                    // clips use trackIndex - 1, so track 1 maps to list entry 0.
                    if (isOnMainTrack) {
                        EditManager.getInstance().getTimelineData().getClipInfoData(0).set(index, clipInfo);
                        PreviewRefresher.rebuildMainTrack();
                        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", clipInfo.getId(), ResourceUtils.getString(R.string.bottom_replace)));
                    } else {
                        EditManager.getInstance().getTimelineData().getPipClipInfoList().set(((MediaClipInfo) clip).getTrackIndex() - 1, clipInfo);
                        PreviewRefresher.rebuildPipTrack();
                        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", clipInfo.getId(), ResourceUtils.getString(R.string.bottom_replace)));
                    }
                    PreviewRefresher.refreshTimeline();
                    timeline.selectClip(clipInfo.getId());
                    EditManager.getInstance().notifyDataChanged();
                    trackSelectedItemSuccess(item);
                }
            }
            // Finishes without setting a result, whether or not a clip was replaced.
            finish();
        } else if (addResourceFrom != 5) {
            selectedItems.add(item);
            size = selectedItems.size();
            viewModel.getSelectedCount().setValue(selectedItems.size());
            // Types 2 and 16 are videos, with 16 also counted as material; types 1 and 4 are
            // photos, with 4 also counted as material.
            if (item.type == 2 || item.type == 16) {
                viewModel.getVideoCount().setValue(++videoCount);
                if (item.type == 16) {
                    materialCount++;
                }
            }
            if (item.type == 1 || item.type == 4) {
                viewModel.getPhotoCount().setValue(++photoCount);
                if (item.type == 4) {
                    materialCount++;
                }
            }
            updateBottomVisibility(selectedItems.size());
            selectedAdapter.d(selectedAdapter.b());
            selectedAdapter.c(selectedAdapter.b());
            rv_bottom_select.h(selectedAdapter.b());
        } else {
            if (selectedItems.size() == 0) {
                selectedItems.add(item);
                TrackEventUtil.trackEvent("import_data", "import", "im_scene", "overlay");
                if (EditManager.getInstance().getTimelineData() != null) {
                    MediaClipInfo clipInfo = ClipInfoConverter.toMediaClipInfos(Collections.singletonList(item)).get(0);
                    int type = clipInfo.getType();
                    // Converter type 1 (video) becomes 9. Anything else is handled as an image and
                    // becomes 14, with duration and trim end both fixed at 3,000,000.
                    if (type == 1) {
                        clipInfo.setType(9);
                    } else {
                        clipInfo.setType(14);
                        clipInfo.setDuration(3000000L);
                        clipInfo.setTrimOut(3000000L);
                    }
                    // The overlay background is set to half scale in solid-colour mode, with a
                    // colour whose components are all zero, before PipHelper adds it.
                    ClipBackgroundInfo clipBackgroundInfo = clipInfo.getAndCreateBackgroundInfo();
                    ClipBackgroundInfo.Transform transform = new ClipBackgroundInfo.Transform();
                    transform.scale = 0.5f;
                    clipBackgroundInfo.setTransform(transform);
                    clipBackgroundInfo.setMode("Color Solid");
                    clipBackgroundInfo.setColor(new NvsColor(0, 0, 0, 0));
                    PipHelper.addPip(clipInfo);
                    TrackEventUtil.trackEvent("import_data", "im_suc", "im_suc_scene", "overlay");
                }
            }
            finish();
        }
        return size;
    }

    /**
     * Extracts audio from the single pick on the IO executor and reports through the callback. A
     * fast repeat click returns early and leaves the pick selected.
     */
    private void startMusicExtraction() {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
        // Every dismiss of this dialog, including those in the callbacks below, cancels the
        // extractor.
        progressDialog.setOnDismissListener(dialog -> {
            MediaExtractor.getInstance().cancel();
        });
        // In mode 4, addSelectedItem has just left exactly one item in the selection.
        MediaItem item = selectedItems.get(0);
        MediaExtractor.ExtractCallback callback = new MediaExtractor.ExtractCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {
                // A cancelled extraction deselects the pick, which re-enables nothing until
                // another item is chosen.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                removeSelectedItem(item);
            }

            @Override
            public void onProgress(float progress) {
                if (progressDialog != null) {
                    // Progress arrives as a fraction; for example, 0.42 is shown as 42.
                    progressDialog.setProgress((int) (progress * 100));
                }
                Logger.debug(logTag, "progress:" + progress);
            }

            @Override
            public void onSuccess(ExtractedMusic music) {
                // The extracted track is written to the database on the IO executor, so the UI
                // path below does not wait for the insert.
                AppContext.getInstance().getIoExecutor().execute(() -> VideapDatabase.getInstance(AddResourceActivity.this).extractedMusicDao().insert(new ExtractedMusic[]{music}));
                if (progressDialog != null) {
                    progressDialog.setProgress(100);
                }
                // After 300 ms, the path, duration and name go back with addResourceFrom (4) as
                // the result code rather than RESULT_OK.
                new Handler().postDelayed(() -> {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("select_resource_path", music.getPath());
                    intent.putExtra("select_resource_duration", music.getDuration());
                    intent.putExtra("select_resource_name", music.getName());
                    setResult(addResourceFrom, intent);
                    finish();
                }, 300);
            }

            @Override
            public void onFailed(String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                String tip = getResources().getString(R.string.music_extra_failure);
                FormatErrorDialog formatErrorDialog = new FormatErrorDialog(AddResourceActivity.this);
                formatErrorDialog.show();
                formatErrorDialog.setMessage(tip);
                removeSelectedItem(item);
                // The error code stored by launchMusicExtract picks the analytics: 2101 also logs
                // import-failure details for the item, and 2102 logs a single popup event.
                if (musicExtractErrorCode == 2101) {
                    TrackEventUtil.trackEvent("audio_data", "audio_music_extract_fail_popup", null, null);
                    TrackEventUtil.trackEvent("import_data", "im_fail", null, null);
                    TrackEventUtil.trackEvent("import_data", "im_fail_video_px", "im_fail_video_px_value",
                            TrackEventUtil.getResolution(item));
                    TrackEventUtil.trackEvent("import_data", "im_fail_video_type", "im_fail_video_type_value",
                            TrackEventUtil.getVideoType(item));
                    TrackEventUtil.trackEvent("import_data", "im_fail_video_code", "im_fail_video_code_type",
                            TrackEventUtil.getVideoCode(item));
                } else if (musicExtractErrorCode == 2102) {
                    TrackEventUtil.trackEvent("audio_data", "audio_effect_extract_fail_popup", null, null);
                }
            }
        };
        // Extraction runs off the main thread on the shared IO executor.
        AppContext.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MediaExtractor.getInstance().extract(AddResourceActivity.this, item, callback);
            }
        });
    }

    /**
     * Deselects an item and renumbers the rest from 1. Mode 4 has no strip, so only the list,
     * count and button change and the item is marked -1. Other modes notify the adapter at the
     * item's old position, then clear its index to 0.
     */
    public void removeSelectedItem(MediaItem item) {
        if (addResourceFrom == 4) {
            item.index = -1;
            selectedItems.remove(item);
            for (int i = 0; i < selectedItems.size(); i++) {
                MediaItem mediaItem = selectedItems.get(i);
                mediaItem.index = i + 1;
            }
            int count = selectedItems.size();
            viewModel.getSelectedCount().setValue(selectedItems.size());
            updateBottomVisibility(count);
        } else {
            int index = item.index - 1;
            // Has to run before item.index is reset below, because the adapter position comes from
            // it; for example, index 3 is position 2.
            selectedAdapter.e(index);
            selectedAdapter.c(index);
            item.index = 0;
            item.isNeedSegmentation = false;
            selectedItems.remove(item);
            for (int i = 0; i < selectedItems.size(); i++) {
                MediaItem mediaItem = selectedItems.get(i);
                mediaItem.index = i + 1;
            }
            int count = selectedItems.size();
            viewModel.getSelectedCount().setValue(count);
            // Mirrors the increments in addSelectedItem, so adding and removing the same item
            // leaves every counter unchanged.
            if (item.type == 2 || item.type == 16) {
                viewModel.getVideoCount().setValue(--videoCount);
                if (item.type == 16) {
                    materialCount--;
                }
            }
            if (item.type == 1 || item.type == 4) {
                viewModel.getPhotoCount().setValue(--photoCount);
                if (item.type == 4) {
                    materialCount--;
                }
            }
            updateBottomVisibility(count);
        }
    }

    /**
     * Shows the strip and enables import only for a count above zero, which keeps importClips from
     * running with no picks.
     */
    private void updateBottomVisibility(int count) {
        if (count > 0) {
            rv_bottom_select.setVisibility(View.VISIBLE);
            btn_import_go.setEnabled(true);
        } else {
            rv_bottom_select.setVisibility(View.GONE);
            btn_import_go.setEnabled(false);
        }
    }

    /**
     * Lists each category with a nonzero count in a fixed order. Example: videoCount 2, photoCount
     * 0, materialCount 1 gives ["video","material"].
     */
    private String buildClipTypesJson() {
        JSONArray clipTypeArray = new JSONArray();
        if (videoCount > 0) {
            clipTypeArray.put("video");
        }
        if (photoCount > 0) {
            clipTypeArray.put("pic");
        }
        if (materialCount > 0) {
            clipTypeArray.put("material");
        }
        return clipTypeArray.toString();
    }

    /**
     * Adds one "width*height" entry per pick. Width and height carry over between items, so a pick
     * whose size can't be resolved repeats the previous entry, or 0*0 if it comes first.
     */
    private String buildResolutionJson() {
        JSONArray resolutionArray = new JSONArray();
        int width = 0;
        int height = 0;
        for (MediaItem mediaItem : selectedItems) {
            if (mediaItem.type == 1
                    || mediaItem.type == 4) {
                NvsSize nvsSize = MediaSizeResolver.getInstance().getImageSize(mediaItem.path);
                if (nvsSize != null) {
                    width = nvsSize.width;
                    height = nvsSize.height;
                }
            } else if (mediaItem.type == 2
                    || mediaItem.type == 16) {
                NvsSize nvsSize = MediaSizeResolver.getInstance().getVideoSize(mediaItem.path);
                if (nvsSize != null) {
                    width = nvsSize.width;
                    height = nvsSize.height;
                }
            }
            resolutionArray.put(width + "*" + height);
        }
        return resolutionArray.toString();
    }

    /**
     * Builds the result for mode 3, with the same counts, types and per-item analytics that the
     * import event uses.
     */
    private Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("im_suc_scene", entrySource);
        intent.putExtra("im_suc_clips_video", TrackEventUtil.formatNumber(videoCount));
        intent.putExtra("im_suc_clips_pic", TrackEventUtil.formatNumber(photoCount));
        intent.putExtra("im_suc_clips_material", TrackEventUtil.formatNumber(materialCount));
        intent.putExtra("im_suc_clips_time", TrackEventUtil.getClipsTime());
        intent.putExtra("im_suc_clips_type", buildClipTypesJson());
        intent.putExtra("im_suc_clips", TrackEventUtil.formatNumber(selectedItems.size()));
        intent.putExtra("im_suc_resolution_value", TrackEventUtil.getResolutions(selectedItems));
        intent.putExtra("im_suc_video_type_value", TrackEventUtil.getVideoTypes(selectedItems));
        intent.putExtra("im_suc_video_code_type", TrackEventUtil.getVideoCodes(selectedItems));
        return intent;
    }

    /**
     * Success analytics for a single replaced item. Only types 2 and 1 name a clip type, types 4
     * and 16 set the material flag, and video events are sent only for types 2 and 16.
     */
    private void trackSelectedItemSuccess(MediaItem item) {
        if (item == null) {
            return;
        }
        JSONArray types = new JSONArray();
        if (item.type == 2) {
            types.put("video");
        } else if (item.type == 1) {
            types.put("pic");
        }

        Map<String, String> params = new HashMap<>();
        params.put("im_suc_scene", entrySource);
        params.put("im_suc_clips_video", (item.type == 2) ? "1" : "0");
        params.put("im_suc_clips_pic", (item.type == 1) ? "1" : "0");
        params.put("im_suc_clips_material", (item.type == 4
                || item.type == 16) ? "1" : "0");
        params.put("im_suc_clips_time", TrackEventUtil.formatNumber(item.duration / 1000));
        params.put("im_suc_clips_type", types.toString());
        params.put("im_suc_clips", "1");
        params.put("im_suc_resolution", TrackEventUtil.getResolution(item));
        TrackEventUtil.trackEvent("import_data", "im_suc_num", null, null);
        TrackEventUtil.trackEvent("import_data", "im_suc_resolution",
                "im_suc_resolution_value", new JSONArray().put(TrackEventUtil.getResolution(item)).toString());
        if (item.type == 2 || item.type == 16) {
            TrackEventUtil.trackEvent("import_data", "im_suc_video",
                    "im_suc_video_type_value", new JSONArray().put(item.mimeType).toString());
            TrackEventUtil.trackEvent("import_data", "im_suc_video_code",
                    "im_suc_video_code_type", new JSONArray().put(TrackEventUtil.getVideoCode(item)).toString());
        }
        TrackEventUtil.trackEventParams("import_data", "im_suc", params);
    }

    /**
     * Gives each tab a custom text view. When only one page exists (mode 4), the second tab is
     * skipped and secondTabView stays null.
     */
    private void setupTabViews() {
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab == null) {
            return;
        }
        PageBean pageBean = tabPages.get(0);
        View customView = LayoutInflater.from(this).inflate(
                R.layout.tab_resource_custom_view, null);
        firstTabView = (TextView) customView.findViewById(R.id.tv_tab_item);
        firstTabView.setText(pageBean.getTitle());
        firstTabView.setAllCaps(true);
        tab.setCustomView(customView);

        TabLayout.Tab secondTab = tabLayout.getTabAt(1);
        if (secondTab == null) {
            return;
        }
        String secondTitle = getResources().getString(R.string.material_library);
        View secondCustomView = LayoutInflater.from(this).inflate(
                R.layout.tab_resource_custom_view, null);
        secondTabView = (TextView) secondCustomView.findViewById(R.id.tv_tab_item);
        // This text is overwritten by the material library title set further down.
        secondTabView.setText(pageBean.getTitle());
        secondTabView.setBackground(null);
        secondTabView.setAllCaps(true);
        applyTabIcon(secondTabView, 3);
        secondTabView.setText(secondTitle);
        secondTab.setCustomView(secondCustomView);
    }

    /**
     * In landscape the auto-size design width is taken from the auto_size_height value, so the
     * design axes follow the rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int width = getResources().getInteger(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? R.integer.auto_size_height : R.integer.auto_size_width);
        AutoSizeConfig.getInstance().setDesignWidthInDp(width);
    }

    /**
     * Each call on the main thread reapplies the auto-size density for the auto_size_width design
     * width before returning resources; calls from other threads skip the conversion.
     */
    @Override
    public Resources getResources() {
        int width = super.getResources().getInteger(R.integer.auto_size_width);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AutoSizeCompat.autoConvertDensity(super.getResources(), width, true);
        }
        return super.getResources();
    }

    /**
     * Dismisses the trim and replace dialogs if they are added, so they are not left attached when
     * state is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (trimDialog != null && trimDialog.isAdded()) {
            trimDialog.dismiss();
        }
        if (replaceDialog != null && replaceDialog.isAdded()) {
            replaceDialog.dismiss();
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Unregisters the media observer, detaches the extractor callback and closes the dialog so no
     * work refers back to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(mediaObserver);
        MediaExtractor.getInstance().setCallback(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Back cancels any running extraction, then the normal back handling continues.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MediaExtractor.getInstance().cancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Track insert entry: mode 3, used as both the extra and the request code.
     */
    public static void launchTrackEdit(Activity activity) {
        entrySource = "track";
        launchForResult(activity, 3);
    }

    /**
     * New project entry: mode 1, started without expecting a result.
     */
    public static void launchNewProject(Activity activity) {
        entrySource = "project_new";
        Intent intent = new Intent(activity, AddResourceActivity.class);
        intent.putExtra("add_resource_from", 1);
        activity.startActivity(intent);
    }

    public static void launchOverlay(Activity activity) {
        entrySource = "overlay";
        launchForResult(activity, 5);
    }

    /**
     * Stores the error code for the failure analytics in startMusicExtraction, then opens mode 4.
     */
    public static void launchMusicExtract(Activity activity, int errorCode) {
        entrySource = "music_extract";
        musicExtractErrorCode = errorCode;
        launchForResult(activity, 4);
    }

    /**
     * Returns false without starting anything when the click is throttled. The replace time
     * travels as an extra alongside mode 6.
     */
    public static boolean launchReplace(Activity activity, long replaceTime) {
        if (ClickThrottle.isFastClick()) {
            return false;
        }
        entrySource = "replace";
        Intent intent = new Intent(activity, AddResourceActivity.class);
        intent.putExtra("add_resource_from", 6);
        intent.putExtra("add_resource_limit_trim", replaceTime);
        activity.startActivity(intent);
        return true;
    }

    /**
     * Uses the mode as the request code too, so the caller's result handler can tell which flow
     * returned; it returns false when the click is throttled.
     */
    private static boolean launchForResult(Activity activity, int context) {
        if (ClickThrottle.isFastClick()) {
            return false;
        }
        Intent intent = new Intent(activity, AddResourceActivity.class);
        intent.putExtra("add_resource_from", context);
        activity.startActivityForResult(intent, context);
        return true;
    }
}
