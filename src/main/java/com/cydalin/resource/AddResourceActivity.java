/*
 * A media picker screen that collects picked album or camera items, transcodes them, and then
 * either creates a project (waiting for a template when one is named), extracts audio, or edits
 * the project already open in the editor. initView reads the mode and builds the page and bottom
 * bar. initData starts the presenter's album, colour and sample loads and looks up or downloads
 * the template, setting loadState. Each pick enters through addResource; submitImport hands the
 * selection to the shared TranscodeManager, whose listener records progress in pendingAction and,
 * 300 ms after completion, uses loadState to choose between showing download progress, calling
 * handleSelectedResource, or reporting failure. The presenter's download callbacks update
 * loadState and, when the transcode has already finished (pendingAction 8), resume project
 * creation themselves.
 */
package com.cydalin.resource;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.main.ClipInfoConverter;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.download.asset.AssetsItem;
import com.cydalin.download.asset.AssetsLoadManager;
import com.cydalin.lib_common.module.common.helper.PipHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.resource.bean.AlbumFolder;
import com.cydalin.resource.bean.PageBean;
import com.cydalin.resource.helper.ItemDragHelperCallback;
import com.cydalin.resource.view.TabChangeViewPager;
import com.meicam.sdk.NvsColor;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.veltatix.sdk.utils.dataInfo.ClipBackgroundInfo;
import com.veltatix.sdk.utils.dataInfo.ClipType;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;

import app.common.DurationFormatter;
import app.common.ToastUtils;
import app.common.ResourceUtils;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.ClickGuard;
import app.base.AppDelegate;
import app.storage.StoragePaths;
import app.log.LogManager;
import app.ui.LoadingDialog;
import app.download.DownloadTask;
import app.resource.editor.adapter.ClipAdapter;
import app.resource.editor.adapter.PagerAdapter;
import app.resource.editor.widget.TipDialog;
import app.media.CaptureUtils;
import app.media.MediaRepository;
import app.media.ResourceView;
import app.media.ResourcePresenter;
import app.media.ResourceViewModel;
import app.media.AudioExtractor;
import app.analytics.ImportReporter;
import app.media.transcode.TranscodeManager;
import app.track2.TrackEvents;
import app.model.TrackRecord;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen for picking media to import, opened through the "/module_resource/add_resource" route.
 * The "add_resource_from" extra (fromType) sets the behaviour. Modes 1, 2, 8 and 10 take one item
 * and create a project, and 2, 8 and 10 also use a template. Mode 4 extracts audio from one item.
 * Mode 7 returns the picked path directly. Modes 5 and 6 put the tapped item in the older editor's
 * open project (EditManager) at once: an overlay, or the selected clip replaced. Any other value
 * builds a multi-item selection list; mode 3 inserts it on that project's main track.
 */
@Route(path = "/module_resource/add_resource")
public class AddResourceActivity extends BaseMvpActivity<ResourcePresenter> implements ResourceView, View.OnClickListener {

    /**
     * requestPermission checks PERMISSIONS_CAMERA[0] and PERMISSIONS_CAMERA_AUDIO[1] one at a
     * time, so the camera must stay first and audio second in these arrays.
     */
    public static final String[] PERMISSIONS_CAMERA = {"android.permission.CAMERA"};
    public static final String[] PERMISSIONS_CAMERA_AUDIO = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    public AppCompatImageView closeButton;
    public TabLayout tabLayout;
    public TabChangeViewPager viewPager;
    public ConstraintLayout bottomLayout;
    public RecyclerView selectedRecyclerView;
    public AppCompatButton importButton;
    public FrameLayout fileLayout;
    public TextView tipTextView;
    public TextView firstTabText;
    public TextView secondTabText;
    /**
     * Download progress message for the dialog, first built with 0% in initData and rebuilt in
     * showDownloadProgress; onComplete shows it when the template is still downloading.
     */
    public String progressText;
    public ArrayList<PageBean> pages;
    /**
     * Picked items in order. Modes 1, 2, 4, 8 and 10 hold at most one item, because addResource
     * clears the list before adding. In the multi-select list, removeResource uses index minus one
     * as the adapter position, so index has to match the 1-based list position.
     */
    public ArrayList<MediaResourceInfo> selectedResources;
    public ArrayList<AlbumFolder> videoFolders;
    public ArrayList<AlbumFolder> imageFolders;
    public ArrayList<MediaResourceInfo> colorResources;
    public ArrayList<MediaResourceInfo> sampleResources;
    public ResourceViewModel resourceViewModel;
    public ContentObserver mediaObserver;
    public LoadingDialog progressDialog;
    public ResourcePresenter resourcePresenter;
    public ClipAdapter selectedAdapter;
    /**
     * Non-null only while the folder list is attached; onTabReselected uses this to toggle the
     * list open or closed.
     */
    public FolderFragment folderFragment;
    public AssetsItem assetsItem;
    public String cameraFilePath;
    /**
     * Set when submitImport starts and passed to the import-success report, so the report covers
     * the time from submit to project creation.
     */
    public long startTime;
    public int fromType;
    /**
     * Video and image counts for the multi-select list, raised in addResource and lowered in
     * removeResource by item type, published to the view model and sent back by importClips.
     */
    public int videoCount;
    public int imageCount;
    /**
     * Folder indexes last chosen, handed to FolderFragment so it can show the current folder.
     */
    public int videoFolderPosition;
    public int imageFolderPosition;
    public String imageBucketName;
    public String videoBucketName;
    public String TAG = AddResourceActivity.class.getSimpleName();
    /**
     * Folder to select when the presenter's folder list arrives; 0 picks the first folder.
     */
    public int pendingImageFolder = 0;
    public int pendingVideoFolder = 0;
    /**
     * Current album source: 2 shows video folders and the video bucket name, 1 image folders. It
     * is updated from the view model's selected-album value.
     */
    public int sourceType = 2;
    /**
     * Template state: 1 before initData, 2 downloading, 8 ready or not needed, 16 failed or
     * cancelled. onComplete and addResource branch on it.
     */
    public int loadState = 1;
    public int downloadProgress = 0;
    /**
     * Download failures since the last fresh download; showError retries while it is at most 1,
     * and it is reset to 0 whenever a download is started anew.
     */
    public int retryCount = 0;
    /**
     * Default to empty strings and are read from the intent only in modes 2, 8 and 10; the intent
     * values may still be absent, so they are tested with isEmpty before use.
     */
    public String templatePath;
    public String templateId;
    public String templateSlug;
    public TranscodeManager mediaLoader;
    public TranscodeManager.ProcessListener processListener;
    public RxPermissions permissionHelper;
    /**
     * Transcode state: 1 before any run, 2 started or in progress, 8 complete, 16 reset or
     * finished with errors. showDownloadedAsset and showDownloadProgress act only at 8.
     */
    public int pendingAction = 1;
    /**
     * Remember which permission dialogs are about to be shown, so a grant or denial is reported
     * only for those dialogs.
     */
    public boolean cameraPermissionDenied = false;
    public boolean audioPermissionDenied = false;

