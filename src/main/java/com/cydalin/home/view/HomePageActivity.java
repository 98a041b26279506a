/*
 * Home screen activity that connects view-model events, app-wide bus events and incoming intents
 * to navigation routes, permission-gated camera, draft and editor entries, and a side drawer.
 * initData copies preset assets once and starts the project load. initViews hosts the edit
 * fragment, subscribes observers and then handles the launch intent; onNewIntent runs the same
 * intent handlers for later deliveries. Camera entries pass through openCameraWithPermission, then
 * openCameraTarget, then openCameraActivity, which picks a route from currentMode as last pushed
 * by the view model. Idea types 5 and 6 instead copy a bundled template into a new project and
 * open it in the editor.
 */
package com.cydalin.home.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.core.base.context.AppContextHolder;
import app.core.base.utils.FileUtils;
import app.core.base.utils.GooglePlayUtils;
import app.core.base.utils.IntentUtils;
import app.core.base.utils.ResourceUtils;
import app.core.base.utils.SpUtils;
import app.core.base.utils.StatusBarUtils;
import app.core.common.module.page.ViewEvent;
import app.core.common.module.page.web.WebNavigator;
import app.core.common.module.project.file.ImageFileUtils;
import app.core.common.service.dialog.popup.PopupTracker;
import app.core.common.service.dialog.privacy.PrivacyManager;
import app.core.common.service.user.UserManager;
import app.json.JsonUtils;
import app.core.common.utils.ToastUtils;
import app.core.common.utils.click.FastClickUtils;
import app.core.home.drawer.DrawerTracker;
import app.core.home.ui.HomeViewModel;
import app.core.home.ui.MessageDialog;
import app.core.stats.EventTracker;
import app.core.stats.HomeStateUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.utils.dataInfo.CoverInfo;
import com.cydalin.home.R;
import com.cydalin.lib_common.base.BaseViewModelActivity;
import com.cydalin.lib_common.module.project.project.Project;
import com.cydalin.message.bean.WGPNotification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import l.a.x.e.d_2;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/module_home/home_page")
public class HomePageActivity extends BaseViewModelActivity<HomeViewModel> {

    /**
     * Built in initViews. Every permission-gated entry calls c(...) with permission names and acts
     * on the Boolean handed to the a(...) callback, so it must be set before any of those entries
     * run.
     */
    public h.k.a.b rxPermissions;
    /**
     * View passed to every drawer call; its h(...) result decides the back-key, toggle and pause
     * behaviour.
     */
    public View fragmentContainer;
    public DrawerLayout drawerLayout;
    /**
     * Camera mode pushed from the view model's getCameraMode. It stays 0 until the first value
     * arrives, which sends openCameraActivity to its default branch.
     */
    public int currentMode;

    /**
     * Time in ms of the last back press that showed the exit toast; 0 means none yet, so a first
     * press shows it.
     */
    public long lastBackPressTime = 0;

    @Override
    public void initData() {
        // Ensures a fixed subdirectory under the image root exists on every start, outside the
        // one-time gate below.
        FileUtils.ensureDir(ImageFileUtils.getRootDir() + File.separator + "d3cf1d6e-5027-49ee-a01f-75b78eedf517");

        // Version of the bundled presets already copied; 0 when never stored.
        final int PRESET_DRAFT_VERSION = SpUtils.getInt("preset_draft_version", 0);

        // The copy runs only while the stored version is below 1. The flag is written after both
        // copies, so a run that stops between them repeats the whole copy next time.
        if (PRESET_DRAFT_VERSION < 1) {
            final File resourceDir = ImageFileUtils.getResourceDir();
            FileUtils.copyAssetsFolder(AppContextHolder.getInstance().getContext(), "project/resource", resourceDir);

            // The second bundled folder goes into its own fixed subdirectory of the image root,
            // separate from the resource dir.
            final File dataDir = FileUtils.createDir(ImageFileUtils.getRootDir() + File.separator + "daebaa31-c10d-44b0-b5d1-8e412b76ed9f");
            FileUtils.copyAssetsFolder(AppContextHolder.getInstance().getContext(), "project/data", dataDir);


            SpUtils.putInt("preset_draft_version", 1);
        }

        // attach comes before loadData2 so loadProjects runs on a view model already bound to this
        // activity.
        viewModel.attach(this);
        loadData2();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home_page;
    }

