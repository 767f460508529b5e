package com.nordetro.util

import java.io.ByteArrayOutputStream
import java.io.PrintStream

object ThrowableUtil {

    fun getErrorDetail(exception: Throwable?): String {
        if (exception == null) {
            return ""
        }
        var showDetail: String? = null
        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            exception.printStackTrace(PrintStream(byteArrayOutputStream))
        } finally {
            byteArrayOutputStream.close()
        }
        // The first frame from a com.nordetro class is put before the full trace, so the app's own
        // failing line shows first.
        for (stackTraceElement in exception.stackTrace) {
            if (stackTraceElement.toString().contains("com.nordetro")) {
                showDetail = stackTraceElement.toString() + "\n\n"
                break
            }
        }
        return showDetail.orEmpty() + byteArrayOutputStream.toString()
    }
}