    @Override
    public int getLayoutId() {
        return R.layout.module_resource_activity_add_resource;
    }

    @Override
    public void initView() {
        closeButton = findViewById(R.id.iv_resource_close);
        closeButton.setOnClickListener(this);
        tabLayout = findViewById(R.id.tab_resource_layout);
        viewPager = findViewById(R.id.vp_fragment_list);
        bottomLayout = findViewById(R.id.cl_bottom_layout);
        bottomLayout.setOnClickListener(this);
        selectedRecyclerView = findViewById(R.id.rv_bottom_select);
        importButton = findViewById(R.id.btn_import_go);
        importButton.setOnClickListener(this);
        fileLayout = findViewById(R.id.fl_file_layout);
        tipTextView = findViewById(R.id.tv_tip_select);
        selectedResources = new ArrayList<>();
        // Mode 0 (no extra) falls to the final else branch below and gets the multi-select list.
        fromType = getIntent().getIntExtra("add_resource_from", 0);
        templatePath = "";
        templateId = "";
        templateSlug = "";
        // Only the template modes read template extras; other modes keep the empty strings, which
        // initData treats as "no template".
        if (fromType == 8 || fromType == 2 || fromType == 10) {
            templateId = getIntent().getStringExtra("add_resource_template_id");
            templatePath = getIntent().getStringExtra("add_resource_template_path");
            templateSlug = getIntent().getStringExtra("add_resource_template_slug");
        }
        pages = new ArrayList<>();

        String recentTitle = getResources().getString(R.string.recent_projects);

        // Single-pick modes hide the bottom bar: addResource acts on the pick at once, so there is
        // nothing to confirm.
        if (fromType == 1 || fromType == 8 || fromType == 2 || fromType == 10) {
            pages.add(new PageBean(recentTitle, LocalAlbumFragment.newInstance(fromType)));
            bottomLayout.setVisibility(View.GONE);
        } else if (fromType == 4) {
            pages.add(new PageBean(recentTitle,LocalAlbumFragment.newInstance(fromType)));
            bottomLayout.setVisibility(View.GONE);
        } else if (fromType == 7) {
            pages.add(new PageBean(recentTitle,LocalAlbumFragment.newInstance(fromType)));
        } else if (fromType == 6 || fromType == 5) {
            pages.add(new PageBean(recentTitle,LocalAlbumFragment.newInstance(fromType)));
            bottomLayout.setVisibility(View.GONE);
        } else {
            // Only this branch calls setupSelectedList; in every other mode selectedAdapter is
            // null, which removeResource checks before touching the adapter.
            pages.add(new PageBean(recentTitle, LocalAlbumFragment.newInstance(fromType)));
            setupSelectedList();
        }
        progressDialog = new LoadingDialog(this);
        // Needs pages to be filled first; it also calls setupTabs, which creates firstTabText and
        // secondTabText.
        setupViewPager();
    }

    @Override
    public void initData() {
        resourcePresenter = new ResourcePresenter(this);
        // registerProcessListener observes this view model, so the view model has to exist before
        // that call.
        resourceViewModel = new ViewModelProvider(this).get(ResourceViewModel.class);
        videoFolders = new ArrayList<>();
        imageFolders = new ArrayList<>();
        colorResources = new ArrayList<>();
        sampleResources = new ArrayList<>();

        registerProcessListener();

        // Results arrive through callVideoResourceSuccess, callColorResourceSuccess,
        // callImageResourceSuccess and callSampleResourceSuccess.
        resourcePresenter.loadVideoResources();
        resourcePresenter.loadColorResources();
        resourcePresenter.loadImageResources();
        resourcePresenter.loadSampleResources();
        permissionHelper = new RxPermissions(this);
        progressText = ResourceUtils.getString(R.string.module_resource_template_download_progress) + " " + downloadProgress + "%";
        // A named template is looked up among already loaded assets first; if found it is ready
        // (8), otherwise a download starts and the state is 2 until showDownloadedAsset or
        // showError.
        if (!DurationFormatter.isEmpty(templateId)) {
            AssetsItem item = AssetsLoadManager.getInstance().findAsset(9, templateId);
            if (item != null) {
                loadState = 8;
                assetsItem = item;
            } else {
                retryCount = 0;
                loadState = 2;
                resourcePresenter.downloadSampleResource(currentActivity, templateId);
            }
        } else {
            assetsItem = null;
            // Without a template id the template step counts as done.
            loadState = 8;
        }
        // A template path from the intent marks the template ready even while a download is
        // running, so handleSelectedResource can fall back to templatePath with templateSlug.
        if (!DurationFormatter.isEmpty(templatePath)) {
            loadState = 8;
        }
    }

    @Override
    public ResourcePresenter createPresenter() {
        return new ResourcePresenter(this);
    }

