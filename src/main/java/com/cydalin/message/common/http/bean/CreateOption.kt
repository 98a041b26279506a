/*
 * Holds the settings for building an HTTP client: a debug flag, three timeouts, a base URL and
 * optional headers.
 */
package com.cydalin.message.common.http.bean

data class CreateOption(
    val isDebug: Boolean = false,         // 是否是开发环境
    val connectTimeOut: Long = 0L,   // 连接超时
    val readTimeOut: Long = 0L,      // 读取超时
    val writeTimeOut: Long = 0L,     // 写入超时
    val baseUrl: String, // 域名
    val header: HashMap<String, String>? = null,        // 请求头内容
)
