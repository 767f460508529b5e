/*
 * Launch screen that keeps the system splash visible until the privacy step or navigation,
 * migrates a legacy stored account on a background thread, and then opens MainActivity once.
 * onCreate starts remote queries and the migration. onFirstResume triggers the privacy check,
 * which either shows the dialog or goes to main after a short delay. onDestroy records the version
 * code that the next launch's migration check compares against.
 */
package com.nordetro.ui.activity

import android.os.Bundle
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import app.download.JsonUtil
import app.util2.ClientInfo
import app.util2.PrefsUtils
import com.nordetro.NordetroApplication
import com.nordetro.databinding.ActivityWelcomeBinding
import com.nordetro.logic.LeancloudConfigManager
import com.nordetro.ui.activity.base.NordetroBaseActivity
import com.nordetro.ui.dialog.PrivacyPolicyDialog
import com.nordetro.util.SpUtil
import com.nordetro.util.UpgradeUtil
import com.jallarix.common.util.encrypt.DesCipher
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account
import app.util2.StringUtils
import launcher.ActivityLauncher
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.concurrent.atomic.AtomicBoolean

class WelcomeActivity : NordetroBaseActivity() {

    lateinit var binding: ActivityWelcomeBinding
    /**
     * The splash keep-on-screen condition reads this flag; it is flipped to false when the privacy
     * dialog is shown or on navigation.
     */
    val keepOnScreen = AtomicBoolean(true)

    override fun isNeedShowPlayerFloat() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UpgradeUtil.queryUpgradeInfo(null)
        LeancloudConfigManager.queryConfig()
        val splashScreen = installSplashScreen()
        binding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        splashScreen.setKeepOnScreenCondition { keepOnScreen.get() }
        doAsync {
            //旧版本切新版本的兼容
            val nowVersion = ClientInfo.getVersionCode()
            val lastLaunchVersion = SpUtil.getLastLaunchAppVersion()
            // Migration runs only when crossing version 50. With last 0 and now 52 it passes, and
            // with last 48 and now 52 it passes. With last 50 and now 52 it fails, because last is
            // not below 50.
            if ((lastLaunchVersion == 0 || (1 <= lastLaunchVersion && lastLaunchVersion < nowVersion)) && lastLaunchVersion < 50 && nowVersion >= 50) {
                //兼容未重新登录的用户
                if (AccountManager.account == null) {
                    val accountString = PrefsUtils.getString("Account", null)
                    if (accountString != null && !StringUtils.isBlankOrEmpty(accountString)) {
                        try {
                            JsonUtil.instance.parseObject(DesCipher.decrypt2(accountString), Account::class.java)?.let { AccountManager.login(it) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The entry is removed even when decryption or parsing fails, so a bad
                        // entry is not retried on every launch.
                        PrefsUtils.remove("Account")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        doAsync {
            // The version is recorded only on destroy, so the check in onCreate still sees the
            // previous launch's version.
            SpUtil.setLastLaunchAppVersion(ClientInfo.getVersionCode())
        }
    }

    /**
     * Guards goToMain so that repeated calls start MainActivity only once.
     */
    var navigatedToMain = false
    fun checkPrivacyPolicy() {
        if (!SpUtil.isAllowPrivacyPolicy()) {
            PrivacyPolicyDialog(this, object : PrivacyPolicyDialog.ConfirmListener {
                override fun cancel() {
                    NordetroApplication.existApp()
                }

                override fun ok() {
                    NordetroApplication.initThirdSdks()
                    goToMainDelayed()
                }
            }).show()
            // Releasing the splash here lets the dialog become visible.
            keepOnScreen.compareAndSet(true, false)
        } else {
            goToMainDelayed()
        }
    }

    fun goToMain() {
        if (navigatedToMain) {
            return
        }
        keepOnScreen.compareAndSet(true, false)
        ActivityLauncher.startActivity(this, MainActivity::class.java, emptyArray())
        finish()
        navigatedToMain = true
    }

    fun goToMainDelayed() {
        doAsync {
            // Waits 100 ms off the main thread, then navigates on the UI thread.
            Thread.sleep(100)
            uiThread {
                goToMain()
            }
        }
    }

    override fun onFirstResume() {
        super.onFirstResume()
        checkPrivacyPolicy()
    }
}
