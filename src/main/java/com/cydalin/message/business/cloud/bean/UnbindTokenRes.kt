/*
 * Response to a token unbind, carrying only the machine_no value.
 */
package com.cydalin.message.business.cloud.bean

import com.google.gson.annotations.SerializedName

data class UnbindTokenRes(
    @SerializedName("machine_no")
    val machineNo:String
)
