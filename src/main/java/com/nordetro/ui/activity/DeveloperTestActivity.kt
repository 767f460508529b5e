/*
 * Gates a developer screen: outside the test environment it opens only when the remote app
 * config's showDeveloperView flag is true, and otherwise finishes before inflating anything. Once
 * shown, it flips the persisted test-environment flag, opens a typed URL, and toggles whether test
 * products are shown, all through SpUtil. Changing the environment finishes every tracked activity
 * and restarts the app, so the new setting applies from a fresh start.
 */
package com.nordetro.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.net.AppConfigManager
import com.nordetro.databinding.ActivityDeveloperTestBinding
import com.nordetro.ui.activity.base.NordetroBaseActivity
import com.nordetro.util.AppUtilExt
import com.nordetro.util.SpUtil
import ext.isTrue
import app.util2.ActivityTracker
import app.util2.ActivityNavigator as AppLauncher
import util.AppRestarter

/**
 * 开发者开关
 */
class DeveloperTestActivity : NordetroBaseActivity() {
    companion object {
        fun launch(context: Context) {
            AppLauncher.startIntentSafely(
                context,
                Intent(
                    context,
                    DeveloperTestActivity::class.java
                )
            )
        }
    }

    private lateinit var viewBinding: ActivityDeveloperTestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 非测试环境下，只有配置允许时才可进入
        if (!SpUtil.isTestEnvironment()) {
            // A missing config or androidAppConfig makes this null through the safe-call chain,
            // not an exception.
            val developerViewVisible =
                AppConfigManager.instance.getAppConfig()?.androidAppConfig?.showDeveloperView
            if (!developerViewVisible.isTrue()) {
                // Returning right after finish skips the inflate, so viewBinding stays unset on
                // this path and nothing below runs.
                finish()
                return
            }
        }
        viewBinding = ActivityDeveloperTestBinding.inflate(layoutInflater)
        setContentViewWithToolbar(viewBinding.root)
        setTitle("开发者模式")
        addTitleBackButton()

        // 是否是测试环境
        viewBinding.swTestEnv.isChecked = SpUtil.isTestEnvironment()
        // The listener is attached after isChecked is set, so the initial assignment cannot
        // trigger a restart.
        viewBinding.swTestEnv.setOnCheckedChangeListener { _, isEnableTestEnv ->
            SpUtil.setTestEnvironment(isEnableTestEnv)
            // All tracked activities are finished before the restart, so no screen built for the
            // old environment remains.
            ActivityTracker.finishAll()
            AppRestarter.restart()
        }
        viewBinding.btnOpenUrl.setOnClickListener {
            val url = viewBinding.etUrl.text.toString()
            // Empty or whitespace-only input is ignored instead of being passed to openWebLink.
            if (!url.isNullOrBlank()) {
                AppUtilExt.openWebLink(url)
            }
        }

        // 是否显示测试商品
        viewBinding.swShowTestProducts.isChecked = SpUtil.isShowTestProducts()
        // Unlike the environment switch, this only saves the flag, with no restart.
        viewBinding.swShowTestProducts.setOnCheckedChangeListener { _, isShow ->
            SpUtil.setShowTestProducts(isShow)
        }
    }
}