    public void hideFolderFragment() {
        try {
            // The first tab's arrow is set to "down" even when no folder list is attached.
            setTabIcon(firstTabText, 0);

            if (folderFragment == null) {
                return;
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The same slide animations as showFolderFragment, so the list slides out the way it
            // came in.
            fragmentTransaction.setCustomAnimations(R.anim.top_slide_in, R.anim.top_slide_out,
                    R.anim.top_slide_in, R.anim.top_slide_out);
            fragmentTransaction.remove(folderFragment);
            fragmentTransaction.commit();
            // Cleared at once so a tab reselect during the animation opens a new list instead of
            // hiding this one.
            folderFragment = null;

            // The container is hidden 500 ms later so the slide-out animation has room to play
            // inside it.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                // 动画结束后隐藏文件夹容器
                if (fileLayout != null && fileLayout.getVisibility() == View.VISIBLE) {
                    fileLayout.setVisibility(View.GONE);
                }
            },500);
        } catch (Throwable e) {
            // Any failure while hiding is printed and ignored rather than thrown.
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_resource_close) {
            onBackPressed();
        } else if (viewId == R.id.btn_import_go) {
            // The button is disabled before submitting so another tap cannot start a second
            // transcode; updateBottomBar enables it again when the selection changes.
            importButton.setEnabled(false);
            submitImport();
        }
        // Click tracking runs after every click, whatever view it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Cancels all work on the shared TranscodeManager; called when the progress dialog is
     * cancelled and on back press.
     */
    public final void releaseMediaLoader() {
        if (mediaLoader != null) {
            mediaLoader.cancelAll();
        }
    }
    /**
     * Creates the project from the first selected item once the media and the template are ready.
     * Only modes 1, 2, 8 and 10 act here, and mode 3, which imports the selection into the open
     * project. Template order is: the downloaded asset first (local
     * path + "/" + slug, e.g. "/x/assets" and "intro" give "/x/assets/intro"), then the intent's
     * templatePath with templateSlug, otherwise a plain project.
     */
    public final void handleSelectedResource() {
        if (CollectionUtils.isEmpty(selectedResources)) {
            return;
        }
        // Project creation uses only the first item; in the single-pick modes it is the only one.
        MediaResourceInfo info = selectedResources.get(0);
        switch (fromType) {
            case 1:
                resourcePresenter.createProject(info);
                break;
            case 2:
            case 8:
            case 10:
                if (assetsItem != null && !TextUtils.isEmpty(assetsItem.getLocalPath())) {
                    // This local name hides the templatePath field; the asset path takes priority
                    // over the intent's path.
                    String templatePath = assetsItem.getLocalPath() + "/" + assetsItem.getSlug();
                    String slug = assetsItem.getSlug();
                    resourcePresenter.createProjectFromTemplate(info, templatePath, slug);
                } else if (!DurationFormatter.isEmpty(templatePath)) {
                    resourcePresenter.createProjectFromTemplate(info, templatePath, templateSlug);
                } else {
                    resourcePresenter.createProject(info);
                }
                break;
            case 3:
                importClips();
                break;
            default:
                break;
        }
    }

    /**
     * Inserts the selection on the open project's main track at the first clip that ends after the
     * playhead (else the last clip): in front of it when the playhead is before its middle (inPoint
     * plus half its trimmed length over its speed), or for a clip of type 13; after it otherwise.
     * The playhead moves to the first inserted clip, which is selected, and the editor gets RESULT_OK
     * with the import counts.
     */
    public final void importClips() {
        // The whole selection is converted before the loop so it can be inserted as one block.
        ArrayList<MediaClipInfo> clipDataList = ClipInfoConverter.fromEditorResources(selectedResources);
        // The inserts go straight into this list of main-track clips (track 0); TimelineRefresher
        // is told afterwards so the timeline redraws.
        List<MediaClipInfo> clipInfoList = EditManager.getInstance().getTimelineData().getClipInfoData(0);
        long currentTime = EditManager.getInstance().getCurrentPosition();
        // With an empty main track the loop never runs, no result is set and the screen just
        // finishes.
        for (int i = 0; i < clipInfoList.size(); i++) {
            MediaClipInfo clipInfo = clipInfoList.get(i);
            // The check on the last index makes a playhead past the end insert after the final
            // clip.
            if (clipInfo.getOutPoint() > currentTime || i == clipInfoList.size() - 1) {
                // Example: inPoint 2,000,000, trim 0..4,000,000 at speed 1 gives a middle of
                // 4,000,000, so a playhead at 3,000,000 inserts before and seeks to 2,000,000; at
                // speed 2 the middle is 3,000,000, so a playhead at 3,500,000 inserts after and
                // seeks to the outPoint.
                if (clipInfo.getType() == ClipType.TYPE_CLIP_BLACK_REGION || clipInfo.getInPoint() + (clipInfo.getTrimOut() - clipInfo.getTrimIn()) / (clipInfo.getSpeed() * 2) > currentTime) {
                    TimelineRefresher.seekTo(clipInfo.getInPoint());
                    clipInfoList.addAll(i, clipDataList);
                } else {
                    TimelineRefresher.seekTo(clipInfo.getOutPoint());
                    clipInfoList.addAll(i + 1, clipDataList);
                }
                EditManager.getInstance().getClipSelector().selectClip(clipDataList.get(0).getId());
                TimelineRefresher.notifyDataChanged();
                // The undo entry is recorded after the refresh and tagged with the clip selected
                // just above.
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", EditManager.getInstance().getCurrentClipId(), ResourceUtils.getString(R.string.resource_import)));
                Intent intent = new Intent();
                // All counts are passed as strings; the scene value marks an import onto the
                // track.
                intent.putExtra("im_suc_scene", "track");
                intent.putExtra("im_suc_clips_video", String.valueOf(videoCount));
                intent.putExtra("im_suc_clips_pic", String.valueOf(imageCount));
                intent.putExtra("im_suc_clips", String.valueOf(selectedResources.size()));
                setResult(RESULT_OK, intent);
                break;
            }
        }
        finish();
    }

