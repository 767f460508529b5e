/*
 * Starts the app from its launcher intent under Robolectric and checks the consent dialog on a
 * first run. Agreeing starts the main screen, where each of the three bottom tabs brings its
 * fragment into view, and a second launch then goes to the main screen with no dialog. Declining
 * starts nothing and ends the process. Robolectric records started activities without running
 * them, so the test reads the next started intent and builds MainActivity itself. After each
 * launch or click, settle runs the looper so that delayed work has happened before the screen is
 * read.
 */
package com.nordetro

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.nordetro.ui.activity.MainActivity
import com.nordetro.ui.activity.WelcomeActivity
import com.nordetro.ui.dialog.PrivacyPolicyDialog
import com.nordetro.ui.fragment.FindFragment
import com.nordetro.ui.fragment.ListFragment
import com.nordetro.ui.fragment.MoreFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import java.time.Duration

/** The app as its manifest starts it: the consent on a first run, then Main with its three tabs. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Runs 25 rounds of 20 ms of sleep plus 20 ms of looper time, about half a second on both
     * clocks, so delayed posts and work from other threads can arrive.
     */
    private fun settle() = repeat(25) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    private fun launch(): Activity {
        Start.Host.wifi()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Checks the manifest itself: the launcher activity must be WelcomeActivity.
        assertEquals(WelcomeActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup().get().also { settle() }
    }

    /**
     * Null when no dialog has been shown or when the latest dialog is some other kind. The second
     * launch relies on this after ShadowDialog.reset.
     */
    private fun consent() = ShadowDialog.getLatestDialog() as? PrivacyPolicyDialog

    private fun nextStarted(a: Activity): Intent? = shadowOf(a).nextStartedActivity

    @Test
    fun agreeingLeadsToMainWithThreeTabsAndTheSecondRunSkipsTheConsent() {
        val welcome = launch()
        val dialog = consent()!!
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tvAgree)!!.performClick()
        settle()
        val main = nextStarted(welcome)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(welcome.isFinishing)

        val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get() as FragmentActivity
        settle()
        val pager = activity.findViewById<ViewPager>(R.id.vpPager)
        listOf(R.id.navigation_list to ListFragment::class.java, R.id.navigation_mime to MoreFragment::class.java,
            R.id.navigation_find to FindFragment::class.java).forEach { (tab, page) ->
            activity.findViewById<View>(tab)!!.performClick()
            settle()
            // The tag a FragmentPagerAdapter gives its pages, made of the pager id and the page
            // index, so this finds the fragment at the pager's current item.
            val shown = activity.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vpPager}:${pager.currentItem}")!!
            assertEquals(page, shown.javaClass)
            assertTrue(shown.isResumed && shown.view!!.isShown)
        }

        // Clears the first run's dialogs so that consent() cannot return the old one. The
        // agreement given above is expected to carry over, so the second launch shows no dialog.
        ShadowDialog.reset()
        val second = launch()
        assertEquals(null, consent())
        assertEquals(MainActivity::class.java.name, nextStarted(second)!!.component!!.className)
    }

    @Test
    fun decliningTheConsentEndsTheApp() {
        val welcome = launch()
        consent()!!.findViewById<View>(R.id.tvClose)!!.performClick()
        settle()
        assertEquals(null, nextStarted(welcome))
        assertFalse(consent()!!.isShowing)
        // ShadowProcess records the kill instead of ending the JVM, so the test can check for it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
