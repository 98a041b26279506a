/*
 * Home screen activity that turns view-model events, event-bus messages, deep links, notification
 * extras and message keys into navigation to the draft list, resource picker, camera screens,
 * subscription page, help page and editor. Each navigation that touches storage or the camera goes
 * through a permission request and, on refusal, shows one of two toasts depending on the
 * platform's rationale flag. On creation it prepares preset draft files, then registers observers,
 * then handles the launching intent; later intents pass through the same handlers via onNewIntent.
 * Idea templates are copied from assets into a new project folder off the main thread before the
 * editor opens. Screen density is adapted to a design width held in resources, and back presses
 * close the drawer or require a second press within three seconds to exit.
 */
package com.cydalin.videap.module.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.cydalin.libcommon.app.AppContext;
import com.cydalin.libcommon.utils.AppInstallUtils;
import com.cydalin.libcommon.utils.DpUtil;
import com.cydalin.libcommon.utils.FileUtils;
import app.json.JsonUtils;
import com.cydalin.libcommon.utils.PreferenceUtil;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.message.bean.WgpMessage;
import com.cydalin.videap.R;
import com.cydalin.videap.business.poster.promotion.PromotionCache;
import com.cydalin.videap.business.subscribe.SubscribeActivity;
import com.cydalin.videap.business.user.GoogleLoginActivity;
import com.cydalin.videap.business.user.UserManager;
import com.cydalin.videap.common.base.Result;
import com.cydalin.videap.common.base.util.CommonResultUtils;
import com.cydalin.videap.common.base.web.BrowserUtils;
import com.cydalin.videap.common.review.ReviewHelper;
import com.cydalin.videap.extension.ads.manager.AdManager;
import com.cydalin.videap.module.base.BaseViewModelActivity;
import com.cydalin.videap.module.camera.CameraActivity;
import com.cydalin.videap.module.camera.home.boom.BoomRangActivity;
import com.cydalin.videap.module.camera.home.superzoom.SuperZoomActivity;
import com.cydalin.videap.module.help.HelpActivity;
import com.cydalin.videap.module.project.ProjectListActivity;
import com.cydalin.videap.module.project.project.Project;
import com.cydalin.videap.module.project.project.ProjectCoverStore;
import com.cydalin.videap.module.resource.AddResourceActivity;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页.
 */
public class HomePageActivity extends BaseViewModelActivity<HomeViewModel> {

    /**
     * Drawer whose state is checked and changed against fragmentContainer in toggleDrawer and
     * onKeyDown.
     */
    private DrawerLayout drawerLayout;
    /**
     * View passed to every drawer call as the drawer child, so both lookups in initView must
     * succeed before those calls run.
     */
    private View fragmentContainer;
    /**
     * Created in initView; every permission-gated method dereferences it, so none of them may run
     * before initView.
     */
    private RxPermissions rxPermissions;
    /**
     * Last index emitted by the view model, passed to CameraActivity for camera types 3 and 4; it
     * stays 0 until the first emission.
     */
    private int currentIndex;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show the toast.
     */
    public long lastBackPressTime = 0;

    @Override
    protected int getLayoutId() {
        // Layout must contain drawer_layout, fragment_container and layout_fragment, which
        // initView looks up.
        return R.layout.activity_home_page;
    }

    @Override
    protected Class<HomeViewModel> getViewModelClass() {
        // The base class uses this class to supply the viewModel field used throughout.
        return HomeViewModel.class;
    }

