/*
 * Lazily caches the current process name; a null lookup stays uncached and is retried on the next
 * read, while a null or blank name reads as "unknown".
 */
package app.util2

import app.util2.ProcessInfo as ProcessUtils

object ProcessName {
    private var cachedName: String? = null

    val processName: String
        get() {
            if (cachedName == null) {
                cachedName = ProcessUtils.getProcessName(AppContextHolder.appContext)
            }

            val name: String =
                    if (!cachedName.isNullOrBlank())
                        cachedName!!
                    else "unknown"

            return name
        }
}
