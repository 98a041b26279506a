/*
 * Mutable holder for a client's ids, tokens, version, language, client type and push channel.
 */
package com.cydalin.message.bean

/**
 * All fields default to null, so an instance can be built empty and filled in later.
 */
data class WGPBaseInfo(
    var pid: Int? = null,
    var mpid: Int? = null,
    var brand: String? = null,
    var clientSign: String? = null,
    var pushToken: String? = null,
    var wsId: Long? = null,
    var userToken: String? = null,
    var majorVersion: String? = null,
    var lang: String? = null,
    var clientType: WGPClientType? = null,
    var pushChannel: WGPPushChannel? = null,
    var machineNo: String? = null,
)
