/*
 * Holds integer subtitle display modes, numbered 0 to 3, as constants on an annotation kept at
 * runtime: both lines, English only, translation only, or nothing.
 */
package com.nordetro.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class SubTitleShowMode{
    companion object {
        /**
         * 显示所有、（英+翻译）
         */
        const val ShowModeAll = 0
        /**
         * 只显示英文
         */
        const val ShowModeEng = 1
        /**
         * 只显示翻译
         */
        const val ShowModeTrans = 2
        /**
         * 什么也不显示
         */
        const val ShowModeNone = 3
    }
}
