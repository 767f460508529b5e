/*
 * Shows a settings-style screen with links to the privacy and user service web pages, feedback and
 * account write-off, plus the client's version and build id. The write-off entry is visible only
 * while AccountManager.account is non-null; updateAccountWrittenOffVisibility applies that rule in
 * onCreate and again whenever onEvent receives an EventAccountChanged. Hidden tap counters on the
 * logo and the test view open developer screens.
 */
package com.nordetro.ui.activity

import android.os.Bundle
import android.view.View
import app.download.MultiClickDetector
import app.util2.ClientInfo
import com.nordetro.databinding.ActivityMoreBinding
import com.nordetro.privacyUrl
import com.nordetro.ui.activity.base.NordetroBaseActivity
import com.nordetro.userServiceUrl
import com.jallarix.logic.AccountManager
import com.jallarix.model.EventAccountChanged
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.ui.activity.account.AccountWrittenOffActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MoreActivity : NordetroBaseActivity() {

    /**
     * Set in onCreate; every listener and updateAccountWrittenOffVisibility read it, so none of
     * them may run before inflation.
     */
    private lateinit var binding: ActivityMoreBinding

    // Three taps on the logo open the develop screen
    private val userMultiClickListener by lazy {
        // Lazy, so one detector is built on the first logo tap and that same instance counts every
        // later tap.
        object : MultiClickDetector(3) {
            override fun onMultiClickTriggered() {
                launchActivity(DevelopActivity::class.java)
            }
        }
    }

    // Six taps on the hidden test view open the developer test screen
    private val developerMultiClickListener by lazy {
        object : MultiClickDetector(6) {
            override fun onMultiClickTriggered() {
                DeveloperTestActivity.launch(this@MoreActivity)
            }
        }
    }

    /**
     * A null account hides the entry with GONE, so it takes no layout space.
     */
    private fun updateAccountWrittenOffVisibility() {
        val account = AccountManager.account
        if (account != null) {
            binding.stvAccountWrittenOff.visibility = View.VISIBLE
        } else {
            binding.stvAccountWrittenOff.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMoreBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        setTitle("更多")

        binding.stvPrivicy.setOnClickListener {
            WebviewActivity.open(this@MoreActivity, privacyUrl)
        }
        binding.stvUserService.setOnClickListener {
            WebviewActivity.open(this@MoreActivity, userServiceUrl)
        }
        binding.stvAccountWrittenOff.setOnClickListener {
            launchActivity(AccountWrittenOffActivity::class.java)
        }
        updateAccountWrittenOffVisibility()
        binding.stvFeedback.setOnClickListener {
            launchActivity(FeedbackActivity::class.java)
        }

        // For version name 1.2.0 and build id 45 this shows v1.2.0-45.
        binding.tvVersion.text = "v${ClientInfo.getVersionName()}-${ClientInfo.getBuildId()}"
        binding.tvVersion.isClickable = true
        binding.ivLogo.setOnClickListener {
            userMultiClickListener.onClick()
        }
        binding.vTest.setOnClickListener {
            developerMultiClickListener.onClick()
        }
    }

    /**
     * MAIN thread mode keeps the visibility change on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        updateAccountWrittenOffVisibility()
    }
}
