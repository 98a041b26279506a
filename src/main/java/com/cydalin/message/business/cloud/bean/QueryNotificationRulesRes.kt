/*
 * Gson-parsed response holding a list of notification rules plus the machine number read from the
 * machine_no key.
 */
package com.cydalin.message.business.cloud.bean

import com.cydalin.message.bean.WGPNotificationRule
import com.google.gson.annotations.SerializedName

data class QueryNotificationRulesRes(
    val list:ArrayList<WGPNotificationRule>,
    @SerializedName("machine_no")
    val machineNo:String
) {
}
