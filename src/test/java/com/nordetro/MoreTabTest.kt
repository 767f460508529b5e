package com.nordetro

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.jallarix.ui.activity.account.AccountRegistActivity
import com.nordetro.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The More tab as MainActivity hosts it. */
@RunWith(RobolectricTestRunner::class)
class MoreTabTest {
    /** Runs the looper; no frames are drawn here, so the pager's page change moves on as a frame would move it. */
    private fun settle(main: Activity) = repeat(25) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        main.findViewById<View>(R.id.vpPager).computeScroll()
    }

    /** A finger down and up on the middle of the view, through the window as a touch arrives. */
    private fun tap(v: View) {
        val xy = IntArray(2).also { v.getLocationInWindow(it) }
        val x = xy[0] + v.width / 2f
        val y = xy[1] + v.height / 2f
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, it, x, y, 0))
        }
    }

    @Test
    fun signedOutATapOnTheAccountTextOpensSignUp() {
        Start.Host.wifi()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(main)
        main.findViewById<View>(R.id.navigation_mime).performClick()
        settle(main)
        tap(main.findViewById(R.id.tvAccount))
        settle(main)
        assertEquals(AccountRegistActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }
}
