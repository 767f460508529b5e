/*
 * Callbacks for checking interception and handling clicks that hit no word.
 */
package app.ui

interface ClickInterceptor {
    fun isIntercepted(): Boolean

    fun onClickNotWord()
}
