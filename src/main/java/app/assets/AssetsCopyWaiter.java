/*
 * Lets callers wait for the asset copy run by AssetsCopier and receive its result through a
 * callback. register checks AssetsCopier.isReady, stores a listener and optional arguments, and
 * registers a local broadcast receiver for the copy-result action. When arguments are given, it
 * also posts a 3-second timeout on the main thread. The receiver cancels the timeout, passes the
 * broadcast's success flag and the stored arguments to the listener, then unregisters itself. One
 * shared instance is reached through getInstance, so a second register replaces the first
 * listener.
 */
package app.assets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.AppDelegate;

/**
 * Waits for the NLE assets copy to finish.
 */
public class AssetsCopyWaiter {
    public CopyFinishedReceiver receiver;
    public AssetsCopyCallback listener;

    public Handler handler;
    public SparseArray<Object> args;


    public AssetsCopyWaiter() { }

    public static class InstanceHolder {
        public static final AssetsCopyWaiter INSTANCE = new AssetsCopyWaiter();

        public static AssetsCopyWaiter getInstance() {
            return INSTANCE;
        }
    }

    public static AssetsCopyWaiter getInstance() {
        return InstanceHolder.getInstance();
    }

    public static void release(AssetsCopyWaiter waiter) {
            waiter.unregister();
    }

    /**
     *
     * @param listener callback invoked when the copy finishes or times out
     * @param args :
     *      如果指定此参数args, 则在返回的callback中原样返回,
     *      args中的元素按照其传入的顺序放入SparseArray中.
     *      比如参数args长度为3, 则"args != null" and "args.length == args.size()" && "(0,1,2).map{args.get(0) == object[0]}"
     * @return <p>if copy already finished return false</p>
     */
    public boolean register(AssetsCopyCallback listener, Object... args) {
        // isReady may itself start the copy through prepare, and this waiter then receives that
        // copy's result.
        if (AssetsCopier.isReady()) return false;

        this.listener = listener;
        registerReceiver();

        // Only an explicit null array lands here; a call with no extra arguments passes an empty
        // array and still gets the timeout.
        if (args == null) {
            if (this.args != null) this.args.clear();
            return true;
        }
        if (this.args == null)
            this.args = new SparseArray<>(10);
        this.args.clear();
        for (int i = 0; i < args.length; i++)
            this.args.append(i, args[i]);

        if (this.handler == null)
            this.handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacksAndMessages(null);
        // The timeout reports failure with null args and leaves the receiver registered, so a
        // broadcast that arrives later still reaches the same listener.
        handler.postDelayed(() -> {
            if (this.listener != null)
                this.listener.onAssetsCopyCallback(false, null);
        }, 3000L);
        return true;
    }



    public final void registerReceiver() {
        // Keeps registration single, so repeated register calls do not add duplicate receivers.
        if (receiver != null) return;
        receiver = new CopyFinishedReceiver();
        final IntentFilter filter = new IntentFilter("com.cydalin.filmorago.ASSETS_COPY_SUC");
        LocalBroadcastManager.getInstance(AppDelegate.getInstance().getApplication()).registerReceiver(receiver, filter);
    }
    public final void unregister() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(AppDelegate.getInstance().getApplication()).unregisterReceiver(receiver);
            receiver = null;
        }
        listener = null;
    }
    public interface AssetsCopyCallback {
        void onAssetsCopyCallback(boolean success, SparseArray<Object> args);
    }
    public class CopyFinishedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || !"com.cydalin.filmorago.ASSETS_COPY_SUC".equals(intent.getAction())) return;
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
            if (listener != null)
                listener.onAssetsCopyCallback(intent.getBooleanExtra("com.cydalin.filmorago.ASSETS_COPY_SUC", false), args);
            AssetsCopyWaiter.release(AssetsCopyWaiter.this);
        }
    }
}
