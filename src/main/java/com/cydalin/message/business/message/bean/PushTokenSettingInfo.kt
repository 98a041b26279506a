package com.cydalin.message.business.message.bean

/**
 * 设置PushToken时需要的相关信息
 */
data class PushTokenSettingInfo(
    val pushToken:String,
    val wsId:Long,
    val clientSign:String,
    val machineNo:String
)
