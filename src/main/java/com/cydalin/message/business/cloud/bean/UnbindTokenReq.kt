/*
 * Request body for unbinding a push token; it has the bind request's fields and keys, minus
 * push_channel.
 */
package com.cydalin.message.business.cloud.bean

import com.google.gson.annotations.SerializedName

data class UnbindTokenReq(
    @SerializedName("push_token")
    val pushToken:String?,
    @SerializedName("wsid")
    val wsId:Long?,
    @SerializedName("client_sign")
    val clientSign:String?,
    val pid:Int?
)
