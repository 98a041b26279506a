/*
 * Shows a day, hour, minute and second countdown in four text views and tells a listener when it
 * reaches zero. startCountdown draws the starting value at once and queues a one-second message on
 * a main-looper handler. Each message redraws its arg1 and queues arg1 minus one until zero has
 * been drawn. formatTime turns a second count into four two-digit strings, and updateTexts draws
 * them and fires the end callback when the value is zero or less. release stops the ticks and
 * drops the listener.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydalin.edit.R;

import app.log.LogManager;

/**
 * 功能描述
 * <p>
 * 1、用户关注的剩余时间使用布局此类进行倒计时功能
 */

public class MarkFreeTimeView extends ConstraintLayout {

    /**
     * Tag on every tick message, so initHandler can clear pending ticks by this id before a
     * restart.
     */
    private final static int MSG_ID = 0x01;
    public FreeTimeEndListener endListener;
    public Handler handler;

    public TextView secNumView;
    public TextView minNumView;
    public TextView hourNumView;
    public TextView dayNumView;

    /**
     * Holds the value given to startCountdown; ticks carry the live count in message arg1 and
     * never update this field.
     */
    public long remainingTime;

    public MarkFreeTimeView(@NonNull Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public MarkFreeTimeView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context,attrs,0);
    }

    public MarkFreeTimeView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the layout into this view and looks up the four digit views; startCountdown and
     * updateTexts return early if the day view was not found.
     */
    public final void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.view_mark_free_time, this, true);
        dayNumView = rootView.findViewById(R.id.tv_mark_free_day_num);
        hourNumView = rootView.findViewById(R.id.tv_mark_free_hour_num);
        minNumView = rootView.findViewById(R.id.tv_mark_free_min_num);
        secNumView = rootView.findViewById(R.id.tv_mark_free_sec_num);
    }

    /**
     * Splits a second count by division and subtraction: for example 90061 gives 1 day
     * (90061/3600/24), leaving 3661, then 1 hour, 1 minute and 1 second, so the result is
     * {"01","01","01","01"}. Values below 10 get a leading zero, and more than 99 days shows as
     * three or more digits.
     */
    public final String[] formatTime(long second) {
        String hourString = "00";
        String minString = "00";
        String secondString = "00";
        String dayString = "00";
        int hour = 0;
        int min = 0;
        int sec = 0;
        int day = 0;
        // Zero or negative input shows all zeros.
        if (second <= 0L) {
            return new String[]{dayString, hourString, minString, secondString};
        }
        long count = second;
        day = (int) (count / (60 * 60) / 24);
        count = count - day * 24 * 60 * 60;
        hour = (int) (count / 60 / 60);
        count = count - hour * 60 * 60;
        min = (int) (count / 60);
        count = count - min * 60;
        sec = (int) count;

        String dayStr = "" + day;
        String hourStr = "" + hour;
        String minStr = "" + min;
        String secStr = "" + sec;
        if (day < 10) {
            dayStr = "0" + day;
        }
        if (hour < 10) {
            hourStr = "0" + hour;
        }
        if (min < 10) {
            minStr = "0" + min;
        }
        if (sec < 10) {
            secStr = "0" + sec;
        }
        return new String[]{dayStr, hourStr, minStr, secStr};
    }

    /**
     * The value is drawn at once, and the first tick a second later shows the value one lower.
     * Only the int part goes into arg1.
     */
    public void startCountdown(long remainingTime) {
        if (dayNumView == null) {
            return;
        }
        this.remainingTime = remainingTime;
        String[] valueArray = formatTime(remainingTime);
        // Clears any ticks left from an earlier countdown so two chains don't run at once.
        initHandler();

        Message message = Message.obtain();
        message.what = MSG_ID;
        message.arg1 = (int) remainingTime - 1;
        // A start of 0 queues nothing, and the updateTexts call below draws zeros and fires the
        // end callback right away.
        if (message.arg1 >= 0) {
            handler.sendMessageDelayed(message, 1000);
        }

        updateTexts(remainingTime);
    }

    public final void updateTexts(long verGap) {
        if (dayNumView == null) {
            return;
        }
        String[] valueArray = formatTime(verGap);
        dayNumView.setText(valueArray[0]);
        hourNumView.setText(valueArray[1]);
        minNumView.setText(valueArray[2]);
        secNumView.setText(valueArray[3]);
        // The last tick carries 0, so the listener fires once when a countdown started above zero
        // ends.
        if (verGap <= 0L) {
            if (endListener != null) {
                endListener.onFreeTimeEndCallback();
            }
        }
    }

    /**
     * A handler that already exists is reused after its pending ticks are removed; a new one is
     * built only on first use or after release.
     */
    public final void initHandler() {
        if (handler != null) {
            LogManager.error("1718test", "initHandler != null");
            handler.removeMessages(MSG_ID);
            return;
        }
        // Bound to the main looper, so text updates run on the UI thread whichever thread started
        // the countdown.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(@NonNull Message msg) {
                updateTexts(msg.arg1);
                Message message = Message.obtain();
                message.what = msg.what;
                message.arg1 = msg.arg1 - 1;
                // Stops after the tick that drew 0: for example, a start of 3 shows 3 at once,
                // then 2, 1 and 0 one second apart.
                if (message.arg1 < 0) {
                    return;
                }
                sendMessageDelayed(message, 1000);
            }
        };
    }

    /**
     * Removes every pending tick and clears handler so the next startCountdown builds a new one;
     * the listener must be set again to get the end callback.
     */
    public void release() {
        String[] strArr = formatTime(remainingTime);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        endListener = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOnFreeTimeEndListener(FreeTimeEndListener listener) {
        endListener = listener;
    }

    public interface FreeTimeEndListener {
        void onFreeTimeEndCallback();
    }
}
