/*
 * Shows a feedback screen with three buttons. One requests storage permissions and, if they are
 * granted, routes to the add-resource screen and closes this one. One builds a feedback email body
 * with platform, version and channel details and hands it to a mail app. The third closes the
 * screen. Every click first passes through ClickGuard, and accepted clicks are reported to the
 * analytics helpers. onResume and onPause bracket a page-view measurement under the same page
 * label.
 */
package com.cydalin.home.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.home.R;

import app.base.AppDelegate;
import app.storage.AppConstants;
import app.common.AppVersions;
import app.common.ClickGuard;
import app.common.PermissionUtils;
import app.common.ToastUtils;
import app.track.page.TemplateExposeTracker;
import app.track2.TrackEventManager;
import app.track2.TrackEvents;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.functions.Consumer;

@Route(path = "/module_home/effect_feed_back")
public class EffectFeedBackActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_home_activity_feed_back);
        // The activity is the listener for all three buttons, and onClick tells them apart by view
        // id.
        findViewById(R.id.iv_try_now).setOnClickListener(this);
        findViewById(R.id.iv_feed_back).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * Builds the body as the localized intro text, two separator lines, then
     * "android:<platform>ver:<code>-<name>:<channel>". For example, platform "p", code 120, name
     * "3.2.0" and channel "c" give "android:pver:120-3.2.0:c", with no separator between platform
     * and "ver:".
     */
    public final void sendFeedbackEmail() {
        StringBuffer sb = new StringBuffer();
        String platform = AppVersions.getPlatform();
        String versionName = AppVersions.getVersionName();
        String channelId = AppVersions.getChannel();
        // The version code is read through the application context held by AppDelegate, not
        // through this activity.
        int versionCode = AppVersions.getVersionCode(AppDelegate.getInstance().getAppContext());
        String strTitle = "T#1#8989#support@feedback.example#Feedback to Videap";
        String strEmailAddress = "support@feedback.example";
        String strContent = sb
                .append(getResources().getString(R.string.module_home_feed_back_email_content))
                .append("\n---------------------------------------------\n")
                .append("\n---------------------------------------------\n")
                .append("android:")
                .append(platform)
                .append("ver:")
                .append(versionCode)
                .append("-")
                .append(versionName)
                .append(":")
                .append(channelId)
                .toString();
        // No attachment is passed, so sendEmail leaves EXTRA_STREAM out, and the single address
        // becomes a one-element recipient array.
        sendEmail(this, strTitle, strContent, null, strEmailAddress);
    }

    /**
     * ACTION_SENDTO with a bare "mailto:" URI limits matching apps to email handlers. The varargs
     * address gives EXTRA_EMAIL the String array it expects. A null subject, text or stream is
     * left out of the intent rather than added as a null extra.
     */
    public final void sendEmail(Context context, String subject, String text, Uri stream, String... address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, address);
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
        }

        // resolveActivity checks that some app can take the intent, because startActivity would
        // throw ActivityNotFoundException otherwise. The tracking event fires only after a mail
        // app was started. When no mail app exists, a toast is shown instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(intent);
            // 页面事件埋点
            TrackEventManager.trackEvent("main_set", "main_set_email_toast", null, null);
        } else {
            ToastUtils.showShortToast(context, getResources().getString(R.string.module_home_email_none));
        }
    }

    @SuppressLint("CheckResult")
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // ClickGuard decides per view id whether this click counts. Rejected clicks return before
        // any action or analytics call.
        if (!ClickGuard.isClickAccepted(id)) {
            return;
        }
        if (id == R.id.iv_try_now) {
            // The "try now" click is tracked right after the request is issued, before and
            // regardless of the permission result.
            RxPermissions permissionRequester = new RxPermissions(this);
            // The result arrives asynchronously, and the returned Disposable is discarded, which
            // is what the CheckResult suppression covers. On grant, navigation passes
            // add_resource_from = 1 and this screen finishes. On denial, a tip pointing to
            // permission settings is shown and the screen stays open.
            permissionRequester.request(AppConstants.STORAGE_PERMISSIONS)
                    .subscribe((Consumer<Boolean>) aBoolean -> {
                        if (aBoolean) {
                            ARouter.getInstance().build("/module_resource/add_resource")
                                    .withInt("add_resource_from", 1).navigation();
                            finish();
                        } else {
                            PermissionUtils.showPermissionSettingTip(this, R.string.lib_common_tip_create_project_permission_setting);
                        }
                    });
            //页面事件监控
            TemplateExposeTracker.trackFeedbackClick("try now");
        } else if (id == R.id.iv_feed_back) {
            sendFeedbackEmail();
            //页面事件监控
            TemplateExposeTracker.trackFeedbackClick("feedback");
        } else if (id == R.id.iv_back) {
            finish();
        }
        //神策SDK 点击埋点
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // startPageView here pairs with reportPageView in onPause under the same label, so each
        // visible interval is measured. The two label strings must match.
        TrackEvents.startPageView("反馈页");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackEvents.reportPageView("反馈页");
    }
}
