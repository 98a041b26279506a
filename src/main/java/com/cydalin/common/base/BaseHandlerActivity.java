/*
 * Adds a main-looper Handler to BaseMvpActivity that forwards messages to the abstract
 * handleMessage. The helper methods send or remove messages by id, and a send is skipped while a
 * message with the same id is pending. onDestroy clears the whole queue.
 */
package com.cydalin.common.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.base2.BasePresenter;

import java.lang.ref.WeakReference;

public abstract class BaseHandlerActivity<P extends BasePresenter> extends BaseMvpActivity<P> {

    /**
     * A static class holding only a weak reference, so queued messages do not keep the activity
     * alive.
     */
    public static class WeakActivityHandler<P extends BasePresenter> extends Handler {
        public final WeakReference<BaseHandlerActivity<P>> activityRef;

        public WeakActivityHandler(BaseHandlerActivity<P> activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseHandlerActivity<P> activity = activityRef.get();
            if (activity != null) {
                // Messages are dropped once the activity is collected or finishing.
                if (!activity.isFinishing()) {
                    activity.handleMessage(msg);
                }
            }
        }
    }

    public abstract void handleMessage(Message message);

    public Handler handler;

    /**
     * Does not restart a pending delay: sending id 1 with 500 ms and again 200 ms later still
     * delivers a single message at 500 ms.
     */
    public void sendDelayedMessage(int msgId, long delayTime) {
        if (handler != null) {
            if (!handler.hasMessages(msgId)) {
                handler.sendEmptyMessageDelayed(msgId, delayTime);
            }
        }
    }

    public void removeMessage(int msgId) {
        if (handler != null) {
            handler.removeMessages(msgId);
        }
    }

    public void sendMessage(int msgId) {
        if (handler != null) {
            if (!handler.hasMessages(msgId)) {
                handler.sendEmptyMessage(msgId);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so that initView and initData, which run inside it, can
        // already send messages.
        handler = new WeakActivityHandler<>(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending message and callback on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
