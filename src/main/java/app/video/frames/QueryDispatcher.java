/*
 * Thin front end that turns frame-query, cancel and clear calls into messages for a QueryHandler
 * on the given looper. The work therefore runs on that looper's thread, in the order the messages
 * are sent.
 */
package app.video.frames;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import app.log.LogManager;

import java.util.ArrayList;

/**
 * desc  查询帧图像分发器
 */
public class QueryDispatcher {

    private static final String TAG = "timelinecache";
    private static final int MSG_SEND_QUERY = 1;
    private static final int MSG_CLEAR_TASKS = 6;
    private static final int MSG_CANCEL_QUERY = 7;

    public final QueryHandler handler;


    public QueryDispatcher(Looper looper) {
        handler = new QueryHandler(looper);
    }

    public void cancelQuery() {
        LogManager.debug(TAG, "clean");
        handler.sendEmptyMessage(MSG_CANCEL_QUERY);
    }

    public void sendQuery(int mediaID,
                          int remoteId,
                          String path,
                          ArrayList<Long> frameTimes,
                          long preFrameTime,
                          long duration) {
        Message obtain = Message.obtain();
        obtain.what = MSG_SEND_QUERY;
        // The Bundle keys differ from the parameter names: remoteId goes under minLength,
        // preFrameTime under querySpace and duration under coverFrameUs. Anything reading this
        // Bundle has to use these keys.
        Bundle bundle = new Bundle();
        bundle.putInt("clipMid", mediaID);
        bundle.putInt("minLength", remoteId);
        bundle.putString("sourcePath", path);
        bundle.putSerializable("queryList", frameTimes);
        bundle.putLong("querySpace", preFrameTime);
        bundle.putLong("coverFrameUs", duration);
        obtain.setData(bundle);
        handler.sendMessage(obtain);
    }

    /**
     * Listener changes go straight to the handler on the caller's thread instead of through a
     * message, so they are not ordered with queued queries.
     */
    public void addListener(QueryListener listener) {
        handler.addListener(listener);
    }

    public void clearTasks() {
        LogManager.debug(TAG, "clean");
        handler.sendEmptyMessage(MSG_CLEAR_TASKS);
    }

    public void removeListener(QueryListener listener) {
        handler.removeListener(listener);
    }
}
