package com.cydalin.videap.testing;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import app.common.ClickGuard;
import app.common.PreferenceStore;
import app.common.PrefsStore;
import app.promotion.pop.PromotionPopManager;
import app.user.UserManager;
import com.android.billingclient.api.PlayStoreTesting;
import purchase.google.BillingManager;
import purchase.google.VipManager;
import stubs.account.AccountServer;

import com.cydalin.download.asset.AssetsLoadManager;

/**
 * Robolectric makes a new Application for every test while the app's statics survive in the
 * sandbox: a second ARouter.init is a no-op (navigation would use the first test's Application)
 * and PrefsStore would keep the first test's store. Clear them before each Application starts.
 */
public class AppStateReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notInitialisedYet) {
            // first test of this sandbox
        }
        LogisticsCenter.suspend();
        PrefsStore.instance = null;
        // account: a fresh stand-in account server and store, and clients that point at them
        AccountServer.shared().reset();
        System.setProperty("videap.url.account-api.example", AccountServer.shared().url());
        System.setProperty("videap.url.www.googleapis.com", AccountServer.shared().url());
        UserManager.instance = null;
        PlayStoreTesting.clear();
        try {
            java.lang.reflect.Field billing = BillingManager.class.getDeclaredField("instance");
            billing.setAccessible(true);
            billing.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        VipManager.getInstance().setVip(false);
        PromotionPopManager.getInstance().setPopConfigs(null);
        ClickGuard.clickTimes.clear();
        ClickGuard.lastClickedId = -1;
        PreferenceStore.instance = null;
        AssetsLoadManager.sInstance = null;
        com.cydalin.db.AppDatabase.instance = null;
        com.cydalin.edit.business.database.AppDatabase.INSTANCE = null;
        market.usage.MarketUsageManager.instance = null;
    }
}
