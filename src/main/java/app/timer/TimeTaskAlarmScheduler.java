/*
 * Runs a recurring task through AlarmManager. scheduleAlarm sets a one-shot exact wake-up alarm
 * intervalSeconds from now, which broadcasts to WGPTimeTaskAlarmReceiver. fireTask runs the
 * callback and then schedules the next alarm, so the cycle continues as long as fireTask is called
 * each time the alarm goes off. The static context and alarmManager must be assigned before
 * scheduling; while alarmManager is null, nothing is scheduled or cancelled.
 */
package app.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cydalin.message.business.task.WGPTimeTaskAlarmReceiver;

import app.logging.WgpLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TimeTaskAlarmScheduler {

    private TimeTaskAlarmScheduler() {
    }

    /**
     * 定时任务的间隔时间（秒）
     */
    public static int intervalSeconds;

    public static AlarmManager alarmManager;

    public static Context context;

    public static final TimeTaskAlarmScheduler instance = new TimeTaskAlarmScheduler();

    /**
     * 执行时执行的回调
     */
    public static Function0<Unit> callback;

    /**
     * 请求定时器执行
     */
    public void fireTask() {
        Function0<Unit> f = callback;
        if (f != null) {
            f.invoke();
        }

        // Each alarm fires once, so rescheduling here after the callback chains the one-shot
        // alarms into a repeating cycle.
        scheduleAlarm();
    }

    /**
     * 设置定时任务的间隔时间（秒）
     */
    public void setInterval(int seconds) {
        intervalSeconds = seconds;
        // The pending alarm is cancelled before a new one is set, so only the new interval takes
        // effect.
        this.cancelAlarm();
        this.scheduleAlarm();
    }

    /**
     * 设置警报以在特定的时间间隔执行任务
     */
    public void scheduleAlarm() {
        Intent intent = new Intent(context, WGPTimeTaskAlarmReceiver.class);

        // cancelAlarm uses the same request code 1 and the same receiver intent, so both resolve
        // to the same PendingIntent and cancelAlarm can remove this alarm.
        PendingIntent pending = PendingIntent.getBroadcast(
            context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Converts seconds to milliseconds: 300 seconds give 300000 ms. The product is an int, so
        // the interval must stay below about 2147483 seconds for the delay to stay positive.
        int delayInMilliseconds = intervalSeconds * 1000;
        WgpLogger.INSTANCE.debug("start time task at time:" + delayInMilliseconds);
        // Both branches use RTC_WAKEUP, which uses wall-clock time and wakes the device. From API
        // 23 on, setExactAndAllowWhileIdle also lets the alarm fire while the device is in Doze
        // idle mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AlarmManager am = alarmManager;
            if (am != null) {
                am.setExact(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + delayInMilliseconds,
                    pending
                );
            }
        } else {
            AlarmManager am = alarmManager;
            if (am != null) {
                am.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + delayInMilliseconds,
                    pending
                );
            }
        }
    }

    /**
     * 取消定时任务计划
     */
    public void cancelAlarm() {
        Intent intent = new Intent(context, WGPTimeTaskAlarmReceiver.class);
        // FLAG_CANCEL_CURRENT replaces any existing matching PendingIntent. AlarmManager.cancel
        // then removes the alarms whose intent matches this one.
        PendingIntent pending = PendingIntent.getBroadcast(
            context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        AlarmManager am = alarmManager;
        if (am != null) {
            am.cancel(pending);
        }
    }


}
