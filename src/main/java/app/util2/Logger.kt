package app.util2

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.debug
import org.jetbrains.anko.error
import org.jetbrains.anko.info
import org.jetbrains.anko.warn

object Logger : AnkoLogger {
    val instance: Logger get() = this
    const val TAG = "CsqApp"
    val logger: Logger get() = this
    /**
     * Every message logged through this object carries TAG as its Android log tag.
     */
    override val loggerTag: String
        get() = TAG

    // The second argument routes these calls to Anko's logging extensions instead of the members below
    fun debug(msg: String){
        debug(msg, null)
    }

    fun log(msg: String) = info(msg)

    fun d(msg: String) = debug(msg)

    fun info(msg: String){
        info(msg, null)
    }

    fun warn(msg: String){
        warn(msg, null)
    }

    fun error(msg: String){
        error(msg, null)
    }
}
