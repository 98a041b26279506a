package com.cydalin.message.business.cloud.bean

import d.i.d.x.SerializedName

/**
 * The bind reply maps only machine_no, declared as a non-null String.
 */
data class BindTokenRes(
    @SerializedName("machine_no")
    val machineNo:String //机器号
)
