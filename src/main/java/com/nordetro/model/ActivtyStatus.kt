package com.nordetro.model

/**
 * 活动页生命状态
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivtyStatus
