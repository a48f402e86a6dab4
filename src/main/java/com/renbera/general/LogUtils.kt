/*
 * Each entry point writes to logcat, then builds a JSON entry with a level, source and message and
 * passes it to send, which posts it from one background thread in call order. A failure to reach
 * the intake only yields a logcat warning, and the entry is dropped.
 */
package com.renbera.general

import android.util.Log
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/** Logs locally and sends log entries to the log intake (ServerSettings' server, path /log). */
class LogUtils {
    companion object {
        private const val TAG = "LogUtils"
        /**
         * A single worker thread runs the posts one at a time in submission order; execute returns
         * at once, so callers on the main thread do not wait on the network.
         */
        private val sender = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun logExceptionToLocalAndInsightOps(e: Throwable, source: Any?) {
            // A String source is used as is and any other object gives its class name. A null
            // source gives null, so logcat falls back to TAG and JSONObject.put drops the source
            // key.
            val from = source as? String ?: source?.javaClass?.name
            Log.e(from ?: TAG, e.message, e)
            // The intake receives the full stack trace, not just the message.
            send(JSONObject().put("level", "error").put("source", from).put("message", Log.getStackTraceString(e)))
        }

        /**
         * This is the extension form for Kotlin callers; without the JvmName, its JVM signature
         * would clash with the two-argument method above.
         */
        @JvmName("logThrowableToLocalAndInsightOps")
        fun Throwable.logExceptionToLocalAndInsightOps(source: Any?) = logExceptionToLocalAndInsightOps(this, source)

        @JvmStatic
        fun logToInsightOps(message: String, source: String?) {
            Log.i(source ?: TAG, message)
            send(JSONObject().put("level", "info").put("source", source).put("message", message))
        }

        /** A user's issue report with the address to answer to. */
        @JvmStatic
        fun logDiagnosticsToInsightOps(issue: String, email: String) {
            send(JSONObject().put("level", "diagnostics").put("email", email).put("message", issue))
        }

        private fun send(entry: JSONObject) {
            // The base URL is read when the entry is queued, so a later change of the
            // renbera.server property affects only later entries.
            val url = ServerSettings.baseUrl + "/log"
            sender.execute {
                try {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(entry.toString().toByteArray()) }
                    // Reading responseCode makes the connection complete the request and read the
                    // answer; the code itself is ignored.
                    connection.responseCode
                    connection.disconnect()
                } catch (e: Exception) {
                    // Any Exception, a malformed URL included, ends with this warning.
                    Log.w(TAG, "log intake unreachable: ${e.message}")
                }
            }
        }
    }
}
