/*
 * Shows a help screen: a vertical list of five tutorial entries, each pairing a title and body
 * from string resources with a video asset path, plus back, contact and make-project buttons.
 * getLayoutResId and initViews are base-class overrides; initViews builds the list, wires the
 * adapter and a scroll listener that gets both activity and adapter, and creates the permission
 * helper that makeProject later uses. Contact opens an email composer, and make-project requests
 * storage permissions before routing to the add-resource screen; each closes this screen only on
 * success. Page shows, back-key presses and clicks are reported to analytics, and preview playback
 * is paused whenever the screen pauses.
 */
package com.cydalin.home.help;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cydalin.home.R;
import com.cydalin.home.help.bean.HelpItem;
import com.cydalin.lib_common.base.BaseActivity;

import app.base.AppDelegate;
import app.common.AppVersions;
import app.common.ClickGuard;
import app.common.ResourceUtils;
import app.common.ToastUtils;
import app.core.foundation.utils.StatusBarUtils;
import app.core.track.EventTracker;
import app.project.DeviceUtil;
import com.app.home.help.HelpItemAdapter;
import com.app.home.help.HelpScrollListener;
import com.app.home.preview.PreviewManager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/module_home/help")
public class HelpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The injector class in this package fills this from the FROM_TYPE extra and falls back to 0
     * when the extra is missing.
     */
    @Autowired(name = "FROM_TYPE")
    public int fromType = 0;
    public ImageView ivBack;
    public ImageView ivContactUs;
    public RecyclerView recyclerView;
    public AppCompatButton btnMakeProject;
    public HelpItemAdapter adapter;
    public List<HelpItem> helpItems;
    /**
     * Created in initViews, so makeProject must not run before initViews has run.
     */
    public RxPermissions permissionHelper;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_help;
    }

    @Override
    public void initViews() {
        ivBack = findViewById(R.id.iv_back);
        ivContactUs = findViewById(R.id.iv_contact_us);
        recyclerView = findViewById(R.id.recycleView);
        btnMakeProject = findViewById(R.id.btn_make_project);
        // 初始化数据
        helpItems = new ArrayList<>();
        helpItems = createHelpItems();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built before the scroll listener because the listener takes this same
        // adapter instance.
        adapter = new HelpItemAdapter(this, helpItems);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new HelpScrollListener(this, adapter));
        ivBack.setOnClickListener(this);
        ivContactUs.setOnClickListener(this);
        btnMakeProject.setOnClickListener(this);
        permissionHelper = new RxPermissions(this);
    }

    /**
     * Builds the five entries in display order: trim, effect, cutout, text, sticker. Titles and
     * bodies are read from string resources at call time, and the third argument is a relative mp4
     * path under help/.
     */
    public final List<HelpItem> createHelpItems() {
        List<HelpItem> itemList = new ArrayList<>();
        final HelpItem tutorial_title_edit_trim = new HelpItem(ResourceUtils.getString(R.string.tutorial_title_edit_and_trim), ResourceUtils.getString(R.string.tutorial_content_edit_and_trim), "help/edit_split_trim.mp4");
        final HelpItem tutorial_title_effect = new HelpItem(ResourceUtils.getString(R.string.tutorial_title_effect), ResourceUtils.getString(R.string.tutorial_content_effect), "help/edit_add_effect.mp4");
        final HelpItem tutorial_title_cutout = new HelpItem(ResourceUtils.getString(R.string.tutorial_title_cutout), ResourceUtils.getString(R.string.tutorial_content_cutout), "help/edit_add_cutout.mp4");
        final HelpItem tutorial_title_text = new HelpItem(ResourceUtils.getString(R.string.tutorial_title_text), ResourceUtils.getString(R.string.tutorial_content_text), "help/edit_add_text.mp4");
        final HelpItem tutorial_title_sticker = new HelpItem(ResourceUtils.getString(R.string.tutorial_title_sticker), ResourceUtils.getString(R.string.tutorial_content_sticker), "help/edit_add_sticker.mp4");
        itemList.add(tutorial_title_edit_trim);
        itemList.add(tutorial_title_effect);
        itemList.add(tutorial_title_cutout);
        itemList.add(tutorial_title_text);
        itemList.add(tutorial_title_sticker);
        return itemList;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar styling is applied after super.onCreate on every creation of the screen.
        StatusBarUtils.setLightStatusBar(this, true);
        StatusBarUtils.setupStatusBar(getWindow());
    }

    /**
     * Requests read and write external storage together; RxPermissions' request emits one boolean
     * that is true only when every requested permission is granted. On success it opens the
     * add-resource route with im_scene=project_new and add_resource_from=1, then finishes so back
     * does not return here.
     */
    public final void makeProject() {
        permissionHelper.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(granted -> {
            if (granted) {
                ARouter.getInstance().build("/module_resource/add_resource").withString("im_scene", "project_new").withInt("add_resource_from", 1).navigation();
                finish();
            } else {
                // On API 23 and above, a denial where shouldShowRequestPermissionRationale is
                // false gets the no_permission_tips toast, and a denial where it is true gets the
                // plain no-authority toast. Older APIs always get the plain one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ToastUtils.showToast(AppDelegate.getInstance().getContext(), getString(R.string.no_permission_tips));
                    } else {
                        ToastUtils.showToast(AppDelegate.getInstance().getContext(), getString(R.string.opencamera_no_authority));
                    }
                } else {
                    ToastUtils.showToast(AppDelegate.getInstance().getContext(), getString(R.string.opencamera_no_authority));
                }
            }
        });
    }

    @SuppressLint("StringFormatInvalid")
    public boolean sendFeedbackEmail(Context context) {
        final String model = DeviceUtil.getDeviceModel();
        final String manufacturer = DeviceUtil.getManufacturer();
        final String release = AppVersions.getOsVersion();
        // For model X1, app version 2.0, maker M and OS 10 this gives android:X1-ver:2.0-M:10.
        String body = "android:" + model + "-ver:" + AppVersions.getVersionName(context) + "-" + manufacturer + ":" + release;
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(context.getString(R.string.fa_email_to)));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.fa_inside_email_address)});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.fa_email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.email_content, body));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        } else {
            Toast.makeText(context, R.string.no_email, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.iv_contact_us) {
            if (ClickGuard.isRapidTap()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The screen stays open with the toast when no email app was found.
            if (sendFeedbackEmail(this)) {
                finish();
            }
        } else if (i == R.id.btn_make_project) {
            if (ClickGuard.isRapidTap()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            makeProject();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventTracker.trackEvent("help_data", "main_help_page_back", "", "");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        PreviewManager.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.trackPageShow("help");
    }
}
