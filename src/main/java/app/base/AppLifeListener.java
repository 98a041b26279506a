package app.base;

import android.app.Activity;

/**
 * App-wide lifecycle events that ActivityTracker fires to its weakly held listeners; each callback
 * receives the activity whose create, start, stop or destroy caused the change.
 */
public interface AppLifeListener {

    /**
     * activity启动后应用从无已启动的activity回到前台时回调（首次创建时不回调）
     */
    void onAppBecomingForeground(Activity activity);

    /**
     * 最后一个activity被销毁时回调（和Android系统的onDestroy方法同步）
     */
    void onAppBecomingInactive(Activity activity);

    /**
     * 所有activity都已停止时回调（和Android系统的onStop方法同步）
     */
    void onAppBecomingBackground(Activity activity);

    /**
     * 第一个activity被创建时回调（和Android系统的onCreate方法同步）
     */
    void onAppBecomingActive(Activity activity);
}
