/*
 * Holds the Context that AdUtil reads; assign it first.
 */
package com.qq.e.a.u

import android.content.Context

object CH {

    lateinit var context: Context
}
