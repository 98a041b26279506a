/*
 * Shows a help screen with a scrolling list of five tutorial entries, each pairing a localized
 * title and body with a relative video path, plus back, contact and new-project controls. onCreate
 * styles the status bar, then initViews builds the list, attaches the adapter and a scroll
 * listener that is given the same adapter, and routes all three clicks to onClick. The contact
 * action composes a feedback mail with device details and closes the screen only when a mail app
 * took it. The new-project action requests storage access and opens the resource picker when
 * granted. Back presses, by button or key, are recorded as tracking events.
 */
package com.cydalin.videap.module.help;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tbruyelle.rxpermissions3.RxPermissions;
import com.cydalin.libcommon.app.AppContext;
import com.cydalin.libcommon.util.DpUtil;
import com.cydalin.libcommon.util.ResourceUtils;
import com.cydalin.libcommon.util.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.common.click.ClickThrottle;
import com.cydalin.videap.common.util.ReviewHelper;
import com.cydalin.videap.module.help.model.TutorialItem;
import com.cydalin.videap.module.resource.AddResourceActivity;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心，新用户引导
 */
public class HelpActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backImage, contactUsImage;
    private RecyclerView recyclerView;
    private AppCompatButton makeProjectButton;
    private TutorialAdapter adapter;
    private List<TutorialItem> tutorials;
    private RxPermissions rxPermissions;

    private void initViews() {
        backImage = findViewById(R.id.iv_back);
        contactUsImage = findViewById(R.id.iv_contact_us);
        recyclerView = findViewById(R.id.recycleView);
        makeProjectButton = findViewById(R.id.btn_make_project);
        tutorials = new ArrayList<>();
        tutorials = createTutorialList();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TutorialAdapter(this, tutorials);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new TutorialScrollListener(this, adapter));
        backImage.setOnClickListener(this);
        contactUsImage.setOnClickListener(this);
        makeProjectButton.setOnClickListener(this);
        // Created during initialization so it already exists when a new-project click reaches
        // requestStoragePermission.
        rxPermissions = new RxPermissions(this);
    }

    /**
     * List order is display order: trim first, sticker last. Titles and bodies are resolved from
     * string resources on each call, so they follow the current locale.
     */
    private List<TutorialItem> createTutorialList() {
        List<TutorialItem> tutorialList = new ArrayList<>();
        TutorialItem tutorial0 = new TutorialItem(
                ResourceUtils.getString(R.string.tutorial_title_edit_and_trim),
                ResourceUtils.getString(R.string.tutorial_content_edit_and_trim), "help/edit_split_trim.mp4");
        TutorialItem tutorial1 = new TutorialItem(
                ResourceUtils.getString(R.string.tutorial_title_effect),
                ResourceUtils.getString(R.string.tutorial_content_effect), "help/edit_add_effect.mp4");
        TutorialItem tutorial2 = new TutorialItem(
                ResourceUtils.getString(R.string.tutorial_title_cutout),
                ResourceUtils.getString(R.string.tutorial_content_cutout), "help/edit_add_cutout.mp4");
        TutorialItem tutorial3 = new TutorialItem(
                ResourceUtils.getString(R.string.tutorial_title_text),
                ResourceUtils.getString(R.string.tutorial_content_text), "help/edit_add_text.mp4");
        TutorialItem tutorial4 = new TutorialItem(
                ResourceUtils.getString(R.string.tutorial_title_sticker),
                ResourceUtils.getString(R.string.tutorial_content_sticker), "help/edit_add_sticker.mp4");
        tutorialList.add(tutorial0);
        tutorialList.add(tutorial1);
        tutorialList.add(tutorial2);
        tutorialList.add(tutorial3);
        tutorialList.add(tutorial4);
        return tutorialList;
    }

    private void requestStoragePermission() {
        // Both permissions are requested together and granted is a single combined result, so one
        // refusal sends the flow to the failure branch.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        AddResourceActivity.start(HelpActivity.this);
                        // Closing after starting the picker keeps the help screen out of the back
                        // stack.
                        finish();
                    } else {
                        // shouldShowRequestPermissionRationale exists only from API 23, so older
                        // devices always get the generic message.
                        if (android.os.Build.VERSION.SDK_INT >= 23) {
                            // Only the write permission's rationale state decides which message is
                            // shown.
                            boolean blShow = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (!blShow) {
                                // 如果返回false，还要分为两种，一种是点了拒绝没勾选"不再提示"，一种是直接点了禁止不再提示
                                ToastUtils.showToast(AppContext.getInstance().getContext(), getString(R.string.no_permission_tips));
                            } else {
                                ToastUtils.showToast(AppContext.getInstance().getContext(), getString(R.string.opencamera_no_authority));
                            }
                        } else {
                            ToastUtils.showToast(AppContext.getInstance().getContext(), getString(R.string.opencamera_no_authority));
                        }
                    }
                });
    }

    /**
     * Launches the screen from any context, passing fromType as an int extra.
     */
    public static void start(Context context, int fromType) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("extra_key_login_from_type", fromType);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // finish only schedules the close, so the tracking call below still runs.
                finish();
                TrackEventUtil.trackEvent("help_data", "main_help_page_back", "", "");
                break;
            case R.id.iv_contact_us:
                // Repeated fast taps are dropped so one burst cannot open several mail apps.
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                boolean sendMail = sendFeedbackEmail(this);
                TrackEventUtil.trackEvent("help_data", "main_help_feedback", "", "");
                // When no mail app exists the screen stays open, leaving the user where the
                // no-email toast appears.
                if (sendMail) {
                    finish();
                }
                break;
            case R.id.btn_make_project:
                // Same throttle as the contact button, so a double tap cannot issue two permission
                // requests.
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                TrackEventUtil.trackEvent("help_data", "main_help_new_project", "", "");
                requestStoragePermission();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // 设置黑色字体
        DpUtil.setStatusBarDarkFont(this, true);
        DpUtil.setTransparentStatusBar(getWindow());

        Intent intent = getIntent();
        if (null != intent) {
            int type = intent.getIntExtra("FROM_TYPE", 0);
        }
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the same event as the on-screen back button, then lets the default handling close
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TrackEventUtil.trackEvent("help_data", "main_help_page_back", "", "");
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 发送反馈邮件到系统客户端
     */
    @SuppressLint("StringFormatInvalid")
    public boolean sendFeedbackEmail(Context context) {
        String chip = ReviewHelper.getChip();

        String cpuPlatform = ReviewHelper.getCpuPlatform();
        String npu = ReviewHelper.getNpu();
        // Packs device details into one line, e.g. chip A, version 1.2, platform B and NPU C give
        // "android:A-ver:1.2-B:C".
        String model = "android:" + chip + "-ver:" + ReviewHelper.getVersion(context) + "-" + cpuPlatform + ":" + npu;
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // SENDTO with the URI from the fa_email_to resource limits the match to apps that handle
        // that address form.
        intent.setData(Uri.parse(context.getString(R.string.fa_email_to)));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.fa_inside_email_address)});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.fa_email_subject));
        // The email_content resource is formatted with the device line, which is why the
        // string-format lint warning is suppressed.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.email_content, model));
        // resolveActivity returns null when no installed app can handle the intent; checking first
        // avoids starting an activity that cannot be found.
        ComponentName emailApp = intent.resolveActivity(context.getPackageManager());
        if (null != emailApp) {
            context.startActivity(intent);
            return true;
        } else {
            Toast.makeText(context, R.string.no_email, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

}