    @Override
    public void initViews() {
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setLightStatusBar(this, false);
        StatusBarUtils.setStatusBarFlags(getWindow());


        rxPermissions = new h.k.a.b(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed so the drawer can't be swiped open; it moves only through toggleDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        fragmentContainer = findViewById(R.id.fragment_container);
        // Passes HomePageEditFragment, its tag "HomePageEditFragment" and the container
        // R.id.layout_fragment through the v() chain.
        v().b().b(R.id.layout_fragment, new HomePageEditFragment(), "HomePageEditFragment").b();

        // Each Integer-carrying event below goes through isResultValid, which drops null payloads
        // and anything FastClickUtils rejects.
        viewModel.getOpenDraftEvent().observe(this, event -> {
            if (isResultValid(event)) {
                openDraftList();
            }
        });
        viewModel.getAddResourceEvent().observe(this, event -> {
            if (isResultValid(event)) {
                openAddResource();
            }
        });
        viewModel.getImageToolEvent().observe(this, event -> {
            if (isResultValid(event)) {
                openCamera(4);
            }
        });
        // The payload is the clicked view id; openSubscribe uses it to pick the from_page label.
        viewModel.getSubscribeEvent().observe(this, event -> {
            if (isResultValid(event)) {
                openSubscribe(event.getCode());
            }
        });
        viewModel.getDrawerEvent().observe(this, event -> {
            if (isResultValid(event)) {
                toggleDrawer();
            }
        });
        viewModel.getHelpEvent().observe(this, event -> {
            if (isResultValid(event)) {
                //帮助与反馈
                h.b.a.a.d.a.b().a("/module_home/help").withInt("FROM_TYPE", 0).navigation();
                EventTracker.trackEvent("help_data", "main_help_home_question", "", "");
            }
        });

        // Project events skip the click throttle and only require a non-null project.
        viewModel.getOpenProjectEvent().observe(this, event -> {
            final Project data = event.getData();
            if (data != null) {
                openProject(data);
            }
        });

        viewModel.getProjectUpdateEvent().observe(this, event -> {
            final Project data = event.getData();
            if (data != null) {
                onProjectUpdated(data);
            }
        });
        viewModel.getCameraMode().observe(this, mode -> currentMode = mode);

        // Idea-type values go straight to handleIdeaType without throttling.
        viewModel.getIdeaTypeEvent().observe(this, this::handleIdeaType);

        // Save, delete and copy notifications all reload the project list through
        // reloadOnProjectChange.
        LiveEventBus.get("save_project_success", Project.class).observe(this, this::reloadOnProjectChange);

        LiveEventBus.get("delete_project_success", Project.class).observe(this, this::reloadOnProjectChange);

        LiveEventBus.get("copy_project_success", Project.class).observe(this, this::reloadOnProjectChange);

        LiveEventBus.get("user_login_success", Integer.class).observe(this, event -> {
            // Only payload 1 shows the sign-in toast; other values are ignored.
            if (1 == event) {
                ToastUtils.show(HomePageActivity.this, ResourceUtils.getString(R.string.sign_in_success));
            }
        });
        // The deep link runs first, then the push payloads. showWgpNotification must come before
        // handleMessageIntent, because the latter clears the intent with setIntent(null).
        handleDeepLink(getIntent());

        // 展示应用内push
        showWgpNotification();
        handleMessageIntent();

        // A signed-out user is sent to the Google login route only when GooglePlayUtils reports
        // availability; extra value 1 records this entry point.
        if (!UserManager.getInstance().isLoggedIn() && GooglePlayUtils.isAvailable(this)) {
            h.b.a.a.d.a.b().a("/module_login/google_login").withInt("extra_key_login_from_type", 1).navigation();
        }

        //弹出协议界面
        showPrivacyDialog();
    }

    @Override
    public Class<HomeViewModel> getViewModelClass() {
        return HomeViewModel.class;
    }

    /**
     * 处理push消息的app内跳转
     */
    public final void handleMessageIntent() {
        // Maps the string messageKey extra to a type from 0 to 5 and dispatches on it. A missing
        // key defaults to "none", which gives -1 and no action.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            //1.先拿key
            String messageKey = bundle.getString("messageKey", "none");
            int messageType = -1;
            switch (messageKey) {
                case "10001":
                    messageType = 0;
                    break;
                case "20001":
                    messageType = 1;
                    break;
                case "20002":
                    messageType = 2;
                    break;
                case "20003":
                    messageType = 3;
                    break;
                case "20005":
                    messageType = 4;
                    break;
                case "20006":
                    messageType = 5;
                    break;
                default:
                    break;
            }
            // Type 0 opens subscribe, 1 the draft list, 2 the selfie camera (type 4, mode 1), 3 a
            // creative camera, 4 a message dialog and 5 an in-app web page.
            switch (messageType) {
                case 0:
                    h.b.a.a.d.a.b().a("/module_subscribe/subscribe").withString("from_page", "开屏").navigation();
                    EventTracker.trackEvent("main_edit_click", "button", "clips");
                    break;
                case 1:
                    openDraftList();
                    break;
                case 2:
                    //打开自拍
                    openCameraWithPermission(4, 1);
                    break;
                case 3:
                    // creativeTypeId defaults to "0", and a non-numeric value leaves the switch
                    // silently. Example: "0" reaches openCameraTarget(0, -1), which matches no
                    // case, so only the click is tracked.
                    String type = bundle.getString("creativeTypeId", "0");
                    int creativeType;
                    try {
                        creativeType = Integer.valueOf(type);
                    } catch (NumberFormatException e) {
                        break;
                    }
                    openCamera(creativeType);
                    break;
                case 4:
                    // The title falls back to the app name; content and URL fall back to empty
                    // strings.
                    String title = bundle.getString("messageTitle", getString(R.string.app_name));
                    String content = bundle.getString("messageContent", "");
                    String messageUrl = bundle.getString("messageUrl", "");
                    MessageDialog messageDialog = new MessageDialog(this, 1);
                    messageDialog.setMessage(title, content, messageUrl);
                    messageDialog.show();
                    break;
                case 5:
                    //开启应用内webview
                    String url = bundle.getString("messageUrl", "");
                    // Only values starting with "http" open, which also covers https; the empty
                    // default opens nothing.
                    if (url.startsWith("http")) {
                        WebNavigator.openUrl(this, url);
                    }
                    break;
                default:
                    break;
            }
        }
        //使用过后清理掉信息
        setIntent(null);
        //清掉本身事件
        IntentUtils.clearPendingIntent(this);
    }