    /**
     * Preset drafts are prepared before the view model loads presets, so the loaded list can
     * include the copied draft.
     */
    @Override
    protected void prepareData() {
        // 清理预置的新建草稿
        FileUtils.deleteFile(ProjectCoverStore.getProjectDir() + File.separator + "d3cf1d6e-5027-49ee-a01f-75b78eedf517");
        // One-time copy gated by a stored version: on first run the value is 0, the assets are
        // copied and 1 is stored, so later launches skip the copy; raising the compared number
        // would make existing installs copy again.
        if (PreferenceUtil.getInt("preset_draft_version", 0) < 1) {
            File resourceDir = ProjectCoverStore.getResourceDir();
            FileUtils.copyAssets(AppContext.getInstance().getContext(), "project/resource", resourceDir);
            // Resources and project data go to separate places: shared resources to the resource
            // dir, project data into its own fixed-name folder under the project dir.
            File dataDir = FileUtils.createDir(ProjectCoverStore.getProjectDir() + File.separator + "daebaa31-c10d-44b0-b5d1-8e412b76ed9f");
            FileUtils.copyAssets(AppContext.getInstance().getContext(), "project/data", dataDir);
            PreferenceUtil.putInt("preset_draft_version", 1);
        }
        // init must run before initPresets, which calls loadPresets on the same view model.
        viewModel.init(this);
        initPresets();
    }

    @Override
    protected void initView() {
        //适配刘海屏
        DpUtil.setImmersive(this);
        DpUtil.setStatusBarLightMode(this,false);
        DpUtil.adaptCutout(getWindow());

        // Permission helper bound to this activity; must exist before the intent handlers below,
        // which can request permissions.
        rxPermissions = new RxPermissions(this);
        //配置侧边栏
        drawerLayout = findViewById(R.id.drawer_layout);
        fragmentContainer = findViewById(R.id.fragment_container);
        // fragment内嵌
        v().b().b(R.id.layout_fragment, new HomePageEditFragment(), "HomePageEditFragment").b();

        // Each of these Result<Integer> events acts only when checkResultSuccess accepts its
        // payload, so a null or non-success code is ignored.
        viewModel.getDraftEvent().observe(this, data -> {
            if (checkResultSuccess(data)) {
                openDraftLibrary();
            }
        });

        viewModel.getEditEvent().observe(this, data -> {
            if (checkResultSuccess(data)) {
                openAddResource();
            }
        });

        viewModel.getCameraEvent().observe(this, data -> {
            if (checkResultSuccess(data)) {
                // Home camera button always uses camera type 4 with the default fromType of -1.
                openCamera(4);
            }
        });

        viewModel.getProEvent().observe(this, data -> {
            if (checkResultSuccess(data)) {
                openSubscribe();
            }
        });

        viewModel.getSettingEvent().observe(this, data -> {
            if (checkResultSuccess(data)) {
                toggleDrawer();
            }
        });

        viewModel.getHelpEvent().observe(this, data -> {
            if (checkResultSuccess(data)) {
                HelpActivity.start(this, 0);
                TrackEventUtil.trackData("help_data", "main_help_home_question", "", "");
            }
        });

        // Project events ignore a null payload rather than opening an empty editor.
        viewModel.getOpenProjectEvent().observe(this, data -> {
            Project project = data.getData();
            if (project != null) {
                openProjectForEdit(project);
            }
        });

        viewModel.getProjectEvent().observe(this, data -> {
            Project project = data.getData();
            if (project != null) {
                onProjectChanged(project);
            }
        });

        // Cached so that camera launches, which happen later in callbacks, use the latest selected
        // index.
        viewModel.getCurrentIndex().observe(this, new Observer<Integer>() {//数据发生变化
            @Override
            public void onChanged(Integer localType) {
                currentIndex = localType;
            }
        });

        viewModel.getIdeaTypeEvent().observe(this, this::handleIdeaType);

        // Saving, deleting and copying a project all route to the same handler, which reloads
        // presets so the home list reflects the change.
        LiveEventBus.get("save_project_success", Project.class).observe(this, this::onProjectDeleted);
        LiveEventBus.get("delete_project_success", Project.class).observe(this, this::onProjectDeleted);
        LiveEventBus.get("copy_project_success", Project.class).observe(this, this::onProjectDeleted);

        LiveEventBus.get("user_login_success", Integer.class).observe(this, type -> {
            // Only login type 1 shows the success toast; other types are observed but produce
            // nothing here.
            if (type == 1) {
                ToastUtils.show(this, ResourceUtils.getString(R.string.sign_in_success));
            }
        });

        // Order matters: handleMessageKey ends by clearing the activity intent, and
        // handleNotificationIntent reads getIntent(), so swapping them would make the notification
        // handler see nothing.
        handleIntentLink(getIntent());
        // 处理通知消息
        handleNotificationIntent();
        // 处理消息Key跳转
        handleMessageKey();
        //弹出登录框
        if (UserManager.getInstance().isLoginRequired() && AppInstallUtils.isInstalled(this)) {
            // The login screen opens only when both conditions hold; otherwise startup continues
            // straight to the popup.
            GoogleLoginActivity.start(this, 1);
        }
        // The boolean result is not used here.
        showPopupIfNeeded();
    }


