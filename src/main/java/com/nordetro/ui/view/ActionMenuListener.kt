/*
 * A callback contract that reports a visibility change as one boolean.
 */
package com.nordetro.ui.view

interface ActionMenuListener {
    /**
     * 页面状态发生改变
     */
    fun change(isShow: Boolean)
}