    /**
     * 展示应用内push
     */
    public final void showWgpNotification() {
        // 展示应用内push
        Intent intent = getIntent();
        // Reads the wgpNotification extra as JSON. Only popType 2 and 3 show a dialog; every other
        // type is ignored.
        if (intent != null && intent.getExtras() != null) {
            String wgp = intent.getExtras().getString("wgpNotification");
            if (!TextUtils.isEmpty(wgp)) {
                WGPNotification wgpNotification = JsonUtils.fromJson(wgp, WGPNotification.class);
                int popType = wgpNotification.getPopType();
                switch (popType) {
                    case 2:
                    case 3:
                        // Uses dialog style 2 here, versus 1 for message pushes; the title, remark
                        // and H5 URL fill it.
                        MessageDialog messageDialog = new MessageDialog(HomePageActivity.this, 2);
                        messageDialog.setMessage(wgpNotification.getTitle(), wgpNotification.getRemark(), wgpNotification.getH5Url());
                        messageDialog.show();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Single reload path: both initData and reloadOnProjectChange call it.
     */
    public final void loadData2() {
        //项目数据更新
        viewModel.loadProjects();
    }

    public void openDraftList() {
        // Needs only read storage. On grant it tracks "draftlibrary" and opens the project list
        // route with select_fragment 1.
        rxPermissions.c(Manifest.permission.READ_EXTERNAL_STORAGE)
                .a((d_2<Boolean>) granted -> {
                    if (granted) {
                        trackHomeClick("draftlibrary", "0");
                        h.b.a.a.d.a.b().a("/project/project_list").withInt("select_fragment", 1).navigation();
                    } else {

                        // On API 23+, a true rationale flag shows the draft-specific text and a
                        // false one shows the generic no-permission text; below 23 the
                        // draft-specific text is shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                ToastUtils.show(this,getString(R.string.load_draft_fail_by_no_authority));
                            } else {
                                ToastUtils.show(AppContextHolder.getInstance().getContext(), getString(R.string.no_permission_tips));
                            }
                        } else {
                            ToastUtils.show(this, getString(R.string.load_draft_fail_by_no_authority));
                        }
                    }
                });
    }


    public final void openAddResource() {
        // Asks for both read and write storage, but the denial branch checks only write storage's
        // rationale flag.
        rxPermissions.c(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .a((d_2<Boolean>) granted -> {
                    if (granted) {
                        trackHomeClick("edit", "0");
                        h.b.a.a.d.a.b()
                                .a("/module_resource/add_resource")
                                .withString("im_scene", "project_new")
                                .withInt("add_resource_from", 1)
                                .navigation();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ToastUtils.show(AppContextHolder.getInstance().getContext(), getString(R.string.opencamera_no_authority));
                            } else {
                                ToastUtils.show(AppContextHolder.getInstance().getContext(), getString(R.string.no_permission_tips));
                            }
                        } else {
                            ToastUtils.show(AppContextHolder.getInstance().getContext(), getString(R.string.opencamera_no_authority));
                        }
                    }
                });
    }


    public final void toggleDrawer() {
        trackHomeClick("set", "0");
        // The h(fragmentContainer) result picks the branch: when true, a(...) is called and a
        // close is reported; otherwise k(...) is called and an open is reported. Both branches
        // refresh HomeStateUtils.
        if (drawerLayout.h(fragmentContainer)) {
            drawerLayout.a(fragmentContainer);
            DrawerTracker.trackDrawerClosed();
            HomeStateUtils.refresh();
        } else {
            drawerLayout.k(fragmentContainer);
            DrawerTracker.trackDrawerOpened();
            HomeStateUtils.refresh();
        }
    }

    /**
     * 弹出协议框
     */
    public final boolean showPrivacyDialog() {
        // Returns whatever PrivacyManager reports; initViews ignores the result.
        return PrivacyManager.getInstance().showIfNeeded(this, true);
    }

    @Override
    public Resources getResources() {
        // The design width is read through super.getResources() so this override does not call
        // itself.
        int sizeDesign = super.getResources().getInteger(R.integer.auto_size_width);
        // Density is converted only on the main thread; calls from other threads get the resources
        // unchanged.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AutoSizeCompat.autoConvertDensity(super.getResources(), sizeDesign, true);
        }
        return super.getResources();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int sizeDesign;
        // In landscape the auto_size_height value is set as the design width; portrait uses
        // auto_size_width.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sizeDesign = getResources().getInteger(R.integer.auto_size_height);
        } else {
            sizeDesign = getResources().getInteger(R.integer.auto_size_width);
        }
        AutoSizeConfig.getInstance().setDesignWidthInDp(sizeDesign);
    }

    public final void openSubscribe(int positionId) {
        trackHomeClick("pro", "0");
        EventTracker.trackEvent("pro_expose", "fromwhere", "homepage");
        // R.id.iv_mime_pro labels the source as the crown entry; any other id labels it as the
        // home pro entry.
        if (positionId == R.id.iv_mime_pro) {
            h.b.a.a.d.a.b().a("/module_subscribe/subscribe").withString("from_page", "皇冠入口").navigation();
        } else {
            h.b.a.a.d.a.b().a("/module_subscribe/subscribe").withString("from_page", "首页pro入口").navigation();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An open drawer is closed first and the key is consumed. Otherwise the two-press exit
        // rule in showExitToast applies with a 3000 ms window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.h(fragmentContainer)) {
                EventTracker.trackEvent("option_click", "button", "back");
                drawerLayout.a(fragmentContainer);
                DrawerTracker.trackDrawerClosed();
                HomeStateUtils.refresh();
                return true;
            }
            showExitToast(getString(R.string.back_exit), 3000);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so showWgpNotification and handleMessageIntent, which read
        // getIntent(), see the new intent.
        setIntent(intent);
        handleDeepLink(intent);
        // 展示应用内push
        showWgpNotification();
        //在应用内处理message push
        handleMessageIntent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the drawer state to DrawerTracker on pause, based on h(fragmentContainer).
        if (drawerLayout.h(fragmentContainer)) {
            DrawerTracker.trackDrawerClosed();
        } else {
            DrawerTracker.trackDrawerOpened();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Popup scene 1 and the home state refresh run on every resume, including the first.
        PopupTracker.getInstance().showPopup(this, 1);
        HomeStateUtils.refresh();
    }

    public void showExitToast(String msg, int duration) {
        // Example with duration 3000: a press at 10000 ms (last 0) shows the toast and stores
        // 10000. A press at 12000 is 2000 ms later and exits; a press at 14000 would be 4000 ms
        // later and show the toast again.
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime > duration) {
            ToastUtils.showMessage(this, msg);
            lastBackPressTime = now;
        } else {
            // System.exit ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    public final void handleIdeaType(int ideaType) {
        // Types 5 and 6 import fixed asset folders under ideas/ and track their own events; any
        // other value is treated as a camera type.
        if (ideaType == 5) {
            importIdeaTemplate("ideas/763696c8-06a4-4cab-897d-e7e4f4bfc1c3");
            EventTracker.trackEvent("idea_data", "idea_reverse_use", null, null);
        } else if (ideaType == 6) {
            importIdeaTemplate("ideas/c3d8506d-a350-49ff-9c1c-c7272814181b");
            EventTracker.trackEvent("idea_data", "idea_mixed_mode_use", null, null);
        } else {
            openCamera(ideaType);
        }
    }

    public final void openCamera(int type) {
        // Mode -1 means no selection; only the selfie paths pass 1.
        openCameraWithPermission(type, -1);
    }

    /**
     * 判断权限：录音，拍照 摄像(考虑存储权限)
     */
    public final void openCameraWithPermission(final int type, final int mode) {
        // All four permissions go into one request with one granted flag. Denial messages depend
        // only on write storage's rationale flag.
        rxPermissions.c(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .a((d_2<Boolean>) granted -> {
                    if (granted) {
                        trackHomeClick("camera", "0");
                        openCameraTarget(type, mode);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ToastUtils.show(AppContextHolder.getInstance().getContext(), R.string.opencamera_no_authority);
                            } else {
                                ToastUtils.show(AppContextHolder.getInstance().getContext(), getString(R.string.no_permission_tips));
                            }
                        } else {
                            ToastUtils.show(AppContextHolder.getInstance().getContext(), getString(R.string.opencamera_no_authority));
                        }
                    }
                });
    }

    /**
     * 从入口通过deeplink跳转到对应页面
     */
    public final void handleDeepLink(Intent intent) {
        // Null intents and empty actions are ignored. Only the INTERLINK action is handled, by
        // reading its page query parameter.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        switch (intent.getAction()) {
            case "videap.page.link.INTERLINK":
                Uri uri = intent.getData();
                if (uri == null) {
                    return;
                }

                String page = uri.getQueryParameter("page");
                // "home" does nothing, since this activity is already the home page.
                if ("home".equals(page)) {

                } else if ("draft".equals(page)) {
                    openDraftList();
                } else if ("creative_page".equals(page)) {
                    // Example: page=creative_page&id=3 calls openCamera(3), which reaches
                    // openCameraActivity(currentMode, 1, -1). A missing or non-numeric id does
                    // nothing.
                    String id = uri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(id)) {
                        try {
                            openCamera(Integer.valueOf(id));
                        } catch (NumberFormatException e) {
                        }
                    }
                } else if ("camera_effect".equals(page)) {
                    //打开自拍
                    openCameraWithPermission(4, 1);
                }

                break;
        }
    }


    public final void openCameraTarget(int type, int mode) {
        // Types 1 and 2 open their own routes. Type 3 opens the camera with in-type 1 and no
        // selection; type 4 uses in-type 0 and forwards the caller's mode as the selection. Other
        // values do nothing.
        switch (type) {
            case 1:
                //旋转木马
                h.b.a.a.d.a.b().a("/home/boom_rang").navigation();
                break;

            case 2:
                //超级变焦
                h.b.a.a.d.a.b().a("/module_camera/super_zoom").navigation();
                break;

            case 3:
                openCameraActivity(currentMode, 1, -1);
                break;

            case 4:
                openCameraActivity(currentMode, 0, mode);

                break;
        }

    }

    public final void openCameraActivity(int mode, int inType, int selectType) {
        // Mode 201 opens the camera with init_ar_result true and both type extras; 203 only shows
        // the initArsence toast. Any other mode, including the initial 0, opens the camera with
        // init_ar_result false and no type extras.
        switch (mode) {
            case 201:
                h.b.a.a.d.a.b().a("/module_camera/camera").withBoolean("init_ar_result", true).withInt("camera_in_type", inType).withInt("camera_selected_type", selectType).navigation();
                break;
            case 203:
                ToastUtils.show(getApplicationContext(), R.string.initArsence);
                break;
            default:
                h.b.a.a.d.a.b().a("/module_camera/camera").withBoolean("init_ar_result", false).navigation();
                break;
        }
    }

    /**
     * 首页点击埋点
     */
    public final void trackHomeClick(String button, String newProject) {
        // Builds a JSON payload of button and idea_number; a JSONException is printed and the
        // event is dropped.
        try {
            JSONObject object = new JSONObject();
            object.put("button", button);
            object.put("idea_number", newProject);
            EventTracker.trackEvent("homepage_click", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final boolean isResultValid(ViewEvent<Integer> event) {
        // A null payload fails; otherwise FastClickUtils decides, given the integer payload.
        Integer data = event.getData();
        return (data != null && FastClickUtils.isClickAllowed(data));
    }

    public final void reloadOnProjectChange(Project p) {
        // Skips the reload when a bus event arrives while viewModel is still null.
        if (viewModel != null) {
            loadData2();
        }
    }

    public final void onProjectUpdated(Project project) {
    }

    public final void openProject(Project project) {
        //打开草稿箱
        openEditor(project.getProjectId(), "script");
        trackHomeClick("draftcover", "0");
    }

    public final String getProjectFilePath(String rootDir, String id) {
        // Example: rootDir /r/abc with id abc gives /r/abc/abc.project.
        return rootDir + File.separator + id + ".project";
    }

    /**
     * 打开草稿编辑，主要是点击草稿箱和创意模板入口
     *
     * @param projectId 项目id
     */
    public final void openEditor(final String projectId, String imScene) {
        //草稿条件进行跳转
        EventTracker.trackEvent("import_data", "import", "im_scene", imScene);
        // The import event is tracked before the permission result, so it is recorded even when
        // access is denied.
        rxPermissions.c(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .a((d_2<Boolean>) granted -> {
                    if (granted) {
                        //把该草稿id存储到SP
                        SpUtils.putString("project_id", projectId);
                        h.b.a.a.d.a.b().a("/module_edit/main").withString("project_id", projectId).withString("from_type", imScene).navigation();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ToastUtils.show(AppContextHolder.getInstance().getContext(), R.string.opencamera_no_authority);
                            } else {
                                ToastUtils.show(AppContextHolder.getInstance().getContext(), getString(R.string.no_permission_tips));
                            }
                        } else {
                            ToastUtils.show(AppContextHolder.getInstance().getContext(), R.string.opencamera_no_authority);
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public final void importIdeaTemplate(String assetsPath) {
        // The lambda builds the project through emitter. Failures go to emitter.a(Exception);
        // success emits the new id and then calls emitter.b(). The chained b(...) and a(...) calls
        // take l.a.y.b.a() and l.a.p.b.a.a(), and the last a(...) passes the id to openEditor or
        // prints the error.
        l.a.h_2.a((l.a.j_2<String>) emitter -> {
            // Each import gets a fresh random id, so repeated imports of one template create
            // separate projects.
            String projectId = UUID.randomUUID().toString();
            // Non-project asset files go under the image root at the asset folder's own relative
            // path. That folder is shared by every import of the template and is not inside the
            // new project folder.
            final File resourceDir = new File(ImageFileUtils.getRootDir(), assetsPath);
            String rootDirPath = ImageFileUtils.getRootDir() + File.separator + projectId;
            String projectPath = getProjectFilePath(rootDirPath, projectId);
            String dataPath = getDataFilePath(rootDirPath, projectId);
            File projectFilePath = new File(rootDirPath);
            // The project folder is root/<id>; mkdir creates only that one level.
            projectFilePath.mkdir();
            if (!resourceDir.exists()) {
                if (!resourceDir.mkdirs()) {
                    emitter.a(new Exception("create resource dir failed"));
                    return;
                }
            }
            AssetManager assetManager = getAssets();
            String[] files = null;
            try {
                // A listing failure is only printed, then treated like an empty folder.
                files = assetManager.list(assetsPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An empty or unreadable asset folder ends with emitter.b() and no id is emitted.
            if (files == null || files.length == 0) {
                emitter.b();
                return;
            }
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                File dst;
                // Files are routed by extension: .project becomes <id>.project and .data becomes
                // <id>.data in the new folder, while anything else keeps its name in resourceDir.
                // Two files with the same extension write to the same target.
                if (filename.endsWith(".project")) {
                    dst = new File(projectPath);
                }else if (filename.endsWith(".data")){
                    dst = new File(dataPath);
                }else {
                    dst = new File(resourceDir, filename);
                }
                if (!dst.exists()) {
                    try {
                        dst.createNewFile();
                    } catch (IOException e) {
                        emitter.a(new Exception("create file failed"));
                        return;
                    }
                }
                try {
                    in = assetManager.open(assetsPath + File.separator + filename);
                    out = new FileOutputStream(dst);
                    // Copies in 1024-byte chunks. FileOutputStream truncates an existing target,
                    // so a re-import replaces the shared resource files.
                    byte[] buf = new byte[1024];
                    int read;
                    while ((read = in.read(buf)) != -1) {
                        out.write(buf, 0, read);
                    }
                } catch (IOException ignored) {
                    emitter.a(new Exception("copy file failed"));
                    return;
                } finally {
                    // Both streams are closed in finally, even after a failed copy; errors from
                    // close are ignored.
                    if (null != in) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (null != out) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            // The copied .project file is read back, then given the new id, unexported state, the
            // current time, the new data path and a default name.
            Project project = ImageFileUtils.readProject(projectPath);
            project.setProjectId(projectId);
            project.setExported(false);
            project.setModifyTime(System.currentTimeMillis());
            project.setProjectId(projectId);
            project.setPath(dataPath);
            String projectName = ImageFileUtils.getDefaultProjectName(this);
            project.setName(projectName);
            CoverInfo coverInfo = project.getCoverInfo();
            // Cover size comes from decoding the cover file; if decoding returns null, the width
            // and height stay as read.
            Bitmap bitmap = BitmapFactory.decodeFile(coverInfo.getCover());
            if (bitmap != null) {
                coverInfo.setCoverWidth(bitmap.getWidth());
                coverInfo.setCoverHeight(bitmap.getHeight());
            }
            // Saved into the new project folder before the id is emitted, so openEditor receives
            // an id whose project is already on disk.
            ImageFileUtils.saveProject(rootDirPath, project, false);
            emitter.a(project.getProjectId());
            emitter.b();
        }).b(l.a.y.b.a())
                .a(l.a.p.b.a.a())
                .a((l.a.s.d_2<String>) projectId -> {
                    openEditor(projectId, "idea");
                }, (l.a.s.d_2<Throwable>) Throwable::printStackTrace);
    }


    public final String getDataFilePath(String rootDir, String id) {
        // Same naming as getProjectFilePath, with a .data extension.
        return rootDir + File.separator + id + ".data";
    }
}
