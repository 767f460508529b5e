package app.util2

import android.content.Context

/** The context the native key calls (JallarixNative, VipNative) take. */
object CryptionKeyProvider {
    val cryptionKey: Context get() = AppContextHolder.appContext

    fun provide(): Context = cryptionKey
}
