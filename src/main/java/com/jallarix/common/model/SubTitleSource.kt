package com.jallarix.common.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 字幕源（解析方式）
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class SubTitleSource
