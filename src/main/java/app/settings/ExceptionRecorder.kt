package app.settings

/**
 * 异常记录器接口
 */
interface ExceptionRecorder {
    /**
     * 记录异常
     */
    fun recordException(e: Throwable)
}
