/*
 * Request body for binding a device push token to a login user; Gson writes the annotated fields
 * under snake_case keys, while pid keeps its own name.
 */
package com.cydalin.message.business.cloud.bean

import com.google.gson.annotations.SerializedName

data class BindTokenReq(
    @SerializedName("push_token")
    val pushToken:String?, //string 设备token
    @SerializedName("wsid")
    val wsId:Long?, // 登录用户ID
    @SerializedName("client_sign")
    val clientSign:String?,
    val pid:Int?, // 机器pid标识
    @SerializedName("push_channel")
    val pushChannel:Int? // 厂商渠道编号
)
