/*
 * Decides whether the rating prompt may appear, and keeps its state as a JSON record in
 * preferences under "rating_show_record". shouldShow reads that record and applies an open flag, a
 * two-show cap, a 48-hour gap and an optional install-age check. showRatingDialog then builds the
 * dialog, whose constructor calls recordShow to bump the count and time. markShown and the cap
 * both close the record for good. Store links go to the store app first, then to a browser.
 */
package app.rating;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.base.AppDelegate;
import app.common.AppVersions;
import app.common.PrefsStore;
import app.log.LogManager;
import com.google.gson.Gson;

import java.util.List;

public class RatingManager {
    public static final String TAG = "d";

    /**
     * Created on the first getInstance call, using a double-checked lock.
     */
    public static RatingManager instance;

    public static RatingManager getInstance() {
        if (instance == null) {
            synchronized (RatingManager.class) {
                if (instance == null) {
                    instance = new RatingManager();
                }
            }
        }
        return instance;
    }

    public final RatingRecord getRecord() {
        // If nothing has been stored yet, the new record is open with count 0 and preShowTime 0.
        // That makes the time gap huge, so the first check passes.
        String json = PrefsStore.getString("rating_show_record", "");
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, RatingRecord.class);
        }
        return new RatingRecord();
    }

    /**
     * 判断手机是否有浏览器
     */
    public final boolean hasBrowser(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("http://"));
        // Asks whether any activity can view a browsable http URI. A null or empty result counts
        // as no browser.
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, 32);
        int size = resolveInfo == null ? 0 : resolveInfo.size();
        return size > 0;
    }

    /**
     * 判断是否有应用能处理该Intent
     */
    public final boolean canHandleIntent(Context context, Intent intent) {
        // A null intent gives false. Unlike hasBrowser, context is not null-checked here.
        if (intent == null) {
            return false;
        }
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 32);
        int size = resolveInfo == null ? 0 : resolveInfo.size();
        return size > 0;
    }

    public boolean showRatingDialog(Context context, boolean isCheckVideapInstall) {
        return showRatingDialog(context, isCheckVideapInstall, null);
    }

    /**
     * Returns true only when the dialog was actually shown. The dismiss listener is attached only
     * if it is given.
     */
    public boolean showRatingDialog(Context context, boolean isCheckVideapInstall, DialogInterface.OnDismissListener dismissListener) {
        if (shouldShow(isCheckVideapInstall)) {
            Dialog ratingDialog = new RatingDialog(context);
            if (dismissListener != null) {
                ratingDialog.setOnDismissListener(dismissListener);
            }
            ratingDialog.show();
            return true;
        }
        return false;
    }

    public final boolean shouldShow(boolean isCheckVideapInstall) {
        // 从缓存中获取评分展示记录
        RatingRecord ratingRecord = getRecord();
        if (!ratingRecord.isOpenState()) {
            LogManager.debug(TAG, "Rating Open: " + false);
            return false;
        }
        int count = ratingRecord.getCount();
        // Once the count reaches 2, the closed flag is saved, so later calls stop at the first
        // check.
        if (count >= 2) {
            // 显示次数最多为两次，达到后更改开启状态
            ratingRecord.setOpen(false);
            String json = new Gson().toJson(ratingRecord);
            PrefsStore.putString("rating_show_record", json);

            LogManager.debug(TAG, "次数超过2次: " + count);
            return false;
        }
        long preShowTime = ratingRecord.getPreShowTime();
        // 48*60*60*1000 = 172,800,000 ms, which fits in int arithmetic.
        if (System.currentTimeMillis() - preShowTime < (48 * 60 * 60 * 1000)) {
            LogManager.debug(TAG, "时间间隔小于48h: " + ((System.currentTimeMillis() - preShowTime) / 1000 / 60 / 60));
            return false;
        }
        if (isCheckVideapInstall) {
            // 判断Videap安装时长
            PackageInfo videap = AppVersions.getPackageInfo(AppDelegate.getInstance().getApplication(),
                    "com.cydalin.videap");
            // If the package is not installed (null), this gate is skipped. An install younger
            // than 3*24*60*60*1000 = 259,200,000 ms blocks the prompt.
            if (videap != null && System.currentTimeMillis() - videap.firstInstallTime < (3 * 24 * 60 * 60 * 1000)) {
                //应用安装不足3天
                LogManager.debug(TAG, "判断应用安装时长: " + ((System.currentTimeMillis() - videap.firstInstallTime)
                        / 1000 / 60 / 60 / 24));
                return false;
            }
        }
        return true;
    }

    public void markShown() {
        // Only the open flag changes; count and preShowTime keep their values.
        RatingRecord record = getRecord();
        record.setOpen(false);
        String json = new Gson().toJson(record);
        PrefsStore.putString("rating_show_record", json);
    }

    @SuppressLint("StringFormatInvalid")
    public void openRatingPage(Context context) {
        AppVersions.openMarket(context);
    }

    public void recordShow() {
        // 缓存记录展示次数
        RatingRecord ratingRecord = getRecord();
        if (ratingRecord != null) {
            // Shows are counted only while the record is open. For example, count 1 becomes 2, and
            // the record closes in the same save.
            if (ratingRecord.isOpenState()) {
                ratingRecord.setCount(ratingRecord.getCount() + 1);
                ratingRecord.setPreShowTime(System.currentTimeMillis());
                if (ratingRecord.getCount() >= 2) {
                    // 显示次数最多为两次，达到后更改开启状态
                    ratingRecord.setOpen(false);
                }
                String json = new Gson().toJson(ratingRecord);
                PrefsStore.putString("rating_show_record", json);
            }
        }
    }

    /**
     * google play跳转
     */
    public void openGooglePlay(Context context) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.cydalin.videap");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        // 设置接受的程序的包名
        intent.setPackage("com.android.vending");
        // setPackage limits the first attempt to the Play Store app. If that fails it falls back
        // to any browser, and with neither it only logs. Only the browser launch is guarded by a
        // catch.
        if (canHandleIntent(context, intent)) {
            context.startActivity(intent);
        } else {
            //没有google play
            if (hasBrowser(context)) {
                Uri uri2 = Uri.parse("https://play.google.com/store/apps/details?id=com.cydalin.videap");
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                try {
                    context.startActivity(intent2);
                } catch (Exception e) {
                    // 无结果时不处理
                }
            } else {
                LogManager.debug(TAG, "跳转googlePlay失败,没有googlePlay app和浏览器");
            }
        }
    }
}
