/*
 * Tags each message with its caller's class, line and method, then hands it to `logSink` when one
 * is set. Otherwise only ERROR messages reach Logcat. `minLevel` decides which levels pass at all.
 */
package app.logging

import android.util.Log
import d.q.message.listener.TokenListener
import com.cydalin.message.bean.WGPLogLevel

object WgpLogger {
    var minLevel = WGPLogLevel.DEBUG

    fun debug(msg: String) {
        log(WGPLogLevel.DEBUG, msg)
    }

    fun error(msg: String) {
        log(WGPLogLevel.ERROR, msg)
    }

    fun callerTag(): String {
        // The fixed index 5 assumes the chain debug/error → log → callerTag. Calling `log`
        // directly tags the frame one step further out. For `app.ui.Main$Inner`, this yields "[
        // (Main:42)#onCreate ] ", and a negative line number shows as 0.
        val trace = Thread.currentThread().stackTrace
        // 跳过日志方法自身的栈帧，取调用方
        val element: StackTraceElement = trace[5]
        val className: String = element.className
        var name: String = className.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            .let { if (it.isNotEmpty()) it.last() else className }
        if (name.contains("\$")) {
            name = name.split("\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        }
        val method: String = element.methodName
        val line: Int = element.lineNumber
        return "[ ($name:${line.coerceAtLeast(0)})#$method ] "
    }

    fun log(level: WGPLogLevel, msg: String?) {
        // A message passes only when its `level` value is at most `minLevel`'s value.
        if (level.level > minLevel.level) {
            return
        }

        val tag = callerTag()
        val msg = "$tag$msg"
        // With a sink set, the tagged message goes only to the sink and never to Logcat.
        logSink?.let {
            it.onToken(msg)
            return
        }

        when (level) {
            WGPLogLevel.ERROR -> Log.e("WGPLogger", msg)
            else -> {}
        }
    }

    var logSink: TokenListener? = null

}
