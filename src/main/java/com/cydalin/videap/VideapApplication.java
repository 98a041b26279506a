package com.cydalin.videap;

import android.app.AlarmManager;
import android.app.Application;

import androidx.room.Room;

import com.alibaba.android.arouter.launcher.ARouter;

import app.base.AppDelegate;
import app.common.AppVersions;
import app.common.LanguageUtils;
import app.common.PrefsStore;
import app.network.HeaderInterceptor;
import app.prefs.PreferenceStore;
import app.timer.TimeTaskAlarmScheduler;
import app.track.EventTracker;
import app.track2.AnalyticsConfig;
import app.track2.TrackDispatcher;
import app.track2.TrackEventManager;
import app.user.UserManager;

import com.cydalin.download.asset.AssetsLoadManager;
import com.cydalin.message.bean.WGPBaseInfo;
import com.cydalin.message.bean.WGPClientType;
import com.cydalin.message.business.message.bean.PushTokenSettingInfo;
import com.cydalin.message.business.message.db.WGPMessageDatabase;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.Locale;

import d.q.m.d.cache.NotificationStore;
import d.q.m.d.cache.PushTokenManager;
import d.q.message.MessageFacade;
import kotlin.Unit;
import net.jalvovia.HttpClientManager;

import purchase.google.BillingManager;

/**
 * The process's start: sets up the app-wide singletons that the screens expect before any of
 * them opens.
 */
public class VideapApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppDelegate.getInstance().init(this);
        PrefsStore.getInstance(this);
        ARouter.init(this);
        AssetsLoadManager.init(this, new HeaderInterceptor());
        // the older editor's and the camera's asset store (built-in looks, downloaded packages)
        com.veltatix.sdk.utils.asset.AssetsLoadManager.init(this, new com.veltatix.sdk.utils.asset.ClientHeadersInterceptor());
        // connects to the store, then reads the purchase history into the VIP state
        BillingManager.getInstance().init(this);
        TrackEventManager.init(this, String.valueOf(AnalyticsConfig.productId));
        startMessageSdk();
    }

    /**
     * The push message SDK: its store and preferences (with the binding made in an earlier run),
     * what the push cloud is told about this client, the refresh alarm, where its events go, and
     * the user the push token is bound for: the one signed in now, then each new sign-in.
     */
    private void startMessageSdk() {
        PreferenceStore.preferences = getSharedPreferences("wgp_message", MODE_PRIVATE);
        String bound = PreferenceStore.preferences.getString("WGPPushTokenInfo", null);
        if (bound != null) {
            PushTokenManager.pushTokenInfo = new Gson().fromJson(bound, PushTokenSettingInfo.class);
            PushTokenManager.baseInfo.setPushToken(PushTokenManager.pushTokenInfo.getPushToken());
        }
        NotificationStore.database = Room.databaseBuilder(this, WGPMessageDatabase.class, "wgp_message.db").build();
        WGPBaseInfo baseInfo = PushTokenManager.baseInfo;
        baseInfo.setPid(AnalyticsConfig.productId);
        baseInfo.setClientSign(AppDelegate.getInstance().getDeviceId());
        baseInfo.setMajorVersion(AppVersions.getVersionName(this));
        baseInfo.setLang((LanguageUtils.getLanguage() + "-" + LanguageUtils.getCountry()).toLowerCase(Locale.ROOT));
        baseInfo.setClientType(WGPClientType.ANDROID_APP);
        TimeTaskAlarmScheduler.context = this;
        TimeTaskAlarmScheduler.alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        TimeTaskAlarmScheduler.callback = () -> {
            PushTokenManager.instance.refreshNotifications();
            return Unit.INSTANCE;
        };
        HttpClientManager.unauthorizedListener = PushTokenManager.instance;
        // the SDK's own events (notification ids queried and obtained) go to the tracker
        EventTracker.reporter = (type, action, payload, version) -> TrackDispatcher.postTrack(type, action, payload);
        bindSignedInUser();
        LiveEventBus.get("user_login_success").observeForever(fromType -> bindSignedInUser());
    }

    private void bindSignedInUser() {
        UserManager user = UserManager.getInstance();
        if (user.isLoggedIn()) {
            PushTokenManager.userLoggedIn = true;
            MessageFacade.instance.bindUserInfo(user.getUserId(), user.getUserToken());
        }
    }
}
