package com.cydalin.message.business.cloud.bean

import d.i.d.x.SerializedName

/**
 * Mirrors BindTokenRes: the unbind reply maps only machine_no.
 */
data class UnbindTokenRes(
    @SerializedName("machine_no")
    val machineNo:String
)
