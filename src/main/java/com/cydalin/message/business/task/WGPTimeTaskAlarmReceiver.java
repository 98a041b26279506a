/*
 * Android broadcast receiver that, whenever it is triggered, ignores the intent and tells the
 * shared alarm scheduler to fire its task.
 */
package com.cydalin.message.business.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.timer.TimeTaskAlarmScheduler;

public final class WGPTimeTaskAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TimeTaskAlarmScheduler.instance.fireTask();
    }

}
