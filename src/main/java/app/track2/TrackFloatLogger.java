/*
 * Copies tracking log lines into an on-screen debug list. Each line always goes to
 * LogManager.debug, and when an adapter is attached and the caller is on the main thread, the line
 * is numbered, appended and scrolled into view.
 */
package app.track2;

import android.annotation.SuppressLint;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.log.LogManager;

/**
 * @title ： 埋点日志悬浮窗输出
 */

public class TrackFloatLogger {

    public static int logCount;
    @SuppressLint("StaticFieldLeak")
    public static TrackTestFloatAdapter floatAdapter;
    public static RecyclerView floatList;

    public static void appendFloatLog(final String log) {
        LogManager.debug("TrackFloatLogger", log);
        if (floatAdapter == null) {
            return;
        }

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            logCount++;
            floatAdapter.addData(logCount + " " + log);
            // floatList must be set whenever floatAdapter is, because it is used without a null
            // check.
            floatList.scrollToPosition(floatAdapter.getItemCount() - 1);
        }
    }
}
