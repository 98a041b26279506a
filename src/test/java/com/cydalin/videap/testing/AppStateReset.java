package com.cydalin.videap.testing;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import app.common.PrefsStore;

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
    }
}
