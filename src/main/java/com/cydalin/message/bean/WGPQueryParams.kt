/*
 * Optional paging, filter and sort settings for a message query, where each unset field stays
 * null.
 */
package com.cydalin.message.bean

data class WGPQueryParams(
    var offset: Int? = null,
    var limit: Int? = null,
    var read: Boolean? = null,
    var msgType: String? = null,
    var sticky: Boolean? = null,//置顶
    var popType: Int? = null,
    var asc: Boolean? = null,//正序
)