    /**
     * Also called after project save, delete or copy events to refresh presets.
     */
    private void initPresets() {
        viewModel.loadPresets();

    }

    /**
     * Storage read and write are requested together; only a grant of both leads to the resource
     * picker.
     */
    private void openAddResource() {
        rxPermissions.b(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).a(granted -> {
            if (granted) {
                trackButtonClick("edit", "0");
                AddResourceActivity.start(this);
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    // A false rationale flag after refusal means the system will not show the
                    // dialog again (or it was never asked), so the toast points to settings-style
                    // guidance instead of the plain refusal message.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ToastUtils.show(AppContext.getInstance().getContext(), getString(R.string.no_permission_tips));
                    } else {
                        ToastUtils.show(AppContext.getInstance().getContext(), getString(R.string.opencamera_no_authority));
                    }
                } else {
                    ToastUtils.show(AppContext.getInstance().getContext(), getString(R.string.opencamera_no_authority));
                }


            }
        });
    }

    /**
     * Tracks the click and the exposure source before starting the page, so both events are logged
     * even if the page fails to open.
     */
    private void openSubscribe() {
        trackButtonClick("pro", "0");
        // 统计代码
        TrackEventUtil.trackEvent("pro_expose", "fromwhere", "homepage");
        SubscribeActivity.start(this);
    }

    /**
     * Public so other code can open the draft list; needs only read permission, unlike the editor
     * and camera paths.
     */
    public void openDraftLibrary() {
        rxPermissions.b(Manifest.permission.READ_EXTERNAL_STORAGE).a(granted -> {
            if (granted) {
                trackButtonClick("draftlibrary", "0");
                ProjectListActivity.start(this, 1);
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ToastUtils.show(AppContext.getInstance().getContext(), getString(R.string.no_permission_tips));
                    } else {
                        ToastUtils.show(this, getString(R.string.load_draft_fail_by_no_authority));
                    }
                } else {
                    ToastUtils.show(this, getString(R.string.load_draft_fail_by_no_authority));
                }
            }
        });
    }

    /**
     * 切换侧边栏
     */
    private void toggleDrawer() {
        // The click is tracked on every toggle, whichever branch runs next.
        trackButtonClick("set", "0");
        //打开或关闭侧边栏
        if (drawerLayout.h(fragmentContainer)) {
            drawerLayout.a(fragmentContainer);
        } else {
            drawerLayout.k(fragmentContainer);
        }
    }

    private boolean showPopupIfNeeded() {
        // Delegates to AdManager with this activity and true; called once at the end of initView.
        return AdManager.getInstance().showAd(this, true);
    }

    private void onProjectDeleted(Project project) {
        // Guards against an event arriving before the view model is available.
        if (viewModel != null) {
            initPresets();
        }
    }

    private boolean checkResultSuccess(Result<Integer> data) {
        // Both null and non-success codes count as failure, e.g. a Result whose data is null
        // returns false without calling CommonResultUtils.
        Integer result = data.getData();
        return result != null && CommonResultUtils.isSucceed(result);
    }

    private void onProjectChanged(Project project) {

    }

    /*设计图尺寸*/
    @Override
    public Resources getResources() {
        // Design width is read from resources on every call, because this method is called often
        // and must apply the current value.
        int i = super.getResources().getInteger(R.integer.auto_size_width);
        // Density conversion is applied only on the main thread; calls from background threads get
        // the resources unchanged.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AutoSizeCompat.autoConvertDensity(super.getResources(), i, true);
        }
        return super.getResources();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int i;
        // In landscape the configured height value is used as the design width, since the screen's
        // width then corresponds to the portrait height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            i = R.integer.auto_size_height;
        } else {
            i = R.integer.auto_size_width;
        }
        AutoSizeConfig.getInstance().setDesignWidthInDp(getResources().getInteger(i));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the activity never finishes through the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the drawer check is true, back is tracked and handed to the drawer instead of
            // counting toward exit.
            if (drawerLayout.h(fragmentContainer)) {
                TrackEventUtil.trackEvent("option_click", "button", "back");
                drawerLayout.a(fragmentContainer);
                return true;
            } else {
                showExitToast(getString(R.string.back_exit), 3000);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Double-press exit: a press at 10000 ms shows the toast and stores 10000; a press at 12500 ms
     * is within 3000 and exits the process; one at 13500 ms instead shows the toast again and
     * resets the time.
     */
    public void showExitToast(String mess, int duration) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > duration) {
            ToastUtils.showShort(this, mess);
            lastBackPressTime = currentTime;
        } else {
            // Ends the whole process rather than finishing the activity.
            System.exit(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The handlers below read getIntent() instead of the parameter, so the new intent must be
        // stored first.
        setIntent(intent);
        // 处理链接跳转
        handleIntentLink(intent);
        // 处理通知消息
        handleNotificationIntent();
        // 处理消息Key跳转
        handleMessageKey();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation.
        PromotionCache.getInstance().load(this, 1);
    }

    // 处理其他应用链接跳转
    private void handleIntentLink(Intent intent) {
        // The switch on action needs a non-null string, which this check guarantees.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        // Only the interlink action is handled; any other action does nothing.
        switch (action) {
            case "videap.page.link.INTERLINK":
                Uri uri = intent.getData();
                if (uri == null) {
                    return;
                }
                // The page query parameter selects the target; an unknown or missing page does
                // nothing.
                String page = uri.getQueryParameter("page");
                if ("home".equals(page)) { // 当前页
                    // 已在首页

                } else if ("draft".equals(page)) { // 草稿
                    openDraftLibrary();
                } else if ("creative_page".equals(page)) { // 创意页
                    // Id is parsed as a camera type, e.g. id=2 opens the super zoom screen after
                    // permissions; a non-numeric id is silently ignored.
                    String creativeId = uri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(creativeId)) {
                        try {
                            openCamera(Integer.valueOf(creativeId));
                        } catch (NumberFormatException e) {
                        }
                    }
                } else if ("camera_effect".equals(page)) {
                    // Camera effect links open CameraActivity (type 4) with fromType 1, unlike the
                    // home button's -1.
                    requestCameraPermission(4, 1);
                }
                break;
        }
    }

    /**
     * 处理通知消息跳转
     */
    private void handleNotificationIntent() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        WgpMessage message;
        // The notification payload is a JSON string stored under this extra; without it the method
        // returns.
        String data = bundle.getString("wgpNotification");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        message = JsonUtils.fromJson(data, WgpMessage.class);
        // Only types 2 and 3 show a notice dialog, both with style 2; type 1 and all other types
        // do nothing.
        switch (message.getType()) {
            case 1:
                break;
            case 2:
            case 3:
                NoticeDialog dialog = new NoticeDialog(this, 2);
                dialog.setMessage(message.getTitle(), message.getContent(), message.getUrl());
                dialog.show();
                break;
            default:
                break;
        }
    }

    // 处理其他页面跳转过来的跳转
    private void handleMessageKey() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Missing key defaults to "none", which falls through to the default case.
                String ftype = bundle.getString("messageKey", "none");
                switch (ftype) {
                    case "10001":
                        // 订阅页
                        SubscribeActivity.start(this);
                        TrackEventUtil.trackEvent("main_edit_click", "button", "clips");
                        break;
                    case "20001":
                        // 草稿箱
                        openDraftLibrary();
                        break;
                    case "20005":
                        // 通知弹窗
                        String title = bundle.getString("messageTitle", getString(R.string.app_name));
                        String content = bundle.getString("messageContent", "");
                        String image = bundle.getString("messageUrl", "");
                        NoticeDialog dialog = new NoticeDialog(this, 1);
                        dialog.setMessage(title, content, image);
                        dialog.show();
                        break;
                    case "20003":
                        int localType;
                        try {
                            // A missing id yields "0", which passes parsing but matches no camera
                            // type, so nothing opens after permissions; a non-numeric id breaks
                            // out before any permission request.
                            localType = Integer.valueOf(bundle.getString("creativeTypeId", "0"));
                        } catch (NumberFormatException e) {
                            break;
                        }
                        openCamera(localType);
                        break;
                    case "20002":
                        // 相机页面
                        requestCameraPermission(4, 1);
                        break;
                    case "20006":
                        String url = bundle.getString("messageUrl", "");
                        // Only URLs starting with "http" open, which also admits "https"
                        // addresses.
                        if (url.startsWith("http")) {
                            BrowserUtils.openUrl(this, url);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Cleared so the same extras are not handled again, e.g. when these handlers run a second
        // time; runs even when the intent had no extras.
        setIntent(null);
        // Runs after every message-key pass, whatever the key.
        ReviewHelper.tryShow(this);
    }


    // 将assets中的模板复制为新草稿，完成后打开编辑页
    @SuppressLint("CheckResult")
    private void copyTemplateAssets(final String assets) {
        // Copies the asset folder into a new project named by a random UUID, then hands the
        // resulting String to the consumer below, which opens the editor with source "idea".
        i.a.c.<String>a(emitter -> {
            String childName = UUID.randomUUID().toString();

            // Non-project files are copied under the project dir at the same relative path as the
            // asset folder, e.g. "ideas/<id>", shared by every copy of that template.
            File resourceSrcDir = new File(ProjectCoverStore.getProjectDir(), assets);
            String projectDirFile = ProjectCoverStore.getProjectDir() + File.separator + childName;
            // Project and data files are renamed after the new UUID, e.g. folder abc gets
            // abc/abc.project and abc/abc.data.
            String projectPath = buildProjectPath(projectDirFile, childName);
            String dataPath = buildDataPath(projectDirFile, childName);
            File project = new File(projectDirFile);
            project.mkdir();
            if (!resourceSrcDir.exists()) {
                if (!resourceSrcDir.mkdirs()) {
                    emitter.a(new Exception("create resource dir failed"));
                    return;
                }
            }
            AssetManager assetManager = getAssets();
            String[] files = null;
            try {
                files = assetManager.list(assets);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An unreadable or empty asset folder ends the work without an error and without
            // passing any project id.
            if (files == null || files.length == 0) {
                emitter.b();
                return;
            }
            for (String filename : files) {
                File file;
                // The suffix decides the destination: .project and .data files go into the new
                // project folder under the UUID name; all others go to the shared resource folder.
                if (filename.endsWith(".project")) {
                    file = new File(projectPath);
                } else if (filename.endsWith(".data")) {
                    file = new File(dataPath);
                } else {
                    file = new File(resourceSrcDir, filename);
                }
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        emitter.a(new Exception("create file failed"));
                        return;
                    }
                }
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(assets + File.separator + filename);
                    out = new FileOutputStream(file);
                    // Copy in 1024-byte chunks until read returns -1.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    emitter.a(new Exception("copy file failed"));
                    return;
                } finally {
                    // Each stream is closed separately and close errors are ignored, so a failed
                    // close neither hides the copy result nor skips the other close.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }

            }

            // The copied .project file is loaded and rewritten with the new id, not-exported
            // state, current time and the new data path, so it no longer points at the template's
            // values.
            Project project1 = ProjectCoverStore.loadProject(projectPath);
            project1.setProjectId(childName);
            project1.setExported(false);
            project1.setModifyTime(System.currentTimeMillis());
            project1.setProjectId(childName);
            project1.setPath(dataPath);

            // Saved into the new folder before the id is passed on, so the editor finds the
            // updated project.
            ProjectCoverStore.saveProject(projectDirFile, project1, false);
            emitter.a(project1.getProjectId());
            emitter.b();

        }).b(i.a.p.b.a())
                .a(io.reactivex.android.b.a.a())
                .a(s -> openEditor(s, "idea"), Throwable::printStackTrace);
    }


    private void handleIdeaType(int type) {
        // Types 5 and 6 are template ideas copied from assets; every other value is treated as a
        // camera type, and values outside 1 to 4 open nothing.
        if (type == 5) {
            copyTemplateAssets("ideas/763696c8-06a4-4cab-897d-e7e4f4bfc1c3");
            TrackEventUtil.trackData("idea_data", "idea_reverse_use", null, null);
        } else if (type == 6) {
            copyTemplateAssets("ideas/c3d8506d-a350-49ff-9c1c-c7272814181b");
            TrackEventUtil.trackData("idea_data", "idea_mixed_mode_use", null, null);
        } else {
            openCamera(type);
        }
    }

    // 打开相机默认
    private void openCamera(int localType) {
        // Default fromType is -1; deep links and message keys pass 1 instead.
        requestCameraPermission(localType, -1);
    }

    // 打开相机(权限)
    private void requestCameraPermission(int localType, int fromType) {
        // All four permissions are requested together; a refusal of any of them takes the refusal
        // branch.
        rxPermissions.b(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO).a(granted -> {
            if (granted) {
                trackButtonClick("camera", "0");
                openCameraByType(localType, fromType);
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    // Only the write-storage rationale decides which refusal toast is shown, even
                    // though camera and audio were also requested.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ToastUtils.show(AppContext.getInstance().getContext(), getString(R.string.no_permission_tips));
                    } else {
                        ToastUtils.showRes(AppContext.getInstance().getContext(), R.string.opencamera_no_authority);
                    }
                } else {
                    ToastUtils.show(AppContext.getInstance().getContext(), getString(R.string.opencamera_no_authority));
                }
            }
        });
    }

    // 打开相机Activity
    private void openCameraByType(int localType, int fromType) {
        // Types 1 and 2 start dedicated screens without extras; 3 and 4 pass currentIndex to
        // CameraActivity, and only 4 forwards fromType.
        switch (localType) {
            case 1:
                startActivity(new Intent(this, BoomRangActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, SuperZoomActivity.class));
                break;
            case 3:
                CameraActivity.start(this, currentIndex, 1);
                break;
            case 4:
                CameraActivity.startWithFromType(this, currentIndex, 0, fromType);
                break;
            default:
                break;
        }
    }

    /**
     * Sends one homepage_click event as JSON with the button name and idea number; a JSON error is
     * printed and the event dropped.
     */
    private void trackButtonClick(String button, String idea_number) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("button", button);
            jsonObject.put("idea_number", idea_number);
            TrackEventUtil.trackJson("homepage_click", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opening a draft tags the editor source as "script".
     */
    private void openProjectForEdit(Project project) {
        openEditor(project.getProjectId(), "script");
        trackButtonClick("draftcover", "0");
    }


    private void openEditor(String projectId, String fromType) {
        // Tracked before the permission result, so the import event is logged even when permission
        // is refused.
        TrackEventUtil.trackData("import_data", "import", "im_scene", fromType);
        rxPermissions.b(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).a(granted -> {
            if (granted) {
                // The id is stored in preferences and also passed as an extra on the "/edit/main"
                // route with the source type.
                PreferenceUtil.putString("project_id", projectId);
                com.alibaba.android.arouter.d.a.b().a("/edit/main").withString("project_id", projectId).withString("from_type",  fromType).navigation();
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ToastUtils.show(AppContext.getInstance().getContext(), getString(R.string.no_permission_tips));
                    } else {
                        ToastUtils.showRes(AppContext.getInstance().getContext(), R.string.opencamera_no_authority);
                    }
                } else {
                    ToastUtils.showRes(AppContext.getInstance().getContext(),R.string.opencamera_no_authority);
                }
            }
        });
    }

    /**
     * Builds "<path>/<childName>.project", matching the name the .project asset is copied to.
     */
    private String buildProjectPath(String path, String childName) {
        return path + File.separator + childName + ".project";
    }

    /**
     * Builds "<path>/<childName>.data", the path stored on the project and used as the copy
     * target.
     */
    private String buildDataPath(String path, String childName) {
        return path + File.separator + childName + ".data";
    }
}
