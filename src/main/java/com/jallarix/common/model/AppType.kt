/*
 * Maps the running app's package name to an integer app id. The ids are declared as constants on a
 * runtime-retained annotation, which also marks Int values taken from that set.
 */
package com.jallarix.common.model

import app.util2.AppContextHolder

@Retention(AnnotationRetention.RUNTIME)
annotation class AppType {
    companion object {
        const val Unknown = -1
        const val Nordetro = 0
        const val Kankan = 1
        const val KankanMini = 2
        const val TTJpn = 3
        const val TTFre = 4
        /**
         * TTPY uses 101, so the ids do not form one consecutive range.
         */
        const val TTPY = 101

        /**
         * Recomputed on each read from AppContextHolder.appContext, so that context must be set
         * first. Only exact matches count, so a package such as "com.nordetro.debug" yields
         * Unknown (-1).
         */
        @AppType
        val appType: Int
            get() = when (AppContextHolder.appContext.packageName) {
                "com.nordetro" -> Nordetro
                "com.pollykann" -> Kankan
                "com.pollykann.mini" -> KankanMini
                "com.pollykann.jpn" -> TTJpn
                "com.pollykann.fre" -> TTFre
                "com.tiantianpeiyin.app" -> TTPY
                else -> Unknown
            }
    }
}
