/*
 * Callback told whether something is now shown or hidden.
 */
package app.ui

interface VisibilityListener {
    fun change(isShow: Boolean)
}
