/*
 * Gson-parsed response carrying a list of notifications, the machine number from machine_no, and
 * the remain_num count.
 */
package com.cydalin.message.business.cloud.bean

import com.cydalin.message.bean.WGPNotification
import com.google.gson.annotations.SerializedName

data class QueryNotificationListRes(
    val list: ArrayList<WGPNotification>,
    @SerializedName("machine_no")
    val machineNo:String,
    @SerializedName("remain_num")
    val remainNum:Int
)
