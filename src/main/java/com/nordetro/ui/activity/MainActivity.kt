/*
 * Hosts the app's three main pages in a ViewPager that is kept in step with a bottom navigation
 * bar, with status bar colour changing per page. onCreate builds the pages and starts launch work,
 * onFirstResume runs the one-time checks and loads the current player into SubTitlePlayManager,
 * and onResume runs time-throttled VIP and device checks. EventBus events open
 * LocalFolderActivity, and onBackPressed reads the player loaded earlier to choose between normal
 * back and a double-press exit.
 */
package com.nordetro.ui.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.net.AppConfigManager
import app.net.VipApi
import app.store.RemotePrefsHelper
import exit.AppExitHelper
import com.google.android.material.snackbar.Snackbar
import com.nordetro.FileConfiger
import com.nordetro.R
import com.nordetro.appType
import com.nordetro.databinding.ActivityMainBinding
import com.nordetro.logic.PopupAdManager
import com.nordetro.logic.SubTitlePlayManager
import com.nordetro.ui.activity.base.NordetroBaseActivity
import com.nordetro.ui.fragment.FindFragment
import com.nordetro.ui.fragment.ListFragment
import com.nordetro.ui.fragment.MoreFragment
import com.nordetro.util.RatingUtil
import com.nordetro.util.SpUtil
import com.nordetro.util.UpgradeUtil
import com.nordetro.util.player.PlayController
import com.jallarix.common.model.EventGotoAppFolder
import com.jallarix.common.model.EventSubTitleDownloaded
import com.jallarix.common.model.Result
import com.jallarix.common.util.LogRecorder
import com.jallarix.logic.AccountManager
import com.jallarix.logic.VipManager
import statusbar.StatusBarHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync

class MainActivity : NordetroBaseActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // With only three pages, a limit of 5 keeps every fragment alive once created, so
        // switching tabs never rebuilds a page.
        binding.vpPager.offscreenPageLimit = 5
        binding.vpPager.adapter = MainPagerAdapter(supportFragmentManager)

        binding.vpPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {

            }

            // Maps pages to tab ids, the reverse of the mapping in the tab listener below; the two
            // must be changed together or page and tab will disagree.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> binding.tbTab.selectedItemId = R.id.navigation_find
                    1 -> binding.tbTab.selectedItemId = R.id.navigation_list
                    else -> binding.tbTab.selectedItemId = R.id.navigation_mime
                }
                // Pages 0 and 1 share the primary colour and only the last page uses the dark
                // background.
                val colorId = when (position) {
                    0, 1 -> R.color.colorPrimary
                    else -> R.color.bg_dark_black
                }
                StatusBarHelper.setColor(this@MainActivity, ContextCompat.getColor(this@MainActivity, colorId), 1)
            }
        })

        // Returning true lets the bar show the tapped item as selected after the pager has moved.
        binding.tbTab.setOnItemSelectedListener { item ->
            val index = when (item.itemId) {
                R.id.navigation_find -> 0
                R.id.navigation_list -> 1
                else -> 2
            }
            binding.vpPager.setCurrentItem(index)
            true
        }

        FileConfiger.deleteOldPath()

        PopupAdManager.showPopupAd(this)

        // Runs on a background thread so the preference update does not block onCreate.
        doAsync {
            SpUtil.addTotalUseDays()
        }
    }

    override fun onFirstResume() {
        super.onFirstResume()

        // Reuses upgrade info already held by UpgradeUtil; otherwise queries it and checks only
        // when the query returns a non-null result.
        val localUpgradeInfo = UpgradeUtil.upgradeInfo
        if (localUpgradeInfo == null) {
            UpgradeUtil.queryUpgradeInfo {
                if (it != null) {
                    UpgradeUtil.checkUpgrade(it, this)
                }
            }
        } else {
            UpgradeUtil.checkUpgrade(localUpgradeInfo, this)
        }


        SpUtil.addHotLaunchMainTimes()
        SpUtil.addColdLaunchMainTimes()

        doAsync {
            RemotePrefsHelper.restoreAccount()
        }

        AccountManager.updateFromLeancloud()

        LogRecorder.cleanOldLogs()
        VipApi.getSaleCodeInfo(null)
        AppConfigManager.fetchAppConfig()

        // The player stored here is what onBackPressed tests; on error nothing is stored, so back
        // keeps its double-press exit behaviour.
        SpUtil.getCurrentPlayer(object : Result<PlayController> {
            override fun onResult(result: PlayController) {
                SubTitlePlayManager.player = result
            }

            override fun onError(errorInfo: String?, e: Throwable?) {

            }
        })
    }

    override fun onResume() {
        super.onResume()
        refreshVipInfoIfDue()
        RatingUtil.checkAndShowRatingGuide(this)
        reportUseDaysIfDue()
    }

    /**
     * Kept in memory only, so each new activity instance starts at 0 and its first eligible resume
     * always runs the check.
     */
    private var lastUseDaysCheckTime = 0L
    private fun reportUseDaysIfDue() {
        val currentTimeMillis = System.currentTimeMillis()
        // Skipped while the total use days count is 1 or less; after that, at most one
        // verifyDevice call per 300000 ms (5 minutes) of resumes.
        if (SpUtil.getTotalUseDays() > 1) {
            if (currentTimeMillis - lastUseDaysCheckTime > 300000) {
                VipApi.verifyDevice()

                lastUseDaysCheckTime = currentTimeMillis
            }
        }
    }

    private var lastVipRefreshTime = 0L
    private fun refreshVipInfoIfDue() {
        val currentTimeMillis = System.currentTimeMillis()

        // The time is recorded before the account check, so a resume with no account still blocks
        // the next refresh for 600000 ms (10 minutes).
        if (currentTimeMillis - lastVipRefreshTime > 600000) {
            lastVipRefreshTime = currentTimeMillis

            val account = AccountManager.getAccount()
            if (account != null) {
                VipManager.refreshVipInfo(appType)
            }
        }
    }

    /** The in-app browser's "是" after a download: the local folder with the downloaded file marked. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventGotoAppFolder) {
        LocalFolderActivity.launch(this, event.folderPath, event.newFiles)
    }

    /** A download or unpack finished in the in-app browser: the local folder with the new files marked. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSubTitleDownloaded) {
        LocalFolderActivity.launch(this, event.folderPath, event.newFiles)
    }

    /**
     * Indices 0, 1 and anything else map to the same three pages as the page and tab listeners
     * above; getCount fixes the page count at 3.
     */
    inner class MainPagerAdapter(fm: androidx.fragment.app.FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int) = when (position) {
            0 -> FindFragment()
            1 -> ListFragment()
            else -> MoreFragment()
        }

        override fun getCount() = 3
    }

    /**
     * 退出
     */
    private var lastBackPressTime: Long = 0
    /**
     * With no player loaded, two presses within 1500 ms exit: presses at 0 ms and 1000 ms exit,
     * while 0 ms and 2000 ms show the snackbar again, because the time is reset on every press.
     * With a player present, back falls through to the default handling without calling
     * AppExitHelper.
     */
    override fun onBackPressed() {
        val playController = SubTitlePlayManager.player
        if (playController == null) {
            if (System.currentTimeMillis() - lastBackPressTime < 1500) {
                super.onBackPressed()
                AppExitHelper.exitApp()
            } else {
                Snackbar.make(
                    findViewById<View>(android.R.id.content)!!,
                    getString(R.string.exit_text),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
            lastBackPressTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }
}
