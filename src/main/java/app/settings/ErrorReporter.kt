/*
 * Global holder for an optional exception recorder and a timeout.
 */
package app.settings

/**
 * 错误报告器配置
 */
object ErrorReporter {
    /** 异常记录器 */
    var errorRecorder: ExceptionRecorder? = null

    var timeout: Int = 30
}
