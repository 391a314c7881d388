/*
 * Holds program-wide helpers: install paths resolved lazily, registration of the image loader, an
 * auto-size check run on a background worker, a form-encoded POST that follows redirects by
 * resending, and delayed callbacks on one shared timer.
 */
package com.talsalia.vmark.util

import com.talsalia.vmark.watermark.WatermarkManager
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.Timer

/**
 * Parent folder of the running jar or classes folder, computed on first use and then reused.
 */
val executableFolder: Path by lazy { Paths.get(getJarURI()).parent }
val frameworksPath: Path by lazy { executableFolder.parent.resolve("Frameworks") }

// Whether a Frameworks folder exists next to the executable folder
val isBundledApp: Boolean by lazy { Files.isDirectory(frameworksPath) }

/**
 * Registers the global ImageLoaderAdapter used for image loading and writing.
 */
fun registerImageLoader() {
    // Each call installs a new adapter, replacing any earlier one.
    IO.imageLoader = ImageLoaderAdapter()
}

fun isAutoSizeRecommended(task: WatermarkManager, numberOfFilesToCheck: Int, callback: (Boolean) -> Unit) {
    // With one file or none there is nothing to compare, so the callback runs at once on the
    // calling thread.
    if (task.filePaths.size <= 1) {
        callback(false)
        return
    }

    // Checks only the first min(limit, file count) paths; for example, a limit of 3 with 20 files
    // checks 3.
    AutoSizeTask(Array(Math.min(numberOfFilesToCheck, task.filePaths.size)) { task.filePaths[it] }, callback).execute()
}

fun postRequest(pageUrl: String, params: Map<String, String>) {
    val url = URL(pageUrl)

    // 构建请求参数
    val sb = StringBuilder()
    for ((key, value) in params) {
        if (sb.isNotEmpty()) {
            sb.append('&')
        }
        // Keys and values are URL-encoded as UTF-8 and joined as key=value pairs separated by &.
        sb.append(URLEncoder.encode(key, "UTF-8"))
        sb.append('=')
        sb.append(URLEncoder.encode(value, "UTF-8"))
    }
    val bytes = sb.toString().toByteArray(Charset.forName("UTF-8"))

    val conn = url.openConnection() as HttpURLConnection
    conn.requestMethod = "POST"
    conn.setRequestProperty("User-Agent", "")
    conn.setRequestProperty("Content-Length", bytes.size.toString())
    conn.doOutput = true
    conn.connect()

    val out = conn.outputStream
    out.write(bytes)

    // 处理302转址
    val redirectLink = conn.getHeaderField("Location")
    // A Location header means a redirect, so the same parameters are posted again to the new
    // address.
    if (!redirectLink.isNullOrEmpty()) {
        out.close()
        // 断掉之前的连接再重发一次
        conn.disconnect()

        // 递归转址
        postRequest(redirectLink, params)
    } else {
        // 处理发送结果
        val bufferedReader = BufferedReader(InputStreamReader(conn.inputStream, "UTF-8"))
        bufferedReader.read()
        bufferedReader.close()

        out.close()
        conn.disconnect()
    }
}

// Simulate setTimeout from JS
private val scheduleTimer = Timer()

fun schedule(delay: Long, op: () -> Unit) {
    // All delayed operations share this timer's single thread, so a slow one holds back the ones
    // after it.
    scheduleTimer.schedule(CallbackTimerTask(op), delay)
}
