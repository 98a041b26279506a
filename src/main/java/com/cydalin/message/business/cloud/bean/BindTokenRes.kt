/*
 * Response to a token bind, read by Gson from the machine_no key.
 */
package com.cydalin.message.business.cloud.bean

import com.google.gson.annotations.SerializedName

data class BindTokenRes(
    @SerializedName("machine_no")
    val machineNo:String //机器号
)
