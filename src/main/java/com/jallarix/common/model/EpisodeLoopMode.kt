/*
 * Three int constants for episode loop mode; the annotation, kept at runtime, marks ints holding
 * one.
 */
package com.jallarix.common.model

/**
 * 循环模式定义
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class EpisodeLoopMode {

    companion object {
        /**
         * 单集停播
         */
        const val Stop = 0

        /**
         * 单集循环
         */
        const val SingleLoop = 1

        /**
         * 顺序停播
         */
        const val NextOrStop = 2
    }
}