    public final void extractSelectedAudio() {
        // Rapid repeated taps are ignored so a second extraction is not started.
        if (ClickGuard.isRapidTap()) {
            return;
        }
        // A dialog already showing is dismissed first so its page-view report ends before a new
        // one starts.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            TrackEvents.reportPageView("导入进程页");
        }
        progressDialog.show();
        TrackEvents.startPageView("导入进程页");
        // Every dismissal, including the ones made in the listener below on success, cancel and
        // error, calls cancel on the extractor.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AudioExtractor.getInstance().cancel();
            }
        });
        // The item is captured here so cancel and error remove it and it can be picked again.
        MediaResourceInfo info = selectedResources.get(0);
        AudioExtractor.ExtractListener listener = new AudioExtractor.ExtractListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
                if (progressDialog != null) {
                    // Progress is a fraction; 0.42 shows as 42.
                    progressDialog.setProgress((int) (progress * 100));
                }
                LogManager.debug(TAG, "progress:" + progress);
            }

            @Override
            public void onSuccess(TrackRecord audioInfo) {
                AppDelegate.getInstance().getExecutor().execute(() -> {
                });
                if (progressDialog != null) {
                    progressDialog.setProgress(100);
                }
                // A 300 ms delay lets 100% show before the dialog closes and the result is sent.
                new Handler().postDelayed(() -> {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        TrackEvents.reportPageView("导入进程页");
                    }
                    Intent intent = new Intent();
                    intent.putExtra("select_resource_path", audioInfo.getUrl());
                    intent.putExtra("select_resource_duration", audioInfo.getLength());
                    intent.putExtra("select_resource_name", audioInfo.getName());
                    // The result code is the mode (4), not RESULT_OK, carrying the extracted
                    // audio's url, length and name.
                    setResult(fromType, intent);
                    finish();
                }, 300L);
            }

            @Override
            public void onCancel() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    TrackEvents.reportPageView("导入进程页");
                }
                removeResource(info);
            }

            @Override
            public void onError(String msg) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    TrackEvents.reportPageView("导入进程页");
                }
                // On error a tip dialog is shown with the loading title and the item is removed
                // from the selection.
                String title = getResources().getString(R.string.loading);
                TipDialog dialog = new TipDialog(AddResourceActivity.this);
                dialog.show();
                dialog.setTitle(title);
                removeResource(info);
            }
        };
        // Extraction is started on the app's executor rather than on the calling thread.
        AppDelegate.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AudioExtractor.getInstance().extractAudio(AddResourceActivity.this, info, listener);
            }
        });
    }

    public void registerProcessListener() {
        // The selected-album value switches the source: 2 shows the video bucket name on the first
        // tab, anything else the image bucket name.
        resourceViewModel.getSelectedAlbumCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer sourceId) {
                sourceType = sourceId.intValue();
                String title = (sourceType == 2) ? videoBucketName: imageBucketName;
                firstTabText.setText(title);
            }
        });
        registerMediaObserver();
        // The manager is a shared instance, so the listener added at the end of this method is
        // removed again in onDestroy.
        mediaLoader = TranscodeManager.getInstance();
        processListener = new TranscodeManager.ProcessListener() {
            @Override
            public void onReset() {
                // Callbacks after finish() are ignored so they do not touch a closing screen.
                if (isFinishing()) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    TrackEvents.reportPageView("导入进程页");
                }
                // A reset drops the first selected item so the user can pick again.
                if (!CollectionUtils.isEmpty(selectedResources)) {
                    removeResource(selectedResources.get(0));
                }
                pendingAction = 16;
            }

            @Override
            public void onCompleteWithErrors(int errorCode) {
                if (isFinishing()) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    TrackEvents.reportPageView("导入进程页");
                }
                // Errors end the run with an unsupported-format toast; the selection is kept.
                ToastUtils.showShortToast(currentActivity, ResourceUtils.getString(R.string.unsupported_format));
                pendingAction = 16;
            }

            @Override
            public void onProgress(boolean hasStatus, String status) {
                pendingAction = 2;
                if (progressDialog != null) {
                    String statusText = ResourceUtils.getString(R.string.loading) + " " + status;
                    String process = ResourceUtils.getString(R.string.loading);
                    // The status text is added to the loading message only when the manager
                    // reports one.
                    progressDialog.setMessage(hasStatus? statusText : process);
                }
            }

            @Override
            public void onStart() {
                pendingAction = 2;
            }

            @Override
            public void onComplete(int status) {
                if (isFinishing()) {
                    return;
                }
                // Set before the delay so a template that finishes downloading in the meantime
                // makes showDownloadedAsset continue on its own.
                pendingAction = 8;
                Handler handler = new Handler();
                // Runs 300 ms later; the outcome depends on whether all picked files still exist
                // and on loadState at that moment.
                handler.postDelayed(()-> {
                    checkResourceList(selectedResources);
                    // A true return stands for a missing file: the code shows "file not exist" and
                    // closes the dialog instead of going on.
                    boolean missed = MediaRepository.getInstance().setSelectedItems(selectedResources);
                    if (!missed && loadState != 16) {
                        if (loadState == 2) {
                            // Still downloading: the dialog stays open with the download percent,
                            // and showDownloadedAsset continues when the template arrives.
                            progressDialog.setMessage(progressText);
                        } else if (loadState == 8) {
                            // Template ready or not needed: go on to project creation or track
                            // import; the dialog is left for those steps to close.
                            handleSelectedResource();
                        } else {
                            // Reached with loadState 1, meaning no template state was ever set,
                            // which is reported as a failed template download.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                TrackEvents.reportPageView("导入进程页");
                            }
                            ToastUtils.showShortToast(currentActivity, ResourceUtils.getString(R.string.module_resource_failed_to_download_template));
                        }
                        // When loadState is 16, this block is skipped and the code below only
                        // closes the dialog, without a failure toast.
                        return;
                    }

                    if (missed) {
                        ToastUtils.showShortToastRes(AddResourceActivity.this, R.string.file_not_exist);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        TrackEvents.reportPageView("导入进程页");
                    }
                }, 300L);
            }
        };
        mediaLoader.addProcessListener(processListener);
    }

    public final void setupSelectedList() {
        // Long press starts a drag in the selected list; the adapter can also start one through
        // onDragStart.
        ItemDragHelperCallback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(selectedRecyclerView);

        selectedAdapter = new ClipAdapter(this, selectedResources);
        selectedRecyclerView.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemDragListener(new ClipAdapter.DragListener() {
            @Override
            public void onDragStart(ClipAdapter.ClipViewHolder holder) {
                touchHelper.startDrag(holder);
            }

            @Override
            public void onDragFinish() {
                // After a drag ends each item's index is renumbered to its list position plus one,
                // which removeResource later relies on.
                for (int i = 0; i < selectedResources.size(); i++) {
                    MediaResourceInfo info = selectedResources.get(i);
                    info.index = i + 1;
                }
                resourceViewModel.getSelectedSampleCount().setValue(selectedResources.size());
            }
        });
        selectedAdapter.setClipListener(new ClipAdapter.ClipItemListener() {
            @Override
            public void onItemClick(int position) {
            }
            @Override
            public void onItemAction(int position, int actionId) {
                int size = selectedResources.size();
                // Out-of-range positions are ignored; any action on a valid item removes it from
                // the selection.
                if (position < 0 || position >= size) {
                    return;
                }
                MediaResourceInfo info = selectedResources.get(position);
                removeResource(info);
            }
        });
    }

    public final void setupViewPager() {
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), 1, pages);
        // The pager itself is set not to scroll; pages are reached only through the tabs.
        viewPager.setCanScroll(false);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one attached, so switching tabs does
        // not recreate the album pages.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 1 closes the folder list and drops the first tab's arrow; tab 0 restores the
                // down arrow.
                if (tab.getPosition() == 1) {
                    hideFolderFragment();
                    setTabIcon(firstTabText, 3);
                    firstTabText.setBackground(null);
                } else {
                    setTabIcon(firstTabText, 0);
                    secondTabText.setBackground(null);
                }
                ImportReporter.reportMaterialSelect("相册");
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            // Reselecting a tab toggles the folder list: it closes if open, and opens only on tab
            // 0.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (folderFragment != null) {
                    hideFolderFragment();
                } else {
                    if (tab.getPosition() == 0) {
                        showFolderFragment();
                    }
                }
            }
        });
        // Must run after setupWithViewPager, which creates the tabs that setupTabs decorates.
        setupTabs();
    }

    public final void registerMediaObserver() {
        // Watches only the external video collection itself, not its descendant URIs; onDestroy
        // unregisters it.
        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        mediaObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
            }
        };
        getContentResolver().registerContentObserver(contentUri, false, mediaObserver);
    }

    public final void setupTabs() {
        // Each tab gets the same inflated custom view; setupTabs stops early when a tab does not
        // exist.
        TabLayout.Tab firstClipTab = tabLayout.getTabAt(0);
        if (firstClipTab == null) {
            return;
        }
        PageBean page = pages.get(0);
        View firstPage = LayoutInflater.from(this).inflate(R.layout.module_resource_tab_resource_custom_view,null);
        firstTabText = firstPage.findViewById(R.id.tv_tab_item);
        firstTabText.setText(page.getTitle());
        firstClipTab.setCustomView(firstPage);

        TabLayout.Tab secondCloudTab = tabLayout.getTabAt(1);
        if (secondCloudTab == null) {
            return;
        }
        String library = getResources().getString(R.string.material_library);
        View secondPage = LayoutInflater.from(this).inflate(R.layout.module_resource_tab_resource_custom_view,null);
        secondTabText = secondPage.findViewById(R.id.tv_tab_item);
        // The second tab gets no background and no arrow, and its text ends as the material
        // library title.
        secondTabText.setText(page.getTitle());
        secondTabText.setBackground(null);
        setTabIcon(secondTabText, 3);
        secondTabText.setText(library);
        secondCloudTab.setCustomView(secondPage);
    }

    public final void showFolderFragment() {
        // The up arrow shows the list is open; hideFolderFragment turns it back down.
        setTabIcon(firstTabText, 1);
        fileLayout.setVisibility(View.VISIBLE);
        folderFragment = new FolderFragment();
        // Folder data is given only when the presenter reports files for the current source;
        // otherwise the fragment gets no data.
        if (sourceType == 2 && resourcePresenter.hasAlbumFiles(videoFolders)) {
            folderFragment.setFolderData(videoFolders, 2, videoFolderPosition);
        } else if (sourceType == 1 && resourcePresenter.hasAlbumFiles(imageFolders)){
            folderFragment.setFolderData(imageFolders, 1, imageFolderPosition);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.top_slide_in, R.anim.top_slide_out,
                R.anim.top_slide_in, R.anim.top_slide_out);
        // replace drops whatever fragment the container already held.
        fragmentTransaction.replace(R.id.fl_file_layout, folderFragment)
                .commit();
    }

    public final void submitImport() {
        // A dialog already showing is closed first so its page-view report ends before the next
        // one starts.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            TrackEvents.reportPageView("导入进程页");
        }
        progressDialog.setMessage(ResourceUtils.getString(R.string.loading));
        progressDialog.show();
        // Cancelling the dialog, not dismissing it in code, stops the transcode.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                releaseMediaLoader();
            }
        });
        TrackEvents.startPageView("导入进程页");
        startTime = System.currentTimeMillis();

        ImportReporter.reportImportOperate(selectedResources, fromType);
        if (mediaLoader == null) {
            return;
        }
        // The mode is passed on, and progress comes back through processListener, registered in
        // initData.
        mediaLoader.startTranscode(selectedResources, fromType);
    }

    public final void checkResourceList(List<MediaResourceInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (MediaResourceInfo item : list) {
            if (item.type == 2) {

            }
        }
    }

    /**
     * Handles one picked item according to fromType and returns the selection size. Modes 1, 2, 8,
     * 10, 7, 6 and 5 return 0.
     */
    public int addResource(MediaResourceInfo resource) {
        int size = 0;
        // Single-pick modes replace the earlier pick (marking it with index -1) and submit at
        // once.
        if (fromType == 1 || fromType == 8 || fromType == 2 || fromType == 10) {
            if (selectedResources.size() > 0) {
                selectedResources.get(0).index = -1;
                selectedResources.clear();
            }
            selectedResources.add(resource);

            // A download that failed or was cancelled (16) is started afresh with its retry count
            // reset; a running or finished download is left alone.
            if (!DurationFormatter.isEmpty(templateId)) {
                if (loadState == 16) {
                    retryCount = 0;
                    loadState = 2;
                    resourcePresenter.downloadSampleResource(currentActivity, templateId);
                }
            } else {
                // No template id means nothing to wait for, so the template counts as ready.
                loadState = 8;
            }
            submitImport();
        } else if (fromType == 4) {
            // Mode 4 keeps one item, updates the count and bar, then starts audio extraction
            // instead of a transcode.
            if (selectedResources.size() > 0) {
                selectedResources.get(0).index = -1;
                selectedResources.clear();
            }
            selectedResources.add(resource);
            size = selectedResources.size();
            resourceViewModel.getSelectedSampleCount().setValue(size);
            updateBottomBar(size);
            extractSelectedAudio();
        } else if (fromType == 7) {
            Intent intent = new Intent();
            // Mode 7 returns the raw path with RESULT_OK and does not transcode.
            intent.putExtra("select_resource_path", resource.path);
            setResult(RESULT_OK, intent);
            finish();
        } else if (fromType == 6) {
            MediaClipInfo clip = EditManager.getInstance().getTimelineData().getMediaClipInfoById(EditManager.getInstance().getSelectedClipId());
            if (clip != null) {
                // A clone with its own id and the old clip's effects, so the old clip stays for undo.
                MediaClipInfo clipInfo = clip.clone();
                EditManager.getInstance().getTimelineData().copyVideoClipFxData(clip.getId(), clipInfo.getId());
                boolean isImage = resource.type == 1 || resource.type == 4;
                // The replacement keeps the old clip's trimmed length unless the new video is
                // shorter: old trim 1,000,000..6,000,000 and a 3000 ms video give trimOut 3,000,000.
                long duration = isImage ? Integer.MAX_VALUE : resource.duration * 1000;
                // The 0.5f rounds the trimmed length to the nearest whole unit before the
                // comparison.
                long trimOut = Math.min(duration, (long) (clipInfo.getTrimOut() - clipInfo.getTrimIn() + 0.5f));
                clipInfo.setTrimIn(0);
                clipInfo.setTrimOut(trimOut);
                clipInfo.setPath(resource.path);
                // Settings tied to the old media do not carry over.
                clipInfo.setReverseBeforePath(null);
                clipInfo.setMasterKeyerColor(null);
                clipInfo.setIntensity(27);
                clipInfo.setAperture(0);
                clipInfo.setMaskInfo(null);
                if (isImage) {
                    clipInfo.setSpeed(1);
                    clipInfo.setCurveSpeedName(null);
                    clipInfo.setCurveSpeed(null);
                }
                clipInfo.setDuration(duration);
                // Videos and images are main-track clips, the others picture-in-picture; the
                // replacement stays on the clip's track as a video or an image.
                if (clip.getType() == ClipType.TYPE_CLIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_IMAGE) {
                    clipInfo.setType(isImage ? ClipType.TYPE_CLIP_IMAGE : ClipType.TYPE_CLIP_VIDEO);
                    List<MediaClipInfo> clips = EditManager.getInstance().getTimelineData().getClipInfoData(0);
                    clips.set(clips.indexOf(clip), clipInfo);
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", clipInfo.getId(), ResourceUtils.getString(R.string.bottom_replace)));
                } else {
                    clipInfo.setType(isImage ? ClipType.TYPE_CLIP_PIP_IMAGE : ClipType.TYPE_CLIP_PIP_VIDEO);
                    // Picture-in-picture clip n lies on track n + 1.
                    EditManager.getInstance().getTimelineData().getPipClipInfoList().set(clip.getTrackIndex() - 1, clipInfo);
                    UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", clipInfo.getId(), ResourceUtils.getString(R.string.bottom_replace)));
                }
                EditManager.getInstance().getClipSelector().selectClip(clipInfo.getId());
                TimelineRefresher.notifyDataChanged();
            }
            // Replace closes after one pick, even when no clip was selected.
            finish();
        } else if (fromType == 5) {
            MediaClipInfo clipInfo = ClipInfoConverter.fromEditorResources(Collections.singletonList(resource)).get(0);
            // A video becomes a picture-in-picture video, anything else a picture-in-picture image
            // of 3,000,000.
            if (clipInfo.getType() == ClipType.TYPE_CLIP_VIDEO) {
                clipInfo.setType(ClipType.TYPE_CLIP_PIP_VIDEO);
            } else {
                clipInfo.setType(ClipType.TYPE_CLIP_PIP_IMAGE);
                clipInfo.setDuration(3000000L);
                clipInfo.setTrimOut(3000000L);
            }
            // At half scale on a transparent solid background.
            ClipBackgroundInfo clipBackgroundInfo = clipInfo.getAndCreateBackgroundInfo();
            clipBackgroundInfo.setScale(0.5f);
            clipBackgroundInfo.setMode(ClipBackgroundInfo.MODE_COLOR);
            clipBackgroundInfo.setColor(new NvsColor(0, 0, 0, 0));
            PipHelper.addPip(clipInfo);
            finish();
        } else {
            // Multi-select appends the pick; type 2 or 16 counts as a video and 1 or 4 as an
            // image.
            selectedResources.add(resource);
            size = selectedResources.size();
            resourceViewModel.getSelectedSampleCount().setValue(size);
            int type = resource.type;
            if (type == 2 || type == 16) {
                resourceViewModel.getSelectedVideoCount().setValue(++videoCount);
            }
            if (type == 1 || type == 4) {
                // The image count is published through the view model's getDownloadProgress value.
                resourceViewModel.getDownloadProgress().setValue(++imageCount);
            }
            updateBottomBar(size);
            // Re-applies the adapter's current selected index and scrolls to it so the selection
            // stays in view.
            selectedAdapter.setSelectedIndex(selectedAdapter.getSelectedIndex());
            selectedAdapter.updateSelectedItem(selectedAdapter.getSelectedIndex());
            selectedRecyclerView.scrollToPosition(selectedAdapter.getSelectedIndex());
        }
        return size;
    }

    /**
     * State 1 shows the up arrow, 0 the down arrow, 3 none; other values leave the tab as it is.
     */
    public final void setTabIcon(TextView tab, int state) {
        Drawable icon = null;

        switch (state) {
            case 1:
                icon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_white_up);
                // setCompoundDrawables draws using the bounds already set on the drawable, so the
                // bounds are set from its minimum size first.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                tab.setCompoundDrawables(null, null, icon, null);
                break;
            case 0:
                icon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_white_down);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                tab.setCompoundDrawables(null, null, icon, null);
                break;
            case 3:
                tab.setCompoundDrawables(null, null,null, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void showDownloadedAsset(final AssetsItem assetsItem) {
        // The template is now ready; if the transcode is already complete (8) creation starts
        // here, otherwise onComplete starts it.
        loadState = 8;
        this.assetsItem = assetsItem;
        if (pendingAction == 8) {
            handleSelectedResource();
        }
        TrackEvents.reportSourceDownload("特效", assetsItem.getName(),"","","","素材选择页");
    }

    @Override
    public void onDownloadStarted(DownloadTask task) {
        // A started download resets the shown percentage to 0.
        loadState = 2;
        downloadProgress = 0;
    }

    @Override
    public void showError(Throwable throwable) {
        // Example: the first failure takes retryCount from 0 to 1 and retries; the second takes it
        // to 2, shows the failure toast and closes the dialog. loadState then stays 16, so the
        // next pick in addResource starts a fresh download.
        loadState = 16;
        retryCount++;
        if (retryCount <= 1) {
            loadState = 2;
            // 失败后重试一次，最后一次失败时才提示下载失败
            resourcePresenter.downloadSampleResource(currentActivity, templateId);
        } else {
            ToastUtils.showShortToast(currentActivity, ResourceUtils.getString(R.string.module_resource_failed_to_download_template));
            if (progressDialog != null) {
                progressDialog.dismiss();
                TrackEvents.reportPageView("导入进程页");
            }
        }
    }

    @Override
    public void showDownloadProgress(int progress) {
        // The dialog shows the percent only once the transcode is complete; before that it shows
        // the transcode status.
        loadState = 2;
        downloadProgress = progress;
        if (pendingAction == 8 && progressDialog != null) {
            progressText = ResourceUtils.getString(R.string.module_resource_template_download_progress) + " " + downloadProgress + "%";
            progressDialog.setMessage(progressText);
        }
    }

    public void removeResource(MediaResourceInfo resource) {
        // Single-pick modes keep no adapter, so only the list and the count are updated.
        boolean isSelected = fromType == 8
                || fromType == 2
                || fromType == 1 || fromType == 10;

        if (isSelected) {
            resource.index = -1;
            selectedResources.remove(resource);
            int size = selectedResources.size();
            resourceViewModel.getSelectedSampleCount().setValue(size);
            updateBottomBar(size);
        } else {
            // Modes 4, 5, 6 and 7 and the other single modes without a list stop here, since
            // selectedAdapter is null.
            if (selectedAdapter == null) {
                return;
            }
            // The adapter is notified at index minus one before the item leaves the list; removing
            // the second of three notifies position 1, and the remaining two are then numbered 1
            // and 2.
            int position = resource.index - 1;
            selectedAdapter.notifyItemRemoved(position);
            selectedAdapter.updateSelectedItem(position);

            resource.index = 0;
            resource.isNeedSegmentation = false;
            selectedResources.remove(resource);
            for (int i = 0; i < selectedResources.size(); i++) {
                MediaResourceInfo info = selectedResources.get(i);
                info.index = i + 1;
            }
            int size = selectedResources.size();
            resourceViewModel.getSelectedSampleCount().setValue(selectedResources.size());
            int type = resource.type;
            // The type counts are lowered with the same type tests that addResource uses to raise
            // them.
            if (type == 2 || type == 16) {
                resourceViewModel.getSelectedVideoCount().setValue(--videoCount);
            }
            if (type == 1 || type == 4) {
                resourceViewModel.getDownloadProgress().setValue(--imageCount);
            }
            updateBottomBar(size);
        }
    }

    @Override
    public void showErrorMessage(String msg) {
        // The dialog is closed first; with an empty selection nothing else happens, not even the
        // toast.
        if (progressDialog != null) {
            progressDialog.dismiss();
            TrackEvents.reportPageView("导入进程页");
        }
        if (CollectionUtils.isEmpty(selectedResources)) {
            return;
        }
        MediaResourceInfo resource = selectedResources.get(0);
        removeResource(resource);
        ToastUtils.showShortToast(this, msg);
    }

    @Override
    public void onProjectCreated(String projectId) {
        // The dialog is closed before the empty check, so it closes even when nothing is left to
        // open.
        if (progressDialog != null) {
            progressDialog.dismiss();
            TrackEvents.reportPageView("导入进程页");
        }
        if (CollectionUtils.isEmpty(selectedResources)) {
            return;
        }
        MediaResourceInfo resource = selectedResources.get(0);
        ImportReporter.reportImportSuccess(selectedResources, fromType, startTime);

        // Opens the editor with the mode, the new project id, the template id and the first picked
        // item, then closes this screen.
        ARouter.getInstance().build("/module_edit/main")
                .withInt("edit_resource_from", fromType)
                .withString("add_project_id", projectId)
                .withString("add_resource_template_id", templateId)
                .withSerializable("add_resource_info", resource)
                .navigation();
        finish();
    }

    @Override
    public void callVideoResourceSuccess(ArrayList<AlbumFolder> videoFolders) {
        // The contents are replaced in place, and the folder named by pendingVideoFolder is then
        // shown.
        this.videoFolders.clear();
        this.videoFolders.addAll(videoFolders);
        selectVideoFolder(pendingVideoFolder);
    }

    @Override
    public void callImageResourceSuccess(ArrayList<AlbumFolder> imageFolders) {
        this.imageFolders.clear();
        this.imageFolders.addAll(imageFolders);
        selectImageFolder(pendingImageFolder);
    }

    @Override
    public void callColorResourceSuccess(ArrayList<MediaResourceInfo> sampleList) {
        // The same list object is published to the view model each time, with new contents.
        colorResources.clear();
        colorResources.addAll(sampleList);

        resourceViewModel.getColorList().setValue(colorResources);
    }

    @Override
    public void callSampleResourceSuccess(ArrayList<MediaResourceInfo> sampleList) {
        sampleResources.clear();
        sampleResources.addAll(sampleList);

        resourceViewModel.getSampleList().setValue(sampleResources);
    }

    public void selectImageFolder(int position) {
        // Unlike the video version, the image folder name always replaces the first tab's title,
        // whatever source is current.
        imageFolderPosition = position;
        AlbumFolder folder = imageFolders.get(position);
        String title = folder.getBucketName();
        resourceViewModel.getImageList().setValue(folder.getAlbumFiles());

        firstTabText.setText(title);
        imageBucketName = title;
        hideFolderFragment();
    }

    /**
     * Video counterpart of selectImageFolder. Its files go to the view model's video list; its
     * name shows only while the video source is current.
     */
    public void selectVideoFolder(int position) {
        videoFolderPosition = position;
        AlbumFolder folder = videoFolders.get(position);
        String title = folder.getBucketName();
        resourceViewModel.getVideoList().setValue(folder.getAlbumFiles());

        if (sourceType == 2) {
            firstTabText.setText(title);
        }
        videoBucketName = title;
        hideFolderFragment();
    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs first, then any running transcode is cancelled.
        super.onBackPressed();
        releaseMediaLoader();
    }

    public final void updateBottomBar(int size) {
        // Example: a size of 3 formats choose_at_clip with 3 and enables import; 0 hides the list
        // and disables import.
        if (size > 0) {
            selectedRecyclerView.setVisibility(View.VISIBLE);
            importButton.setEnabled(true);
            String text = ResourceUtils.getString(R.string.choose_at_clip, new Object[]{size});
            tipTextView.setText(text);
        } else {
            selectedRecyclerView.setVisibility(View.GONE);
            importButton.setEnabled(false);
            String text = ResourceUtils.getString(R.string.choose_at_least_one);
            tipTextView.setText(text);
        }
    }

    @SuppressLint("CheckResult")
    public void requestPermission(int type) {
        // Type 2 (video) asks for camera and microphone; other types ask for the camera only.
        String[] permission = type == 2 ? PERMISSIONS_CAMERA_AUDIO : PERMISSIONS_CAMERA;
        cameraPermissionDenied = false;
        audioPermissionDenied = false;
        if (!permissionHelper.isGranted(PERMISSIONS_CAMERA[0])) {
            TrackEvents.startDialogView("素材选择页", "相机权限获取弹窗");
            cameraPermissionDenied = true;
        }
        if (!permissionHelper.isGranted(PERMISSIONS_CAMERA_AUDIO[1])) {
            TrackEvents.startDialogView("素材选择页", "麦克风权限获取弹窗");
            audioPermissionDenied = true;
        }
        // The request emits a single result that is true only when every permission asked for is
        // granted.
        permissionHelper.request(permission)
                .subscribe(granted -> {
                    TrackEvents.reportDialogView("素材选择页", "相机权限获取弹窗");
                    TrackEvents.reportDialogView("素材选择页", "麦克风权限获取弹窗");
                    if (granted) {
                        // The request codes passed here, 2 for video and 1 for photo, are the ones
                        // onActivityResult branches on.
                        if (type == 2) {
                            CaptureUtils.startVideoCapture(this, 2,null,1,Integer.MAX_VALUE, Integer.MAX_VALUE);
                        } else if (type == 1) {
                            File dir = new File(StoragePaths.CAMERA_DIR);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            // The photo path is kept in a field because onActivityResult needs it
                            // after the camera returns.
                            cameraFilePath = CaptureUtils.createImagePath(dir);
                            CaptureUtils.startImageCapture(this, 1, new File(cameraFilePath));
                        }
                        if (cameraPermissionDenied) {
                            TrackEvents.reportDialogClick("素材选择页", "相机权限获取弹窗", "授权");
                        }
                        if (audioPermissionDenied) {
                            TrackEvents.reportDialogClick("素材选择页", "麦克风权限获取弹窗", "授权");
                        }
                    } else {
                        ToastUtils.showShortToastRes(AddResourceActivity.this, R.string.granted_permissions_camera);
                        if (cameraPermissionDenied) {
                            TrackEvents.reportDialogClick("素材选择页", "相机权限获取弹窗", "拒绝");
                        }
                        if (audioPermissionDenied) {
                            TrackEvents.reportDialogClick("素材选择页", "麦克风权限获取弹窗", "拒绝");
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Photos are scanned into the media store, so they appear in the albums, before being
        // added as a pick.
        if (requestCode == 1 && !TextUtils.isEmpty(cameraFilePath)) {
            LogManager.debug(TAG, cameraFilePath);
            MediaScannerConnection.scanFile(this, new String[]{cameraFilePath}, null, null);
            MediaRepository repository = MediaRepository.getInstance();
            MediaResourceInfo resourceInfo = repository.createImageInfo(cameraFilePath);
            addResource(resourceInfo);
        } else if (requestCode == 2 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // Videos are found from the returned URI and added as a pick like an album item.
                String path = CaptureUtils.getPathFromUri(uri);
                MediaRepository repository = MediaRepository.getInstance();
                MediaResourceInfo resourceInfo = repository.createVideoInfo(path);
                addResource(resourceInfo);
            }
        }
    }

    @Override
    public void onDownloadCancelled() {
        // Marks the template as failed so the next pick in addResource starts a fresh download.
        loadState = 16;
    }

    /**
     * Undoes the registrations made in initData and closes the dialog so its page-view report
     * ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(mediaObserver);
        // Detaches the extractor's listener so extraction callbacks cannot reach this closed
        // screen.
        AudioExtractor.getInstance().setListener(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            TrackEvents.reportPageView("导入进程页");
        }
        mediaLoader.removeProcessListener(processListener);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key cancels any running audio extraction before the normal key handling.
            AudioExtractor.getInstance().cancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The picker's page view starts here and is reported in onPause, so each visit is counted
        // once.
        TrackEvents.startPageView("素材选择页");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackEvents.reportPageView("素材选择页");
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
