package com.cydalin.videap;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import app.base.AppDelegate;
import app.common.PrefsStore;
import app.network.HeaderInterceptor;

import com.cydalin.download.asset.AssetsLoadManager;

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
        // connects to the store, then reads the purchase history into the VIP state
        BillingManager.getInstance().init3(this);
    }
}
