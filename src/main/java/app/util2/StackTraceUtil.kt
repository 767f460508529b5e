/*
 * Renders a throwable's printed stack trace into a string, prefixing the first frame whose text
 * contains a given package name so that frame is shown first; a null throwable gives an empty
 * string.
 */
package app.util2

import java.io.ByteArrayOutputStream
import java.io.PrintStream

object StackTraceUtil {
    val instance: StackTraceUtil get() = this

    fun getStackTraceForPackage(exception: Throwable?, packageName: String): String {
        if (exception == null) {
            return ""
        }

        val stream = ByteArrayOutputStream()
        try {
            exception.printStackTrace(PrintStream(stream))
        } finally {
            stream.close()
        }

        // 遍历堆栈找到匹配的包
        for (element in exception.stackTrace) {
            val elementStr = element.toString()
            if (elementStr.contains(packageName)) {
                return "$elementStr\n\n$stream"
            }
        }

        // 没有找到匹配的包，返回完整的堆栈
        return "$stream"
    }
}
